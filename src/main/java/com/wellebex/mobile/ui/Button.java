/*
 * A Button whose focus changes fire the bound element's focus and blur handlers and restyle it,
 * unless disabled or unbound.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;

public class Button extends UButton implements UiComponent {
    private static final String TAG = "Button";

    public Button(Context context, Handler handler) {
        super(context, handler);
        this.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * 焦点状态发生变化
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            if (!this.isDisabled() && element != null) {
                element.onfocus();
                refreshStyle();
            }

        } else {
            // Losing focus clears the element's focus and hover flags before onblur and
            // refreshStyle run.
            if (!this.isDisabled() && element != null) {
                element.focus = false;
                element.hover = false;
                element.onblur();
                refreshStyle();
            }

        }
    }
}
