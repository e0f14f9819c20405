/*
 * Frame layout that sizes itself to its content. onMeasure delegates to measureHsmlBox, which
 * measures each visible child, takes the largest child extent plus margins, then adds padding and
 * applies minimums. The measure spec only caps or fixes that size, so an unspecified or at-most
 * spec yields the content size. The background starts transparent.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 这个类是用作布局的容器，用于重写measure方法，和android自带的其他布局方法不同，
 * 采用宽高属性能够指定的上限值或者未指定时，将尺寸设置为子元素的实际占用空间。
 * 其他和FrameLayout相同，作为容器能够叠加各个子元素尺寸和排列子元素。
 */
public final class HsmlFrameLayout extends FrameLayout {

    public HsmlFrameLayout(Context context)
    {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public final void measureHsmlBox(int widthMeasureSpec, int heightMeasureSpec) 
    {
        int maxWidth = 0;
        int maxHeight = 0;
         // Iterate through all children, measuring them and computing our dimensions
         // from their size.
        for (int i = 0; i < getChildCount(); i++) 
        {
            final View child = getChildAt(i);
            
            // GONE children are neither measured nor counted; INVISIBLE ones still take space.
            if (child.getVisibility() != GONE) {
                // Measure the child.
                  measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                
                  // Update our size information based on the layout params.
                  final ViewGroup.LayoutParams lp = child.getLayoutParams();

                  final int leftMargin;
                  final int rightMargin;
                  final int topMargin;
                  final int bottomMargin;
                                    
                  // Only FrameLayout layout params carry margins here; any other params count as
                  // zero margins.
                  if (lp instanceof LayoutParams) 
                  {
                      LayoutParams lpc = (LayoutParams)lp;

                      leftMargin = lpc.leftMargin;
                      rightMargin = lpc.rightMargin;
                      topMargin = lpc.topMargin;
                      bottomMargin = lpc.bottomMargin;
                  } 
                  else 
                  {
                      leftMargin = 0;
                      rightMargin = 0;
                      topMargin = 0;
                      bottomMargin = 0;
                  }
                                    
                  // Example: a 100x40 child with 10px left and right margins and a 60x80 child
                  // give 120 by 80.
                  maxWidth = Math.max(maxWidth, child.getMeasuredWidth() + leftMargin + rightMargin);
                  maxHeight = Math.max(maxHeight, child.getMeasuredHeight() + topMargin
                          + bottomMargin);
            }
        }

        // Account for padding too
        maxWidth += getPaddingLeft() + getPaddingRight();
        maxHeight += getPaddingTop() + getPaddingBottom();

        // Check against our minimum height and width
        maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());
        maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());

        // Check against our foreground's minimum height and width
        final Drawable drawable = getForeground();
        if (drawable != null) 
        {
            maxHeight = Math.max(maxHeight, drawable.getMinimumHeight());
            maxWidth = Math.max(maxWidth, drawable.getMinimumWidth());
        }
                
        // resolveSize keeps the computed size for UNSPECIFIED, caps it at the spec size for
        // AT_MOST and uses the spec size for EXACTLY. Continuing the example with 8px padding all
        // round (136x96), AT_MOST 200 gives 136 while EXACTLY 200 gives 200.
        setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec),
                resolveSize(maxHeight, heightMeasureSpec));
        
    }


    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
    {
        measureHsmlBox( widthMeasureSpec, heightMeasureSpec);
    }

}
