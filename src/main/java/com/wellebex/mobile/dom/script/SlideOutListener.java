/*
 * Finishes the slide-out. On start it marks the executor's hide animation as running, reached
 * through the chain of parents back to SlideInTask. On end it clears that flag, moves the view's
 * layout up by offset so it stays where the animation left it, and removes the overlay button from
 * the content box.
 */
package com.wellebex.mobile.dom.script;

import android.view.View;
import android.view.animation.Animation;

import com.wellebex.mobile.hsbrowser.BrowserController;
import com.wellebex.mobile.ui.HsmlBox;

final class SlideOutListener implements Animation.AnimationListener {
  final SlideOutClickListener parent;
  private final View view;
  private final int offset;
  private final View button;

  SlideOutListener(final SlideOutClickListener parent, final View view,
      final int offset, final View button) {
    this.parent = parent;
    this.view = view;
    this.offset = offset;
    this.button = button;
  }

  @Override
  public final void onAnimationEnd(final Animation animation) {
    this.parent.parent.parent.executor.isHideAnimRunning = false;
    // Mirrors SlideInListener: a view laid out at top 400 with offset 300 goes back to top 100.
    final int top = this.view.getTop() - this.offset;
    final int bottom = top + this.view.getHeight();
    final int left = this.view.getLeft();
    final int right = this.view.getRight();

    this.view.clearAnimation();
    this.view.layout(left, top, right, bottom);

    final HsmlBox box = BrowserController.instance.panel.contentView;
    box.removeView(this.button);
  }

  @Override
  public final void onAnimationRepeat(final Animation animation) {

  }

  @Override
  public final void onAnimationStart(final Animation animation) {
    this.parent.parent.parent.executor.isHideAnimRunning = true;
  }

}
