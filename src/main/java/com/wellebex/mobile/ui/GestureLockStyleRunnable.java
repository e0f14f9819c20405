/*
 * Reapplies the gesture lock view's style, then invalidates the view so the next draw shows it.
 */
package com.wellebex.mobile.ui;

final class GestureLockStyleRunnable implements Runnable {
   final GestureLockView view;

   GestureLockStyleRunnable(GestureLockView view) {
      this.view = view;
   }

   @Override
   public final void run() {
      this.view.applyStyle();
      this.view.invalidate();
   }
}
