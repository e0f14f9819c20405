/*
 * Embeddable horizontal menu component: a LinearLayout inflated from the scrollmenu layout, with a
 * Gallery between left and right arrow buttons. bindElement attaches the DOM element, then
 * initComponent reads the font settings, sets the adapter and starts a LoadMenuTask, and
 * applyStyle copies visibility, size, margins, background and border from the element's render
 * state. onMeasure turns those sizes into fixed measure specs, and draw paints the background and
 * border before the children. unbindElement cancels the load and releases views and data, and
 * updateComponent posts a ScrollMenuRefresher to the handler.
 */
package com.wellebex.mobile.ui.scrollmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.LinearLayout;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.embed.EmbedComponent;
import com.wellebex.mobile.tool.AppConfig;
import com.wellebex.mobile.ui.UiComponent;
import com.wellebex.mobile.ui.ViewBackgroundPainter;

import java.util.ArrayList;

public class ScrollMenu extends LinearLayout implements EmbedComponent
{
  protected com.wellebex.mobile.render.BackgroundImage background = null;
  protected com.wellebex.mobile.render.ImageInfo background9 = null;
  com.wellebex.mobile.dom.Document allfunctionDocument;
  BaseAdapter adapter;
  Context context;
  protected com.wellebex.mobile.render.BorderStyle border = null;
  protected int realHeight = 0;
  protected int realWidth = 0;
  protected com.wellebex.mobile.render.Insets margin = new com.wellebex.mobile.render.Insets(0, 0, 0, 0);
  protected com.wellebex.mobile.render.Insets padding = null;
  /**
   * Menu item elements that ScrollMenuLayout looks up by tap index; initComponent recreates the
   * list empty, and releaseResouces clears it and sets it to null.
   */
  public ArrayList paramElements;
  /**
   * Chooses in initControl between arrow-driven selection and the plain item-selection listener.
   */
  private boolean control = false;
  Button leftControl;
  private LoadMenuTask scrollMenuTask;
  protected com.wellebex.mobile.render.Length height = null;
  /**
   * 1 means visible; any other value from the render state hides the view with GONE.
   */
  protected int visibility = 1;
  protected com.wellebex.mobile.render.Length width = null;
  Button rightControl;
  /**
   * Defaults to 13 and is replaced by the render state's font size when a font is given.
   */
  int fontsize = 13;
  protected com.wellebex.mobile.dom.Element2 element;
  Gallery scrollmenu;
  protected com.wellebex.mobile.render.Color2 fontcolor = null;
  private Handler handler;

  /**
   * Gallery position to select; initControl resets it to 0, then applies the nowselect attribute
   * if present.
   */
  int select = 0;
  int total = 0;

  public ScrollMenu(Context context, Handler handler)
  {
    super(context);
    this.adapter = new ScrollMenuPagerAdapter(this);
    this.context = context;
    this.handler = handler;
    // 0 is HORIZONTAL.
    setOrientation(0);
    LayoutInflater.from(context).inflate(R.layout.scrollmenu, this, true);
    this.scrollmenu = ((Gallery)findViewById(R.id.scrollmenu));

    this.leftControl = ((Button)findViewById(R.id.scrollmenuleft));
    this.rightControl = ((Button)findViewById(R.id.scrollmenuright));

    // R.string.scrollmenubtn must hold a decimal integer. Each arrow's top margin is that value
    // times AppConfig.scaleX, halved, less 6dp. For example, 60 at scaleX 1.5, with dip2px(6)
    // returning 9, gives 60*1.5/2-9 = 36.
    int propertyvalue = Integer.valueOf(context.getResources().getString(R.string.scrollmenubtn)).intValue();

    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)this.leftControl.getLayoutParams();
    layoutParams.topMargin = ((int)(propertyvalue * AppConfig.scaleX / 2.0F - AppConfig.dip2px(6.0F)));
    layoutParams = (LinearLayout.LayoutParams)this.rightControl.getLayoutParams();
    layoutParams.topMargin = ((int)(propertyvalue * AppConfig.scaleX / 2.0F - AppConfig.dip2px(6.0F)));
  }

  /**
   * Refreshes the element's render state and copies its values into the fields that onMeasure and
   * draw use. Inside a FrameLayout, the current layout params and margin field are kept.
   * Otherwise, new wrap-content LinearLayout params are installed and then filled with the render
   * state's margins through the same object.
   */
  public void applyStyle()
  {
    this.element.refreshRenderState();
    LinearLayout.LayoutParams layoutParams;
    com.wellebex.mobile.render.RenderState renderState;
    if ((getParent() != null) && ((getParent() instanceof FrameLayout)))
    {
      renderState = this.element.getRenderState();
      this.visibility = ((int)renderState.getVisibility());
      this.width = renderState.getWidth();
      this.height = renderState.getHeight();
      this.background = renderState.getBackground();
      this.background9 = renderState.getBackground9();
      this.border = renderState.getBorder();

      if (this.visibility == 1)
      {
        setVisibility(View.VISIBLE);
      }
      else
      {
        setVisibility(View.GONE);
      }
    }
    else
    {
      layoutParams = new LinearLayout.LayoutParams(-2, -2);
      setLayoutParams(layoutParams);

      renderState = this.element.getRenderState();
      this.visibility = ((int)renderState.getVisibility());
      this.width = renderState.getWidth();
      this.height = renderState.getHeight();
      this.margin = renderState.getMarginInsets();
      this.background = renderState.getBackground();
      this.background9 = renderState.getBackground9();
      this.border = renderState.getBorder();
      if (this.visibility == 1)
      {
        setVisibility(View.VISIBLE);
      }
      else
      {
        setVisibility(View.GONE);
      }
      if (this.margin != null)
      {
        layoutParams.leftMargin = this.margin.left;
        layoutParams.topMargin = this.margin.top;
        layoutParams.rightMargin = this.margin.right;
        layoutParams.bottomMargin = this.margin.bottom;
      }
    }
  }

  /**
   * The element is bound before initComponent and applyStyle, because both read its render state.
   */
  public void bindElement(com.wellebex.mobile.dom.Element2 element)
  {
    this.element = element;
    this.element.bindView(this);

    initComponent(getContext());
    applyStyle();
  }

  public void destoryComponent()
  {
  }

  /**
   * Paints the render-state background, nine-patch background and border, then only the children
   * through dispatchDraw; super.draw is not called, so View's own background and foreground are
   * not drawn.
   */
  public void draw(Canvas canvas)
  {
    ViewBackgroundPainter.drawBackground(this, this.background, canvas, null, null);
    ViewBackgroundPainter.drawBackground9(this, this.background9, canvas, null, null);
    ViewBackgroundPainter.drawBorder(this, this.border, canvas, null, null);
    dispatchDraw(canvas);
  }

  public com.wellebex.mobile.dom.Element2 getBindedElement()
  {
    return this.element;
  }

  public ArrayList getEmbedParams()
  {
    return null;
  }

  public int getRealHeight()
  {
    return this.realHeight;
  }

  public int getRealWidth()
  {
    return this.realWidth;
  }

  /**
   * Does nothing without a bound element.
   */
  public void initComponent(Context context)
  {
    if (this.element != null)
    {
      this.element.refreshRenderState();
      com.wellebex.mobile.render.RenderState renderState = this.element.getRenderState();
      
      this.fontcolor = renderState.getColor();
      com.wellebex.mobile.render.FontStyle fontStyle = renderState.getFont();
      if (fontStyle != null)
      {
        this.fontsize = fontStyle.size;
      }
  	  this.paramElements = new ArrayList();
  	  
  	  this.scrollmenu.setAdapter(this.adapter);
  	  // Cancels any earlier load before starting a new one.
  	  if (this.scrollMenuTask != null) {
  	      this.scrollMenuTask.cancel(true);
  	    }
  	    this.scrollMenuTask = new LoadMenuTask(this, (byte)0);
  	    // A newly created task is PENDING, so it is executed here with an empty argument array.
  	    if (this.scrollMenuTask.getStatus() == AsyncTask.Status.PENDING)
  	    {
  	      Boolean[] paramsArray = new Boolean[0];
  	      this.scrollMenuTask.execute(paramsArray);
  	    }
    }
  }

  /**
   * Wires the gallery's selection handling and selects the starting item. With control set, both
   * arrows get ScrollMenuArrowClickListener and the gallery uses ScrollMenuSelectionListener.
   * Otherwise, the arrows only get their default images and the gallery uses
   * ScrollMenuItemSelectListener.
   */
  public void initControl()
  {
    this.select = 0;
    if (this.control)
    {
      if (this.scrollmenu != null) {
        this.scrollmenu.setOnItemSelectedListener(new ScrollMenuSelectionListener(this));
      }
      this.leftControl.setOnClickListener(new ScrollMenuArrowClickListener(this, (byte)0));
      this.rightControl.setOnClickListener(new ScrollMenuArrowClickListener(this, (byte)0));
    }
    else
    {
      this.leftControl.setBackgroundResource(R.drawable.scrollviewleft);
      this.rightControl.setBackgroundResource(R.drawable.scrollviewright);
      if (this.scrollmenu != null) {
        this.scrollmenu.setOnItemSelectedListener(new ScrollMenuItemSelectListener(this));
      }
    }
    // Requires a bound element. nowselect must be a decimal integer, so "2" selects gallery
    // position 2; a missing or empty value keeps position 0.
    String attr = this.element.getAttribute("nowselect");
    if ((attr != null) && (attr.length() > 0)) {
      this.select = Integer.valueOf(attr).intValue();
    }
    if (this.scrollmenu != null)
      this.scrollmenu.setSelection(this.select);
  }

  /**
   * Records the incoming sizes as realWidth and realHeight. For each of width and height set by
   * the style, it replaces the size with a fixed or percentage value, records that value, and
   * rebuilds the spec.
   */
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // The mode is taken from the constant 1073741824 (MeasureSpec.EXACTLY), not from the incoming
    // spec, so both rebuilt specs are EXACTLY.
    int widthMode = MeasureSpec.getMode(1073741824);

    int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    int heightSize = MeasureSpec.getSize(heightMeasureSpec);

    this.realWidth = widthSize;
    this.realHeight = heightSize;

    com.wellebex.mobile.render.Insets paddings = null;
    com.wellebex.mobile.render.Insets borders = null;
    com.wellebex.mobile.render.CssRenderState parentRenderState = null;

    // Parent paddings and border insets are read only when a parent element exists; its render
    // state must then be a CssRenderState with a non-null border.
    if ((this.element != null) && (this.element.getParentElement() != null))
    {
      parentRenderState = (com.wellebex.mobile.render.CssRenderState)this.element.getParentElement().getRenderState();
      paddings = parentRenderState.getPaddingInsets();
      borders = parentRenderState.getBorder().insets;
    }

    if (this.width != null)
    {
      // Unit 2 is a percentage of the parent's real width, less margins, parent paddings and
      // borders. For example, (400-10-10-5-5-1-1) × 50% = 184. A parent element's view must be a
      // UiComponent; without a parent element (removed, its view not yet gone) the percentage is
      // of the incoming size.
      if (this.width.unit == 2)
      {
        UiComponent elementView = parentRenderState == null ? null : (UiComponent)this.element.getParentElement().getView();
        if (parentRenderState != null)
        {
          widthSize = (int)((elementView.getRealWidth() - this.margin.left - this.margin.right - paddings.left - paddings.right - borders.left - borders.right) * (this.width.value / 100.0D));
        }
        else {
          widthSize = (int)(MeasureSpec.getSize(widthMeasureSpec) * (this.width.value / 100.0D));
        }

      }

      // Unit 1 is an absolute size used as given.
      if (this.width.unit == 1)
      {
        widthSize = this.width.value;
      }
      this.realWidth = widthSize;
      widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, widthMode);
    }

    if (this.height != null)
    {
      // Height percentages follow the width rule, using the top and bottom margins, paddings and
      // borders.
      if (this.height.unit == 2)
      {
        UiComponent layoutBoxView = parentRenderState == null ? null : (UiComponent)this.element.getParentElement().getView();
        if (parentRenderState != null)
          heightSize = (int)((layoutBoxView.getRealHeight() - this.margin.top - this.margin.bottom - paddings.top - paddings.bottom - borders.top - borders.bottom) * (this.height.value / 100.0D));
        else {
          heightSize = (int)(MeasureSpec.getSize(heightMeasureSpec) * (this.height.value / 100.0D));
        }

      }

      if (this.height.unit == 1) {
        heightSize = this.height.value;
      }
      this.realHeight = heightSize;

      // The height spec also uses widthMode, which is EXACTLY.
      heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, widthMode);
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  /**
   * Takes focus on every touch, including focus in touch mode, before the normal handling runs.
   */
  public boolean onTouchEvent(MotionEvent event)
  {
    requestFocus();
    requestFocusFromTouch();

    return super.onTouchEvent(event);
  }

  /**
   * Drops the style sizes, clears and releases the item list, and releases the adapter; scrollmenu
   * still holds the adapter it was given.
   */
  public void releaseResouces()
  {
    this.width = null;
    this.height = null;
    if (this.paramElements != null)
    {
      this.paramElements.clear();
      this.paramElements = null;
    }
    this.adapter = null;
  }

  /**
   * Cancels the load, empties the gallery and this layout, and drops the element before releasing
   * data; afterwards scrollmenu and element are null.
   */
  public void unbindElement()
  {
    if (this.scrollMenuTask != null) {
      this.scrollMenuTask.cancel(true);
    }
    this.scrollMenuTask = null;
    if (this.scrollmenu != null) this.scrollmenu.removeAllViewsInLayout();
    this.scrollmenu = null;
    this.element = null;
    removeAllViews();
    removeAllViewsInLayout();
    releaseResouces();
  }

  /**
   * The refresh runs on the handler's thread through ScrollMenuRefresher; nothing is posted unless
   * both a handler and a bound element exist.
   */
  public void updateComponent()
  {
    if ((this.handler != null) && (this.element != null))
      this.handler.post(new ScrollMenuRefresher(this));
  }
}
