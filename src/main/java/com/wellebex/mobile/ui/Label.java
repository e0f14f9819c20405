package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Text view that styles itself from a bound DOM element and paints its own background, nine-patch
 * image, border and box shadow.
 */
public class Label extends TextView implements UiComponent
{
    private static final String TAG = "Label";

    protected com.wellebex.mobile.render.BackgroundImage background = null;

    protected com.wellebex.mobile.render.ImageInfo background9 = null;

    protected com.wellebex.mobile.render.Insets padding = null;

    protected com.wellebex.mobile.render.Insets margin = new com.wellebex.mobile.render.Insets(
            0, 0, 0, 0);

    protected com.wellebex.mobile.render.BorderStyle border = null;

    protected float bRadiuss[][] = null;

    protected com.wellebex.mobile.render.BoxShadow boxShadow = null;

    protected com.wellebex.mobile.render.FontStyle font = null;

    protected com.wellebex.mobile.render.Color2 fontColor = null;

    protected com.wellebex.mobile.render.Length width = null;

    protected com.wellebex.mobile.render.Length height = null;

    protected com.wellebex.mobile.dom.Element2 element;

    protected int realWidth = 0;

    protected int realHeight = 0;

    protected int align = -1;

    protected int valign = -1;

    // 1 means visible
    protected int visibility = 1;

    protected int textAlign = -1;

    com.wellebex.mobile.tool.ChronometerTask mChronometer;

    private Handler handler = null;

    private int addwidth = 0;

    private int addheight = 0;

    public Label(Context context, Handler handler)
    {
        super(context);

        // Used only by updateComponent to post redraws; when null, updates are dropped.
        this.handler = handler;
        // One line of text, cut with an ellipsis at the end when it does not fit.
        setSingleLine();
        // Transparent, so only what onDraw paints through ViewBackgroundPainter shows behind the
        // text.
        setBackgroundColor(Color.TRANSPARENT);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void applyStyle()
    {
        // Does nothing until an element is bound.
        if (null != element)
        {
            String value = element.getAttribute("value");
            String hint = element.getAttribute("tip");
            if (null != value)
            {
                this.setText(value);
            }

            if (null != hint)
            {
                this.setHint(hint);
            }
            element.refreshRenderState();

            // A FrameLayout parent places the label itself, so this branch reads no align, valign
            // or margin and leaves the layout params alone.
            if (getParent() != null
                    && (getParent() instanceof FrameLayout))
            {
                com.wellebex.mobile.render.RenderState rstate = element
                        .getRenderState();
                this.visibility = rstate.getVisibility();
                this.width = rstate.getWidth();
                this.height = rstate.getHeight();
                this.font = rstate.getFont();
                this.fontColor = rstate.getColor();
                this.background = rstate.getBackground();
                this.background9 = rstate.getBackground9();
                this.border = rstate.getBorder();
                this.padding = rstate.getPaddingInsets();
                this.textAlign = rstate.getTextAlign();
                bRadiuss = rstate.getBorderRadius();
                boxShadow = rstate.getBoxShadow();
                // Any value other than 1 hides the view with GONE, so it also takes no space.
                if (this.visibility == 1)
                {
                    this.setVisibility(View.VISIBLE);
                }
                else
                {
                    this.setVisibility(View.GONE);
                }
                // text align: 0 left, 1 center, 2 right
                int gravity = getGravity();
                if (textAlign == 0)
                {
                    // The two masks share no bits, so this always yields CENTER_VERTICAL | LEFT,
                    // whatever gravity held before.
                    gravity = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.CENTER_VERTICAL)
                            & Gravity.VERTICAL_GRAVITY_MASK | Gravity.LEFT;
                    this.setGravity(gravity);
                }
                else if (textAlign == 1)
                {
                    gravity = Gravity.CENTER;
                    this.setGravity(gravity);
                }
                else if (textAlign == 2)
                {
                    gravity = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.CENTER_VERTICAL)
                            & Gravity.VERTICAL_GRAVITY_MASK | Gravity.RIGHT;
                    this.setGravity(gravity);
                }
                // Padding, border and shadow are summed into one view padding so the text stays
                // inside all three.
                int l = 0, t = 0, r = 0, b = 0;
                
                // Reset so a style with no shadow does not keep the extra size from an earlier
                // call.
                addwidth = 0;
                addheight = 0;
                
                
                if (this.padding != null)
                {
                    l = padding.left;
                    t = padding.top;
                    r = padding.right;
                    b = padding.bottom;
                }
                if (null != this.border)
                {
                    l = l + this.border.insets.left;
                    t = t + this.border.insets.top;
                    r = r + this.border.insets.right;
                    b = b + this.border.insets.bottom;
                }
                if (boxShadow != null)
                {
                    float radius = boxShadow.getRadius();
                    int top = 0;
                    int left = 0;
                    int right = 0;
                    int bottom = 0;
                    // Only half the radius is reserved. Example: radius 8 and offsetY 3 give
                    // bottom = round(3 + 4) = 7 and top = 0; offsetY -3 gives top = 7 and bottom =
                    // 0.
                    radius = radius / 2;
                    if (radius > 0)
                    {
                        float offsetX = boxShadow.getOffsetX();// 正表示为向右偏移
                        float offsetY = boxShadow.getOffsetY();// 正表示为向下偏移
                        if (offsetY > 0)
                        {
                            if (offsetY + radius > 0)
                                bottom = Math.round(offsetY + radius);
                        }
                        else if (offsetY == 0)
                        {

                        }
                        else
                        {
                            if (radius - offsetY > 0)
                                top = Math.round(radius - offsetY);
                        }

                        if (offsetX > 0)
                        {
                            if (radius + offsetX > 0)
                                right = Math.round(radius + offsetX);
                        }
                        else if (offsetX == 0)
                        {

                        }
                        else
                        {
                            if (radius - offsetX > 0)
                                left = Math.round(radius - offsetX);
                        }

                        // onMeasure adds these on top of the CSS width and height, so the shadow
                        // grows the view instead of shrinking the content.
                        addwidth = left + right;
                        addheight = top + bottom;
                        l = l + left;
                        t = t + top;
                        r = r + right;
                        b = b + bottom;
                    }

                }
                this.setPadding(l, t, r, b);
                if (this.font != null)
                {
                    this.setTextSize(this.font.size);
                    this.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                    // font style: 1 bold, 2 italic
                    if (this.font.style == 1)
                    {
                        this.getPaint().setFakeBoldText(true);
                    }
                    else if (this.font.style == 2)
                    {
                        this.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
                    }
                }
                if (this.fontColor != null)
                {
                    this.setTextColor(fontColor.getRGB());
                }

                // Called only after every value has been read from it.
                rstate.release();
            }
            else
            {
                // Any other parent gets LinearLayout params that wrap the content and carry the
                // margins and the align/valign gravity.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                setLayoutParams(params);
                com.wellebex.mobile.render.RenderState rstate = element
                        .getRenderState();
                this.visibility = rstate.getVisibility();
                this.align = rstate.getAlign();
                this.valign = rstate.getVAlign();
                this.width = rstate.getWidth();
                this.height = rstate.getHeight();
                this.padding = rstate.getPaddingInsets();
                this.margin = rstate.getMarginInsets();
                this.font = rstate.getFont();
                this.fontColor = rstate.getColor();
                this.background = rstate.getBackground();
                this.background9 = rstate.getBackground9();
                this.border = rstate.getBorder();
                bRadiuss = rstate.getBorderRadius();
                boxShadow = rstate.getBoxShadow();
                this.textAlign = rstate.getTextAlign();
                
                
                if (this.visibility == 1)
                {
                    this.setVisibility(View.VISIBLE);
                }
                else
                {
                    this.setVisibility(View.GONE);
                }
                // Base gravity: text alignment values other than 0, 1 or 2 keep the text
                // vertically centred.
                this.setGravity(Gravity.CENTER_VERTICAL);
                int gravity = getGravity();
                if (textAlign == 0)
                {
                    gravity = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.CENTER_VERTICAL)
                            & Gravity.VERTICAL_GRAVITY_MASK | Gravity.LEFT;
                    this.setGravity(gravity);
                }
                else if (textAlign == 1)
                {
                    gravity = Gravity.CENTER;
                    this.setGravity(gravity);
                }
                else if (textAlign == 2)
                {
                    gravity = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.CENTER_VERTICAL)
                            & Gravity.VERTICAL_GRAVITY_MASK | Gravity.RIGHT;
                    this.setGravity(gravity);
                }
                // align: 0 left, 1 center, 2 right; valign: 0 top, 1 middle, 2 bottom
                gravity = params.gravity;
                if (this.align == 0)
                {
                    // Each step keeps only the other axis, so align and valign can be set
                    // independently.
                    gravity = (gravity & Gravity.VERTICAL_GRAVITY_MASK)
                            | Gravity.LEFT;
                }
                else if (this.align == 1)
                {
                    gravity = (gravity & Gravity.VERTICAL_GRAVITY_MASK)
                            | Gravity.CENTER_HORIZONTAL;
                }
                else if (this.align == 2)
                {
                    gravity = (gravity & Gravity.VERTICAL_GRAVITY_MASK)
                            | Gravity.RIGHT;
                }
                if (this.valign == 0)
                {
                    gravity = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK)
                            | Gravity.TOP;
                }
                else if (this.valign == 1)
                {
                    gravity = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK)
                            | Gravity.CENTER_VERTICAL;
                }
                else if (this.valign == 2)
                {
                    gravity = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK)
                            | Gravity.BOTTOM;
                }
                params.gravity = gravity;
                int l = 0, t = 0, r = 0, b = 0;
                addwidth = 0;
                addheight = 0;
                if (this.padding != null)
                {
                    l = padding.left;
                    t = padding.top;
                    r = padding.right;
                    b = padding.bottom;
                }
                if (null != this.border)
                {
                    l = l + this.border.insets.left;
                    t = t + this.border.insets.top;
                    r = r + this.border.insets.right;
                    b = b + this.border.insets.bottom;
                }
                if (boxShadow != null)
                {
                    float radius = boxShadow.getRadius();
                    int top = 0;
                    int left = 0;
                    int right = 0;
                    int bottom = 0;
                    radius = radius / 2;
                    if (radius > 0)
                    {
                        float offsetX = boxShadow.getOffsetX();// 正表示为向右偏移
                        float offsetY = boxShadow.getOffsetY();// 正表示为向下偏移
                        if (offsetY > 0)
                        {
                            if (offsetY + radius > 0)
                                bottom = Math.round(offsetY + radius);
                        }
                        else if (offsetY == 0)
                        {

                        }
                        else
                        {
                            if (radius - offsetY > 0)
                                top = Math.round(radius - offsetY);
                        }

                        if (offsetX > 0)
                        {
                            if (radius + offsetX > 0)
                                right = Math.round(radius + offsetX);
                        }
                        else if (offsetX == 0)
                        {

                        }
                        else
                        {
                            if (radius - offsetX > 0)
                                left = Math.round(radius - offsetX);
                        }

                        addwidth = left + right;
                        addheight = top + bottom;
                        l = l + left;
                        t = t + top;
                        r = r + right;
                        b = b + bottom;
                    }

                }
                // Same padding rule as the FrameLayout branch: padding, then border, then the
                // shadow margin.
                this.setPadding(l, t, r, b);
                if (this.margin != null)
                {
                    params.leftMargin = margin.left;
                    params.topMargin = margin.top;
                    params.rightMargin = margin.right;
                    params.bottomMargin = margin.bottom;
                }
                if (this.font != null)
                {
                    this.setTextSize(this.font.size);
                    this.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                    if (this.font.style == 1)
                    {
                        this.getPaint().setFakeBoldText(true);
                    }
                    else if (this.font.style == 2)
                    {
                        this.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
                    }
                }
                if (this.fontColor != null)
                {
                    this.setTextColor(fontColor.getRGB());
                }

                rstate.release();
            }

        }

    }

    @Override
    public void bindElement(com.wellebex.mobile.dom.Element2 element)
    {
        // Order matters: the view is bound before styling, onload runs after styling, and the
        // countdown starts last.
        this.element = element;
        element.bindView(this);

        this.initComponent(getContext());
        this.applyStyle();

        this.element.onload();
        long freezeTime = this.doFrezeCheck("countdown");
        // Zero means no countdown attribute or one that is not a number.
        if (freezeTime > 0)
        {
            startFreezeTime(freezeTime);
        }
    }

    /**
     * Nulls the timer, so repeated calls do nothing.
     */
    public void cancelCoolDown()
    {
        if (null != mChronometer)
        {
            mChronometer.cancel();
            mChronometer = null;
        }
    }

    @Override
    public void destoryComponent()
    {

    }

    /**
     * Reads the "countdown" attribute as whole seconds and returns milliseconds; for example "5"
     * gives 5000. Any other freeze type, a missing attribute or a non-numeric value gives 0.
     */
    public long doFrezeCheck(String freezeType)
    {
        long freezeTime = 0;
        if (freezeType.equalsIgnoreCase("countdown"))
        {
            String key = freezeType.toLowerCase();
            if (this.element.getAttribute(key) != null)
            {
                String countDown = "";
                countDown = this.element.getAttribute(key);
                try
                {
                    long seconds = 0;
                    seconds = Long.parseLong(countDown);
                    freezeTime = seconds * 1000;
                }
                catch (NumberFormatException e)
                {

                }

            }
        }
        return freezeTime;
    }

    /**
     * Calls only onDraw and not View.draw, so the framework's own background drawing and other
     * draw steps are skipped; all painting comes from onDraw.
     */
    @Override
    public void draw(Canvas canvas)
    {
        this.onDraw(canvas);
    }

    @Override
    public com.wellebex.mobile.dom.Element2 getBindedElement()
    {
        return element;
    }

    @Override
    public int getRealHeight()
    {
        return realHeight;
    }

    @Override
    public int getRealWidth()
    {
        return realWidth;
    }

    @Override
    public void initComponent(Context context)
    {

    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Painted back to front: colour or image, nine-patch, then the text, then the border on
        // top.
        ViewBackgroundPainter.drawBackground(this, background, canvas, bRadiuss,
                boxShadow);

        ViewBackgroundPainter.drawBackground9(this, background9, canvas,
                bRadiuss, boxShadow);

        super.onDraw(canvas);

        ViewBackgroundPainter.drawBorder(this, border, canvas, bRadiuss,
                boxShadow);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Always EXACTLY, so any size computed below is imposed on the text view.
        int mode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
        int wdith = View.MeasureSpec.getSize(widthMeasureSpec);// 获取父容器给定的宽度
        int height = View.MeasureSpec.getSize(heightMeasureSpec);// 获取父容器给定的高度
        // Without a CSS width or height, the size given by the parent is kept and reported as is.
        realWidth = wdith;
        realHeight = height;
        int w = wdith + addwidth;
        int h = height + addheight;
        com.wellebex.mobile.render.CssRenderState prstate = null;
        com.wellebex.mobile.render.Insets ppadding = null;
        com.wellebex.mobile.render.Insets pborder = null;
        // Parent padding and border are read only when a parent element exists.
        if (element != null && element.getParentElement() != null)
        {
            prstate = (com.wellebex.mobile.render.CssRenderState) element
                    .getParentElement().getRenderState();
            ppadding = prstate.getPaddingInsets();
            pborder = prstate.getBorder().insets;
        }
        // unit: 1 pixel, 2 percent of the parent
        if (this.width != null)
        {
            if (width.unit == 2)
            {
                // Without a parent element (removed, its view not yet gone) the percentage is of
                // the incoming size.
                UiComponent component = prstate == null ? null : (UiComponent) element.getParentElement()
                        .getView();
                if (prstate != null)
                {
                    // Percent of the parent's space left after this margin and the parent's
                    // padding and border. Example: parent 400, margins 10+10, padding 5+5, border
                    // 1+1 gives 368; 50% gives 184, plus the shadow width.
                    w = (int) ((double) (component.getRealWidth()
                            - margin.left
                            - margin.right
                            - ppadding.left
                            - ppadding.right
                            - pborder.left
                            - pborder.right) * (width.value / 100.0));
                }
                else
                {
                    w = (int) ((double) View.MeasureSpec.getSize(widthMeasureSpec)
                            * (width.value / 100.0));
                }
            }
            if (width.unit == 1)
            {
                // Fixed pixel size, used as given.
                w = width.value;
            }
            // Reported size includes the shadow, matching the padding set in applyStyle.
            realWidth = w + addwidth;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(realWidth, mode);

        }
        if (this.height != null)
        {
            if (this.height.unit == 2)
            {
                UiComponent component = prstate == null ? null : (UiComponent) element.getParentElement()
                        .getView();
                if (prstate != null)
                {
                    // Same deduction as for width, using the vertical margins, padding and border.
                    h = (int) ((double) (component.getRealHeight()
                            - margin.top
                            - margin.bottom
                            - ppadding.top
                            - ppadding.bottom
                            - pborder.top
                            - pborder.bottom) * (this.height.value / 100.0));
                }
                else
                {
                    h = (int) ((double) View.MeasureSpec.getSize(heightMeasureSpec)
                            * (this.height.value / 100.0));
                }
            }
            if (this.height.unit == 1)
            {
                h = this.height.value;
            }
            realHeight = h + addheight;
            heightMeasureSpec = MeasureSpec
                    .makeMeasureSpec(realHeight, mode);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void releaseResouces()
    {
        this.margin = null;
        this.padding = null;
        this.border = null;
        this.font = null;
        this.fontColor = null;
        this.width = null;
        this.height = null;
    }

    public void startFreezeTime(long milliseconds)
    {
        // The timer is kept so cancelCoolDown can stop it.
        mChronometer = new SkipCountdownTimer(this, milliseconds).start();
    }

    @Override
    public void unbindElement()
    {
        // The element is dropped before the style values are cleared.
        element = null;
        releaseResouces();
        cancelCoolDown();
    }

    @Override
    public void updateComponent()
    {
        // Redraws go through the handler; nothing is posted while unbound.
        if (handler != null && element != null)
        {
            handler.post(new LabelRedrawTask(this));
        }
    }
}
