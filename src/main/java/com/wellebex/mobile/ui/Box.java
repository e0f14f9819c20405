package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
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
import com.wellebex.mobile.render.BackgroundImage;
import com.wellebex.mobile.render.BorderStyle;
import com.wellebex.mobile.render.BoxShadow;
import com.wellebex.mobile.render.Color2;
import com.wellebex.mobile.render.FontStyle;
import com.wellebex.mobile.render.ImageInfo;
import com.wellebex.mobile.render.Insets;
import com.wellebex.mobile.render.LayoutBox;
import com.wellebex.mobile.render.Length;
import com.wellebex.mobile.render.RenderState;

import java.util.ArrayList;
import java.util.List;

/**
 * Children are added through the UiComponent methods and must also be View instances; the box
 * answers ContainerComponent calls such as bindElement, updateComponent and unbindElement.
 */
public class Box extends LinearLayout implements ContainerComponent {
    private static final String TAG = "Box";

    /**
     * Null until bindElement runs and again after unbindElement or releaseResouces; applyStyle
     * does nothing while it is null, and onMeasure reads the parent's insets only when it is set.
     */
    protected Element2 element;

    protected BackgroundImage background = null;
    protected ImageInfo background9 = null;
    protected Insets padding = null;
    /**
     * Starts as zero insets rather than null so onMeasure can subtract margins before any style is
     * applied; the FrameLayout branch of applyStyle never replaces it, while releaseResouces sets
     * it to null.
     */
    protected Insets margin = new Insets(0, 0, 0, 0);

    protected BorderStyle border = null;
    /**
     * Corner radii passed unchanged to every ViewBackgroundPainter call in draw, so background,
     * 9-patch image and border share the same corners.
     */
    protected float[][] bRadiuss = null;
    /**
     * Besides being painted, a shadow widens the view: applyStyle adds its reach to the padding
     * and to addwidth and addheight.
     */
    protected BoxShadow boxShadow = null;

    protected FontStyle font = null;
    protected Color2 fontColor = null;
    protected Length width = null;
    protected Length height = null;

    /**
     * Size resolved by the last onMeasure; child boxes read it through getRealWidth and
     * getRealHeight to size percentages and unset widths, which is why onMeasure sets it before
     * measuring any child.
     */
    protected int realWidth = 0;
    protected int realHeight = 0;

    /**
     * Alignment codes: 0, 1 and 2 select left, centre and right (top, centre and bottom for
     * valign); -1 means unset and leaves that half of the gravity untouched.
     */
    protected int align = -1;
    protected int valign = -1;

    /**
     * 1 shows the view; applyStyle maps every other value to View.GONE, and both layout passes
     * skip GONE children, so a hidden box takes no space.
     */
    protected int visibility = 1;
    /**
     * Extra width and height taken by the shadow, computed in applyStyle and added to a declared
     * width or height in onMeasure, so the padding added for the shadow does not eat into the
     * declared size.
     */
    public int addwidth = 0;
    public int addheight = 0;

    /**
     * Handler that updateComponent posts redraw tasks to; while it is null updateComponent does
     * nothing.
     */
    private Handler handler = null;

    /**
     * Starts transparent and vertical; the vertical orientation is the one whose layout handles
     * floats.
     */
    public Box(Context context, Handler handler) {
        super(context);
        this.handler = handler;
        setBackgroundColor(Color.TRANSPARENT);
        this.setOrientation(LinearLayout.VERTICAL);
    }

    /**
     *  添加子组件
     */
    @Override
    public void addComponent(UiComponent componentView) {
        // The cast throws ClassCastException if the component is not a View.
        addView((View) componentView);
    }

    /**
     *  添加子组件
     */
    @Override
    public void addComponent(UiComponent componentView, int index) {
        // index follows ViewGroup.addView: -1 appends, any other value inserts before the child
        // currently at that position.
        addView((View) componentView, index);
    }

    /**
     * Pulls the element's computed style into this view. Which properties apply depends on the
     * current parent: under a FrameLayout only size, visibility, paint data and padding are taken,
     * while any other parent, or none at all, also gets fresh WRAP_CONTENT LinearLayout params
     * carrying margins and alignment gravity.
     */
    @Override
    public void applyStyle() {
        if (element != null) {
            // Recomputes the style before it is read, so each call sees current values.
            element.refreshRenderState();

            if (getParent() != null && getParent() instanceof FrameLayout) {
                /** to FrameLayout or ScrollView**/
                RenderState renderState = element.getRenderState();
                visibility = renderState.getVisibility();
                width = renderState.getWidth();
                height = renderState.getHeight();

                font = renderState.getFont();
                fontColor = renderState.getColor();

                background = renderState.getBackground();
                background9 = renderState.getBackground9();
                border = renderState.getBorder();
                padding = renderState.getPaddingInsets();
                bRadiuss = renderState.getBorderRadius();
                boxShadow = renderState.getBoxShadow();

                if (visibility == 1) {
                    this.setVisibility(View.VISIBLE);
                } else {
                    this.setVisibility(View.GONE);
                }

                // Reset first so a shadow removed since the last call no longer widens the box.
                addwidth = 0;
                addheight = 0;
                // View padding is the sum of CSS padding, border width and shadow reach, so
                // children are placed inside the border and clear of the shadow.
                int left = 0, top = 0, right = 0, bottom = 0;
                if (padding != null) {
                    left = padding.left;
                    top = padding.top;
                    right = padding.right;
                    bottom = padding.bottom;
                }

                if (border != null) {
                    left += border.insets.left;
                    top += border.insets.top;
                    right += border.insets.right;
                    bottom += border.insets.bottom;
                }

                if (boxShadow != null) {
                    // 向外扩展单独处理，shadow属性越大扩展越大
                    float shadowradius = boxShadow.getRadius() / 2;// 获取阴影范围
                    // Reach is half the radius plus the offset, applied only on the side the
                    // shadow is shifted toward; an axis with zero offset gets nothing. For radius
                    // 8 (reach 4), offsetY 3 and offsetX -2: bottom = 7 and left = 6, so addwidth
                    // = 6 and addheight = 7.
                    if (shadowradius > 0) {
                        float offsetx = boxShadow.getOffsetX();
                        float offsety = boxShadow.getOffsetY();
                        int l = 0, t = 0, r = 0, b = 0;
                        // y
                        if (offsety > 0) {// bottom
                            if (shadowradius + offsety > 0) {
                                b = Math.round(shadowradius + offsety);
                            }
                        } else if (offsety != 0) {// top
                            if (shadowradius - offsety > 0) {
                                t = Math.round(shadowradius - offsety);
                            }
                        }

                        // x
                        if (offsetx > 0) {// right
                            if (shadowradius + offsetx > 0) {
                                r = Math.round(shadowradius + offsetx);
                            }
                        } else if (offsetx != 0) {// left
                            if (shadowradius - offsetx > 0) {
                                l = Math.round(shadowradius - offsetx);
                            }
                        }

                        addwidth = l + r;
                        addheight = t + b;

                        left += l;
                        top += t;
                        right += r;
                        bottom += b;
                    }
                }

                // The RenderState is released right after this, so every value used has already
                // been read into fields.
                this.setPadding(left, top, right, bottom);
                // 释放RenderState属性数组
                renderState.release();
            } else {
                /** to LinearLayout **/
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Each call replaces any earlier params, so margins and gravity are rebuilt from
                // scratch rather than merged.
                this.setLayoutParams(layoutParams);

                RenderState renderState = element.getRenderState();
                visibility = renderState.getVisibility();
                align = renderState.getAlign();
                valign = renderState.getVAlign();
                width = renderState.getWidth();
                height = renderState.getHeight();

                padding = renderState.getPaddingInsets();
                margin = renderState.getMarginInsets();
                font = renderState.getFont();
                fontColor = renderState.getColor();
                background = renderState.getBackground();
                background9 = renderState.getBackground9();
                border = renderState.getBorder();
                bRadiuss = renderState.getBorderRadius();
                boxShadow = renderState.getBoxShadow();

                if (visibility == 1) {
                    this.setVisibility(View.VISIBLE);
                } else {
                    this.setVisibility(View.GONE);
                }

                // A new LinearLayout.LayoutParams starts with gravity -1 (unset), so with neither
                // align nor valign given g stays -1.
                int g = layoutParams.gravity;

                // Each alignment keeps the vertical bits (0x70) of g and replaces the horizontal
                // part.
                if (align == 0) {
                    g = (g & 0x70) | Gravity.LEFT;
                }
                if (align == 1) {
                    g = (g & 0x70) | Gravity.CENTER_HORIZONTAL;
                }
                if (align == 2) {
                    g = (g & 0x70) | Gravity.RIGHT;
                }

                // Each valign keeps the horizontal bits (0x07) of g and replaces the vertical
                // part.
                if (valign == 0) {
                    g = (g & 0x07) | Gravity.TOP;
                }
                if (valign == 1) {
                    g = (g & 0x07) | Gravity.CENTER_VERTICAL;
                }
                if (valign == 2) {
                    g = (g & 0x07) | Gravity.BOTTOM;
                }

                // The parent reads layoutParams.gravity to position this box, while setGravity and
                // mGravity decide where this box places its own children.
                layoutParams.gravity = g;
                // -1 stays in the params, but the box's own gravity falls back to TOP, so
                // layoutVertical takes its TOP branch.
                if (g == -1) {
                    g = Gravity.TOP;
                }
                this.setGravity(g);
                // Both layout passes read mGravity, not LinearLayout's gravity, so the two must be
                // set together.
                mGravity = g;

                addwidth = 0;
                addheight = 0;
                int left = 0, top = 0, right = 0, bottom = 0;
                if (padding != null) {
                    left = padding.left;
                    top = padding.top;
                    right = padding.right;
                    bottom = padding.bottom;
                }

                if (border != null) {
                    left += border.insets.left;
                    top += border.insets.top;
                    right += border.insets.right;
                    bottom += border.insets.bottom;
                }

                // Same shadow reach as in the FrameLayout branch above.
                if (boxShadow != null) {
                    float shadowradius = boxShadow.getRadius() / 2;// 获取阴影范围
                    if (shadowradius > 0) {
                        float offsetx = boxShadow.getOffsetX();
                        float offsety = boxShadow.getOffsetY();
                        int l = 0, t = 0, r = 0, b = 0;
                        // y
                        if (offsety > 0) {// bottom
                            if (shadowradius + offsety > 0) {
                                b = Math.round(shadowradius + offsety);
                            }
                        } else if (offsety != 0) {// top
                            if (shadowradius - offsety > 0) {
                                t = Math.round(shadowradius - offsety);
                            }
                        }

                        // x
                        if (offsetx > 0) {// right
                            if (shadowradius + offsetx > 0) {
                                r = Math.round(shadowradius + offsetx);
                            }
                        } else if (offsetx != 0) {// left
                            if (shadowradius - offsetx > 0) {
                                l = Math.round(shadowradius - offsetx);
                            }
                        }

                        addwidth = l + r;
                        addheight = t + b;

                        left += l;
                        top += t;
                        right += r;
                        bottom += b;
                    }
                }

                this.setPadding(left, top, right, bottom);
                // Margins reach the params only in this branch; under a FrameLayout the margin
                // field keeps its previous value.
                if (margin != null) {
                    layoutParams.leftMargin = margin.left;
                    layoutParams.topMargin = margin.top;
                    layoutParams.rightMargin = margin.right;
                    layoutParams.bottomMargin = margin.bottom;
                }
                // 释放RenderState属性数组
                renderState.release();
            }
        }
    }

    /**
     * Applies only the stored align and valign, for a box with no bound element. The params type
     * follows the current params: LinearLayout ones are replaced by MATCH_PARENT LinearLayout
     * params, anything else, including none, by MATCH_PARENT FrameLayout params.
     */
    public void applyStyleWithoutElement() {
        if (getLayoutParams() instanceof LinearLayout.LayoutParams) {
            /** to LinearLayout **/
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            this.setLayoutParams(layoutParams);

            int g = layoutParams.gravity;

            if (align == 0) {
                g = (g & 0x70) | Gravity.LEFT;
            }
            if (align == 1) {
                g = (g & 0x70) | Gravity.CENTER_HORIZONTAL;
            }
            if (align == 2) {
                g = (g & 0x70) | Gravity.RIGHT;
            }

            if (valign == 0) {
                g = (g & 0x07) | Gravity.TOP;
            }
            if (valign == 1) {
                g = (g & 0x07) | Gravity.CENTER_VERTICAL;
            }
            if (valign == 2) {
                g = (g & 0x07) | Gravity.BOTTOM;
            }

            // 如果未设置alin和valign属性，则不进行对齐
            if (align == -1 && valign == -1) {
                // The MATCH_PARENT params are already set here, so an unset alignment still
                // changes the size but not the gravity.
                return;
            }
            layoutParams.gravity = g;
            this.setGravity(g);
            mGravity = g;
        } else {
            /** to FrameLayout **/
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);

            this.setLayoutParams(layoutParams);

            int g = layoutParams.gravity;

            // Chained else-ifs give the same result as the separate ifs in the other branch, since
            // the codes exclude each other.
            if (align == 0) {
                g = (g & 0x70) | Gravity.LEFT;
            } else if (align == 1) {
                g = (g & 0x70) | Gravity.CENTER_HORIZONTAL;
            } else if (align == 2) {
                g = (g & 0x70) | Gravity.RIGHT;
            }

            if (valign == 0) {
                g = (g & 0x07) | Gravity.TOP;
            } else if (valign == 1) {
                g = (g & 0x07) | Gravity.CENTER_VERTICAL;
            } else if (valign == 2) {
                g = (g & 0x07) | Gravity.BOTTOM;
            }

            // 如果未设置alin和valign属性，则不进行对齐
            if (align == -1 && valign == -1) {
                return;
            }
            layoutParams.gravity = g;
            this.setGravity(g);
            mGravity = g;
        }
    }

    /**
     *  绑定元素
     */
    @Override
    public void bindElement(Element2 element) {
        // The element learns its view first; initComponent runs as a hook before styling;
        // applyStyle needs this.element set; and onload fires only once the style has been
        // applied.
        this.element = element;
        this.element.bindView(this);
        this.initComponent(this.getContext());
        this.applyStyle();
        this.element.onload();
    }

    /**
     *  判断组件是否在容器中
     */
    @Override
    public boolean containComponent(UiComponent componentView) {
        // indexOfChild returns -1 for anything that is not a direct child, so deeper descendants
        // count as not contained.
        int index = this.indexOfChild((View) componentView);
        return index >= 0;
    }

    /**
     * 资源释放
     */
    @Override
    public void destoryComponent() {
        // Only drops style references; unlike unbindElement it leaves the children attached.
        this.releaseResouces();
    }

    /**
     * Replaces View.draw entirely: the painters draw background, 9-patch image and border in that
     * order, then dispatchDraw paints the children on top. View's own onDraw and background
     * drawable are not run by this override.
     */
    @Override
    public void draw(Canvas canvas) {
        // 绘制背景
        ViewBackgroundPainter.drawBackground(this, background, canvas, bRadiuss,boxShadow);
        // 绘制9patch背景
        ViewBackgroundPainter.drawBackground9(this, background9, canvas,bRadiuss, boxShadow);
        // 绘制边框
        ViewBackgroundPainter.drawBorder(this, border, canvas, bRadiuss,boxShadow);

        this.dispatchDraw(canvas);
    }

    /**
     *  获取绑定的元素
     */
    @Override
    public Element2 getBindedElement() {
        return this.element;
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
     * Returns two corner distances for the view bound to the parent element, summed up to the
     * outermost ancestor below the HtmlDocument. The first point adds each ancestor view's left
     * and top; the second adds, per level, the gap from the view's right and bottom to its
     * parent's width and height. A parent view at left 20, right 220 inside an ancestor of width
     * 300 at left 10, whose parent is the document, gives x 30 and 80.
     */
    public Point[] getVertexPoints() {
        int distanceLeft = 0, distanceRight = 0;
        int distanceTop = 0, distanceBottom = 0;
        ViewParent parent = this.getParent();
        // Without a UiComponent parent both points stay at (0, 0).
        if (parent instanceof UiComponent) {
            Element2 parentElement = ((UiComponent) parent).getBindedElement();

            Element2 ele = parentElement;
            // Walks element parents rather than view parents, stopping at the HtmlDocument or a
            // null parent.
            while (!(ele instanceof HtmlDocument) && ele != null) {
                View viewX = ele.getView();

                distanceLeft += viewX.getLeft();
                distanceTop += viewX.getTop();

                int right = viewX.getRight();
                int bottom = viewX.getBottom();
                ele = ele.getParentElement();
                // The gap is added only when the next element up is not the document, so the
                // outermost level adds offsets but no gap.
                if (!(ele instanceof HtmlDocument) && ele != null) {
                    viewX = ele.getView();
                    int adjustW = viewX.getWidth();
                    int adjustH = viewX.getHeight();
                    distanceRight += (adjustW - right);
                    distanceBottom += (adjustH - bottom);
                }

            }
        }
        Point p1 = new Point(distanceLeft, distanceTop);
        Point p2 = new Point(distanceRight, distanceBottom);

        return new Point[] { p1, p2 };
    }

    /**
     *  对组件进行数据初始化
     */
    @Override
    public void initComponent(Context context) {

    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
            Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    /**
     * Never intercepts, so touches always go on to the children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Replaces LinearLayout's layout with the float-aware vertical pass or the simple horizontal
     * pass.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getOrientation() == VERTICAL) {
            layoutVertical();
        } else if (getOrientation() == HORIZONTAL) {
            layoutHorizontal();
        }
    }

    /**
     * Resolves this box's size from its style before measuring children. A fixed size (unit 1)
     * becomes that value plus the shadow reach; a percentage (unit 2) is taken of the parent Box's
     * real size less this box's margins and the parent's padding and border. An unset width falls
     * back to the parent's content width, but an unset height keeps the incoming spec so children
     * decide it.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Extracting the mode from the EXACTLY constant itself yields EXACTLY, so every spec
        // rebuilt below is exact for both width and height.
        int curWidthMode = View.MeasureSpec.getMode(View.MeasureSpec.EXACTLY);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

        // Set before any child is measured, so children reading getRealWidth see this pass's
        // values even when no size is declared.
        realWidth = widthSize;
        realHeight = heightSize;

        Element2 parent = null;
        RenderState parentRenderState = null;
        Insets pp = null;
        Insets pborder = null;
        // Parent insets are loaded only for an element that has a parent element and whose
        // nodeName is not "hsml"; otherwise percentages use the whole parent or spec size and an
        // unset width leaves the spec as it came.
        if (element != null && !"hsml".equals(element.nodeName)
                && element.getParentElement() != null) {
            parent = element.getParentElement();
            parentRenderState = parent.getRenderState();
            pp = parentRenderState.getPaddingInsets();
            pborder = parentRenderState.getBorder().insets;
        }

        /** 按照百分比计算宽度和高度 **/
        if (width != null) {
            if (width.unit == 2) {
                // Without a parent element (removed, its view not yet gone) the percentage is of the
                // incoming size.
                UiComponent view = element.getParentElement() == null ? null : (UiComponent) element.getParentElement()
                        .getView();
                if (parentRenderState != null) {
                    // Parent realWidth 400, margins 10 and 10, parent padding 8 and 8 and parent
                    // border 2 and 2 leave 360; at 50% the width is 180 before the shadow reach is
                    // added.
                    widthSize = (int) Math.round((view.getRealWidth()
                            - margin.left - margin.right - pp.left - pp.right - pborder.left - pborder.right)
                            * (width.value / 100.0));
                } else {
                    // An element with a parent but no loaded insets (the "hsml" case) uses the
                    // parent's full realWidth.
                    widthSize = (int) Math.round((element.getParentElement() == null ? View.MeasureSpec.getSize(widthMeasureSpec) : view.getRealWidth())
                            * (width.value / 100.0));
                }
            }
            // Units other than 1 and 2 keep the incoming spec size. Width 100 with unit 1 and
            // addwidth 6 gives realWidth 106.
            realWidth = (width.unit == 1 ? width.value : widthSize) + addwidth;
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(realWidth,
                    curWidthMode);
        } else if (parentRenderState != null) {
            /** 如果未指定宽度值，则使用父容器的宽度值 **/
            realWidth = ((UiComponent) element.getParentElement().getView())
                    .getRealWidth()
                    + addwidth - margin.left - margin.right - pp.left - pp.right - pborder.left - pborder.right;
            // With no declared width the box fills the parent's content width: parent 400 less
            // margins 20, padding 16 and border 4 gives 360, plus any shadow reach.
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(realWidth,
                    curWidthMode);
        }

        // Height follows the width rules, except that nothing is done when height is unset.
        if (height != null) {
            if (height.unit == 2) {
                UiComponent view = element.getParentElement() == null ? null : (UiComponent) element.getParentElement()
                        .getView();
                if (parentRenderState != null) {
                    heightSize = (int) Math.round((view.getRealHeight()
                            - margin.top - margin.bottom - pp.top - pp.bottom - pborder.top - pborder.bottom)
                            * (height.value / 100.0));
                } else {
                    heightSize = (int) Math.round((element.getParentElement() == null ? View.MeasureSpec.getSize(heightMeasureSpec) : view.getRealHeight())
                            * (height.value / 100.0));
                }
            }
            // The spec built from this is exact, so resolveSize in measureVertical returns
            // realHeight whatever the children need.
            realHeight = (height.unit == 1 ? height.value : heightSize) + addheight;
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(realHeight,
                    curWidthMode);
        }

        // 目前支持linearlayout的orientation，为 垂直、水平；
        if (getOrientation() == VERTICAL) {
            // The orientation passes use the rewritten specs and set mTotalLength, which the
            // layout passes read for gravity.
            measureVertical(widthMeasureSpec, heightMeasureSpec);
        } else if (getOrientation() == HORIZONTAL) {
            measureHorizontal(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Never consumes a touch, so events delivered here go back up to the parent.
        return false;
    }

    /**
     *  释放资源
     */
    @Override
    public void releaseResouces() {
        // Drops style references only; background, background9, bRadiuss and boxShadow are kept.
        this.margin = null;
        this.padding = null;
        this.border = null;
        this.font = null;
        this.fontColor = null;
        this.width = null;
        this.height = null;
        this.element = null;
    }

    /**
     *  移除所有子视图组件
     */
    @Override
    public void removeAllComponent() {
        this.removeAllViews();
    }

    /**
     *  从容器中移除子视图组件
     */
    @Override
    public void removeComponent(UiComponent componentView) {
        this.removeView((View) componentView);
    }

    /**
     *  从视图组件中解绑元素
     */
    @Override
    public void unbindElement() {
        // Clears the element first, then releases style data and removes every child view.
        this.element = null;
        this.releaseResouces();

        this.removeAllViews();
        this.removeAllViewsInLayout();
    }

    /**
     * 视图更新
     */
    @Override
    public void updateComponent() {
        // The redraw is posted to the handler rather than run inline, and nothing is posted while
        // the box is unbound.
        if (handler != null && this.element != null) {
            handler.post(new BoxRedrawTask(this));
        }
    }

    /**
     * Read by both layout passes: the vertical bits place the block of children, and the
     * horizontal bits are the default for children without their own gravity. Starts as top-left
     * until applyStyle or applyStyleWithoutElement sets it.
     */
    public int mGravity = Gravity.TOP | Gravity.LEFT;

    /**
     * Places children top to bottom in a flow with left and right floats. A left float (float 1)
     * follows the floats already on the current line, and a right float (float 2) sits before
     * those on the right. When a float does not fit, placed floats are popped until it fits under
     * a shorter one or a new line starts below the lowest. Non-floats go beside the floats if they
     * fit, otherwise below them.
     */
    private void layoutVertical() {
        final int paddingLeft = this.getPaddingLeft();
        final int paddingTop = this.getPaddingTop();
        // The full box width, padding included, is what float fits are checked against.
        final int width = this.getRight() - this.getLeft();
        // Holds the x of the content's right edge (width minus right padding), not the padding
        // amount.
        final int paddingRight = width - this.getPaddingRight();
        int childLeft;
        int childTop;

        final int childCount = this.getChildCount();
        // Content height and width, the bases for percentage offsets of relatively positioned
        // children.
        int extraHeight = (this.getBottom() - this.getTop() - this
                .getPaddingTop()) - this.getPaddingBottom();
        int extraWidth = (this.getRight() - this.getLeft())
                - this.getPaddingRight() - this.getPaddingLeft();
        int gravity = mGravity;
        int majorGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        final int minorGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        // mTotalLength from the last measure includes padding. With height 500, mTotalLength 300
        // and paddingTop 10 the first child starts at 110 for CENTER_VERTICAL and 210 for BOTTOM.
        switch (majorGravity) {
        case Gravity.BOTTOM:
            childTop = paddingTop
                    + ((this.getBottom() - this.getTop()) - this.mTotalLength);
            break;
        case Gravity.CENTER_VERTICAL:
            childTop = paddingTop
                    + (((this.getBottom() - this.getTop()) - this.mTotalLength) / 2);
            break;
        case Gravity.TOP:
        default:
            childTop = paddingTop;
            break;
        }

        // 新增float布局解析
        // 传统流布局top标记
        float tempTop = childTop;
        // 最近一个左/右浮动块的底部
        float _N_Cursor_Left_Height = 0;
        // Float bottoms are measured from tempTop, as block_N_offest plus the float's outer
        // height.
        float _N_Cursor_Right_Height = 0;
        // 左/右浮动块到达的最低底部
        float _L_Container_Height = 0;
        // Cleared when a new float line starts; the stored value then becomes the new line's
        // block_N_offest.
        float _R_Container_Height = 0;
        // float布局中第N层 左右自適應偏移量
        float _Cursor_Left = 0;
        // The two cursors are the widths already taken on the current float line from the left and
        // right edges; block_N_offest is how far below tempTop that line sits.
        float _Cursor_Right = 0;
        float block_N_offest = 0;
        // 最近一个浮动块的外部高度
        float lastFloatHeight = 0;
        // True while the next float starts at its edge of a fresh line rather than after earlier
        // floats.
        boolean isNewBlock = true;
        // Floats placed on the current line, in order, so they can be popped from the end when a
        // new float needs room.
        List<View> _L_Container = new ArrayList<View>(5);
        List<View> _R_Container = new ArrayList<View>(5);

        for (int i = 0; i < childCount; i++) {

            final View child = this.getChildAt(i);
            // Null and GONE children take no space and leave every cursor unchanged.
            if (child == null || child.getVisibility() == View.GONE) {
                continue;
            }

            boolean _isFloat = false;
            int _position = -1;
            RenderState renderState = null;
            UiComponent component = null;
            Element2 element = null;
            int float_ = 0;
            if (child instanceof UiComponent) {
                component = (UiComponent) child;
                element = component.getBindedElement();
                if (element != null) {
                    renderState = element.getRenderState();

                    _position = renderState.getPosition();
                    // Position 1 children are not placed here; their measured size went to
                    // element.owner during measuring.
                    if (_position == 1) {
                        continue;
                    }
                    float_ = renderState.getFloat();
                    // Only 1 (left) and 2 (right) count as floats; any other value flows normally.
                    if (float_ == 1 || float_ == 2) {
                        _isFloat = true;
                    }
                }
            }

            final int childWidth = child.getMeasuredWidth();
            final int childHeight = child.getMeasuredHeight();

            final LayoutParams lp = (LayoutParams) child.getLayoutParams();

            // A negative child gravity (unset) falls back to the horizontal bits of mGravity.
            int gravity2 = lp.gravity;
            if (gravity2 < 0) {
                gravity2 = minorGravity;
            }
            if (!_isFloat) {
                switch (gravity2 & Gravity.HORIZONTAL_GRAVITY_MASK) {
                case Gravity.LEFT:
                    childLeft = paddingLeft + lp.leftMargin;
                    break;
                case Gravity.CENTER_HORIZONTAL:
                    // With extraWidth 300, a child 100 wide and no margins, childLeft =
                    // paddingLeft + 100.
                    childLeft = paddingLeft + ((extraWidth - childWidth) / 2)
                            + lp.leftMargin - lp.rightMargin;
                    break;
                case Gravity.RIGHT:
                    childLeft = paddingRight - childWidth - lp.rightMargin;
                    break;
                default:
                    childLeft = paddingLeft + lp.leftMargin;
                    break;
                }
            } else {
                // Floats ignore gravity; their x comes from the cursors below.
                childLeft = paddingLeft + lp.leftMargin;
            }

            // 本子元素的外部宽度和高度（含外边距）
            float childOuterWidth;
            float childOuterHeight;

            if (element != null) {
                // Outer sizes include margins and drive every fit test and cursor update below.
                childOuterWidth = lp.leftMargin + childWidth + lp.rightMargin;
                childOuterHeight = lp.topMargin + childHeight + lp.bottomMargin;

                int offest_x = 0;
                int offest_y = 0;

                // Position 2 shifts the child by left or right, and by top or bottom, without
                // changing how later siblings flow. left wins over right and top over bottom; unit
                // 1 is used as is, any other unit as a percentage of the content size, truncated:
                // right 20% of 300 gives -60, left 33% of 250 gives 82.
                if (_position == 2) {
                    RenderState rs = renderState;
                    Length l = rs.getLeft();
                    Length r = rs.getRight();
                    Length t = rs.getTop();
                    Length b = rs.getBottom();
                    if (l != null) {
                        if (l.unit == 1) {
                            offest_x += l.value;
                        } else {
                            int d = (int) (((double) l.value / 100) * extraWidth);
                            offest_x += d;
                        }
                    } else if (r != null) {
                        if (r.unit == 1) {
                            offest_x = offest_x - r.value;
                        } else {
                            int d = (int) (((double) r.value / 100) * extraWidth);
                            offest_x = offest_x - d;
                        }
                    }

                    if (t != null) {
                        if (t.unit == 1) {
                            offest_y = offest_y + t.value;
                        } else {
                            int d = (int) (((double) t.value / 100) * extraHeight);
                            offest_y = offest_y + d;
                        }
                    } else if (b != null) {
                        if (b.unit == 1) {
                            offest_y = offest_y - b.value;
                        } else {
                            int d = (int) (((double) b.value / 100) * extraHeight);
                            offest_y = offest_y - d;
                        }
                    }
                }

                // Left float placement. The fit test is skipped when the box width is 0.
                if (float_ == 1) {
                    // 左浮动块放不下时，回退已放置的浮动块以寻找新的位置
                    if (width > 0 && childOuterWidth + _Cursor_Left + _Cursor_Right > width) {
                        // Pops left floats from the end of the line. With width 320 and three 100
                        // x 50 floats at 0, 100 and 200, a fourth does not fit (400 > 320); each
                        // pop lowers _Cursor_Left by 100, and at 0 the line is cleared, so the
                        // fourth starts a new line at block_N_offest 50, x 0.
                        int floatidx = _L_Container.size() - 1;
                        while (floatidx >= 0) {
                            View view = _L_Container.get(floatidx);
                            LayoutParams lp_ = (LayoutParams) view.getLayoutParams();
                            float _container_Container_Height = view.getHeight() + lp_.bottomMargin
                                    + lp_.topMargin;
                            float _container_Width = view.getWidth() + lp_.rightMargin + lp_.leftMargin;
                            if (_Cursor_Left - _container_Width + childOuterWidth + _Cursor_Right <= width) {
                                // A popped float taller than the one after it stops the popping,
                                // and the new float sits under the shorter one beside the taller.
                                // With width 320, A 200 x 80 at 0 and B 100 x 30 at 200, a float C
                                // 100 x 30 pops B, stops at A, block_N_offest becomes 30, and C
                                // lands at x 200, 30 below tempTop.
                                if (_container_Container_Height > lastFloatHeight) {
                                    // If the line offset plus the last float's height passes the
                                    // lowest left-float bottom, or reaches the taller float's
                                    // height, the line is cleared and a new one starts.
                                    if (block_N_offest + lastFloatHeight > _L_Container_Height) {
                                        _L_Container.clear();
                                        isNewBlock = true;
                                        break;
                                    }
                                    if (block_N_offest + lastFloatHeight >= _container_Container_Height) {
                                        _L_Container.clear();
                                        isNewBlock = true;
                                    }
                                    break;
                                }
                                _Cursor_Left -= _container_Width;
                                if (_container_Container_Height < lastFloatHeight) {
                                    block_N_offest = lastFloatHeight - _container_Container_Height
                                            + block_N_offest;
                                }
                                _L_Container.remove(_L_Container.size() - 1);
                                // When the pops empty the line, the new float opens a fresh line
                                // below.
                                if (_Cursor_Left == 0.0F) {
                                    _L_Container.clear();
                                    isNewBlock = true;
                                    lastFloatHeight = _container_Container_Height;
                                    break;
                                }
                            } else {
                                _L_Container.remove(_L_Container.size() - 1);
                                _Cursor_Left -= _container_Width;
                            }
                            floatidx--;
                            lastFloatHeight = _container_Container_Height;
                        }

                        // A fresh line starts at the lowest left-float bottom and clears both
                        // cursors; otherwise the float stacks under the last popped float.
                        if (isNewBlock) {
                            _Cursor_Left = 0;
                            _Cursor_Right = 0;
                            block_N_offest = _L_Container_Height;
                            _L_Container_Height = 0;
                        } else {
                            block_N_offest += lastFloatHeight;
                        }

                        // If the latest right float ends lower than the latest left float, right
                        // floats are popped too so the new left float can use their space.
                        if (_N_Cursor_Left_Height < _N_Cursor_Right_Height) {
                            // 尝试回退右浮动块
                            for (int idx = _R_Container.size() - 1; idx >= 0; idx--) {
                                View view = _R_Container.get(idx);
                                LayoutParams lp_ = (LayoutParams) view.getLayoutParams();
                                float _container_Container_Height = view.getHeight() + lp_.bottomMargin
                                        + lp_.topMargin;
                                float _container_Width = view.getWidth() + lp_.leftMargin
                                        + lp_.rightMargin;
                                if (childOuterWidth + _Cursor_Left + _Cursor_Right <= width) {
                                    if (_container_Container_Height > lastFloatHeight) {
                                        if (block_N_offest + lastFloatHeight > _R_Container_Height) {
                                            _R_Container.clear();
                                            isNewBlock = true;
                                            break;
                                        }
                                        if (block_N_offest + lastFloatHeight >= _container_Container_Height) {
                                            _R_Container.clear();
                                            isNewBlock = true;
                                        }
                                        break;
                                    }
                                    _Cursor_Right -= _container_Width;
                                    if (_container_Container_Height < lastFloatHeight) {
                                        block_N_offest = lastFloatHeight - _container_Container_Height
                                                + block_N_offest;
                                    }
                                    _R_Container.remove(_R_Container.size() - 1);
                                    if (_Cursor_Right == 0.0F) {
                                        _R_Container.clear();
                                        isNewBlock = true;
                                        break;
                                    }
                                    lastFloatHeight = _container_Container_Height;
                                } else {
                                    _R_Container.remove(_R_Container.size() - 1);
                                    block_N_offest = _R_Container_Height;
                                    _Cursor_Right -= _container_Width;
                                }
                            }
                        }
                    }

                    // A float's y is tempTop plus its line offset, top margin and any relative
                    // offset; floats never move tempTop, so normal flow sees their height only
                    // through the float checks.
                    childTop = (int) (tempTop + block_N_offest + lp.topMargin + offest_y);
                    if (isNewBlock) {
                        setChildFrame(child, childLeft + offest_x, childTop,
                                childWidth, childHeight);
                        isNewBlock = false;
                    } else {
                        // After earlier floats the float starts at the left cursor, and the cursor
                        // grows by its outer width through childOuterWidth at the loop end.
                        setChildFrame(child, (int) (childLeft + _Cursor_Left + offest_x),
                                childTop, childWidth, childHeight);
                        childOuterWidth = _Cursor_Left + childOuterWidth;
                    }
                    // Records this float's bottom and keeps the lowest left bottom for the next
                    // fresh line.
                    _N_Cursor_Left_Height = block_N_offest + childOuterHeight;
                    _L_Container.add(child);
                    _L_Container_Height = _L_Container_Height < _N_Cursor_Left_Height ? _N_Cursor_Left_Height
                            : _L_Container_Height;

                } else if (float_ == 2) {
                    // 右浮动块放不下时，回退已放置的浮动块以寻找新的位置
                    if (width > 0 && childOuterWidth + _Cursor_Left + _Cursor_Right > width) {
                        // Mirrors the left-float popping, working on the right floats and
                        // _Cursor_Right.
                        int floatidx = _R_Container.size() - 1;
                        while (floatidx >= 0) {
                            View view = _R_Container.get(floatidx);
                            LayoutParams lp_ = (LayoutParams) view.getLayoutParams();
                            float _container_Container_Height = view.getHeight() + lp_.bottomMargin
                                    + lp_.topMargin;
                            float _container_Width = view.getWidth() + lp_.leftMargin + lp_.rightMargin;
                            if (childOuterWidth + _Cursor_Left + _Cursor_Right - _container_Width <= width) {
                                if (_container_Container_Height > lastFloatHeight) {
                                    if (block_N_offest + lastFloatHeight > _R_Container_Height) {
                                        _R_Container.clear();
                                        isNewBlock = true;
                                        break;
                                    }
                                    if (block_N_offest + lastFloatHeight >= _container_Container_Height) {
                                        _R_Container.clear();
                                        isNewBlock = true;
                                    }
                                    break;
                                }
                                _Cursor_Right -= _container_Width;
                                if (_container_Container_Height < lastFloatHeight) {
                                    block_N_offest = lastFloatHeight - _container_Container_Height
                                            + block_N_offest;
                                }
                                _R_Container.remove(_R_Container.size() - 1);
                                if (_Cursor_Right == 0.0F) {
                                    _R_Container.clear();
                                    isNewBlock = true;
                                    lastFloatHeight = _container_Container_Height;
                                    break;
                                }
                            } else {
                                _R_Container.remove(_R_Container.size() - 1);
                                _Cursor_Right -= _container_Width;
                            }
                            floatidx--;
                            lastFloatHeight = _container_Container_Height;
                        }

                        if (isNewBlock) {
                            _Cursor_Left = 0;
                            _Cursor_Right = 0;
                            block_N_offest = _R_Container_Height;
                            _R_Container_Height = 0;
                        } else {
                            block_N_offest += lastFloatHeight;
                        }

                        if (_N_Cursor_Left_Height > _N_Cursor_Right_Height) {
                            // 尝试回退左浮动块
                            for (int idx = _L_Container.size() - 1; idx >= 0; idx--) {
                                View view = _L_Container.get(idx);
                                LayoutParams lp_ = (LayoutParams) view.getLayoutParams();
                                float _container_Container_Height = view.getHeight() + lp_.bottomMargin
                                        + lp_.topMargin;
                                float _container_Width = view.getWidth() + lp_.rightMargin
                                        + lp_.leftMargin;
                                if (_Cursor_Left + childOuterWidth + _Cursor_Right <= width) {
                                    if (_container_Container_Height > lastFloatHeight) {
                                        if (block_N_offest + lastFloatHeight > _L_Container_Height) {
                                            _L_Container.clear();
                                            isNewBlock = true;
                                            break;
                                        }
                                        if (block_N_offest + lastFloatHeight >= _container_Container_Height) {
                                            _L_Container.clear();
                                            isNewBlock = true;
                                        }
                                        break;
                                    }
                                    _Cursor_Left -= _container_Width;
                                    if (_container_Container_Height < lastFloatHeight) {
                                        block_N_offest = lastFloatHeight - _container_Container_Height
                                                + block_N_offest;
                                    }
                                    _L_Container.remove(_L_Container.size() - 1);
                                    if (_Cursor_Left == 0.0F) {
                                        _L_Container.clear();
                                        isNewBlock = true;
                                        break;
                                    }
                                    lastFloatHeight = _container_Container_Height;
                                } else {
                                    _L_Container.remove(_L_Container.size() - 1);
                                    block_N_offest = _L_Container_Height;
                                    _Cursor_Left -= _container_Width;
                                }
                            }
                        }
                    }

                    childTop = (int) (tempTop + block_N_offest + lp.topMargin + offest_y);
                    if (isNewBlock) {
                        // Right floats start at the right content edge minus their outer width,
                        // plus their left margin. With paddingLeft 0, width 320, leftMargin 4, child width 100 and
                        // rightMargin 4 (outer 108), x = 4 + 320 - 108 = 216, so the right edge at
                        // 316 leaves the 4 pixel margin before 320.
                        setChildFrame(child, (int) (paddingRight + lp.leftMargin - childOuterWidth + offest_x),
                                childTop, childWidth, childHeight);
                        isNewBlock = false;
                    } else {
                        // Later right floats move left by the width already taken: with the
                        // example above and _Cursor_Right 108, x = 216 - 108 = 108.
                        setChildFrame(child,
                                (int) (paddingRight + lp.leftMargin - childOuterWidth - _Cursor_Right + offest_x),
                                childTop, childWidth, childHeight);
                        childOuterWidth += _Cursor_Right;
                    }
                    _N_Cursor_Right_Height = block_N_offest + childOuterHeight;
                    _R_Container.add(child);
                    // The right cursor takes the combined width, and childOuterWidth is set back
                    // to _Cursor_Left so the loop end leaves the left cursor as it was.
                    _Cursor_Right = childOuterWidth;
                    childOuterWidth = _Cursor_Left;
                    _R_Container_Height = _R_Container_Height < _N_Cursor_Right_Height ? _N_Cursor_Right_Height
                            : _R_Container_Height;

                } else if (child instanceof Amount) {
                    // Amount children are placed in normal flow at the line offset, with no fit
                    // test and no relative offsets, and they advance tempTop.
                    float top = tempTop + lp.topMargin;
                    setChildFrame(child, childLeft, (int) (top + block_N_offest),
                            childWidth, childHeight);
                    tempTop = top + (lp.bottomMargin + childHeight);
                    childOuterHeight = lastFloatHeight;
                    childOuterWidth = _Cursor_Left;

                } else {
                    // The lowest point any current float reaches, measured from tempTop.
                    float _block_check_Height = Math.max(
                            Math.max(_N_Cursor_Left_Height,
                                    _N_Cursor_Right_Height), block_N_offest);

                    // A non-float that fits goes right of the left floats; once tempTop passes the
                    // lowest float bottom both cursors reset, so following content uses the full
                    // width.
                    if (_Cursor_Left + _Cursor_Right + childOuterWidth <= width) {
                        float top = tempTop + lp.topMargin;
                        setChildFrame(child, (int) (childLeft + _Cursor_Left + offest_x),
                                (int) (offest_y + top + block_N_offest),
                                childWidth, childHeight);
                        tempTop = top + (lp.bottomMargin + childHeight);

                        // Setting childOuterHeight to lastFloatHeight makes the loop end keep
                        // lastFloatHeight unchanged.
                        childOuterHeight = lastFloatHeight;
                        if (tempTop >= _block_check_Height) {
                            _Cursor_Right = 0;
                            childOuterWidth = 0;
                        } else {
                            childOuterWidth = _Cursor_Left;
                        }
                    } else if (_block_check_Height == block_N_offest) {
                        // Does not fit and the line offset is at least as low as every float
                        // bottom: the float lists are dropped and the child starts at the left
                        // edge.
                        _L_Container.clear();
                        _R_Container.clear();
                        float top = tempTop + (lp.topMargin + _block_check_Height);
                        setChildFrame(child, (int) (childLeft + 0.0F + offest_x),
                                (int) (offest_y + top + block_N_offest),
                                childWidth, childHeight);
                        tempTop = top + (lp.bottomMargin + childHeight);
                        childOuterHeight = lastFloatHeight;
                        childOuterWidth = 0;
                        _Cursor_Right = 0;
                    } else {
                        // Otherwise the child starts at the left edge below the lowest float. With
                        // a left float ending 60 below tempTop and line offset 30, it is placed at
                        // tempTop + 60 plus its top margin and offset.
                        float top = _block_check_Height - block_N_offest + tempTop + lp.topMargin;
                        setChildFrame(child, (int) (childLeft + 0.0F + offest_x),
                                (int) (offest_y + top + block_N_offest),
                                childWidth, childHeight);
                        tempTop = top + (lp.bottomMargin + childHeight);
                        childOuterHeight = lastFloatHeight;
                        childOuterWidth = 0;
                        _Cursor_Right = 0;
                    }
                }

                // Relatively positioned children report their final box to element.owner: the
                // first point is this box's ancestor offsets plus the child's top-left, the second
                // the ancestor gaps plus the child's distance to this box's right and bottom
                // edges.
                if (_position == 2) {
                    Rect bounds = new Rect(child.getLeft(), child.getTop(),
                            child.getRight(), child.getBottom());

                    Point[] parentVertex = this.getVertexPoints();
                    Point p1 = new Point(parentVertex[0].x + bounds.left,
                            parentVertex[0].y + bounds.top);

                    Point p2 = new Point(parentVertex[1].x
                            + (this.getWidth() - bounds.right),
                            parentVertex[1].y
                                    + (this.getHeight() - bounds.bottom));

                    LayoutBox layoutBox = new LayoutBox(component, p1, p2,
                            childWidth, childHeight);

                    // 保存布局信息
                    element.owner.setCompDetails(component, layoutBox);
                }

            } else {

                // Children without a bound element get no relative offsets and are fitted by width
                // alone, margins excluded.
                float _minGrap;
                float _block_check_Height;
                // On the first float line (offset 0) the right and left float bottoms serve as the
                // two limits; on later lines both limits are the line offset.
                if (block_N_offest == block_N_offest && block_N_offest == 0.0F) {
                    _minGrap = _N_Cursor_Right_Height;
                    _block_check_Height = _N_Cursor_Left_Height;
                } else {
                    _minGrap = block_N_offest;
                    _block_check_Height = block_N_offest;
                }

                // Fits beside the floats: placed after the left floats at tempTop, without the
                // line offset.
                if (_Cursor_Left + _Cursor_Right + childWidth <= width) {
                    float top = tempTop + lp.topMargin;
                    setChildFrame(child, (int) (childLeft + _Cursor_Left),
                            (int) top, childWidth, childHeight);
                    tempTop = top + (lp.bottomMargin + childHeight);

                    childOuterHeight = lastFloatHeight;
                    if (tempTop >= _block_check_Height) {
                        childOuterWidth = 0;
                        _Cursor_Right = 0;
                    } else {
                        childOuterWidth = _Cursor_Left;
                    }
                } else if (_block_check_Height == _minGrap) {
                    // 或者按行占据
                    _L_Container.clear();
                    _R_Container.clear();
                    // Otherwise it starts at the left edge, pushed down by the check height.
                    float top = tempTop + (lp.topMargin + _block_check_Height);
                    childOuterWidth = 0;
                    setChildFrame(child, (int) (childLeft + 0.0F), (int) top,
                            childWidth, childHeight);
                    tempTop = lp.bottomMargin + childHeight + top;
                    childOuterHeight = lastFloatHeight;
                    _Cursor_Right = 0;
                } else {
                    // Else it keeps the left-cursor x and moves down by the difference between the
                    // two limits.
                    float top = _block_check_Height - _minGrap + tempTop + lp.topMargin;
                    setChildFrame(child, (int) (childLeft + _Cursor_Left), (int) top,
                            childWidth, childHeight);
                    tempTop = lp.bottomMargin + childHeight + top;
                    childOuterHeight = lastFloatHeight;
                    childOuterWidth = _Cursor_Left;
                }
            }

            // 处理下一个子元素
            lastFloatHeight = childOuterHeight;
            // Each branch above sets childOuterHeight and childOuterWidth to what the next child
            // should see as lastFloatHeight and _Cursor_Left.
            _Cursor_Left = childOuterWidth;
        }
    }

    /**
     * Measure the view before layout
     */
    private final void measureChildBeforeLayout(View child,
            int widthMeasureSpec, int totalWidth, int heightMeasureSpec,
            int totalHeight) {

        // Measures with margins; totalWidth and totalHeight are the space already used along each
        // axis and reduce what the child may take.
        measureChildWithMargins(child, widthMeasureSpec, totalWidth,
                heightMeasureSpec, totalHeight);
    }

    /**
     * Places children left to right in one row, each aligned vertically by its own gravity or by
     * the vertical bits of mGravity; relative offsets shift a child without moving the next one.
     */
    private void layoutHorizontal() {
        final int paddingTop = this.getPaddingTop();
        final int paddingLeft = this.getPaddingLeft();

        int childLeft;
        int childTop;

        final int childCount = this.getChildCount();
        int extraHeight = (this.getBottom() - this.getTop() - this
                .getPaddingTop()) - this.getPaddingBottom();
        int extraWidth = (this.getRight() - this.getLeft())
                - this.getPaddingRight() - this.getPaddingLeft();

        childLeft = paddingLeft;
        int gravity = mGravity;
        int majorGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        final int minorGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;

        // With box width 400 and mTotalLength 250 (padding included) the row starts at paddingLeft
        // + 150 for RIGHT and paddingLeft + 75 for CENTER_HORIZONTAL.
        switch (minorGravity) {
        case Gravity.RIGHT:
            childLeft = paddingLeft
                    + ((this.getRight() - this.getLeft()) - this.mTotalLength);
            break;

        case Gravity.CENTER_HORIZONTAL:
            childLeft = paddingLeft
                    + ((this.getRight() - this.getLeft()) - this.mTotalLength)
                    / 2;
            break;

        case Gravity.LEFT:
        default:
            childLeft = paddingLeft;
            break;
        }

        // Holds the y of the content's bottom edge, not the padding amount.
        final int paddingBottom = this.getBottom() - this.getTop()
                - this.getPaddingBottom();

        for (int i = 0; i < childCount; i++) {
            final View child = this.getChildAt(i);
            if (child == null) {
                childLeft += 0;

                // 处理下一个子元素
                continue;
            } else if (child.getVisibility() == View.GONE) {
                // 处理下一个子元素
                continue;
            }

            UiComponent component = null;
            Element2 element = null;
            RenderState renderState = null;
            int position = -1;
            if (child instanceof UiComponent) {
                component = (UiComponent) child;
                element = component.getBindedElement();
                if (element != null) {
                    renderState = element.getRenderState();
                    position = renderState.getPosition();
                    // Position 1 children are left to element.owner, as in the vertical pass.
                    if (position == 1) {
                        // 处理下一个子元素
                        continue;
                    }
                }
            }

            final int childWidth = child.getMeasuredWidth();
            final int childHeight = child.getMeasuredHeight();

            final LayoutParams lp = (LayoutParams) child.getLayoutParams();

            int gravity2 = lp.gravity;
            if (gravity2 < 0) {
                gravity2 = majorGravity;
            }
            switch (gravity2 & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                childTop = paddingTop + lp.topMargin;
                break;

            case Gravity.CENTER_VERTICAL:
                childTop = paddingTop + ((extraHeight - childHeight) / 2)
                        + lp.topMargin - lp.bottomMargin;
                break;

            case Gravity.BOTTOM:
                childTop = paddingBottom - childHeight - lp.bottomMargin;
                break;

            default:
                childTop = paddingTop + lp.topMargin;
                break;
            }

            // childLeft advances only by left margin, width and right margin; the relative offset
            // moves this frame alone.
            childLeft += lp.leftMargin;
            int offest_x = 0;
            int offest_y = 0;
            if (element != null) {
                if (position == 2) {
                    RenderState rs = renderState;
                    Length l = rs.getLeft();
                    Length r = rs.getRight();
                    Length t = rs.getTop();
                    Length b = rs.getBottom();
                    if (l != null) {
                        if (l.unit == 1) {
                            offest_x += l.value;
                        } else {
                            int d = (int) (((double) l.value / 100) * extraWidth);
                            offest_x += d;
                        }
                    } else if (r != null) {
                        if (r.unit == 1) {
                            offest_x = offest_x - r.value;
                        } else {
                            int d = (int) (((double) r.value / 100) * extraWidth);
                            offest_x = offest_x - d;
                        }
                    }

                    if (t != null) {
                        if (t.unit == 1) {
                            offest_y = offest_y + t.value;
                        } else {
                            int d = (int) (((double) t.value / 100) * extraHeight);
                            offest_y = offest_y + d;
                        }
                    } else if (b != null) {
                        if (b.unit == 1) {
                            offest_y = offest_y - b.value;
                        } else {
                            int d = (int) (((double) b.value / 100) * extraHeight);
                            offest_y = offest_y - d;
                        }
                    }
                }
            }

            this.setChildFrame(child, childLeft + offest_x, childTop
                    + offest_y, childWidth, childHeight);
            childLeft += childWidth + lp.rightMargin;
        }
    }

    private void setChildFrame(View child, int left, int top, int width,
            int height) {
        // Frames come straight from the measured size; layout() then runs the child's own layout
        // inside that frame.
        child.layout(left, top, left + width, top + height);
    }

    /**
     * Set by measureVertical or measureHorizontal and read by the layout passes for gravity; after
     * measuring it includes padding.
     */
    private int mTotalLength;

    /**
     * Sums child heights as LinearLayout does, except that floated children, and a non-float that
     * fits beside them, share a row and add only the row's tallest outer height. Position 1
     * children are reported to element.owner instead of counted, and an offset on a last
     * relatively positioned child is added to the height.
     */
    private void measureVertical(int widthMeasureSpec, int heightMeasureSpec) {
        this.mTotalLength = 0;
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // 当前浮动行的高度
        int rowHeight = 0;
        int alternativeMaxWidth = 0;
        int weightedMaxWidth = 0;
        boolean allFillParent = true;
        float totalWeight = 0;
        // 最后一个相对定位子元素的额外高度
        int skipMeasure = 0;

        final int childCount = this.getChildCount();
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // 当前浮动行剩余的宽度
        int tempLimit = widthSize;
        // Seeded with the spec width, so when maxWidth is chosen below the content width never
        // falls under the incoming width.
        int maxWidth = widthSize;
        for (int i = 0; i < childCount; ++i) {
            final View child = this.getChildAt(i);
            if (child == null) {
                this.mTotalLength += 0;

                // 处理下一个子元素
                continue;
            } else if (child.getVisibility() == View.GONE) {
                // 处理下一个子元素
                continue;
            }

            final LayoutParams lp = (LayoutParams) child.getLayoutParams();

            totalWeight += lp.weight;

            // 处理对高度的指定，如果值为0，则进行跳过
            if (heightMode == MeasureSpec.EXACTLY && lp.height == 0
                    && lp.weight > 0) {
                // A weighted zero-height child under an exact height is not measured in this pass;
                // only its margins count.
                this.mTotalLength += lp.topMargin + lp.bottomMargin;
            } else {
                // 如果该组件的高度相对于父元素的百分比指定为0,则将高度值设置为 WRAP_CONTENT
                int tLength = Integer.MIN_VALUE;
                // A zero height with weight is measured as WRAP_CONTENT and restored afterwards,
                // including on the early continue for position 1.
                if (lp.height == 0 && lp.weight > 0) {
                    tLength = lp.height;
                    lp.height = LayoutParams.WRAP_CONTENT;
                }

                // Until any child carries weight, the running total is passed as height already
                // used, so later children get less room.
                measureChildBeforeLayout(child, widthMeasureSpec, 0,
                        heightMeasureSpec, totalWeight == 0 ? this.mTotalLength : 0);

                int floatExtra = 0;
                if (child instanceof UiComponent) {
                    UiComponent component = (UiComponent) child;
                    Element2 element = component.getBindedElement();
                    if (element != null) {
                        RenderState renderState = element.getRenderState();
                        int position = renderState.getPosition();
                        // Children with position 1 are not counted in the total or the width. Only
                        // their measured size is handed to the owner, and lp.height is restored
                        // before they are skipped.
                        if (position == 1) {
                            element.owner.setCompDetails(component,
                                    new LayoutBox(component, child.getMeasuredWidth(),
                                            child.getMeasuredHeight()));
                            if (tLength != Integer.MIN_VALUE) {
                                lp.height = tLength;
                            }
                            // 处理下一个子元素
                            continue;
                        }

                        // Only the last child's top (when positive) or negated bottom (when
                        // negative) is used, as a raw value whatever its unit, and it is added to
                        // that child's share of the total.
                        if (i == childCount - 1 && position == 2) {
                            Length t = renderState.getTop();
                            Length b = renderState.getBottom();
                            if (t != null && t.value > 0) {
                                skipMeasure = t.value;
                            } else if (b != null && b.value < 0) {
                                skipMeasure = -b.value;
                            }
                        }

                        // float_left && float_right
                        int floatprop = renderState.getFloat();

                        // A non-float closes any open float row. If it fits in the row's remaining
                        // width, the row is collapsed so the row and this child together add only
                        // the taller of the two: a row 60 high with 100 left and a non-float 80
                        // wide and 20 high adds nothing more.
                        if (floatprop != 1 && floatprop != 2) {
                            if (tempLimit != widthSize) {
                                int total_Width_Att = child.getMeasuredWidth()
                                        + lp.leftMargin + lp.rightMargin;
                                int total_Height_Att = child.getMeasuredHeight()
                                        + lp.topMargin + lp.bottomMargin;

                                if (tempLimit >= total_Width_Att) {
                                    if (total_Height_Att >= rowHeight) {
                                        this.mTotalLength -= rowHeight;
                                    } else {
                                        this.mTotalLength -= total_Height_Att;
                                    }
                                }
                                tempLimit = widthSize;
                                rowHeight = 0;
                            }
                        } else {
                            Length t = renderState.getTop();
                            Length b = renderState.getBottom();
                            Length l = renderState.getLeft();
                            Length r = renderState.getRight();

                            // Raw offsets widen and heighten the float's box for row fitting,
                            // whatever their unit.
                            int total_Width_Att = child.getMeasuredWidth()
                                    + lp.leftMargin + lp.rightMargin
                                    + (l == null ? 0 : l.value)
                                    + (r == null ? 0 : r.value);
                            int total_Height_Att = child.getMeasuredHeight()
                                    + lp.topMargin + lp.bottomMargin
                                    + (t == null ? 0 : t.value)
                                    + (b == null ? 0 : b.value);

                            // Added below so the float contributes exactly total_Height_Att,
                            // matching what the row logic subtracts.
                            floatExtra = (b == null ? 0 : b.value) + (t == null ? 0 : t.value);

                            // Fits in the current row: subtracting the row height, or the float's
                            // own, before the float is added leaves the row worth its tallest
                            // member. With width 300 and floats 100 x 40, 100 x 60 and 150 x 30,
                            // the first two share a row of 60 and the third opens a new row, total
                            // 90.
                            if (tempLimit >= total_Width_Att) {
                                tempLimit -= total_Width_Att;
                                if (total_Height_Att >= rowHeight) {
                                    this.mTotalLength -= rowHeight;
                                    rowHeight = total_Height_Att;
                                } else {
                                    this.mTotalLength -= total_Height_Att;
                                }
                            } else {
                                // Starts a new row with this float; nothing is subtracted, so its
                                // full height is added.
                                rowHeight = total_Height_Att;
                                tempLimit = widthSize - total_Width_Att;
                            }
                        }
                    }
                }

                if (tLength != Integer.MIN_VALUE) {
                    lp.height = tLength;
                }

                final int totalLength = this.mTotalLength;
                // The child is added after the row corrections, so those corrections work by
                // subtracting in advance.
                this.mTotalLength = floatExtra
                        + (child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin)
                        + skipMeasure + totalLength;
            }

            final int measuredWidth = lp.leftMargin + lp.rightMargin
                    + child.getMeasuredWidth();
            maxWidth = Math.max(maxWidth, measuredWidth);

            allFillParent = allFillParent
                    && lp.width == LayoutParams.MATCH_PARENT;
            if (lp.weight > 0) {
                weightedMaxWidth = Math.max(weightedMaxWidth, measuredWidth);
            } else {
                alternativeMaxWidth = Math.max(alternativeMaxWidth,
                        measuredWidth);
            }
        }

        // Add in our padding
        this.mTotalLength += this.getPaddingTop() + this.getPaddingBottom();
        // resolveSize clamps the content height to the spec; an exact spec, which onMeasure builds
        // for any declared height, wins outright.
        int heightSize = resolveSize(
                Math.max(this.mTotalLength, this.getSuggestedMinimumHeight()),
                heightMeasureSpec);

        int max = Math.max(alternativeMaxWidth, weightedMaxWidth);
        // The widest child is used only when not every child is MATCH_PARENT and the width is not
        // exact; onMeasure makes the width spec exact whenever it knows a width, so this applies
        // only when the incoming spec passes through untouched.
        int contentWidth = !allFillParent && widthMode != MeasureSpec.EXACTLY ? max
                : maxWidth;

        // Report final dimensions.
        this.setMeasuredDimension(
                resolveSize(
                        Math.max(
                                this.getPaddingLeft() + this.getPaddingRight()
                                        + contentWidth,
                                this.getSuggestedMinimumWidth()),
                        widthMeasureSpec), heightSize);

    }

    /**
     * Sums child widths plus margins along one row and takes the tallest child for the height.
     * Position 1 children are reported to element.owner and not counted, and a last relatively
     * positioned child adds its left offset, or negated right offset, to the width.
     */
    private void measureHorizontal(int widthMeasureSpec,
            int heightMeasureSpec) {
        this.mTotalLength = 0;
        int maxHeight = 0;
        int alternativeMaxHeight = 0;
        boolean allFillParent = true;
        float totalWeight = 0;

        final int childCount = this.getChildCount();
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // 最后一个相对定位子元素的额外宽度
        int skipMeasure = 0;
        for (int i = 0; i < childCount; ++i) {
            final View child = this.getChildAt(i);
            if (child == null) {
                this.mTotalLength += 0;

                continue;
            }

            if (child.getVisibility() == View.GONE) {
                continue;

            }

            final LayoutParams lp = (LayoutParams) child.getLayoutParams();

            totalWeight += lp.weight;

            int tWidth = Integer.MIN_VALUE;
            // A zero width with weight is measured as WRAP_CONTENT and set back once its width is
            // counted.
            if (lp.width == 0 && lp.weight > 0) {

                tWidth = lp.width;
                lp.width = LayoutParams.WRAP_CONTENT;
            }

            // Earlier children's widths count as used until any child has weight, after which 0 is
            // passed.
            measureChildBeforeLayout(child, widthMeasureSpec,
                    totalWeight == 0 ? this.mTotalLength : 0,
                    heightMeasureSpec, 0);

            if (child instanceof UiComponent) {
                UiComponent component = (UiComponent) child;
                Element2 element = component.getBindedElement();
                if (element != null) {
                    RenderState renderState = element.getRenderState();
                    int position = renderState.getPosition();
                    if (position == 1) {
                        element.owner.setCompDetails(component,
                                new LayoutBox(component, child.getMeasuredWidth(),
                                        child.getMeasuredHeight()));
                        // 处理下一个子元素
                        continue;
                    }

                    if (i == childCount - 1 && position == 2) {
                        Length t = renderState.getLeft();
                        Length b = renderState.getRight();
                        if (t != null && t.value > 0) {
                            skipMeasure = t.value;
                        } else if (b != null && b.value < 0) {
                            skipMeasure = -b.value;
                        }
                    }

                }

            }

            if (tWidth != Integer.MIN_VALUE) {
                lp.width = tWidth;
            }

            final int totalLength = this.mTotalLength;
            this.mTotalLength = totalLength
                    + child.getMeasuredWidth()
                    + lp.leftMargin + lp.rightMargin
                    + skipMeasure;

            boolean matchHeightLocally = false;
            // A MATCH_PARENT child under a non-exact height adds only its margins to
            // alternativeMaxHeight.
            if (heightMode != MeasureSpec.EXACTLY
                    && lp.height == LayoutParams.MATCH_PARENT) {
                matchHeightLocally = true;
            }

            int margin = lp.topMargin + lp.bottomMargin;
            final int childHeight = child.getMeasuredHeight() + margin;

            maxHeight = Math.max(maxHeight, childHeight);

            allFillParent = allFillParent
                    && lp.height == LayoutParams.MATCH_PARENT;

            alternativeMaxHeight = Math.max(alternativeMaxHeight,
                    matchHeightLocally ? margin : childHeight);
        }

        // Add in our padding
        this.mTotalLength += this.getPaddingLeft() + this.getPaddingRight();

        // mTotalLength includes padding here, matching what layoutHorizontal subtracts from the
        // box width for RIGHT and CENTER gravity.
        int widthSize = resolveSize(Math.max(this.mTotalLength,
                this.getSuggestedMinimumWidth()), widthMeasureSpec);

        int max = Math.max(alternativeMaxHeight, 0);
        // The tallest child with margins is used when every child is MATCH_PARENT or the height is
        // exact; otherwise alternativeMaxHeight is used.
        int contentHeight = !allFillParent && heightMode != MeasureSpec.EXACTLY ? max
                : maxHeight;

        // Report final dimensions.
        this.setMeasuredDimension(widthSize, resolveSize(
                Math.max(this.getPaddingTop() + this.getPaddingBottom() + contentHeight,
                        this.getSuggestedMinimumHeight()),
                heightMeasureSpec));

    }
}
