/*
 * Resets the lock view's tip and requests a redraw through postInvalidate, which may be called off
 * the UI thread.
 */
package com.wellebex.mobile.ui;

final class GestureLockRefreshRunnable implements Runnable {
   final GestureLockView view;

   GestureLockRefreshRunnable(GestureLockView view) {
      this.view = view;
   }

   @Override
   public final void run() {
      this.view.resetTip();
      this.view.postInvalidate();
   }
}
