/*
 * Handles the server reply to a posted barcode. A full reply is parsed as markup into a new
 * document, loaded into the panel of the script's source element and cached. Parse failures and
 * network errors both hide the wait indicator and show the no-network message. ScriptHandler
 * creates it, and it reaches the renderer context through owner.executor.
 */
package com.wellebex.mobile.dom.script;

import android.util.Log;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.dom.HtmlDocument;
import com.wellebex.mobile.net.NetListener;
import com.wellebex.mobile.parser.DefaultParserHandler;
import com.wellebex.mobile.parser.MarkupParser;
import com.wellebex.mobile.ui.HSMLPanel;

import java.net.URI;

final class BarcodeResponseListener implements NetListener {
private final URI uri;
final ScriptHandler owner;
	
	BarcodeResponseListener(ScriptHandler scriptHandler,URI u)
	{
		owner = scriptHandler;
		uri = u;
	}
	
	/**
	 * Streamed chunks and progress reports are ignored; only the complete reply handed to onData
	 * is used.
	 */
	public final void onAfData(byte[] arg0) {
		
		
	}

	public final void onData(byte[] bs) {
		
		// The whole reply is logged and then decoded again for parsing, both times with the
		// platform default charset.
		Log.i("hsrendercontext", new String(bs));
		
		try{

			HtmlDocument doc = new HtmlDocument(owner.executor.rendererContext);
			// Using the request URI as the base lets relative references in the reply resolve
			// against the address that served it.
			doc.baseUri = uri;
			
			DefaultParserHandler handler = new DefaultParserHandler(doc);
			MarkupParser parser = new MarkupParser(new String(bs));
			// Text made only of blanks between tags is skipped.
			parser.ignoreBlank = true;
			parser.setParserHandler(handler);
			parser.parse();
			
			//页面元素装载
			owner.executor.sourceElement.owner.getRendererContext().lastPanel = (HSMLPanel) owner.executor.sourceElement.owner.view2;
			// The source element's view2 was just made lastPanel; if it is not an HSMLPanel, the
			// cast above throws into the catch below.
			owner.executor.sourceElement.owner.getRendererContext().lastPanel.load(doc);
			
			//保存缓存
			owner.executor.sourceElement.owner.getRendererContext().lastPanel.saveCache(doc);
			
			//处理完毕
			owner.executor.sourceElement.owner.getRendererContext().hideWait();
			
		} catch(Exception e){
			
			// Any exception from parsing, the cast or loading ends here and gets the same message
			// as onError.
			owner.executor.sourceElement.owner.getRendererContext().hideWait();
			owner.executor.sourceElement.owner.getRendererContext().showError(owner.executor.rendererContext.getContext().getResources().getString(R.string.noneterror));
			e.printStackTrace();
		}
		
	}

	/**
	 * The network failure path hides the wait indicator started before the request, shows the
	 * no-network text and logs the error object as a String.
	 */
	public final void onError(Object arg0) {
		
		owner.executor.sourceElement.owner.getRendererContext().hideWait();
		
		owner.executor.sourceElement.owner.getRendererContext().showError(owner.executor.rendererContext.getContext().getResources().getString(R.string.noneterror));
		
		Log.i("与服务端通信失败", (String)arg0);
	}

	public final void onProgress(int arg0) {
		
		
	}

}
