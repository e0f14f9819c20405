/*
 * Runs a downloaded script against the element that requested it. The bytes are split by
 * ScriptParser2 into statements, each is executed in order through the owning HtmlDocument's
 * scriptExecutor, and the wait indicator is then hidden. onData and onAfData behave the same.
 */
package com.wellebex.mobile.hsbrowser;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.HtmlDocument;
import com.wellebex.mobile.dom.script.ScriptParser2;
import com.wellebex.mobile.net.NetListener;
import com.wellebex.mobile.tool.ResourceText;

final class ScriptResponseHandler implements NetListener {
    final RendererContext pageManager;
    private final Element2 element;

    ScriptResponseHandler(RendererContext manager, Element2 element){
        pageManager = manager;
        this.element = element;
    }

    @Override
    public final void onAfData(byte[] result) {
        try{
            ScriptParser2 parser = new ScriptParser2(new String(result));
            parser.Parser();
            // The element's owner must be an HtmlDocument; otherwise the cast fails and the catch
            // below hides the wait indicator.
            HtmlDocument document = (HtmlDocument)element.owner;
            int size = parser.statements.size();
            // The loop is inside the try, so a statement that throws skips every later statement.
            for(int i = 0; i < size ; i++){
                document.scriptExecutor.execute(element, (String)parser.statements.get(i));
            }
            pageManager.hideWait();
        }catch(Exception e){
            e.printStackTrace();
            pageManager.hideWait();
        }
    }

    @Override
    public final void onData(byte[] result) {
        onAfData(result);
    }

    @Override
    public final void onError(Object error) {
    	// Errors are not shown while RendererContext.formSubmitting is set.
    	if(!RendererContext.formSubmitting)
    		pageManager.showError(ResourceText.getText(R.string.defaultError) + error);
    }

    @Override
    public final void onProgress(int rate) {
    }
}
