/*
 * Gallery subclass that slows horizontal flings and takes over only clearly horizontal drags from
 * its children. Down and up events are also fed to the gallery's own touch handling while still
 * reaching the children, so the gallery knows where each gesture started.
 */
package com.wellebex.mobile.ui.scrollmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class ScrollMenuGallertItem extends Gallery
{
  private float gTouchStartX;
  private float gTouchStartY;

  public ScrollMenuGallertItem(Context context)
  {
    super(context);
  }

  public ScrollMenuGallertItem(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  @Override
public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
  {
    // Horizontal fling speed is cut to a third, so a 3000 px/s fling scrolls like a 1000 px/s one.
    return super.onFling(e1, e2, velocityX / 3.0F, velocityY);
  }

  @Override
public boolean onInterceptTouchEvent(MotionEvent ev)
  {
    boolean intercept = false;
    switch (ev.getAction())
    {
    // Actions 0, 1 and 2 are ACTION_DOWN, ACTION_UP and ACTION_MOVE.
    case 0:
      this.gTouchStartX = ev.getX();
      this.gTouchStartY = ev.getY();
      super.onTouchEvent(ev);
      break;
    case 1:
      super.onTouchEvent(ev);
      break;
    case 2:
      // intercept only clearly horizontal moves
      intercept = !(Math.abs(ev.getY() - this.gTouchStartY) * 10.0F >= Math.abs(ev.getX() - this.gTouchStartX));
      break;
    }
    return intercept;
  }
}
