/*
 * Hands a scanned code to the page script: the mobileCode query parameter of the Uri is attached
 * to a loadAF call built from the WebView's qrcodeloadurl. The document's ScriptExecutor parses
 * the call, takes the last parsed function, and runs it with the WebView's element as source. Any
 * exception shows an alert with the script-error text followed by qrcodeloadurl.
 */
package com.wellebex.mobile.ui;

import android.net.Uri;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.dom.HtmlDocument;
import com.wellebex.mobile.dom.script.ScriptExecutor;
import com.wellebex.mobile.dom.script.ScriptFunction;
import com.wellebex.mobile.dom.script.ScriptParseListener;
import com.wellebex.mobile.tool.AppConfig;
import com.wellebex.mobile.tool.ResourceText;
import com.wellebex.mobile.ui.plus.AlertUtils;

import java.util.Iterator;

/**
 * The Class QrCodeScriptRunner.
 */
final class QrCodeScriptRunner implements Runnable {
	
	final UiWebViewClient owner;

	private final Uri uri;

	QrCodeScriptRunner(UiWebViewClient owner, Uri uri) {
		this.owner = owner;
		this.uri = uri;
	}

	@Override
	public final void run() {
		// A Uri without this parameter gives null, which String.format later writes as the text
		// "null".
		String result = uri.getQueryParameter("mobileCode");
		try {
			// 二维码处理掉loadAF的处理
			if (owner.view.qrcodeloadurl != null
					&& owner.view.qrcodeloadurl.startsWith("loadAF")) {
				// Here qrcodeloadurl is already a loadAF script, so it is parsed as it stands and
				// not wrapped.
				try {
					HtmlDocument doc = (HtmlDocument) owner.view.element.owner;
					ScriptExecutor executor = doc.scriptExecutor;
					executor.getParser().parse(owner.view.qrcodeloadurl);
					final ScriptParseListener handler = executor.getParserHandler();
					ScriptFunction fun = null;
					if (handler.parsedFunctions != null) {
						// Only the last parsed function is kept, and the list is then cleared so
						// it is empty for the next parse.
						Iterator<ScriptFunction> iterator = handler.parsedFunctions.iterator();
						while (iterator.hasNext()) {
							fun = iterator.next();
						}
						handler.parsedFunctions.clear();
						if (fun != null) {
							String t = "&%s=%s";
							// When a parameter exists at index 1, the code is joined onto it, e.g.
							// "id=7" becomes "id=7&mobileCode=ABC"; otherwise "mobileCode=ABC" is
							// added as a new parameter.
							if (fun.params.size() > 1) {
								String p = fun.params.get(1).toString();
								p += String.format(t, "mobileCode", result);
								fun.params.set(1, p);
							} else {
								fun.addParamerter(String.format("%s=%s",
										"mobileCode", result));
							}
							executor.setSourceElement(owner.view.element);
							executor.executeFunction(fun);
						}
					}
				} catch (Exception e) {
					if (AppConfig.logEnabled)
						e.printStackTrace();
					AlertUtils.showAlert(R.string.alertPromptTitle,
							ResourceText.getText(R.string.Executescripterror)
									+ owner.view.qrcodeloadurl, owner.view.handler);
				}
				// Returning here keeps the wrapped loadAF path below from also running.
				return;
			}

			// A plain URL, e.g. page.xml, becomes loadAF('page.xml') and always gets mobileCode as
			// an extra parameter.
			String js = "loadAF('%s')";
			js = String.format(js, owner.view.qrcodeloadurl);
			HtmlDocument doc = (HtmlDocument) owner.view.element.owner;
			ScriptExecutor executor = doc.scriptExecutor;
			executor.getParser().parse(js);
			final ScriptParseListener handler = executor.getParserHandler();
			ScriptFunction fun = null;
			if (handler.parsedFunctions != null) {
				Iterator<ScriptFunction> iterator = handler.parsedFunctions.iterator();
				while (iterator.hasNext()) {
					fun = iterator.next();
				}
				handler.parsedFunctions.clear();
				if (fun != null) {
					fun.addParamerter(String.format("%s=%s", "mobileCode", result));
					executor.setSourceElement(owner.view.element);
					executor.executeFunction(fun);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			AlertUtils.showAlert(R.string.alertPromptTitle,
					ResourceText.getText(R.string.Executescripterror)
							+ owner.view.qrcodeloadurl, owner.view.handler);
		}
	}
	
}
