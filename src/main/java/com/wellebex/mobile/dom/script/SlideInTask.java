/*
 * A Runnable that slides the view by offset pixels along the y axis over 1500 ms with a
 * TranslateAnimation, downward for a positive offset and upward for a negative one. It does
 * nothing while the executor reports a show animation running. SlideInListener sets and clears
 * that flag and keeps the view at its new place when the animation ends.
 */
package com.wellebex.mobile.dom.script;

import android.view.View;
import android.view.animation.TranslateAnimation;

final class SlideInTask implements Runnable {
  final ScriptExecutor executor;
  private final int offset;
  private final View view;

  SlideInTask(final ScriptExecutor executor, final int offset, final View view) {
    this.executor = executor;
    this.offset = offset;
    this.view = view;
  }

  @Override
  public final void run() {
    if (!this.executor.isShowAnimRunning) {
      final TranslateAnimation anim = new TranslateAnimation(0.0F, 0.0F, 0.0F,
          this.offset);
      anim.setDuration(1500L);
      anim.setAnimationListener(new SlideInListener(this, this.view, this.offset));
      this.view.startAnimation(anim);
    }
  }

}
