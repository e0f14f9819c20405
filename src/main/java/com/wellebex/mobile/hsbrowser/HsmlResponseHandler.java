/*
 * Receives an HSML page over the network. onData parses the bytes into an HtmlDocument owned by
 * the target RendererContext with the page URI as its base, then posts HsmlPageLoader to
 * pageManager's handler so the popup is built there. Parse failures hide the wait indicator, and
 * network errors show a message unless a form is being submitted.
 */
package com.wellebex.mobile.hsbrowser;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.dom.HtmlDocument;
import com.wellebex.mobile.net.NetListener;
import com.wellebex.mobile.parser.DefaultParserHandler;
import com.wellebex.mobile.parser.MarkupParser;
import com.wellebex.mobile.tool.ResourceText;

import java.net.URI;

final class HsmlResponseHandler implements NetListener {
    private final RendererContext target;
    final RendererContext pageManager;
    private final URI base;

    /**
     * host receives the callbacks for handler, wait and error, while parent owns the parsed
     * document; the two may differ.
     */
    HsmlResponseHandler(RendererContext host, RendererContext parent, URI pageURI){
        pageManager = host;
        target = parent;
        base = pageURI;
    }

    @Override
    public final void onAfData(byte[] result) {
    }

    @Override
    public final void onData(byte[] result) {
        try{
            HtmlDocument document = new HtmlDocument(target);
            document.baseUri = base;
            DefaultParserHandler parserHandler = new DefaultParserHandler(document);
            // Bytes are decoded with the platform default charset, and blank text is ignored while
            // parsing.
            MarkupParser parser = new MarkupParser(new String(result));
            parser.ignoreBlank = true;
            parser.setParserHandler(parserHandler);
            parser.parse();
            // Only parsing happens in this callback; building and showing the popup is posted to
            // the handler.
            pageManager.handler.post(new HsmlPageLoader(this,document));
        }catch(Exception e){
            e.printStackTrace();
            pageManager.hideWait();
        }
    }

    @Override
    public final void onError(Object error) {
    	if(!RendererContext.formSubmitting)
    		pageManager.showError(ResourceText.getText(R.string.defaultError) + error);
    }

    @Override
    public final void onProgress(int rate) {
    }
}
