/*
 * Exposes eval to JavaScript in a WebView: the script runs through the owning document's executor
 * with the bound element as context, and its result is returned.
 */
package com.wellebex.mobile.ui.script;

import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.HtmlDocument;

public final class ScriptEvaluator {
    private Element2 element;

    public ScriptEvaluator(Element2 element) {
        this.element = element;
    }

    @android.webkit.JavascriptInterface
    public final Object eval(String script) {
        return ((HtmlDocument) this.element.owner).scriptExecutor.execute(this.element, script);
    }
}
