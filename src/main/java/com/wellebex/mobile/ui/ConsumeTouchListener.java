/*
 * Touch listener that returns true for every event, so the view it is attached to consumes all
 * touches.
 */
package com.wellebex.mobile.ui;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener implements View.OnTouchListener {
    final CardSelectVertical view;

    ConsumeTouchListener(CardSelectVertical view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
