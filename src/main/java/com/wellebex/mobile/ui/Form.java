/*
 * Stacks the children of a bound Element2 in one vertical column, using its own measure and layout
 * passes in place of the stock LinearLayout ones. bindElement stores the element and runs
 * applyStyle, which copies visibility, size, font, colour and padding into fields and view
 * properties, plus margins and gravity when the parent is not a FrameLayout. onMeasure turns the
 * width and height Lengths into exact specs and hands them to measureVertical, which sums child
 * heights into mTotalLength. onLayout then runs layoutVertical, which reads mTotalLength to place
 * children top to bottom. Children whose render position is 1 or 2 are reported to the element's
 * owner as LayoutBox records, at measure and layout time respectively.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.HtmlDocument;
import com.wellebex.mobile.render.CssRenderState;
import com.wellebex.mobile.render.FontStyle;
import com.wellebex.mobile.render.Color2;
import com.wellebex.mobile.render.Insets;
import com.wellebex.mobile.render.Length;
import com.wellebex.mobile.render.LayoutBox;
import com.wellebex.mobile.render.RenderState;

/**
 * Children arrive through the ContainerComponent methods. Touches are neither intercepted nor
 * consumed here, so they reach the children and then go back up to the parent.
 */
public class Form extends LinearLayout implements ContainerComponent {
    /**
     * Source of every style value. It is null until bindElement and again after unbindElement or
     * releaseResouces, and while it is null applyStyle and updateComponent do nothing.
     */
    protected Element2 element;

    /**
     * Null means applyStyle sets zero padding on all four sides.
     */
    protected Insets padding = null; // 渲染属性
    /**
     * Starts as zero insets so the percentage math in onMeasure can subtract it before any style
     * is applied. applyStyle replaces it only when the parent is not a FrameLayout.
     */
    protected Insets margin = new Insets(0, 0, 0, 0);

    protected FontStyle font = null; // 渲染属性
    protected Color2 fontColor = null; // 渲染属性

    /**
     * layoutVertical reads both parts of this gravity. Its vertical part picks where the column of
     * children starts, and its horizontal part is the fallback for children whose own layout
     * gravity is negative.
     */
    private int mGravity = Gravity.TOP | Gravity.LEFT;
    /**
     * 1 makes applyStyle show the view, and any other value hides it with GONE.
     */
    protected int visibility = 1; // 渲染属性
    /**
     * Null lets the incoming measure spec pass through unchanged. Otherwise onMeasure forces an
     * exact size derived from it.
     */
    protected Length width = null; // 渲染属性
    protected Length height = null; // 渲染属性

    /** 渲染完成后初始化 宽度 */
    protected int realWidth = 0;
    /** 渲染完成后初始化 高度 */
    protected int realHeight = 0;

    /**
     * -1 leaves gravity untouched. In applyStyle, align values 0, 1 and 2 select left, centre and
     * right, and valign values 0, 1 and 2 select top, centre and bottom.
     */
    protected int align = -1; // 渲染属性
    protected int valign = -1; // 渲染属性

    /**
     * updateComponent posts its style work here. While it is null, updates are dropped.
     */
    private Handler handler = null;
    private static final String TAG = "Box";
    /**
     * Stacked height of the counted children plus this view's vertical padding. measureVertical
     * writes it and layoutVertical reads it, so layout depends on a preceding measure pass.
     */
    private int mTotalLength;

    public Form(Context context, Handler handler) {
        super(context);
        this.handler = handler;
        setBackgroundColor(0);
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Places each visible child below the previous one; childLeft holds the vertical cursor and
     * childTop the horizontal position of the current child. Position 1 children are skipped and
     * take no space. Position 2 children are drawn shifted by their offsets without moving the
     * cursor, so later children keep their places, and they are then reported to the owner with
     * their absolute corners.
     */
    private void layoutVertical() {
        int childTop;
        int childRight;

        final int paddingLeft = getPaddingLeft();

        // The vertical cursor starts just below the top padding.
        int childLeft = getPaddingTop();

        final int width = getRight() - getLeft();
        // Where right end of child should go
        childRight = width - getPaddingRight();

        // Content width between the paddings, which is the base for percentage left and right
        // offsets: left 50% of 300 gives 150.
        final int childWidth = width - paddingLeft - getPaddingRight();

        // Content height between the paddings, which is the base for percentage top and bottom
        // offsets.
        final int childHeightSpace = getBottom() - getTop() - getPaddingTop() - getPaddingBottom();

        final int count = getChildCount();

        final int minorGravity = mGravity & Gravity.VERTICAL_GRAVITY_MASK;
        final int majorGravity = mGravity & Gravity.HORIZONTAL_GRAVITY_MASK;

        switch (minorGravity) {
            // Example: with a view height of 500, top padding 10 and mTotalLength 200, the column
            // starts at 500 + 10 - 200 = 310.
            case Gravity.BOTTOM:
                // mTotalLength contains the padding already
                childLeft = (getBottom() - getTop()) + getPaddingTop() - mTotalLength;
                break;

            // mTotalLength contains the padding already
            case Gravity.CENTER_VERTICAL:
                // Adds half the unused height, so a height of 500 with mTotalLength 200 moves the
                // start down by 150.
                childLeft += ((getBottom() - getTop()) - mTotalLength)/2;
                break;

            case Gravity.TOP:
            default:
                break;
        }

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child != null && child.getVisibility() != GONE) {
                final int childWidth2 = child.getMeasuredWidth();
                final int childHeight = child.getMeasuredHeight();
                int leftPos = 0;
                int topPos = 0;

                int position = -1;
                LinearLayout.LayoutParams lp =
                        (LinearLayout.LayoutParams) child.getLayoutParams();

                Element2 ele = null;
                UiComponent obj = null;
                if(child instanceof  UiComponent) {
                    obj = (UiComponent)child;
                    ele = obj.getBindedElement();
                    if (ele != null) {
                        RenderState render = ele.getRenderState();
                        position = render.getPosition();
                        // These children are neither placed nor counted in the cursor, because
                        // measureVertical already reported their measured size.
                        if(position == 1){
                            continue;
                        }
                        // Only one offset per axis applies: left wins over right, and top wins
                        // over bottom. Unit 1 adds the value directly, and any other unit is a
                        // percentage of the content width or height. Right and bottom move the
                        // child the opposite way, so right 20 with unit 1 gives leftPos -20.
                        if (position == 2) {
                            Length left = render.getLeft();
                            Length right = render.getRight();
                            Length top = render.getTop();
                            Length bottom = render.getBottom();
                            if (left != null) {
                                if (left.unit == 1) {
                                    leftPos += left.value;
                                } else {
                                    leftPos += (int) (1.0 * left.value /100 * childWidth);
                                }
                            } else if (right != null) {
                                if (right.unit == 1) {
                                    leftPos -= right.value;
                                } else {
                                    leftPos -= (int) (1.0 * right.value /100 * childWidth);
                                }
                            }

                            if (top != null) {
                                if (top.unit == 1) {
                                    topPos += top.value;
                                } else {
                                    topPos += (int) (1.0 * top.value / 100 * childHeightSpace);
                                }
                            } else if (bottom != null) {
                                if (bottom.unit == 1) {
                                    topPos -= (bottom.value);
                                } else {
                                    topPos -= (int) (1.0 * bottom.value / 100 * childHeightSpace);
                                }
                            }
                        }
                    }
                }

                // A negative LayoutParams gravity means none was set, so the form's horizontal
                // gravity decides. Centre example: content width 300, child 100, left padding 10
                // and no margins give x = 10 + 100 = 110.
                int gravity = lp.gravity;
                if (gravity < 0) {
                    gravity = majorGravity;
                }
                switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                    case Gravity.CENTER_HORIZONTAL:
                        childTop = paddingLeft + ((childWidth-childWidth2)/2) +
                                lp.leftMargin - lp.rightMargin;
                        break;
                    case Gravity.RIGHT:
                        childTop = childRight - childWidth2 - lp.rightMargin;
                        break;

                    case Gravity.LEFT:
                    default:
                        childTop = paddingLeft + lp.leftMargin;
                        break;
                }

                // The position 2 horizontal offset is added after gravity and margins have been
                // applied.
                childTop += leftPos;

                // The top margin advances the cursor before placing, which separates this child
                // from the one above it.
                childLeft += lp.topMargin;

                // topPos shifts only this child's frame and is never added to the cursor.
                setChildFrame(child, childTop, childLeft + topPos, childWidth2, childHeight);

                // The cursor advances by the measured height and the bottom margin.
                childLeft += childHeight + lp.bottomMargin;

                // getVertexPoints supplies the ancestors' summed left/top and right/bottom gaps.
                // Adding this child's position inside the form, and the form's remaining right and
                // bottom space, gives the child's corners, which the owner stores through
                // setCompDetails.
                if(position == 2) {
                    Point[] vertexs = getVertexPoints();
                    Point start = new Point(vertexs[0].x + child.getLeft(), vertexs[0].y + child.getTop());
                    Point end = new Point(vertexs[1].x + (getWidth() - child.getRight()), vertexs[1].y + (getHeight() - child.getBottom()));
                    ele.owner.setCompDetails(obj, new LayoutBox(obj, start, end, childWidth2, childHeight));
                }
            }
        }
    }

    /**
     * Measures a child together with its margins, counting totalHeight as height already used. The
     * other width argument is ignored, so no width is ever counted as used.
     */
    private void measureChildBeforeLayout(View child,
                                          int widthMeasureSpec, int totalWidth, int heightMeasureSpec,
                                          int totalHeight) {
        measureChildWithMargins(child, widthMeasureSpec, 0,
                heightMeasureSpec, totalHeight);
    }

    /**
     * Sizes the form from its children: height is the sum of child heights and margins plus
     * padding, and width is the widest child or the incoming width. Position 1 children are
     * measured and reported but left out of both sums.
     */
    private void measureVertical(int widthMeasureSpec, int heightMeasureSpec) {
        mTotalLength = 0;
        // Width starts at the spec size, so unless the adjustment below applies, the form is never
        // narrower than the space offered. With no children allFillParent stays true, and the
        // width becomes this spec size plus padding.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int alternativeMaxWidth = 0;
        int weightedMaxWidth = 0;
        boolean allFillParent = true;
        float totalWeight = 0;
        // Offset of a relatively positioned last child, added to the total height
        int extraHeight = 0;

        final int count = getChildCount();

        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // See how wide everyone is. Also remember max width.
        for (int i = 0; i < count; ++i) {
            final View child = getChildAt(i);

            if (child == null) {
                continue;
            }

            if (child.getVisibility() != View.GONE) {
                final LinearLayout.LayoutParams lp =
                        (LinearLayout.LayoutParams) child.getLayoutParams();

                totalWeight += lp.weight;

                // Under an exact height, a zero-height weighted child only adds its margins to the
                // total and is not measured in this pass.
                if (heightMode == MeasureSpec.EXACTLY && lp.height == 0 && lp.weight > 0) {
                    mTotalLength += lp.topMargin + lp.bottomMargin;
                } else {
                    int oldHeight = Integer.MIN_VALUE;

                    if (lp.height == 0 && lp.weight > 0) {
                        // heightMode is either UNSPECIFIED or AT_MOST, and this
                        // child is only laid out to fill left over space. Give it a
                        // first chance to be measured (and placed) with
                        // height = WRAP_CONTENT, and only then let it be resized
                        // to fill the left over space.
                        oldHeight = 0;
                        lp.height = LayoutParams.WRAP_CONTENT;
                    }

                    // Determine how big this child would like to be. If this or
                    // previous children have given a weight, then we allow it to
                    // use all of the remaining space.
                    int usedHeight = totalWeight == 0 ? mTotalLength : 0;
                    measureChildBeforeLayout(child, widthMeasureSpec, 0,
                            heightMeasureSpec, usedHeight);

                    Element2 ele = null;
                    UiComponent obj = null;
                    if(child instanceof UiComponent) {
                        obj = (UiComponent)child;
                        ele = obj.getBindedElement();
                        if (ele != null) {
                            RenderState render = ele.getRenderState();
                            int position = render.getPosition();
                            // The LayoutBox records only the measured size. The continue skips the
                            // height total and the width tracking, so these children neither grow
                            // nor widen the form. lp.height is restored first because the continue
                            // bypasses the restore below.
                            if(position == 1){
                                ele.owner.setCompDetails(obj, new LayoutBox(obj, child.getMeasuredWidth(), child.getMeasuredHeight()));
                                if (oldHeight != Integer.MIN_VALUE) {
                                    lp.height = oldHeight;
                                }
                                continue;
                            }
                            // Only the last child's offset is kept. A positive top, or a negative
                            // bottom with its sign flipped, is added to the total so the shifted
                            // child still fits. The value is used as is whatever its unit, so top
                            // 15 adds 15.
                            if (i == count - 1
                                    && position == 2) {
                                Length top = render.getTop();
                                Length bottom = render.getBottom();
                                if (top != null && top.value > 0) {
                                    extraHeight = top.value;
                                } else if (bottom != null && bottom.value < 0) {
                                    extraHeight = -bottom.value;
                                }
                            }
                        }
                    }

                    // Puts back the zero height that was swapped for WRAP_CONTENT above, so the
                    // child's params are unchanged after measuring.
                    if (oldHeight != Integer.MIN_VALUE) {
                        lp.height = oldHeight;
                    }

                    int childTotalHeight = child.getMeasuredHeight();
                    mTotalLength += childTotalHeight + lp.topMargin +
                            lp.bottomMargin + extraHeight;
                }

                int childMeasuredWidth = child.getMeasuredWidth();

                int childRealWidth = childMeasuredWidth + lp.leftMargin + lp.rightMargin;
                maxWidth = Math.max(maxWidth, childRealWidth);

                // allFillParent stays true only while every counted child asks for FILL_PARENT.
                allFillParent = allFillParent && lp.width == LayoutParams.FILL_PARENT;
                if (lp.weight > 0.0f) {
                    weightedMaxWidth = Math.max(weightedMaxWidth, childRealWidth);
                } else {
                    alternativeMaxWidth = Math.max(alternativeMaxWidth, childRealWidth);
                }
            }
        }

        // Add in our padding
        mTotalLength += getPaddingTop() + getPaddingBottom();

        int heightSize = mTotalLength;

        // Check against our minimum height
        heightSize = Math.max(heightSize, getSuggestedMinimumHeight());

        // Reconcile our calculated size with the heightMeasureSpec
        int heightSizeAndState =  resolveSize(heightSize, heightMeasureSpec);

        int configMaxWidth = Math.max(alternativeMaxWidth, weightedMaxWidth);

        int newWidth = maxWidth;

        // If some child does not fill the parent and the width is not exact, the widest child plus
        // its margins replaces the spec width. Example: AT_MOST 400 with children 120 and 200 wide
        // gives 200 before padding.
        if (!allFillParent && widthMode != MeasureSpec.EXACTLY) {
            newWidth = configMaxWidth;
        }

        // Check against our minimum width
        newWidth = Math.max(newWidth + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth());

        // resolveSize returns the spec size under EXACTLY, which onMeasure supplies whenever a
        // width or height is set, and caps the size under AT_MOST.
        setMeasuredDimension(resolveSize(newWidth, widthMeasureSpec),
                heightSizeAndState);
    }

    /**
     * Positions a child by its left and top edges at its measured size; leftTop carries the left
     * coordinate and rightBottom the top coordinate.
     */
    private void setChildFrame(View child, int leftTop, int rightBottom, int width, int height) {
        child.layout(leftTop, rightBottom, leftTop + width, rightBottom + height);
    }

    /**
     * The cast means every component passed in must be a View, otherwise a ClassCastException is
     * thrown.
     */
    @Override
    public void addComponent(UiComponent component) {
        addView((View) component);
    }

    /**
     * position is the child index, as in addView.
     */
    @Override
    public void addComponent(UiComponent component, int position) {
        addView((View) component, position);
    }

    /**
     * Refreshes the element's render state and copies it into fields and view properties, and does
     * nothing while no element is bound. The render state is released at the end of each branch,
     * after its last read.
     */
    @Override
    public void applyStyle() {
        int top = 0;
        int left = 0;
        int right = 0;
        int bottom = 0;

        if (element != null) {
            element.refreshRenderState();
            // In this branch no layout params are replaced, so the parent's own params, margins
            // and gravity stay as they are.
            if (getParent() != null && getParent() instanceof FrameLayout) {
                RenderState render = element.getRenderState();
                visibility = render.getVisibility(); //! 可视/隐藏
                width = render.getWidth();
                height = render.getHeight();

                font = render.getFont(); //! 字体大小
                fontColor = render.getColor(); //! 字体颜色

                padding = render.getPaddingInsets(); //! 内边距
                if (visibility == 1) {
                    setVisibility(VISIBLE);
                } else {
                    setVisibility(GONE);
                }
                if (padding != null) {
                    left = padding.left;
                    top = padding.top;
                    right = padding.right;
                    bottom = padding.bottom;
                }
                // Absent padding resets all four sides to zero instead of keeping earlier values.
                setPadding(left, top, right, bottom);
                render.release();
            } else {
                // Fresh params replace any earlier ones on every call, so margins and gravity are
                // rebuilt from the render state each time. The object is changed after
                // setLayoutParams, and the parent reads those changes on its next measure and
                // layout.
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                setLayoutParams(param);
                RenderState render = element.getRenderState();
                visibility = render.getVisibility(); //! 可视/隐藏
                align = render.getAlign(); //! 对齐
                valign = render.getVAlign(); //! 垂直对齐
                width = render.getWidth();
                height = render.getHeight();

                padding = render.getPaddingInsets(); //! 内边距
                margin = render.getMarginInsets(); //! 外边注

                font = render.getFont(); //! 字体大小
                fontColor = render.getColor(); //! 字体颜色

                if (visibility == 1) {
                    setVisibility(VISIBLE);
                } else {
                    setVisibility(GONE);
                }

                // A fresh LayoutParams starts with gravity -1. A valid align clears the horizontal
                // part and sets left, centre or right, and a valid valign clears the vertical part
                // and sets top, centre or bottom. If neither is 0, 1 or 2, g stays -1 and the form
                // falls back to TOP.
                int g = param.gravity;
                if (align == 0) { //! gravity
                    g &= Gravity.VERTICAL_GRAVITY_MASK;
                    g |= Gravity.LEFT;
                }
                if(align == 1){
                    g &= Gravity.VERTICAL_GRAVITY_MASK;
                    g |= Gravity.CENTER_HORIZONTAL;
                }
                if (align == 2) { //! gravity
                    g &= Gravity.VERTICAL_GRAVITY_MASK;
                    g |= Gravity.RIGHT;
                }

                if (valign == 0) { //! gravity
                    g &= Gravity.HORIZONTAL_GRAVITY_MASK;
                    g |= Gravity.TOP;
                }

                if(valign == 1){
                    g &= Gravity.HORIZONTAL_GRAVITY_MASK;
                    g |= Gravity.CENTER_VERTICAL;
                }
                if (valign == 2) { //! gravity
                    g &= Gravity.HORIZONTAL_GRAVITY_MASK;
                    g |= Gravity.BOTTOM;
                }
                param.gravity = g;
                if (g == -1) {
                    mGravity = Gravity.TOP;
                } else {
                    mGravity = g;
                }
                // Keeps LinearLayout's own gravity in step with mGravity, which is the value
                // layoutVertical actually reads.
                setGravity(mGravity);

                if (padding != null) {
                    left = padding.left;
                    top = padding.top;
                    right = padding.right;
                    bottom = padding.bottom;
                }
                setPadding(left, top, right, bottom);

                // Margins go into the params, where a parent Form's measureVertical and
                // layoutVertical read them.
                if (margin != null) {
                    param.leftMargin = margin.left;
                    param.topMargin = margin.top;
                    param.rightMargin = margin.right;
                    param.bottomMargin = margin.bottom;
                }
                render.release();
            }
        }
    }

    /**
     * The order matters: the element must be stored and bound to this view before applyStyle reads
     * its render state, and onload runs only after styles are applied.
     */
    @Override
    public void bindElement(Element2 ele) {
        element = ele;
        element.bindView(this);
        initComponent(getContext());
        applyStyle();
        element.onload();
    }

    @Override
    public boolean containComponent(UiComponent component) {
        // Checks direct children only, so nested descendants are not found.
        if (indexOfChild((View) component) >= 0) {
            return true;
        }
        return false;
    }

    @Override
    public void destoryComponent() {
        // Same as releaseResouces; children stay attached.
        this.releaseResouces();
    }

    /**
     * Draws only the children, because View.draw is not called, so this view's own background and
     * foreground are never painted.
     */
    @Override
    public void draw(Canvas canvas) {
        dispatchDraw(canvas);
    }

    @Override
    public Element2 getBindedElement() {
        return element;
    }

    /**
     * Returns the size settled by the last onMeasure, which child Forms use as the base for their
     * percentages.
     */
    @Override
    public int getRealHeight() {
        return this.realHeight;
    }

    @Override
    public int getRealWidth() {
        return this.realWidth;
    }

    /**
     * Walks from the parent's bound element up the element tree until it reaches an HtmlDocument
     * or a null element. Each view's left and top go into the first point, and the gap between
     * each view's right/bottom and its parent view's width/height goes into the second. Example: a
     * parent at left 20 inside a view at left 5 whose parent is the document gives left 25. A
     * parent that is not a UiComponent gives two zero points.
     */
    public Point[] getVertexPoints() {
        int top = 0;
        int left = 0;
        int right = 0;
        int bottom = 0;
        ViewParent parent = getParent();
        if (parent instanceof UiComponent) {
            UiComponent uicom = (UiComponent)parent;
            Element2 compEle = uicom.getBindedElement();
            while (!(compEle instanceof HtmlDocument)) {
                if(compEle == null) break;
                left += compEle.getView().getLeft();
                top += compEle.getView().getTop();

                int r = compEle.getView().getRight();
                int b = compEle.getView().getBottom();
                compEle = compEle.getParentElement();
                // The gap is measured only against a parent view that exists and is not the
                // document root.
                if (!(compEle instanceof HtmlDocument) && compEle != null) {
                    right += compEle.getView().getWidth() - r;
                    bottom += compEle.getView().getHeight() - b;
                }
            }
        }
        return new Point[] { new Point(left, top), new Point(right, bottom) };
    }

    /**
     * bindElement calls this between bindView and applyStyle; it does no work in this class.
     */
    @Override
    public void initComponent(Context context) {

    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    /**
     * Never intercepts, so touches always continue on to the children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * The bounds passed in are ignored, and layoutVertical reads them back from getLeft, getTop,
     * getRight and getBottom.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutVertical();
    }

    /**
     * Resolves the form's width and height Lengths into exact specs before measureVertical. With
     * neither set, the incoming specs pass through and realWidth and realHeight are just their
     * sizes.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getMode of the EXACTLY constant yields EXACTLY, so every overridden spec is exact.
        int newSpecMode = MeasureSpec.getMode(MeasureSpec.EXACTLY);

        // 根据宽高属性重定向宽高测量值.
        int tempWidth = MeasureSpec.getSize(widthMeasureSpec);
        int tempHeight = MeasureSpec.getSize(heightMeasureSpec);

        this.realWidth = tempWidth;
        this.realHeight = tempHeight;

        Insets parentPadding = null;
        Insets parentBorder = null;
        CssRenderState parentRender = null;

        // The parent's padding and border are not read when this element's nodeName is "hsml" or
        // it has no parent. Percentages then use the parent's full real size, or the incoming size
        // when there is no parent element.
        if (element != null && !"hsml".equals(element.nodeName) && element.getParentElement() != null) {
            parentRender = element.getParentElement().getRenderState();
            parentPadding = parentRender.getPaddingInsets(); //! 内边距
            parentBorder = parentRender.getBorder().insets; //! 边框
        }

        if (width != null) {
            if (width.unit == 2) {
                // Without a parent element (removed, its view not yet gone) the percentage is of
                // the incoming size.
                UiComponent pView = element.getParentElement() == null ? null : (UiComponent) element.getParentElement().getView();

                // The percentage base is the parent's real width less this form's margins and the
                // parent's padding and border on both sides. Example: parent 400, margins 5 and 5,
                // and padding 10 plus border 1 on each side give 368, so 50% is 184.
                int opWidth = 0;
                if (parentRender != null) {
                    int left = parentPadding.left + parentBorder.left;
                    int right = parentPadding.right + parentBorder.right;

                    opWidth = pView.getRealWidth() - margin.left - margin.right - left - right;
                } else {
                    opWidth = pView == null ? MeasureSpec.getSize(widthMeasureSpec) : pView.getRealWidth();
                }

                tempWidth = (int) Math.round(opWidth * (width.value / 100.0));

            }
            // Unit 1 is a fixed size. A unit other than 1 or 2 keeps the incoming size but still
            // forces it as exact.
            if (width.unit == 1) {
                tempWidth = width.value;
            }
            this.realWidth = tempWidth;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(tempWidth, newSpecMode);
        }
        if (height != null) {
            // The height follows the same rules as the width, on the vertical axis.
            if (height.unit == 2) {
                UiComponent pView = element.getParentElement() == null ? null : (UiComponent) element.getParentElement().getView();

                int opHeight = 0;
                if (parentRender != null) {
                    int top = parentPadding.top + parentBorder.top;
                    int bottom = parentPadding.bottom + parentBorder.bottom;

                    opHeight = pView.getRealHeight() - margin.top - margin.bottom - top - bottom;
                } else {
                    opHeight = pView == null ? MeasureSpec.getSize(heightMeasureSpec) : pView.getRealHeight();
                }

                tempHeight = (int) Math.round(opHeight * (height.value / 100.0));
            }
            if (height.unit == 1) {
                tempHeight = height.value;
            }
            this.realHeight = tempHeight;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(tempHeight, newSpecMode);
        }

        measureVertical(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Never consumes touches, so they go back to the parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * Drops the style values and the element link, leaving children and the handler in place.
     */
    @Override
    public void releaseResouces() {
        margin = null;
        padding = null;
        font = null;
        fontColor = null;
        width = null;
        height = null;

        element = null;
    }

    @Override
    public void removeAllComponent() {
        removeAllViews();
    }

    @Override
    public void removeComponent(UiComponent uiComponent) {
        removeView((View) uiComponent);
    }

    /**
     * Clears the element link, the style fields and every child view.
     */
    @Override
    public void unbindElement() {
        element = null;
        this.releaseResouces();
        removeAllViews();
    }

    /**
     * Posts a FormStyleRunnable for this form to the handler, so the work runs later on the
     * handler's thread. It does nothing without a handler or a bound element.
     */
    @Override
    public void updateComponent() {
        if (handler == null || element == null) {
            return;
        }
        FormStyleRunnable r = new FormStyleRunnable(this);
        handler.post(r);
    }
}
