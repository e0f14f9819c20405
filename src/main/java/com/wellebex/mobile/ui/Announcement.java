/*
 * Shows a bound element's children as horizontal pages, one AnnouncementChildView per child
 * element with a non-empty value attribute, laid side by side and scrolled one view width at a
 * time. bindElement drives setup: it binds this view to the element, builds the pages in
 * initComponent, then applyStyle copies the render state into fields that onMeasure and each
 * page's onDraw read. onMeasure turns the declared width and height into sizes and adds the
 * box-shadow extents that applyStyle stored. Paging goes through mCurScreen and a Scroller, which
 * snapToScreen starts and computeScroll advances frame by frame.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.Node2;
import com.wellebex.mobile.render.BackgroundImage;
import com.wellebex.mobile.render.BorderStyle;
import com.wellebex.mobile.render.BoxShadow;
import com.wellebex.mobile.render.Color2;
import com.wellebex.mobile.render.CssRenderState;
import com.wellebex.mobile.render.FontStyle;
import com.wellebex.mobile.render.ImageInfo;
import com.wellebex.mobile.render.Insets;
import com.wellebex.mobile.render.Length;
import com.wellebex.mobile.render.RenderState;

import java.util.ArrayList;

public class Announcement extends ViewGroup implements UiComponent {
    private static final String TAG = "Announcement";

    /**
     * Element whose children become pages; null until bindElement and after unbindElement, and
     * applyStyle and updateComponent return at once while it is null.
     */
    protected Element2 element;
    /**
     * Style values copied from the render state by applyStyle; AnnouncementChildView reads
     * background, background9, border, bRadiuss and boxShadow from these fields each time it
     * draws.
     */
    protected BackgroundImage background = null;
    protected ImageInfo background9 = null;
    private Handler handler = null;
    protected BorderStyle border = null;
    protected float[][] bRadiuss = null;
    protected BoxShadow boxShadow = null;

    protected FontStyle font = null;
    protected Color2 fontColor = null;
    /**
     * Declared sizes from the render state; while null, onMeasure keeps the incoming size, and
     * releaseResouces sets both back to null.
     */
    protected Length width = null;
    protected Length height = null;
    /**
     * Sizes from the last onMeasure, returned by getRealWidth and getRealHeight; onMeasure reads
     * the same values from a parent component to resolve percentage sizes.
     */
    protected int realWidth = 0;
    protected int realHeight = 0;
    /**
     * 1 means visible; applyStyle turns any other value into GONE.
     */
    protected int visibility = 1;

    /**
     * Extra width and height the box shadow needs, set by applyStyle and added to the size in
     * onMeasure.
     */
    private int addwidth = 0;
    private int addheight = 0;

    /**
     * mCurScreen starts at mDefaultScreen, which is already 0 here because field initializers run
     * before the constructor body.
     */
    public Announcement(Context context, Handler handler) {
        super(context);
        this.handler = handler;
        this.setBackgroundColor(Color.TRANSPARENT);
        mScroller = new Scroller(context);
        mCurScreen = mDefaultScreen;
    }

    /**
     * Refreshes the element's render state, copies its style values into the fields, and pads the
     * view by the border insets plus the box-shadow extents. Both branches compute the same values
     * and differ only in whether visibility is set before or after the padding; the render state
     * is released only after every value has been read.
     */
    @Override
    public void applyStyle() {
        if (element == null) {
            return;
        }

        element.refreshRenderState();
        RenderState renderState = null;
        if (getParent() != null && getParent() instanceof FrameLayout) {
            renderState = element.getRenderState();
            visibility = renderState.getVisibility();
            width = renderState.getWidth();
            height = renderState.getHeight();
            font = renderState.getFont();
            fontColor = renderState.getColor();
            background = renderState.getBackground();
            background9 = renderState.getBackground9();
            border = renderState.getBorder();
            bRadiuss = renderState.getBorderRadius();
            boxShadow = renderState.getBoxShadow();

            // 1 means visible
            if (this.visibility == 1) {
                setVisibility(View.VISIBLE);
            } else {
                setVisibility(View.GONE);
            }

            addwidth = 0;
            addheight = 0;

            int paddingLeft = 0;
            int paddingRight = 0;
            int paddingTop = 0;
            int paddingBottom = 0;
            if (border != null) {
                paddingLeft += border.insets.left;
                paddingTop += border.insets.top;
                paddingRight += border.insets.right;
                paddingBottom += border.insets.bottom;
            }

            // The shadow widens only the side it is cast toward, by half its radius plus the
            // offset. Example: radius 8 gives 4; offset y 3 gives bottom round(3 + 4) = 7, top 0;
            // offset x -2 gives left round(4 + 2) = 6, right 0; so addwidth is 6 and addheight 7.
            // A zero offset adds nothing on that axis, and a radius of 0 or less adds nothing at
            // all.
            if (boxShadow != null) {
                float shadowRadius = boxShadow.getRadius() / 2.0F;

                if (shadowRadius > 0) {
                    float offsetx = boxShadow.getOffsetX();
                    float offsety = boxShadow.getOffsetY();

                    int top = 0;
                    int left = 0;
                    int right = 0;
                    int bottom = 0;

                    if (offsety > 0) {
                        top = 0;
                        bottom = shadowRadius + offsety > 0 ? Math.round(offsety + shadowRadius) : 0;
                    } else if (offsety == 0) {
                        bottom = 0;
                        top = 0;
                    } else {
                        top = shadowRadius - offsety > 0 ? Math.round(shadowRadius - offsety) : 0;
                        bottom = 0;
                    }

                    if (offsetx > 0) {
                        left = 0;
                        right = shadowRadius + offsetx > 0 ? Math.round(shadowRadius + offsetx) : 0;
                    } else if (offsetx == 0) {
                        left = 0;
                        right = 0;
                    } else {
                        left = shadowRadius - offsetx > 0 ? Math.round(shadowRadius - offsetx) : 0;
                        right = 0;
                    }

                    addwidth = left + right;
                    addheight = top + bottom;

                    paddingLeft += left;
                    paddingRight += right;
                    paddingTop += top;
                    paddingBottom += bottom;
                }
            }

            setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        } else {
            renderState = element.getRenderState();
            visibility = renderState.getVisibility();
            width = renderState.getWidth();
            height = renderState.getHeight();
            font = renderState.getFont();
            fontColor = renderState.getColor();
            background = renderState.getBackground();
            background9 = renderState.getBackground9();
            border = renderState.getBorder();
            bRadiuss = renderState.getBorderRadius();
            boxShadow = renderState.getBoxShadow();

            addwidth = 0;
            addheight = 0;

            int paddingLeft = 0;
            int paddingRight = 0;
            int paddingTop = 0;
            int paddingBottom = 0;
            if (border != null) {
                paddingLeft += border.insets.left;
                paddingTop += border.insets.top;
                paddingRight += border.insets.right;
                paddingBottom += border.insets.bottom;
            }

            if (boxShadow != null) {
                float shadowRadius = boxShadow.getRadius() / 2.0F;

                if (shadowRadius > 0) {
                    float offsetx = boxShadow.getOffsetX();
                    float offsety = boxShadow.getOffsetY();

                    int top = 0;
                    int left = 0;
                    int right = 0;
                    int bottom = 0;

                    if (offsety > 0) {
                        top = 0;
                        bottom = shadowRadius + offsety > 0 ? Math.round(offsety + shadowRadius) : 0;
                    } else if (offsety == 0) {
                        bottom = 0;
                        top = 0;
                    } else {
                        top = shadowRadius - offsety > 0 ? Math.round(shadowRadius - offsety) : 0;
                        bottom = 0;
                    }

                    if (offsetx > 0) {
                        left = 0;
                        right = shadowRadius + offsetx > 0 ? Math.round(shadowRadius + offsetx) : 0;
                    } else if (offsetx == 0) {
                        left = 0;
                        right = 0;
                    } else {
                        left = shadowRadius - offsetx > 0 ? Math.round(shadowRadius - offsetx) : 0;
                        right = 0;
                    }

                    addwidth = left + right;
                    addheight = top + bottom;

                    paddingLeft += left;
                    paddingRight += right;
                    paddingTop += top;
                    paddingBottom += bottom;
                }
            }

            setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

            // 1 means visible
            if (this.visibility == 1) {
                setVisibility(View.VISIBLE);
            } else {
                setVisibility(View.GONE);
            }
        }

        renderState.release();
    }

    /**
     * The old element is unloaded and its pages removed first; the new element learns its view
     * before pages are built from its children, and applyStyle runs before element.onload.
     */
    @Override
    public void bindElement(Element2 ele) {
        unbindElement();
        element = ele;
        element.bindView(this);
        initComponent(getContext());
        applyStyle();
        element.onload();
    }

    @Override
    public void destoryComponent() {

    }

    @Override
    public Element2 getBindedElement() {
        return element;
    }

    @Override
    public int getRealHeight() {
        return realHeight;
    }

    @Override
    public int getRealWidth() {
        return realWidth;
    }

    /**
     * Adds pages in document order, skipping children whose value attribute is null or empty, so
     * page i is the i-th child that has a value; every child node is cast to Element2.
     */
    @Override
    public void initComponent(Context ctx) {
        ArrayList<Node2> nodes = (ArrayList<Node2>) element.getChildNodes();
        for (Node2 n : nodes) {
            Element2 ele = (Element2) n;
            String valueString = ele.getAttribute("value");
            if (valueString != null && valueString.length() > 0) {
                String dateString = ele.getAttribute("date");
                AnnouncementChildView childView = new AnnouncementChildView(
                        ctx, Announcement.this, valueString, dateString);
                addView(childView);
            }
        }
    }

    @Override
    public void releaseResouces() {
        width = null;
        height = null;
    }

    /**
     * With no element bound only the pages are removed, so bindElement can call this first.
     */
    @Override
    public void unbindElement() {
        if (element != null) {
            element.onunload();
        }
        // the element's pages go with it
        removeAllViews();

        element = null;
    }

    /**
     * The refresh runs later on the handler's thread, not here; nothing is queued without a
     * handler or a bound element.
     */
    @Override
    public void updateComponent() {
        if (handler == null || element == null) {
            return;
        }

        handler.post(new AnnouncementRefreshTask(this));
    }

    /**
     * Index of the page shown; page n is in view at scroll x n times the view width.
     */
    private int mDefaultScreen = 0;
    private int mCurScreen;
    private Scroller mScroller;

    public int getCurScreen() {
        return mCurScreen;
    }

    /**
     * Called while drawing: each call moves the scroll to the Scroller's current position and
     * requests another frame, until the animation started by snapToScreen ends.
     */
    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    /**
     * Places visible children left to right from x 0, each at its measured size, so with equal
     * widths page i starts at i times the width; GONE children take no space, and nothing moves
     * when changed is false.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        if (changed) {
            int childLeft = 0;
            final int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View childView = getChildAt(i);
                if (childView.getVisibility() != View.GONE) {
                    final int childWidth = childView.getMeasuredWidth();
                    childView.layout(childLeft, 0,
                            childLeft + childWidth,
                            childView.getMeasuredHeight());
                    childLeft += childWidth;
                }
            }
        }
    }

    /**
     * Every child is measured with the same spec as this view, so each page fills one view width.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getMode of the EXACTLY constant yields EXACTLY, so both specs built below are exact.
        final int mode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);

        realWidth = width;
        realHeight = height;

        CssRenderState parentrenderState = null;
        Insets paddingInsets = null;
        Insets borderInsets = null;
        if (element != null && element.getParentElement() != null) {
            parentrenderState = element.getParentElement().getRenderState();
            paddingInsets = parentrenderState.getPaddingInsets();
            borderInsets = parentrenderState.getBorder().insets;
        }

        int tempwidth = width + addwidth;
        int tempheight = height + addheight;

        // Unit 2 is a percentage of the parent's real size minus the parent's padding and border,
        // or of the incoming size when there is no parent element. Unit 1 takes value as is.
        // Example: parent width 400, padding 10 + 10, border 1 + 1, width 50 gives
        // (400 - 22) * 0.5 = 189, then addwidth is added.
        if (this.width != null) {
            if (this.width.unit == 2) {
                // A parent element's view must be a Component. Without a parent element (removed,
                // its view not yet gone) the percentage is of the incoming size.
                Element2 parentElement = element.getParentElement();
                UiComponent parentView = parentrenderState == null ? null : (UiComponent) parentElement
                        .getView();
                if (parentrenderState != null) {

                    tempwidth = (int) ((parentView.getRealWidth()
                            - paddingInsets.left - paddingInsets.right
                            - borderInsets.left - borderInsets.right) * (this.width.value / 100.0));
                } else {
                    tempwidth = (int) (MeasureSpec.getSize(widthMeasureSpec)
                            * (this.width.value / 100.0));
                }
            }

            // Example: unit 1 with value 300 and addwidth 6 gives realWidth 306, and each page is
            // then measured exactly 306 wide.
            this.realWidth = (this.width.unit == 1 ? this.width.value
                    : tempwidth) + addwidth;

            widthMeasureSpec = MeasureSpec.makeMeasureSpec(this.realWidth, mode);
        }

        if (this.height != null) {

            // Same rule as the width, using the parent's top and bottom padding and border.
            if (this.height.unit == 2) {
                Element2 parentElement = element.getParentElement();
                UiComponent parentView = parentrenderState == null ? null : (UiComponent) parentElement
                        .getView();
                if (parentrenderState != null) {
                    tempheight = (int) ((parentView.getRealHeight()
                            - paddingInsets.top - paddingInsets.bottom
                            - borderInsets.top - borderInsets.bottom) * (this.height.value / 100.0));
                } else {
                    tempheight = (int) (MeasureSpec.getSize(heightMeasureSpec)
                            * (this.height.value / 100.0));
                }
            }

            this.realHeight = (this.height.unit == 1 ? this.height.value
                    : tempheight) + addheight;

            heightMeasureSpec = MeasureSpec.makeMeasureSpec(this.realHeight, mode);
        }

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
        // Keeps the current page in view after a size change; page 2 at width 300 scrolls to x
        // 600.
        scrollTo(mCurScreen * MeasureSpec.getSize(widthMeasureSpec), 0);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Jumps without animation after clamping; with no children min gives -1 and max turns it into
     * page 0.
     */
    public void setToScreen(int whichScreen) {
        mCurScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        scrollTo(mCurScreen * getWidth(), 0);
    }

    /**
     * Chooses the page that holds the view's centre: width 300 and scroll x 460 give (460 + 150) /
     * 300 = 2.
     */
    public void snapToDestination() {
        final int screenWidth = getWidth();
        final int whichScreen = (getScrollX() + (screenWidth / 2))
                / screenWidth;
        snapToScreen(whichScreen);
    }

    /**
     * Animates over twice the distance in milliseconds, so 300 px takes 600 ms; mCurScreen changes
     * at once, before the scroll ends, and nothing happens when the page is already in place.
     */
    public void snapToScreen(int whichScreen) {
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        if (getScrollX() != (whichScreen * getWidth())) {
            final int delta = whichScreen * getWidth() - getScrollX();
            mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
            mCurScreen = whichScreen;
            invalidate();
        }
    }
}
