/*
 * Clickable span placed in a Text view's content; on click it runs its event script through the
 * script executor of the document that owns the Text's element.
 */
package com.wellebex.mobile.ui;

import android.text.style.ClickableSpan;
import android.view.View;

import com.wellebex.mobile.dom.HtmlDocument;

/**
 * Text视图中可点击的超链接Span
 * 点击时执行对应的脚本
 */
final class TextLinkSpan extends ClickableSpan {
    String event;    // 点击事件脚本代码
    final Text text; // 所属Text视图

    public TextLinkSpan(Text text, String str) {
        this.event = null;
        this.text  = text;
        this.event = str;
    }

    @Override // android.text.style.ClickableSpan
    public final void onClick(View clickedView) {
        // Does nothing when the script is null or empty or when the Text has no element; the owner
        // must be an HtmlDocument for the cast.
        if (this.event != null && this.event.length() > 0 && this.text.element != null) {
            ((HtmlDocument) this.text.element.owner).scriptExecutor.execute(this.text.element, this.event);
        }
    }
}
