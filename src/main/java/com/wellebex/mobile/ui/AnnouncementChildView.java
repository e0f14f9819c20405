/*
 * Draws and handles touches for one page of an Announcement: the page text centred near the top,
 * its date right-aligned near the bottom, and arrows showing which neighbouring pages exist. Style
 * comes from the owning Announcement's fields at draw time; taps near an edge call its
 * snapToScreen, other taps fire onclick on the page's element.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.Node2;
import com.wellebex.mobile.tool.AppConfig;

import java.util.List;

class AnnouncementChildView extends View {
    private Announcement announcement;
    private String content;
    private String dateString;
    /**
     * Decoded once per page; if either bitmap fails to decode, all four sizes stay 0, so the text
     * area and tap zones leave out the arrows.
     */
    private Bitmap leftarrow, rightarrow;
    int leftArrowWidth;
    int leftArrowHeight;
    int rightArrowWidth;
    int rightArrowHeight;
    private static final String ellipseString = "...";

    public AnnouncementChildView(Context context, ViewGroup parent,
                                 String content, String dateString) {
        super(context);

        // The parent is cast to Announcement, whose style fields and page index are read on every
        // draw.
        this.announcement = (Announcement) parent;
        this.content = content;
        this.dateString = dateString;
        leftarrow = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.zuo1);
        rightarrow = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.you1);
        if (leftarrow != null && rightarrow != null) {
            leftArrowWidth = leftarrow.getWidth();
            leftArrowHeight = leftarrow.getHeight();
            rightArrowWidth = rightarrow.getWidth();
            rightArrowHeight = rightarrow.getHeight();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        ViewBackgroundPainter.drawBackground(this, announcement.background, canvas,
                announcement.bRadiuss, announcement.boxShadow);

        ViewBackgroundPainter.drawBackground9(this, announcement.background9, canvas,
                null, null);

        super.onDraw(canvas);

        int textSize = 0;
        Paint paint = new Paint();
        // scale the default text size
        textSize = AppConfig.convertPixels2dp(paint.getTextSize());
        paint.setTextSize(textSize);

        int width = this.getMeasuredWidth();
        int height = this.getMeasuredHeight();
        int scrollx = this.getScrollX();
        int scrolly = this.getScrollY();

        int margin = 10;
        int x = AppConfig.convertPixels2dp(10.0F);
        int y = height - 10 - textSize;

        // Centres each arrow vertically; shifting right by one halves the free height.
        int ly = (height - leftArrowHeight) >> 1;
        int ry = (height - rightArrowHeight) >> 1;

        // Page 0 shows only the right arrow, the last page only the left, middle pages both; with
        // a single page the first case wins, so only the right arrow shows.
        if (announcement.getCurScreen() == 0) {
            if (rightarrow != null) {
                canvas.drawBitmap(rightarrow, scrollx + width - margin
                        - rightArrowWidth, ry + scrolly, paint);
            }
        } else if (announcement.getCurScreen() == announcement.getChildCount() - 1) {
            if (leftarrow != null) {
                canvas.drawBitmap(leftarrow, scrollx + margin, ly + scrolly,
                        paint);
            }
        } else {
            if (leftarrow != null) {
                canvas.drawBitmap(leftarrow, scrollx + margin, ly + scrolly,
                        paint);
            }
            if (rightarrow != null) {
                canvas.drawBitmap(rightarrow, scrollx + width - margin
                        - rightArrowWidth, ry + scrolly, paint);
            }

        }

        paint.setAntiAlias(true);
        paint.setTypeface(null);
        paint.setTextAlign(Align.CENTER);
        paint.setColor(Color.WHITE);

        // Example: width 320 with arrows 20 wide leaves 320 - 10 - 10 - 20 - 20 = 260 for text.
        int textarea = width - margin - margin - leftArrowWidth
                - rightArrowWidth;
        int count = 0;
        float sw = 0;
        float ellipseString_length = paint.measureText(ellipseString);
        float content_length = paint.measureText(content);
        char[] contentArray = content.toCharArray();
        int length = contentArray.length;
        String shown = content;

        // shorten the content with an ellipsis when it does not fit
        if (content_length + margin > textarea) {
            // Counts the characters that fit before the ellipsis. Example: textarea 100, margin
            // 10, ellipsis 12, characters 10 wide; at count 8 the test is 10 + 80 + 12 = 102, too
            // wide, so count steps back to 7 and seven characters plus the ellipsis are drawn.
            for (; count < length; count++) {
                float temp = margin + sw + ellipseString_length;
                if (temp > textarea) {
                    count--;
                    break;
                } else if (temp == textarea) {
                    break;
                } else {
                    sw = sw + paint.measureText(contentArray, count, 1);
                }

            }

            // If even the first character overflows, count is -1 and clamps to 0, leaving only the
            // ellipsis. The field is kept, so later draws measure the full text again.
            shown = content.substring(0, Math.max(count, 0)) + ellipseString;
        }

        // The content baseline is the converted 10 held in x; every coordinate adds this view's
        // own scroll.
        canvas.drawText(shown, (width >> 1) + scrollx, x + scrolly, paint);

        paint.setTextAlign(Align.RIGHT);
        paint.setColor(Color.WHITE);
        // The date's right edge sits 5 px inside the right arrow, its baseline 10 px plus one text
        // height above the bottom.
        canvas.drawText(dateString, scrollx + width - margin - rightArrowWidth
                - 5, scrolly + y, paint);

        // Drawn last, so the border lies over the background, arrows and text.
        ViewBackgroundPainter.drawBorder(this, announcement.border, canvas,
                announcement.bRadiuss, announcement.boxShadow);
    }

    /**
     * Returns true for every event, ACTION_DOWN included, which is what lets ACTION_UP reach this
     * view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        final int action = event.getAction();
        final float x = event.getX();
        switch (action) {
            case MotionEvent.ACTION_DOWN:

                break;
            case MotionEvent.ACTION_UP:
                // A tap within 20 px plus the arrow width of either edge steps one page. Any other
                // tap fires onclick on the child shown on the current page; only children with a
                // value have a page, so the page index counts those.
                if (x < 20 + leftArrowWidth) {
                    // snapToScreen clamps, so the left zone on page 0 and the right zone on the
                    // last page change nothing.
                    announcement.snapToScreen(announcement.getCurScreen() - 1);
                } else if (x > (getMeasuredWidth() + getScrollX() - 20 - rightArrowWidth)) {
                    announcement.snapToScreen(announcement.getCurScreen() + 1);
                } else {
                    List<Node2> nodes = ((Element2) announcement.element)
                            .getChildNodes();
                    int page = announcement.getCurScreen();
                    for (Node2 node : nodes) {
                        String value = ((Element2) node).getAttribute("value");
                        // page-- compares before decrementing: for page 2 the valued children see
                        // 2, 1, then 0, so the third one is clicked.
                        if (value != null && value.length() > 0 && page-- == 0) {
                            ((Element2) node).onclick();
                            break;
                        }
                    }
                }

                break;
        }
        return true;
    }
}
