package com.wellebex.mobile.dom.script;

import android.view.View;
import android.view.animation.TranslateAnimation;

/**
 * Click listener on the overlay button that slides the view back by the negative of the slide-in
 * offset over 1500 ms, undoing SlideInTask's move. A click while the executor's hide-animation
 * flag is set does nothing. SlideOutListener sets and clears that flag, finishes the layout and
 * removes the button.
 */
final class SlideOutClickListener implements View.OnClickListener {
  final SlideInListener parent;
  private final int offset;
  private final View view;
  private final View button;

  SlideOutClickListener(final SlideInListener parent, final int offset,
      final View view, final View button) {
    this.parent = parent;
    this.offset = offset;
    this.view = view;
    this.button = button;
  }

  @Override
  public final void onClick(final View v) {
    if (!this.parent.parent.executor.isHideAnimRunning) {
      TranslateAnimation anim = new TranslateAnimation(0.0F, 0.0F, 0.0F, -this.offset);
      final int i = 1500;
      anim.setDuration(i);
      final SlideOutListener listener = new SlideOutListener(this,
          this.view, this.offset, this.button);
      anim.setAnimationListener(listener);
      this.view.startAnimation(anim);
    }
  }

}
