/*
 * Listens to the slide-in animation that SlideInTask starts. On start it marks the executor's show
 * animation as running, creates a semi-transparent button and registers the moving view and that
 * button as overlay on the browser's content box. On end it clears the flag and re-lays the view
 * out at its animated position. It then gives the box's overlay a click listener that slides the
 * view back out.
 */
package com.wellebex.mobile.dom.script;

import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;

import com.wellebex.mobile.hsbrowser.BrowserController;
import com.wellebex.mobile.tool.AppConfig;
import com.wellebex.mobile.ui.HsmlBox;

final class SlideInListener implements Animation.AnimationListener {
  final SlideInTask parent;
  private final View view;
  private final int offset;

  SlideInListener(final SlideInTask parent, final View view, final int offset) {
    this.parent = parent;
    this.view = view;
    this.offset = offset;
  }

  @Override
  public final void onAnimationEnd(final Animation animation) {
    this.parent.executor.isShowAnimRunning = false;
    // The new top is shifted by the same offset the animation used. Example: top 100 with offset
    // 300 gives top 400, and the bottom is 400 plus the view's height.
    final int top = this.view.getTop() + this.offset;
    final int bottom = top + this.view.getHeight();
    final int left = this.view.getLeft();
    final int right = this.view.getRight();

    // A view animation only moves the drawing, so without the layout call the view would jump back
    // to its old place once the animation is cleared.
    this.view.clearAnimation();
    this.view.layout(left, top, right, bottom);

    final HsmlBox box = BrowserController.instance.panel.contentView;
    // Turns back on the draw-order adjustment that onAnimationStart switched off.
    box.setAdjustChildDrawOrder(true);
    final View button = box.getOverlayView();
    if (button != null) {
      final SlideOutClickListener listener = new SlideOutClickListener(this,
          this.offset, this.view, button);
      button.setOnClickListener(listener);
    }
  }

  @Override
  public final void onAnimationRepeat(final Animation animation) {

  }

  @Override
  public final void onAnimationStart(final Animation animation) {
    this.parent.executor.isShowAnimRunning = true;
    final HsmlBox box = BrowserController.instance.panel.contentView;
    final Button button2 = new Button(
        this.parent.executor.rendererContext.getContext());
    // Semi-transparent overlay. Its height comes from AppConfig.viewHeight and its width from
    // offsetX, as stored.
    button2.setBackgroundColor(Color.parseColor("#55000000"));
    final float mobileX = AppConfig.viewHeight;
    button2.setHeight((int) mobileX);
    final float mobileY = AppConfig.viewWidth;
    button2.setWidth((int) mobileY);
    button2.setOnClickListener(null);
    box.setAdjustChildDrawOrder(false);
    // Clearing the move and overlay views before setting the new ones replaces any left over from
    // an earlier slide.
    box.setMoveView(null);
    box.setOverlayView(null);
    box.setMoveView(this.view);
    box.setOverlayView(button2);
    box.addView(button2);
  }

}
