/*
 * A timer task that clears a finished gesture: it resumes input, unmarks every circle, empties the
 * number line and the path, resets the tip and redraws.
 */
package com.wellebex.mobile.ui;

import java.util.TimerTask;

final class GestureLockResetTask extends TimerTask {
   final GestureLockView lockView;

   GestureLockResetTask(GestureLockView lockView) {
      this.lockView = lockView;
   }

   @Override
   public final void run() {
      this.lockView.resumeGesture();

      int i;
      for(i = 0; i < this.lockView.circles.length; ++i) {
         this.lockView.circles[i].setInTouch(false);
      }

      if(this.lockView.numLine != null) {
         this.lockView.numLine.clear();
      }

      this.lockView.path.reset();
      this.lockView.resetTip();
      // A TimerTask runs on the Timer's own thread, so postInvalidate is used here.
      this.lockView.postInvalidate();
   }
}
