/*
 * Maps an Element2's computed render state onto an Android View, and measures that view.
 * doHsmlInner picks a UiComponent for an element's tag and attaches it to the parent element's
 * view, or to the HsmlBox root. applyStyle copies the style fields from the element's RenderState
 * and folds padding, border and box-shadow extents into the view's padding; outside a FrameLayout
 * it also sets gravity and margins. onMeasureActin turns the stored pixel or percentage width and
 * height into exact MeasureSpecs, resolving percentages against the parent view's getRealWidth and
 * getRealHeight. applyStyle should run before measuring so that addwidth and addheight are
 * current.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.Node2;
import com.wellebex.mobile.embed.EmbedComponent;
import com.wellebex.mobile.embed.EmbedLoader;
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
import com.wellebex.mobile.tool.Size;
import com.wellebex.mobile.ui.factory.ComponentFactory;

import java.util.ArrayList;
import java.util.List;

public final class HsmlElementRenderer {

    /**
     * The DOM element being styled and measured. applyStyle dereferences it, so it must be set
     * with setElement first; releaseResouces clears it.
     */
    protected Element2 element;

    /**
     * Padding from the last applyStyle. Null means none and contributes zero to the view's
     * padding.
     */
    protected Insets padding = null;

    /**
     * Starts as zero insets so the percentage calculation in onMeasureActin can subtract it before
     * any style is read. Only the non-FrameLayout path of applyStyle replaces it.
     */
    protected Insets margin = new Insets(0, 0, 0, 0);

    /**
     * Its insets are added on top of the padding so content starts inside the border.
     */
    protected BorderStyle border = null;

    protected BackgroundImage background = null;

    protected ImageInfo background9 = null;

    protected Color2 fontColor = null;

    /**
     * Null leaves the incoming width spec untouched in onMeasureActin. Unit 1 means pixels and
     * unit 2 a percentage.
     */
    protected Length width = null;

    protected Length height = null;
    
    protected Length length = null;

    /**
     * Size last decided by onMeasureActin, shadow extent included. It falls back to the spec size
     * when no explicit size is set.
     */
    protected int realWidth = 0;

    protected int realHeight = 0;

    /**
     * Render-state code: -1 unset, 0 left, 1 center, 2 right. Only the non-FrameLayout path of
     * applyStyle reads it.
     */
    protected int align = -1;

    /**
     * Render-state code: -1 unset, 0 top, 1 center, 2 bottom.
     */
    protected int valign = -1;

    /**
     * Starts at the render state's shown value 1; after applyStyle it holds View.VISIBLE or
     * View.GONE instead.
     */
    protected int visibility = 1;

    /**
     * Width taken by the box shadow, the sum of its left and right extents. Each applyStyle resets
     * it, and it is added to the measured width.
     */
    private int addwidth = 0;

    private int addheight = 0;

    /**
     * Created lazily the first time an embed element is built, then reused.
     */
    private EmbedLoader embedFactory;

    /**
     * Passed to the components created in doHsmlInner, so setHandler should be called before
     * building views.
     */
    private Handler handler = null;

    protected BoxShadow boxShadow = null;

    protected FontStyle font = null;
    
    /**
     * Border radii; only the FrameLayout path of applyStyle refreshes them.
     */
    protected float[][] bRadiuss = null;

    /**
     * Binds the element to the new component, then adds the component to the parent element's
     * view, or to the HsmlBox root when that parent has no view yet. A null component is ignored.
     * The element must have a parent element, and a non-null parent view must be a
     * ContainerComponent or the cast fails.
     */
    private static void attachElementView(final HsmlBox parentBox,
                final UiComponent view, final Element2 element) {
        if (view == null) {
            return;
        }
        view.bindElement(element);

        ContainerComponent parentView = (ContainerComponent) element
                    .getParentElement().getView();
        if (parentView == null) {
            parentBox.addComponent(view);
        } else {
            parentView.addComponent(view);
        }
    }

    /**
     * Refreshes the element's render state, copies it into the fields and sets the view's padding.
     * A view that is itself a FrameLayout and already has a parent keeps its layout params and
     * gets its radii and shadow refreshed. Any other view gets new wrap-content LinearLayout
     * params carrying gravity and margins. Each path releases the render state after reading it.
     */
    public final void applyStyle(View view) {
        element.refreshRenderState();
        if (view.getParent() != null && view instanceof FrameLayout) {

            RenderState r = element.getRenderState();
            visibility = r.getVisibility();
            width = r.getWidth();
            height = r.getHeight();
            font = r.getFont();
            fontColor = r.getColor();
            background = r.getBackground();
            background9 = r.getBackground9();
            border = r.getBorder();
            padding = r.getPaddingInsets();
            bRadiuss = r.getBorderRadius();
            boxShadow = r.getBoxShadow();
            
            // 1为显示
            if (visibility == 1) {
                // The render-state code is swapped for the Android constant, so the field no
                // longer holds 1 afterwards.
                visibility = View.VISIBLE;
            } else {
                visibility = View.GONE;
            }

            // Reset before recomputing so that a shadow which was removed leaves no stale extent.
            addwidth = 0;
            addheight = 0;
            int plength = 0;
            int tlength = 0;
            int rlength = 0;
            int blength = 0;

            // Padding, border insets and shadow extents add up per side into one view padding.
            // Content is therefore laid out inside both the border and the shadow area.
            if (padding != null) {
                plength = padding.left;
                tlength = padding.top;
                rlength = padding.right;
                blength = padding.bottom;
            }

            if (border != null) {
                plength += border.insets.left;
                tlength += border.insets.top;
                rlength += border.insets.right;
                blength += border.insets.bottom;
            }
            
            // Each side's extent is half the radius plus the offset toward that side; the opposite
            // side gets none. Example: radius 8, offsetY 3 and offsetX -2 give a half of 4, bottom
            // round(4+3)=7, top 0, left round(4+2)=6 and right 0, so addwidth is 6 and addheight
            // is 7. A zero offset leaves both sides of that axis at zero.
            if(boxShadow != null){
            	float radius = boxShadow.getRadius() / 2;
            	// A half-radius of zero or less adds no extent at all, whatever the offsets.
            	if(radius > 0){
            		float sx = boxShadow.getOffsetX(); // 阴影x偏移量
                    float sy = boxShadow.getOffsetY(); // 阴影y偏移量
                    int s_t = 0;
                    int s_r = 0;
                    int s_b = 0;
            		int s_l = 0;
            	
            		if(sy > 0){
            			if(radius + sy > 0){
            				s_b = Math.round(radius + sy);
            			}
            		}else if(sy != 0){
            			if(radius - sy > 0){
            				s_t = Math.round(radius - sy);
            			}
            		}
            		
            		if(sx > 0){
            			if(radius + sx > 0){
            				s_r = Math.round(radius + sx);
            			}
            		}else if(sx != 0){
            			if(radius - sx > 0){
            				s_l = Math.round(radius - sx);
            			}
            		}
            		
            		addwidth = s_l + s_r;
            		addheight = s_t + s_b;
            		
            		plength += s_l;
            		tlength += s_t;
            		rlength += s_r;
            		blength += s_b;
            	}
            }
            // padding
            view.setPadding(plength, tlength, rlength, blength);
            // Released only after every getter above has been read.
            r.release();
            
        } else {
            // Fresh params are built on every call, discarding any layout params the view had.
            // Gravity and margins are then written into this same object.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(layoutParams);

            RenderState r = element.getRenderState();

            visibility = r.getVisibility();
            align = r.getAlign();
            valign = r.getVAlign();
            width = r.getWidth();
            height = r.getHeight();
            padding = r.getPaddingInsets();
            margin = r.getMarginInsets();
            font = r.getFont();
            fontColor = r.getColor();
            background = r.getBackground();
            background9 = r.getBackground9();
            border = r.getBorder();
            // 1为显示,其他为隐藏
            if (visibility == 1) {
                // setVisibility only stores the value in this renderer; the view itself is not
                // changed here.
                this.setVisibility(View.VISIBLE);
            } else {
                this.setVisibility(View.GONE);
            }

            // -1为未设置 0,1,2 左，中,右
            int gravity = layoutParams.gravity;
            // Each branch keeps the bits of the current gravity selected by its mask and ORs in
            // the chosen flag, so the horizontal and vertical settings combine. An unset code of
            // -1 leaves gravity as it is.
            if (align == 0) {
                gravity = (gravity & 112) | Gravity.LEFT;
            } else if (align == 1) {
                gravity = (gravity & 112) | Gravity.CENTER_HORIZONTAL;
            } else if (align == 2) {
                gravity = (gravity & 112) | Gravity.RIGHT;
            }

            // -1为未设置 0,1,2 上，中,下
            if (valign == 0) {
                gravity = (gravity & 7) | Gravity.TOP;
            } else if (valign == 1) {
                gravity = (gravity & 7) | Gravity.CENTER_VERTICAL;
            } else if (valign == 2) {
                gravity = (gravity & 7) | Gravity.BOTTOM;
            }

            // The view already holds these params, so no second setLayoutParams call is needed.
            layoutParams.gravity = gravity;

            addwidth = 0;
            addheight = 0;
            int plength = 0;
            int tlength = 0;
            int rlength = 0;
            int blength = 0;

            if (padding != null) {
                plength = padding.left;
                tlength = padding.top;
                rlength = padding.right;
                blength = padding.bottom;
            }

            if (border != null) {
                plength += border.insets.left;
                tlength += border.insets.top;
                rlength += border.insets.right;
                blength += border.insets.bottom;
            }
            
            // This path does not read boxShadow from the render state. The shadow from
            // setBoxShadow, or from an earlier FrameLayout-path call, is what applies.
            if(boxShadow != null){
            	float radius = boxShadow.getRadius() / 2;
            	if(radius > 0){
            		float sx = boxShadow.getOffsetX(); // 阴影x偏移量
                    float sy = boxShadow.getOffsetY(); // 阴影y偏移量
                    int s_t = 0;
                    int s_r = 0;
                    int s_b = 0;
            		int s_l = 0;
            	
            		if(sy > 0){
            			if(radius + sy > 0){
            				s_b = Math.round(radius + sy);
            			}
            		}else if(sy != 0){
            			if(radius - sy > 0){
            				s_t = Math.round(radius - sy);
            			}
            		}
            		
            		if(sx > 0){
            			if(radius + sx > 0){
            				s_r = Math.round(radius + sx);
            			}
            		}else if(sx != 0){
            			if(radius - sx > 0){
            				s_l = Math.round(radius - sx);
            			}
            		}
            		
            		addwidth = s_l + s_r;
            		addheight = s_t + s_b;

            		plength += s_l;
            		tlength += s_t;
            		rlength += s_r;
            		blength += s_b;
            	}
            }
            // padding
            view.setPadding(plength, tlength, rlength, blength);
            // margin
            if (margin != null) {
                ((LinearLayout.LayoutParams) layoutParams).leftMargin = margin.left;
                ((LinearLayout.LayoutParams) layoutParams).topMargin = margin.top;
                ((LinearLayout.LayoutParams) layoutParams).rightMargin = margin.right;
                ((LinearLayout.LayoutParams) layoutParams).bottomMargin = margin.bottom;
            }
            r.release();
        }
    }

    /**
     * Builds and attaches the component for one element. ComponentFactory gets the first try; the
     * tag-specific fallbacks below run only when it returns null. A tag that matches none of them
     * gets no view.
     */
    public final void doHsmlInner(HsmlBox hsml, Context ctx, Element2 element) {
        UiComponent view = null;
        final String tagName = element.getTagName();

        view = ComponentFactory.getInstance(ctx).create(tagName, getHandler());
        if (view != null) {
            attachElementView(hsml, view, element);
        } else if ("input".equals(tagName)) {
            // A password type gets MyPasswordInput; any other or missing type gets a plain Input.
            final String type = element.getAttribute("type");
            if (type != null && "password".equals(type)) {
                attachElementView(hsml, new MyPasswordInput(ctx, getHandler()),
                        element);
            } else {
                attachElementView(hsml, new Input(ctx, handler), element);
            }
        } else if ("span".equals(tagName)) {
            attachElementView(hsml, new HScrollContainer(ctx, getHandler()),
                        element);
        } else if ("cell".equals(tagName)) {
            // A cell with ontop or onbottom passes view, which is null on this path, so
            // attachElementView returns and nothing is attached.
            attachElementView(hsml, TextUtils.isEmpty(element
                                .getAttribute("ontop"))
                                && TextUtils.isEmpty(element
                                            .getAttribute("onbottom")) ? new VScrollContainer(
                                ctx, getHandler()) : view, element);
        } else if ("div".equals(tagName)) {
            Element2 parent = element.getParentElement();
            // No container is made for a div without a parent, or for one that has ontop or
            // onbottom.
            if (parent != null && TextUtils.isEmpty(element
                        .getAttribute("ontop"))
                        && TextUtils.isEmpty(element
                                    .getAttribute("onbottom"))) {
                VScrollContainer componentVScrollContainer = new VScrollContainer(
                            ctx, getHandler());
                componentVScrollContainer.bindElement(element);
                // Under an item whose parent is a desktop, the container is registered with the
                // Desktop view rather than added as a child. Under an item anywhere else, it is
                // bound but never attached.
                if ("item".equals(parent.nodeName)) {
                    if (parent.getParentElement() != null
                                && "desktop"
                                            .equals(parent.getParentElement()
                                                        .getTagName())) {
                        ((Desktop) parent.getParentElement().getView())
                                    .addDivContainers(parent,
                                                componentVScrollContainer);
                    }
                } else {
                    View parentView = parent.getView();
                    // Any other parent takes the container only if its view is a
                    // ContainerComponent.
                    if (parentView instanceof ContainerComponent) {
                        ((ContainerComponent) parentView)
                                    .addComponent(componentVScrollContainer);
                    }
                }
            }
        } else if ("embed".equals(tagName)) {
            final String classId = element
                        .getAttribute("classid");
            final boolean noShow = "true".equals(element
                        .getAttribute("noshow"));
            if (embedFactory == null) {
                embedFactory = EmbedLoader.getInstance(ctx);
            }
            // An embed without a classid, or one the loader cannot create, yields no view.
            if (classId != null) {
                EmbedComponent embedComponnet = embedFactory.create(classId,
                            handler);
                if (embedComponnet != null) {
                    attachElementView(hsml, embedComponnet, element);
                }
            }

        }

    }

    public final int getAddheight() {
        return addheight;
    }

    public final int getAddwidth() {
        return addwidth;
    }

    public final int getAlign() {
        return align;
    }

    public final BackgroundImage getBackground() {
        return background;
    }

    public final ImageInfo getBackground9() {
        return background9;
    }

    public final BorderStyle getBorder() {
        return border;
    }

    public final BoxShadow getBoxShadow() {
        return boxShadow;
    }

    public final Element2 getElement() {
        return element;
    }

    public final FontStyle getFont() {
        return font;
    }

    public final Color2 getFontColor() {
        return fontColor;
    }

    public final Handler getHandler() {
        return handler;
    }

    public final Length getHeight() {
        return height;
    }

    public final Length getLength() {
        return length;
    }

    public final Insets getMargin() {
        return margin;
    }

    public final Insets getPadding() {
        return padding;
    }

    public final int getRealHeight() {
        return realHeight;
    }

    public final int getRealWidth() {
        return realWidth;
    }

    public final int getValign() {
        return valign;
    }

    public final int getVisibility() {
        return visibility;
    }

    public final Length getWidth() {
        return width;
    }
    
    public final float[][] getbRadiuss() {
        return bRadiuss;
    }

    /**
     * Appends every descendant of parent in depth-first pre-order: children A (which has child a1)
     * and B give A, a1, B. The list is not cleared first, and parent itself is not added.
     */
    public final void initSetNodeListInner(final Node2 parent,
            final List<Node2> hsmlNodeList) {

        final ArrayList<Node2> list = parent.getChildNodes();
        for (final Node2 node2 : list) {
            hsmlNodeList.add(node2);
            if (node2.hasChildNodes()) {
                initSetNodeListInner(node2, hsmlNodeList);
            }
        }
    }

    /**
     * Same traversal, but each img node is added as a clone. Recursion still walks the original
     * node's children rather than the clone's.
     */
    public final void initSetNodeListInnerImageElementClone(final Node2 parent,
                final List<Node2> hsmlNodeList) {

        final ArrayList<Node2> list = parent.getChildNodes();
        for (final Node2 node2 : list) {
            if ("img".equals(node2.nodeName)) {
                hsmlNodeList.add((Node2) node2.clone());
            } else {
                hsmlNodeList.add(node2);
            }
            if (node2.hasChildNodes()) {
                initSetNodeListInnerImageElementClone(node2, hsmlNodeList);
            }
        }
    }

    /**
     * Returns the width and height MeasureSpecs for this element. With no width or height set, the
     * incoming spec passes through and realWidth/realHeight record its size. Otherwise the spec is
     * EXACTLY the resolved size plus the shadow extent. A percentage is taken of the parent view's
     * real size minus this element's margins and the parent's padding and border. Example: parent
     * real width 300, margins 10+10, parent padding 5+5, border 1+1 and width 50% give
     * (300-32)*0.5=134, plus addwidth. Without a parent element, the percentage is of the spec
     * size.
     */
    public final Size onMeasureActin(int widthMeasureSpec, int heightMeasureSpec) {

        // 未设置宽高时沿用传入的测量值
        int measuredWidth = widthMeasureSpec;
        int measuredHeight = heightMeasureSpec;
        int wSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int hSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);

        realWidth = wSpecSize;
        realHeight = hSpecSize;

        int realRenderWidth = wSpecSize + addwidth;
        int realRenderHeight = hSpecSize + addheight;

        Element2 parent = null;
        CssRenderState parentRenderState = null;
        Insets parentPaddingInsets = null;
        Insets parentBoardInsets = null;

        // Parent insets are gathered once for both axes. The parent's render state must return a
        // non-null border here.
        if (this.element != null && this.element.getParentElement() != null) {
            parent = this.element.getParentElement();
            parentRenderState = parent.getRenderState();
            parentPaddingInsets = parentRenderState.getPaddingInsets();
            parentBoardInsets = parentRenderState.getBorder().insets;
        }

        // Width and height are resolved independently, and either may be null.
        if (this.width != null) {
            // 2为百分比
            if (this.width.unit == 2) {
                // Reads the parent view's recorded real width, so the parent must be a
                // UiComponent. Without a parent element (removed, its view not yet gone) the
                // percentage is of the incoming size.
                UiComponent parentView = parentRenderState == null ? null : (UiComponent) this.element
                            .getParentElement().getView();
                if (parentRenderState != null) {
                    realRenderWidth = (int) ((parentView.getRealWidth()
                                - this.margin.left - this.margin.right
                                - parentPaddingInsets.left
                                - parentPaddingInsets.right
                                - parentBoardInsets.left - parentBoardInsets.right) * (this.width.value / 100.00));
                } else {
                    realRenderWidth = (int) (wSpecSize
                                * (this.width.value / 100.00));
                }

            }
            // 1为像素
            if (this.width.unit == 1) {
                // A pixel width is used as given; the shadow extent is added when the spec is
                // built.
                realRenderWidth = this.width.value;
            }
            measuredWidth = View.MeasureSpec.makeMeasureSpec(
                        realRenderWidth + addwidth, android.view.View.MeasureSpec.EXACTLY);
            // Stored with the shadow extent included, matching the EXACTLY spec.
            this.realWidth = realRenderWidth + addwidth;
        }
        if (this.height != null) {
            // 2为百分比
            if (this.height.unit == 2) {
                UiComponent parentView = parentRenderState == null ? null : (UiComponent) this.element
                            .getParentElement().getView();
                if (parentRenderState != null) {
                    realRenderHeight = (int) ((parentView.getRealHeight()
                                - this.margin.top - this.margin.bottom
                                - parentPaddingInsets.top
                                - parentPaddingInsets.bottom
                                - parentBoardInsets.top - parentBoardInsets.bottom) * (this.height.value / 100.00));
                } else {
                    realRenderHeight = (int) (hSpecSize
                                * (this.height.value / 100.00));
                }
            }
            // 1为像素
            if (this.height.unit == 1) {
                realRenderHeight = this.height.value;
            }

            measuredHeight = View.MeasureSpec.makeMeasureSpec(
                        realRenderHeight + addheight, android.view.View.MeasureSpec.EXACTLY);

            // Stored with the shadow extent included, like realWidth.
            this.realHeight = realRenderHeight + addheight;

        }

        Size size = new Size(measuredWidth, measuredHeight);
        return size;
    }

    // 释放资源
    public final void releaseResouces() {
        // Drops the element and style references. applyStyle cannot run again until setElement is
        // called. With no element, onMeasureActin takes percentages of the spec size.
        this.margin = null;
        this.padding = null;
        this.border = null;
        this.font = null;
        this.element = null;
    }

    public final void setAddheight(int addheight) {
        this.addheight = addheight;
    }

    public final void setAddwidth(int addwidth) {
        this.addwidth = addwidth;
    }

    public final void setAlign(int align) {
        this.align = align;
    }

    public final void setBackground(BackgroundImage background) {
        this.background = background;
    }

    public final void setBackground9(ImageInfo background9) {
        this.background9 = background9;
    }

    public final void setBorder(BorderStyle border) {
        this.border = border;
    }

    public final void setBoxShadow(BoxShadow boxShadow) {
        this.boxShadow = boxShadow;
    }

    public final void setElement(Element2 element) {
        this.element = element;
    }

    public final void setFont(FontStyle font) {
        this.font = font;
    }

    public final void setFontColor(Color2 fontColor) {
        this.fontColor = fontColor;
    }

    public final void setHandler(Handler handler) {
        this.handler = handler;
    }

    public final void setHeight(Length height) {
        this.height = height;
    }

    public final void setLength(Length length) {
        this.length = length;
    }

    public final void setMargin(Insets margin) {
        this.margin = margin;
    }

    public final void setPadding(Insets padding) {
        this.padding = padding;
    }

    public final void setRealHeight(int realHeight) {
        this.realHeight = realHeight;
    }

    public final void setRealWidth(int realWidth) {
        this.realWidth = realWidth;
    }

    public final void setValign(int valign) {
        this.valign = valign;
    }

    public final void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public final void setWidth(Length width) {
        this.width = width;
    }
    
    public final void setbRadiuss(float[][] bRadiuss) {
        this.bRadiuss = bRadiuss;
    }

}
