/*
 * Table-row view that takes its look and size from the CSS render state of a bound Element2.
 * bindElement stores the element, then applyStyle copies visibility, alignment, sizes, insets,
 * font, background, border and shadow into fields and turns them into view visibility, gravity and
 * padding. onMeasure later reads those fields to force exact sizes, either in pixels or as a
 * percentage of the parent element's view. draw paints the stored background, nine-patch
 * background and border under the children, and updateComponent posts a TrRefresher to the
 * handler.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TableRow;
import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.render.BackgroundImage;
import com.wellebex.mobile.render.BorderStyle;
import com.wellebex.mobile.render.BoxShadow;
import com.wellebex.mobile.render.Color2;
import com.wellebex.mobile.render.CssRenderState;
import com.wellebex.mobile.render.FontStyle;
import com.wellebex.mobile.render.ImageInfo;
import com.wellebex.mobile.render.Insets;
import com.wellebex.mobile.render.LayoutBox;
import com.wellebex.mobile.render.Length;
import com.wellebex.mobile.render.RenderState;

public class Tr extends TableRow implements ContainerComponent{

  protected Element2 element;

  protected BackgroundImage background = null;
  protected ImageInfo background9 = null;
  protected Insets padding = null;
  /**
   * Starts as zero insets rather than null, so the percentage sizing in onMeasure can subtract
   * margins even before applyStyle has run.
   */
  protected Insets margin = new Insets(0, 0, 0, 0);
  protected BorderStyle border = null;
  protected float[][] bRadiuss = null;
  protected BoxShadow boxShadow = null;
  protected FontStyle font = null;
  protected Color2 fontColor = null;
  protected Length width = null;
  protected Length height = null;
  /**
   * Size from the last measure pass, returned by getRealWidth and getRealHeight; child rows and
   * cells of this row read it to resolve their own percentages.
   */
  protected int realWidth = 0;
  protected int realHeight = 0;
  /**
   * -1 means no alignment was given; applyStyle then leaves that axis of the gravity alone.
   */
  protected int align = -1;
  protected int valign = -1;
  // 1 表示可见
  protected int visibility = 1;
  protected Handler handler = null;
  /**
   * Extra width and height taken up by the box shadow, set by applyStyle and added to the measured
   * size in onMeasure.
   */
  private int addwidth = 0;
  private int addheight = 0;

  private static final String TAG = "Tr";

  public Tr(Context context, Handler handler) {
    super(context);
    this.handler = handler;
    // The stored backgrounds and border are painted by draw instead, so the view's own background
    // stays transparent.
    setBackgroundColor(Color.TRANSPARENT);
  }

  @Override
  public void addComponent(UiComponent view) {
    this.addView((View)view);
    Element2 bindElement = view.getBindedElement();
    // 定位为 1 或 2 的元素登记到 owner 的布局详情中
    if (bindElement != null) {
      // A missing render state is treated as position -1, so the child is added but not
      // registered.
      int position = bindElement.getRenderState() == null ? -1 : bindElement.getRenderState().getPosition();
      if (position == 1 || position == 2)
        bindElement.owner.addCompDetails(new LayoutBox(view));
    }
  }

  @Override
  public void addComponent(UiComponent view, int index) {
    // Only inserts the view at index; the owner registration done by the other overload is not
    // performed here.
    this.addView((View)view, index);
  }

  @Override
  public void applyStyle() {
    if(this.element != null){
      // The render state is refreshed before any value is read, so the fields below reflect the
      // element's current style.
      element.refreshRenderState(); //刷新渲染状态
      // With no parent or a non-FrameLayout parent, the row gets MATCH_PARENT layout params and
      // also picks up alignment and margin; under a FrameLayout those steps are skipped and the
      // parent's params are left as they are.
      if(this.getParent()==null||!(this.getParent() instanceof FrameLayout)) {
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        this.setLayoutParams(layoutParams);

        CssRenderState renderState = this.element.getRenderState();
        this.visibility = renderState.getVisibility();
        this.align = renderState.getAlign();
        this.valign = renderState.getVAlign();
        this.width = renderState.getWidth();
        this.height = renderState.getHeight();

        this.padding = renderState.getPaddingInsets();
        this.margin = renderState.getMarginInsets();

        this.font = renderState.getFont();
        this.fontColor = renderState.getColor();
        this.background = renderState.getBackground();
        this.background9 = renderState.getBackground9();
        this.border = renderState.getBorder();
        this.bRadiuss = renderState.getBorderRadius();
        this.boxShadow = renderState.getBoxShadow();
        if (this.visibility == 1) {
          this.setVisibility(View.VISIBLE);
        } else {
          this.setVisibility(View.GONE);
        }
        // align / valign: 0、1、2 分别对应 左/上、居中、右/下
        int gravity = layoutParams.gravity;
        if (this.align == 0) {
          gravity = (gravity & (Gravity.VERTICAL_GRAVITY_MASK)) | Gravity.LEFT;
        } else if (this.align == 1) {
          gravity = (gravity & (Gravity.VERTICAL_GRAVITY_MASK)) | Gravity.CENTER_HORIZONTAL;
        } else if (this.align == 2) {
          gravity = (gravity & (Gravity.VERTICAL_GRAVITY_MASK)) | Gravity.RIGHT;
        }
        if (this.valign == 0) {
          gravity = (gravity & (Gravity.HORIZONTAL_GRAVITY_MASK)) | Gravity.TOP;
        } else if (this.valign == 1) {
          gravity = (gravity & (Gravity.HORIZONTAL_GRAVITY_MASK)) | Gravity.CENTER_VERTICAL;
        } else if (this.valign == 2) {
          gravity = (gravity & (Gravity.HORIZONTAL_GRAVITY_MASK)) | Gravity.BOTTOM;
        }
        this.setGravity(gravity);

        // Reset on every call so a shadow removed from the style no longer enlarges the measured
        // size.
        addwidth = 0;
        addheight = 0;
        // The final padding is the sum of CSS padding, border width and shadow extent, so children
        // are laid out inside all three.
        int l = 0, t = 0, r = 0, b = 0;
        if (this.padding != null) {
          l = this.padding.left;
          t = this.padding.top;
          r = this.padding.right;
          b = this.padding.bottom;
        }
        if (border != null) {
          l += border.insets.left;
          t += border.insets.top;
          r += border.insets.right;
          b += border.insets.bottom;
        }
        if (boxShadow != null) {
          // Half the blur radius plus the offset is reserved only on the side the offset points
          // to; with radius 8 and offsetX -3, left becomes round(4 + 3) = 7 and right stays 0. A
          // zero offset reserves nothing on that axis.
          float shadowRadius = boxShadow.getRadius() / 2;
          if (shadowRadius > 0) {
            float offsetX = boxShadow.getOffsetX();
            float offsetY = boxShadow.getOffsetY();
            int left = 0, right = 0, top = 0, bottom = 0;
            if (offsetX > 0) {
              right = shadowRadius + offsetX > 0 ? Math.round(shadowRadius + offsetX) : 0;
            } else if (offsetX != 0) {
              left = shadowRadius - offsetX > 0 ? Math.round(shadowRadius - offsetX) : 0;
            }

            if (offsetY > 0) {
              bottom = shadowRadius + offsetY > 0 ? Math.round(shadowRadius + offsetY) : 0;
            } else if (offsetY != 0) {
              top = shadowRadius - offsetY > 0 ? Math.round(shadowRadius - offsetY) : 0;
            }

            addwidth = left + right;
            addheight = top + bottom;

            l += left;
            t += top;
            r += right;
            b += bottom;
          }
        }
        this.setPadding(l, t, r, b);
        // Released only after every value has been copied into fields, since the fields keep the
        // values in use for drawing and measuring.
        renderState.release();
      } else {
        /**
         * 父视图为FrameLayout时
         */
        CssRenderState renderState = this.element.getRenderState();
        this.visibility = renderState.getVisibility();
        this.width = renderState.getWidth();
        this.height = renderState.getHeight();
        this.font = renderState.getFont();
        this.fontColor = renderState.getColor();
        this.background = renderState.getBackground();
        this.background9 = renderState.getBackground9();
        this.border = renderState.getBorder();
        this.padding = renderState.getPaddingInsets();
        this.bRadiuss = renderState.getBorderRadius();
        this.boxShadow = renderState.getBoxShadow();
        if (this.visibility == 1) {
          this.setVisibility(View.VISIBLE);
        } else {
          this.setVisibility(View.GONE);
        }

        // Same padding, border and shadow sum as the other branch, so the measured size matches
        // whatever the parent type is.
        addwidth = 0;
        addheight = 0;
        int l = 0, t = 0, r = 0, b = 0;
        if (this.padding != null) {
          l = this.padding.left;
          t = this.padding.top;
          r = this.padding.right;
          b = this.padding.bottom;
        }
        if (border != null) {
          l += border.insets.left;
          t += border.insets.top;
          r += border.insets.right;
          b += border.insets.bottom;
        }
        if (boxShadow != null) {
          float shadowRadius = boxShadow.getRadius() / 2;
          if (shadowRadius > 0) {
            float offsetX = boxShadow.getOffsetX();
            float offsetY = boxShadow.getOffsetY();
            int left = 0, right = 0, top = 0, bottom = 0;
            if (offsetX > 0) {
              right = shadowRadius + offsetX > 0 ? Math.round(shadowRadius + offsetX) : 0;
            } else if (offsetX != 0) {
              left = shadowRadius - offsetX > 0 ? Math.round(shadowRadius - offsetX) : 0;
            }

            if (offsetY > 0) {
              bottom = shadowRadius + offsetY > 0 ? Math.round(shadowRadius + offsetY) : 0;
            } else if (offsetY != 0) {
              top = shadowRadius - offsetY > 0 ? Math.round(shadowRadius - offsetY) : 0;
            }

            addwidth = left + right;
            addheight = top + bottom;

            l += left;
            t += top;
            r += right;
            b += bottom;
          }
        }
        this.setPadding(l, t, r, b);
        renderState.release();
      }

    }
  }

  @Override
  public void bindElement(Element2 e) {
    this.element = e;
    this.element.bindView(this);
    // initComponent is empty here; applyStyle must follow the element assignment because it reads
    // this.element, and onload runs only once the style has been applied.
    this.initComponent(this.getContext());

    applyStyle();
    this.element.onload();
  }

  @Override
  public boolean containComponent(UiComponent component) {
    // indexOfChild gives -1 for a view that is not a direct child, so nested descendants count as
    // not contained.
    int index = this.indexOfChild((View)component);
    return (index >= 0);
  }



  @Override
  public void destoryComponent() {
  }

  @Override
  public void draw(Canvas canvas) {
    // super.draw is not called, so these three layers form the whole background, painted in this
    // order, and dispatchDraw then draws the children on top of them.
    ViewBackgroundPainter.drawBackground(this, background, canvas, bRadiuss, boxShadow);
    ViewBackgroundPainter.drawBackground9(this, background9, canvas, bRadiuss, boxShadow);
    ViewBackgroundPainter.drawBorder(this, border, canvas, bRadiuss, boxShadow);
    dispatchDraw(canvas);
  }

  @Override
  public Element2 getBindedElement() {
    return this.element;
  }

  @Override
  public int getRealHeight() {
    return this.realHeight;
  }

  @Override
  public int getRealWidth() {
    return this.realWidth;
  }

  @Override
  public void initComponent(Context context) {
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Taking the mode bits of EXACTLY itself yields EXACTLY, so both specs rebuilt below are exact
    // sizes.
    int widthMode = MeasureSpec.getMode(MeasureSpec.EXACTLY);

    int _realWidth = MeasureSpec.getSize(widthMeasureSpec);
    int _realHeight = MeasureSpec.getSize(heightMeasureSpec);

    // The incoming size is stored first, so a row with no width or height style still reports a
    // real size to its children.
    this.realWidth = _realWidth;
    this.realHeight = _realHeight;

    _realWidth += addwidth;
    _realHeight += addheight;

    RenderState parentRenderState = null;
    Insets parentPadding = null;
    Insets parentBorder = null;
    // Parent insets are read only when a parent element exists; they select the percentage path
    // that works from the parent view's real size.
    if (element != null && element.getParentElement() != null) {
      parentRenderState = element.getParentElement().getRenderState();
      parentPadding = parentRenderState.getPaddingInsets();
      parentBorder = parentRenderState.getBorder().insets;
    }

    // unit: 1 为像素，2 为百分比
    if (this.width != null) {
      // With a parent element, the percentage path needs its view to be a UiComponent. Without a
      // parent element (removed, its view not yet gone) the percentage is of the incoming size.
      if (this.width.unit == 2) {
        UiComponent parent = parentRenderState == null ? null : (UiComponent) element.getParentElement().getView();
        // Example: parent real width 400, own margins 10 and 10, parent padding 5 and 5, parent
        // border 1 and 1 gives 400 - 20 - 10 - 2 = 368, so 50% yields 184 before the shadow width
        // is added.
        _realWidth = (parentRenderState != null) ? (int) Math.round((parent.getRealWidth() - this.margin.left - this.margin.right - parentPadding.left - parentPadding.right - parentBorder.left - parentBorder.right) * (this.width.value / 100d)) : (int) Math.round(MeasureSpec.getSize(widthMeasureSpec) * (this.width.value / 100d));
      }
      // A pixel width replaces the computed value outright; the shadow extent is then added so the
      // shadow fits outside the content box.
      realWidth = (this.width.unit == 1 ? this.width.value : _realWidth);
      realWidth += addwidth;
      widthMeasureSpec = MeasureSpec.makeMeasureSpec(realWidth, widthMode);
    }

    if (this.height != null) {
      if (this.height.unit == 2) {
        UiComponent parent = parentRenderState == null ? null : (UiComponent) element.getParentElement().getView();
        _realHeight = (parentRenderState != null) ? (int) Math.round((parent.getRealHeight() - this.margin.top - this.margin.bottom - parentPadding.top - parentPadding.bottom - parentBorder.top - parentBorder.bottom) * (this.height.value / 100d)) : (int) Math.round(MeasureSpec.getSize(heightMeasureSpec) * (this.height.value / 100d));
      }
      realHeight = (this.height.unit == 1 ? this.height.value : _realHeight);
      realHeight += addheight;
      // The height spec is also built with widthMode, which is EXACTLY, so the row is forced to
      // the computed height.
      heightMeasureSpec = MeasureSpec.makeMeasureSpec(realHeight, widthMode);
    }

    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  public void releaseResouces() {
    // Clears style fields after unbinding; background, border radius and shadow fields are not
    // touched here.
    this.margin = null;
    this.padding = null;
    this.border = null;
    this.font = null;
    this.fontColor = null;
    this.width = null;
    this.height = null;
  }

  @Override
  public void removeAllComponent() {
    this.removeAllViews();
  }

  @Override
  public void removeComponent(UiComponent component) {
    this.removeView((View)component);
  }

  @Override
  public void unbindElement() {
    // The element is cleared before the views are removed, so updateComponent called meanwhile
    // posts nothing.
    this.element = null;
    this.releaseResouces();
    this.removeAllViews();
    this.removeAllViewsInLayout();
  }

  @Override
  public void updateComponent() {
    // With no handler or no bound element nothing is posted; the refresh itself runs later on the
    // handler's thread through TrRefresher.
    if(handler != null && this.element != null)
      handler.post(new TrRefresher(this));
  }

}
