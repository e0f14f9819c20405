package com.wellebex.mobile.ui;

import java.util.TimerTask;

/**
 * Runs on the Timer thread, so it redraws with postInvalidate. It clears every circle's touch
 * flag, numLine and the path.
 */
final class GestureLockResetTask extends TimerTask {
   final GestureLockView lockView;

   GestureLockResetTask(GestureLockView lockView) {
      this.lockView = lockView;
   }

   @Override
   public final void run() {
      GestureLockView view = this.lockView;
      GestureLockView.access$3200(this.lockView);
      GestureLockView.access$3300(view);

      int i;
      for(i = 0; i < this.lockView.circles.length; ++i) {
         this.lockView.circles[i].setInTouch(false);
      }

      // numLine may be null, so it is cleared only when present.
      if(this.lockView.numLine != null) {
         this.lockView.numLine.clear();
      }

      this.lockView.path.reset();
      GestureLockView.access$3700(this.lockView);
      this.lockView.postInvalidate();
   }
}
