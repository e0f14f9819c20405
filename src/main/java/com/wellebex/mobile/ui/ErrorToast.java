/*
 * Runnable that shows a short toast with the error object's string form in the shake view's
 * context; ShakeDataCallback posts it through the view's handler instead of showing it directly.
 */
package com.wellebex.mobile.ui;

import android.widget.Toast;

final class ErrorToast implements Runnable {
    final ShakeDataCallback callback;
    private final Object message;

    ErrorToast(ShakeDataCallback callback, Object obj) {
        this.callback = callback;
        this.message  = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(this.callback.shakeMoneyView.context, this.message.toString(), 0).show();
    }
}
