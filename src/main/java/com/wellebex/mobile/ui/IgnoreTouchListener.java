/*
 * Touch listener that returns false for every event, so each touch is left to the view's normal
 * handling.
 */
package com.wellebex.mobile.ui;

import android.view.MotionEvent;
import android.view.View;

final class IgnoreTouchListener implements View.OnTouchListener {
    final CardSelectVertical view;

    IgnoreTouchListener(CardSelectVertical view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
