/*
 * Gallery-based cover-flow widget bound to a DOM element: each element child becomes one item,
 * with a null bitmap slot in imgsources, and an ImageLoadTask is started from initComponent.
 * During drawing every child ImageView gets a camera transform that rotates it about its vertical
 * axis and shifts it in depth according to its distance from the centre, so the centred item faces
 * front. onMeasure sizes the view from the element's CSS width and height and stores realWidth and
 * realHeight, which the centre calculation uses. A tap runs an item's onclick script only after
 * that item has stayed selected for 300 ms, when SelectPositionTask sets currentSelect.
 * unbindElement cancels loading and recycles the bitmaps.
 */
package com.wellebex.mobile.ui.coverflow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.Node2;
import com.wellebex.mobile.embed.EmbedComponent;
import com.wellebex.mobile.render.BackgroundImage;
import com.wellebex.mobile.render.BorderStyle;
import com.wellebex.mobile.render.CssRenderState;
import com.wellebex.mobile.render.ImageInfo;
import com.wellebex.mobile.render.Insets;
import com.wellebex.mobile.render.Length;
import com.wellebex.mobile.render.RenderState;
import com.wellebex.mobile.ui.UiComponent;
import com.wellebex.mobile.ui.ViewBackgroundPainter;

import java.util.ArrayList;
import java.util.Iterator;

public class CoverFlow extends Gallery implements EmbedComponent {
    /**
     * One entry per element child, in child order; each starts null, and entries are cast to
     * Bitmap and recycled in releaseResouces.
     */
    ArrayList imgsources;
    /**
     * The element children, index-aligned with imgsources; ItemClickListener reads their onclick
     * attributes.
     */
    ArrayList paramElements;
    CoverFlowAdapter imageAdapter;
    private ImageLoadTask cfTask;

    private Camera mCamera = new Camera();

    private int mMaxRotationAngle = 65;
    private int mMaxZoom = -210;
    private int mCoveflowCenter;
    private boolean mAlphaMode = false;//默认为false;
    private boolean mCircleMode = false;//默认为false;

    protected Element2 element;
    protected BackgroundImage background = null;
    protected ImageInfo background9 = null;
    protected BorderStyle border = null;
    protected Insets padding = null;
    protected Insets margin = new Insets(0, 0, 0, 0);
    protected Length width = null;
    protected Length height = null;
    protected int realWidth = 0;
    protected int realHeight = 0;
    /**
     * 1 means visible; applyStyle maps any other value to GONE.
     */
    protected int visibility = 1;
    Handler handler = null;
    /**
     * -1 when nothing is selected; SelectPositionTask writes it and ItemClickListener compares the
     * tapped position against it.
     */
    volatile int currentSelect = -1;

    public CoverFlow(Context context, Handler handler) {
        super(context);

        // Selection scrolls animate over 800 ms.
        this.setAnimationDuration(800);
        // Without this, Gallery would not call getChildStaticTransformation, and no child would be
        // rotated or zoomed.
        this.setStaticTransformationsEnabled(true);
        this.handler = handler;
        this.setBackgroundResource(android.R.color.transparent);
        // Both limits come from string resources and replace the field defaults; a non-numeric
        // string throws NumberFormatException from the constructor.
        mMaxRotationAngle = Integer.valueOf(context.getResources().getString(R.string.coverflowmaxangel));
        mMaxZoom = Integer.valueOf(context.getResources().getString(R.string.coverflowmaxzoom));

    }

    /**
     * This constructor and the next leave handler null, so updateComponent posts nothing for views
     * built this way.
     */
    public CoverFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.setAnimationDuration(800);
        this.setStaticTransformationsEnabled(true);
        mMaxRotationAngle = Integer.valueOf(context.getResources().getString(R.string.coverflowmaxangel));
        mMaxZoom = Integer.valueOf(context.getResources().getString(R.string.coverflowmaxzoom));

    }

    public CoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.setAnimationDuration(800);
        this.setStaticTransformationsEnabled(true);
        mMaxRotationAngle = Integer.valueOf(context.getResources().getString(R.string.coverflowmaxangel));
        mMaxZoom = Integer.valueOf(context.getResources().getString(R.string.coverflowmaxzoom));
    }

    /**
     * Horizontal centre of the content area, from the width stored by onMeasure: width 480 with
     * padding 10 and 10 gives 460 / 2 + 10 = 240.
     */
    private int getCenterOfCoverflow() {
        return (getRealWidth() - this.getPaddingLeft() - this
                .getPaddingRight()) / 2 + this.getPaddingLeft();
    }

    /**
     * Child centre in the parent's coordinates, so it can be compared with mCoveflowCenter.
     */
    private static int getCenterOfView(View view) {
        return (view.getLeft()) + view.getWidth() / 2;
    }

    /**
     * Camera save and restore keep one child's rotation and depth from carrying into the next
     * child. Sizes come from the child's layout params, so the rotation pivots on the image centre
     * only when they hold explicit pixel sizes.
     */
    private void transformImageBitmap(ImageView child, Transformation t,
                                      int rotationAngle) {
        mCamera.save();// 保存mCamera
        final Matrix imageMatrix = t.getMatrix();// 通过Transformation,获取Matrix
        final int imageHeight = child.getLayoutParams().height;
        final int imageWidth = child.getLayoutParams().width;
        final int rotation = Math.abs(rotationAngle);
        mCamera.translate(0.0f, 0.0f, 30.0f);
        // Perform zoom
        if (rotation <= mMaxRotationAngle) {// 旋转角度不超过最大值时按角度缩放
            // With mMaxZoom -210, a centred child adds -210 and one rotated 40 degrees adds -210 +
            // 60 = -150, on top of the fixed 30.
            float zoomAmount = (float) (mMaxZoom + rotation * 1.5);
            mCamera.translate(0.0f, 0.0f, zoomAmount);
        }

        mCamera.rotateY(rotationAngle);// 内部的控件转动的角度
        mCamera.getMatrix(imageMatrix);// 将相机的变换写入matrix

        // Moving the image centre to the origin before the camera matrix, and back afterwards,
        // makes the rotation pivot on the image centre rather than the top-left corner.
        imageMatrix.preTranslate(-(imageWidth / 2), -(imageHeight / 2));
        imageMatrix.postTranslate((imageWidth / 2), (imageHeight / 2));
        mCamera.restore();// 恢复
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        final int childCenter = getCenterOfView(child);
        int childWidth = child.getWidth();
        int rotationAngle = 0;

        t.clear();
        t.setTransformationType(Transformation.TYPE_MATRIX);

        if (childCenter == mCoveflowCenter) {
            transformImageBitmap((ImageView) child, t, 0);
        } else {
            // Centre 240, child centre 340, width 200, max 65 gives (-100 / 200) * 65 = -32.5,
            // truncated to -32; children right of centre get negative angles. A child two widths
            // away reaches -130 and is clamped to -65, so for calls from here the zoom branch
            // always runs.
            rotationAngle = (int) (((float) (mCoveflowCenter - childCenter) / childWidth) * mMaxRotationAngle);
            if (Math.abs(rotationAngle) > mMaxRotationAngle) {
                rotationAngle = (rotationAngle < 0) ? -mMaxRotationAngle
                        : mMaxRotationAngle;
            }
            transformImageBitmap((ImageView) child, t, rotationAngle);
        }

        // Returning true makes the Gallery apply t when it draws the child.
        return true;
    }

    @Override
    public void applyStyle() {
        // Refreshed first, so every value read below reflects the current CSS.
        element.refreshRenderState();

        // Inside a FrameLayout the existing layout params and margin are kept.
        if (this.getParent() != null
                && this.getParent() instanceof FrameLayout) {
            CssRenderState renderState = element
                    .getRenderState();

            visibility = renderState.getVisibility();

            width = renderState.getWidth();
            height = renderState.getHeight();

            background = renderState.getBackground();
            background9 = renderState.getBackground9();
            border = renderState.getBorder();

            if (visibility == 1) {
                this.setVisibility(VISIBLE);
            } else {
                this.setVisibility(GONE);
            }
        } else {
            // Elsewhere the params become wrap-content LinearLayout params. The margins below are
            // written into this same object after setLayoutParams.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            this.setLayoutParams(param);

            CssRenderState renderState = element
                    .getRenderState();

            visibility = renderState.getVisibility();

            width = renderState.getWidth();
            height = renderState.getHeight();

            margin = renderState.getMarginInsets();

            background = renderState.getBackground();
            background9 = renderState.getBackground9();
            border = renderState.getBorder();

            if (visibility == 1) {
                this.setVisibility(VISIBLE);
            } else {
                this.setVisibility(GONE);
            }

            if (margin != null) {
                param.leftMargin = margin.left;
                param.topMargin = margin.top;
                param.rightMargin = margin.right;
                param.bottomMargin = margin.bottom;
            }
        }
    }

    @Override
    public void bindElement(Element2 element) {
        this.element = element;
        // initComponent reads the element's children, so the element must be stored before it
        // runs.
        this.element.bindView(this);
        this.initComponent(this.getContext());
        this.applyStyle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getMode is given the EXACTLY constant itself, so mode is always EXACTLY, and every
        // rewritten spec below forces that size.
        int mode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
        int tempWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        int tempHeightSize = MeasureSpec.getSize(heightMeasureSpec);

        // 宽度测量
        //获取实际测量值

        realWidth = tempWidthSize;
        // Without a CSS width or height, the incoming sizes are stored unchanged.
        realHeight = tempHeightSize;

        //计算宽度
        Insets parentPadding = null;
        Insets parentBorder = null;
        RenderState parentstate = null;

        // Parent padding and border are read only while the element still has a parent.
        if (element != null && element.getParentElement() != null) {
            parentstate = element.getParentElement()
                    .getRenderState();
            parentPadding = parentstate.getPaddingInsets();
            parentBorder = parentstate.getBorder().insets;
        }

        if (width != null) {
            // 2: 百分比宽度
            if (width.unit == 2) {
                // Without a parent element (removed, its view not yet gone) the percentage is of
                // the incoming size.
                UiComponent containerComponent = parentstate == null ? null : (UiComponent) element
                        .getParentElement().getView();

                if (parentstate != null) {
                    // Parent real width 480, own margins 0, parent padding 10 + 10 and parent
                    // border 1 + 1 with width 50 gives (480 - 20 - 2) * 0.5 = 229.
                    tempWidthSize = (int) ((containerComponent.getRealWidth()
                            - margin.left - margin.right - parentPadding.left
                            - parentPadding.right - parentBorder.left - parentBorder.right) * (width.value / 100.0));
                } else {
                    tempWidthSize = (int) (MeasureSpec.getSize(widthMeasureSpec) * (width.value / 100.0));
                }
            }

            // 1: 固定数值宽度
            if (width.unit == 1) {
                // Unit 1 uses the value as is; any other unit keeps the incoming size but still
                // forces it as EXACTLY.
                tempWidthSize = width.value;
            }

            realWidth = tempWidthSize;
            widthMeasureSpec = MeasureSpec
                    .makeMeasureSpec(tempWidthSize, mode);
        }

        //计算高度
        if (height != null) {
            if (height.unit == 2) {
                UiComponent containerComponent = parentstate == null ? null : (UiComponent) element
                        .getParentElement().getView();

                if (parentstate != null) {
                    tempHeightSize = (int) ((containerComponent
                            .getRealHeight() - margin.top - margin.bottom
                            - parentPadding.top - parentPadding.bottom
                            - parentBorder.top - parentBorder.bottom) * (height.value / 100.0));
                } else {
                    tempHeightSize = (int) (MeasureSpec.getSize(heightMeasureSpec) * (height.value / 100.0));
                }
            }

            if (height.unit == 1) {
                tempHeightSize = height.value;
            }

            realHeight = tempHeightSize;

            heightMeasureSpec = MeasureSpec.makeMeasureSpec(tempHeightSize,
                    mode);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The centre depends on realWidth from onMeasure, so it is recomputed on every size
        // change.
        this.mCoveflowCenter = getCenterOfCoverflow();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void initComponent(Context context) {
        imgsources = new ArrayList();
        paramElements = new ArrayList();

        ArrayList childs = element.getChildNodes();

        for (Iterator iterator = childs.iterator(); iterator.hasNext(); ) {
            Node2 node2 = (Node2) iterator.next();

            // 1: 元素节点
            if (node2.nodeType == 1) {
                paramElements.add((Element2) node2);

                // The null placeholder keeps imgsources the same length and order as
                // paramElements.
                imgsources.add(null);
            }
        }

        // 构造适配器
        imageAdapter = new CoverFlowAdapter(context, imgsources, element);
        this.setAdapter(imageAdapter);
        // setSelection in initCoverFlowEvent needs the adapter set and imgsources already sized.
        initCoverFlowEvent(); //注意顺序，一定得放在这里

        if (cfTask != null) {
            //先取消上一次任务
            cfTask.cancel(true);
        }

        // 开始图片任务
        cfTask = new ImageLoadTask(this);
        if (cfTask.getStatus() == AsyncTask.Status.PENDING) {
            cfTask.execute();
        }
    }

    public void initCoverFlowEvent() {
        this.setOnItemClickListener(new ItemClickListener(this));
        this.setOnItemSelectedListener(new ItemSelectedListener(this));

        // A non-empty default must parse as an int, or NumberFormatException is thrown.
        String defaultPosition = element.getAttribute("default");

        if (defaultPosition != null && defaultPosition.length() > 0) {
            int index = Integer.valueOf(defaultPosition);

            if (imgsources != null && imgsources.size() > 0) {
                // Starting 500 cycles in lets modulo pick the item: with 4 items, default 6
                // selects 6 % 4 + 2000 = 2002, which is item 2, and default -1 selects 1999, which
                // is item 3. With no items, no selection is set.
                this.setSelection(index % imgsources.size()
                        + imgsources.size() * 500);
            }
        } else {
            if (imgsources != null) {
                // Without a default the first item is selected, at size * 500; an empty list
                // selects position 0.
                this.setSelection(imgsources.size() * 500);
            }
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // Horizontal fling speed is cut to a fifth before Gallery handles it, so a fling moves
        // across fewer items.
        return super.onFling(e1, e2, velocityX / 5, velocityY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.requestFocus();
        this.requestFocusFromTouch();
        return super.onTouchEvent(event);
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

    @Override
    public void unbindElement() {
        // The load task is cancelled before releaseResouces recycles the bitmaps.
        if (cfTask != null) {
            cfTask.cancel(true);
            cfTask = null;
        }
        this.removeAllViewsInLayout();
        element = null;
        releaseResouces();
    }

    @Override
    public void updateComponent() {
        // Nothing happens until the view is bound and has a handler; the refresh then runs on that
        // handler.
        if (handler != null && element != null) {
            handler.post(new CoverFlowRefreshTask(this));
        }
    }

    @Override
    public void destoryComponent() {

    }

    @Override
    public void releaseResouces() {
        // With width and height cleared, onMeasure falls back to the incoming measure specs.
        width = null;
        height = null;

        if (imgsources != null) {
            for (Iterator iterator = imgsources.iterator(); iterator.hasNext(); ) {
                Bitmap img = (Bitmap) iterator.next();

                // Null slots and already recycled bitmaps are skipped, so each bitmap is recycled
                // at most once here.
                if (img != null && !img.isRecycled()) {
                    img.recycle();
                }
            }
            imgsources.clear();
            imgsources = null;
        }

        if (paramElements != null) {
            paramElements.clear();
            paramElements = null;
        }

        imageAdapter = null;
    }

    @Override
    public ArrayList getEmbedParams() {
        return null;
    }

    @Override
    public void draw(Canvas canvas) {
        ViewBackgroundPainter.drawBackground(this, background, canvas, null,
                null);
        ViewBackgroundPainter.drawBackground9(this, background9, canvas, null,
                null);
        ViewBackgroundPainter.drawBorder(this, border, canvas, null, null);
        // super.draw is not called, so View's own background and scrollbar passes are skipped; the
        // CSS background, nine-patch and border are painted under the children.
        dispatchDraw(canvas);
    }

    public int getMaxRotationAngle() {
        return mMaxRotationAngle;
    }

    public void setMaxRotationAngle(int maxRotationAngle) {
        mMaxRotationAngle = maxRotationAngle;
    }

    public int getMaxZoom() {
        return mMaxZoom;
    }

    public void setMaxZoom(int maxZoom) {
        mMaxZoom = maxZoom;
    }

    public boolean getCircleMode() {
        return mCircleMode;
    }

    public void setCircleMode(boolean isCircle) {
        mCircleMode = isCircle;
    }

    public boolean getAlphaMode() {
        return mAlphaMode;
    }

    public void setAlphaMode(boolean isAlpha) {
        mAlphaMode = isAlpha;
    }
}
