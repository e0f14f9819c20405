/*
 * A button view styled and driven by a bound DOM-like element. bindElement attaches the element,
 * applies its CSS render state through applyStyle, runs onload, and may freeze the button at once
 * when a countdown attribute is set. applyStyle and refreshStyle compute shadow space into
 * addwidth and addheight, and onMeasure adds that space to the sized box, including percentages of
 * the parent element's view. onTouchEvent keeps the element's hover and focus flags current and
 * fires onclick on release, with a 200 ms debounce. Cooldown and countdown freezes run on
 * ButtonCountdownTimer, and onCountdownDone ends them.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.dom.Element2;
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
import com.wellebex.mobile.tool.AppConfig;

public class UButton extends android.widget.Button implements UiComponent{
	private static final String TAG = "Label";
	protected BackgroundImage background = null;
	protected ImageInfo background9 = null;
	/**
	 * Decoded in applyStyle only when a badge is set and no live bitmap exists. releaseResouces
	 * recycles it, and the next applyStyle decodes it again.
	 */
	protected Bitmap badgeBitmap = null;

	/**
	 * Badge text from the element's badge attribute. draw parses it as an integer and paints the
	 * badge only when that number is above zero.
	 */
	protected String badge = null;

	protected Insets padding = null;
	/**
	 * Starts as zero insets so onMeasure can subtract it before styling. Only the non-FrameLayout
	 * branch of applyStyle replaces it.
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
	 * Size recorded by onMeasure. A child whose width or height is a percentage reads these
	 * through getRealWidth and getRealHeight on this view.
	 */
	protected int realWidth = 0;
	protected int realHeight = 0;

	/**
	 * -1 leaves the layout gravity untouched. 0, 1 and 2 are mapped in the non-FrameLayout branch
	 * of applyStyle.
	 */
	protected int align = -1;
	protected int valign = -1;
	// 1 = visible
	protected int visibility = 1;
	protected int textAlign = -1;

	protected Element2 element = null;
	private Handler handler = null;
	protected Context context;
	/**
	 * Time of the previous release while an element was bound. A release fires onclick only when
	 * it comes more than 200 ms after this. initComponent resets it to 0.
	 */
	private long lastUpdate = 0;
	/**
	 * parseBoolean treats only "true", in any case, as true. While set, onTouchEvent consumes
	 * every event without acting.
	 */
	private boolean disabled = false;

	/**
	 * Set while a cooldown or countdown timer runs. It makes onTouchEvent swallow touches and
	 * stops applyStyle from replacing the text.
	 */
	boolean isFreezeFlag = false;

	/**
	 * The handler is used only by updateComponent. The touch slop widens the bounds that
	 * ACTION_MOVE uses to decide whether a release still counts as a click.
	 */
	public UButton(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		this.setSingleLine();
		this.setFocusable(true);
		setFocusableInTouchMode(true);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		this.context = context;
	}

	@Override
	public void applyStyle() {
		// Without a bound element nothing is applied, and earlier style fields stay as they were.
		if(element != null){
			this.disabled = Boolean.parseBoolean(element.getAttribute("disable"));
			String value = element.getAttribute("value");
			String tip = element.getAttribute("tip");
			if (value != null && isFreezeFlag != true) {
				setText(value);
			}
			if (tip != null) {
				setHint(tip);
			}

			badge = element.getAttribute("badge");
			// A live bitmap is reused across repeated applyStyle calls. A recycled one is decoded
			// again.
			if (badge != null && badge.length() > 0 && (badgeBitmap == null || badgeBitmap.isRecycled())) {
					badgeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.numbg);
			}

				// The render state is refreshed before it is read, so the fields below reflect the
				// element's current flags.
				element.refreshRenderState();
				CssRenderState state = element.getRenderState();

				// Inside a FrameLayout the parent's layout params are kept. Margins, align and
				// valign are not read, and only padding, text gravity and font are set.
				if (this.getParent() != null && this.getParent() instanceof FrameLayout) {
					visibility = state.getVisibility();
					width = state.getWidth();
					height = state.getHeight();
					font = state.getFont();
					fontColor = state.getColor();
					background = state.getBackground();
					background9 = state.getBackground9();
					border = state.getBorder();
					padding = state.getPaddingInsets();
					textAlign = state.getTextAlign();
					bRadiuss = state.getBorderRadius();
					this.boxShadow = state.getBoxShadow();

					if (visibility == 1) {
						setVisibility(View.VISIBLE);
					} else {
						setVisibility(View.GONE);
					}
					// textAlign: 0 = left, 1 = center, 2 = right
					int gravity = getGravity();
					// The first mask keeps the horizontal bits and forces vertical centering. The
					// second mask keeps that vertical center and replaces the horizontal bits,
					// giving CENTER_VERTICAL|LEFT.
					if (textAlign == 0) {
						gravity = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK)
								| Gravity.CENTER_VERTICAL;
						gravity = (gravity & Gravity.VERTICAL_GRAVITY_MASK)
								| Gravity.LEFT;
						setGravity(gravity);
					} else if (textAlign == 1) {
						setGravity(Gravity.CENTER);
					} else if (textAlign == 2) {
						gravity = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK)
								| Gravity.CENTER_VERTICAL;
						gravity = (gravity & Gravity.VERTICAL_GRAVITY_MASK)
								| Gravity.RIGHT;
						setGravity(gravity);
					}

					int pl = 0, pt = 0, pr = 0, pb = 0;

					// Reset before the shadow check, so a shadow that has gone away leaves no
					// extra size behind.
					this.addwidth =0;
					this.addheight = 0;
					if (padding != null) {
						pl = padding.left;
						pt = padding.top;
						pr = padding.right;
						pb = padding.bottom;
					}

					// Border widths are added to the padding so the text does not sit under the
					// border painted in onDraw.
					if (border != null) {
						pl += border.insets.left;
						pt += border.insets.top;
						pr += border.insets.right;
						pb += border.insets.bottom;
					}

					// Worked example: radius 8 gives smooth 4. offsetY 2 gives a bottom extra of
					// round(6) = 6. offsetX -3 gives a left extra of round(4 + 3) = 7, so addwidth
					// is 7 and addheight is 6. A zero offset adds nothing on that axis, and a
					// radius of 0 or less adds nothing at all.
					if(this.boxShadow != null){
						float smooth = this.boxShadow.getRadius() / 2.0f;
						if ( smooth > 0){
							float xOffset = this.boxShadow.getOffsetX();
							float yOffset = this.boxShadow.getOffsetY();

							int bb = 0;
							int bt = 0;
							int bl = 0;
							int br = 0;

							if(yOffset > 0){
								bb = Math.round(yOffset + smooth) > 0 ? Math.round(yOffset + smooth) : 0;
							}else if(yOffset != 0){
								bt = Math.round(smooth - yOffset) > 0 ? Math.round(smooth - yOffset) : 0;
							}

							if(xOffset > 0){
								br = Math.round(xOffset + smooth) > 0 ? Math.round(xOffset + smooth) : 0;
							}else if(xOffset != 0){
								bl = Math.round(smooth - xOffset) > 0 ? Math.round(smooth - xOffset) : 0;
							}

							this.addwidth = bl + br;
							this.addheight = bt + bb;

							pl += bl;
							pt += bt;
							pr += br;
							pb += bb;

						}
					}

					setPadding(pl, pt, pr, pb);
					if (font != null) {
						setTextSize(font.size);
						// The typeface is reset to normal before the style is applied, so an
						// italic from an earlier call is dropped when the style changes.
						setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
						// style: 1 = bold, 2 = italic
						if (font.style == 1)
							this.getPaint().setFakeBoldText(true);
						else if (font.style == 2)
							setTypeface(Typeface.DEFAULT, Typeface.ITALIC);

					}

					if (fontColor != null) {
						setTextColor(fontColor.getRGB());
					}

					// The state is released before the early return, which skips the LinearLayout
					// branch below.
					state.release();
					return;
				}

				// Fresh wrap-content params on each call. The actual width and height are forced
				// later in onMeasure.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT );

				// Gravity and margins are written to lp after it is attached. The attached object
				// is the same one, so those writes reach it.
				setLayoutParams(lp);

				visibility = state.getVisibility();
				align = state.getAlign();
				valign = state.getVAlign();
				width = state.getWidth();
				height = state.getHeight();
				padding = state.getPaddingInsets();
				margin = state.getMarginInsets();
				font = state.getFont();
				fontColor = state.getColor();
				background = state.getBackground();
				background9 = state.getBackground9();
				border = state.getBorder();

				bRadiuss = state.getBorderRadius();
				this.boxShadow = state.getBoxShadow();
				textAlign = state.getTextAlign();

				if (visibility == 1) {
					setVisibility(View.VISIBLE);
				} else {
					setVisibility(View.GONE);
				}
				// textAlign: 0 = left, 1 = center, 2 = right
				int gravity = getGravity();
				if (textAlign == 0) {
					gravity = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK)
							| Gravity.CENTER_VERTICAL;
					gravity = (gravity & Gravity.VERTICAL_GRAVITY_MASK)
							| Gravity.LEFT;
					setGravity(gravity);
				} else if (textAlign == 1) {
					setGravity(Gravity.CENTER);
				} else if (textAlign == 2) {
					gravity = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK)
							| Gravity.CENTER_VERTICAL;
					gravity = (gravity & Gravity.VERTICAL_GRAVITY_MASK)
							| Gravity.RIGHT;
					setGravity(gravity);
				}

				// align: 0 = left, 1 = center, 2 = right
				int gv = lp.gravity;
				if (align == 0) {
					gv = (gv & Gravity.VERTICAL_GRAVITY_MASK)
							| Gravity.LEFT;
				} else if (align == 1) {
					gv = (gv & Gravity.VERTICAL_GRAVITY_MASK)
							| Gravity.CENTER_HORIZONTAL;
				} else if (align == 2) {
					gv = (gv & Gravity.VERTICAL_GRAVITY_MASK)
							| Gravity.RIGHT;
				}

				// valign: 0 = top, 1 = middle, 2 = bottom
				if (valign == 0) {
					gv = (gv & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.TOP;
				} else if (valign == 1) {
					gv = (gv & Gravity.HORIZONTAL_GRAVITY_MASK)
							| Gravity.CENTER_VERTICAL;
				} else if (valign == 2) {
					gv = (gv & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.BOTTOM;
				}

				// align sets only the horizontal bits and valign only the vertical ones. For
				// example, align 1 with valign 2 gives CENTER_HORIZONTAL|BOTTOM.
				lp.gravity = gv;

				int pl = 0, pt = 0, pr = 0, pb = 0;
				this.addwidth =0;
				this.addheight = 0;
				if (padding != null) {
					pl = padding.left;
					pt = padding.top;
					pr = padding.right;
					pb = padding.bottom;
				}

				if (border != null) {
					pl += border.insets.left;
					pt += border.insets.top;
					pr += border.insets.right;
					pb += border.insets.bottom;
				}
				if(this.boxShadow != null){
					float smooth = this.boxShadow.getRadius() / 2.0f;
					if ( smooth > 0){
						float xOffset = this.boxShadow.getOffsetX();
						float yOffset = this.boxShadow.getOffsetY();

						int bb = 0;
						int bt = 0;
						int bl =0;
						int br =0;
						if(yOffset > 0){
							bb =  Math.round(yOffset + smooth) > 0 ? Math.round(yOffset + smooth) : 0;
						}else if(yOffset != 0){
							bt =  Math.round(smooth - yOffset) > 0 ? Math.round(smooth - yOffset) : 0;
						}
						if(xOffset > 0){
							br =  Math.round(xOffset + smooth) > 0 ? Math.round(xOffset + smooth) : 0;
						}else if(xOffset != 0){
							bl =  Math.round(smooth - xOffset) > 0 ? Math.round(smooth - xOffset) : 0;
						}
						this.addwidth = bl + br;
						this.addheight = bt + bb;

						pl += bl;
						pt += bt;
						pr += br;
						pb += bb;

					}
				}

				setPadding(pl, pt, pr, pb);
				if (margin != null) {
					lp.leftMargin = margin.left;
					lp.topMargin = margin.top;
					lp.rightMargin = margin.right;
					lp.bottomMargin = margin.bottom;
				}
				if (font != null) {
					setTextSize(font.size);
					setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
					// style: 1 = bold, 2 = italic
					if (font.style == 1)
						this.getPaint().setFakeBoldText(true);
					else if (font.style == 2)
						setTypeface(Typeface.DEFAULT, Typeface.ITALIC);

				}

				if (fontColor != null) {
					setTextColor(fontColor.getRGB());
				}

				state.release();
				return;
		}
	}

	@Override
	public void bindElement(Element2 element) {
		this.element = element;
		this.element.bindView(this);
		initComponent(this.getContext());
		applyStyle();
		this.element.onload();
		this.isFreezeFlag = false;
		//保存button的原始text值
		originalText = this.getText();
		// A positive countdown freezes the button as soon as it is bound. A cooldown freezes it
		// only after a release.
		long countdown= doFrezeCheck("countdown");
		if (countdown>0){
			this.isFreezeFlag = true;
			startFreezeTime(countdown);
		}
	}

	@Override
	public void destoryComponent() {

	}

	/**
	 * Called on every touch event, so a change to either attribute takes effect at the next touch.
	 */
	public long doFrezeCheck(String string) {
		long freezAll=0;
		long freezAll_String=0;
		// Only "cooldown" and "countdown" (any case) are read. Their attribute is in seconds and
		// is returned in milliseconds, so "5" gives 5000. A missing or non-numeric attribute, or
		// any other key, gives 0. An unbound element also gives 0.
		if (string.equalsIgnoreCase("cooldown")){
			string = string.toLowerCase();
			// 第一种全局冷却方式
		if (element != null && element.getAttribute(string) != null) {
			String frezeall = element.getAttribute(string);
			// 处理冷却时间 （冷却时间是秒为单位）
			try {
				freezAll_String = Long.parseLong(frezeall) * 1000;
				freezAll = freezAll_String;
			} catch (NumberFormatException e1) {
			}
		}

	}

		if (string.equalsIgnoreCase("countdown")){

			// 第二种全局倒计时模式
			string = string.toLowerCase();
		if (element != null && element.getAttribute(string) != null) {
			String freezson = element.getAttribute(string);
			// 处理倒计时时间 （冷却时间是秒为单位）
			try {
				long freezSon = Long.parseLong(freezson) * 1000;
				freezAll = freezSon;
			} catch (NumberFormatException e1) {
			}

		}
	}
		return freezAll;
	}

	@Override
	public void draw(Canvas canvas) {
		// onDraw is called directly instead of super.draw, so View.draw's own steps, such as the
		// background drawable, are skipped. The badge is then painted over the result.
		onDraw(canvas);
		try {
			if (this.badge != null && this.badge.length() > 0) {
				// A non-numeric badge throws here, and a missing bitmap throws below. The catch at
				// the end swallows both, so nothing is drawn.
				int bn = Integer.valueOf(badge);

				if (bn > 0) {
					Paint paint = new Paint();
					// Places the badge bitmap flush with the top-right corner of the visible area,
					// allowing for scrolling.
					float left = getScrollX() + getMeasuredWidth()
							- badgeBitmap.getWidth();
					canvas.drawBitmap(badgeBitmap, left, getScrollY(), paint);

					paint.setTextSize( AppConfig.convertPixels2dp (paint.getTextSize()));
					float textWidth = paint.measureText(badge);
					// The width of "1" stands in for the text height. The baseline is top + h - (h
					// - th)/2, so a 30 px bitmap with th 8 puts it 19 px below the top.
					float textHeight = paint.measureText("1");
					paint.setColor(0xFFFFFFFF);
					paint.setAntiAlias(true);
					paint.setFakeBoldText(true);

					canvas.drawText(badge, left + (badgeBitmap.getWidth() - textWidth)/2,
							getScrollY() + badgeBitmap.getHeight() - (badgeBitmap.getHeight() - textHeight)/2, paint);



				}
			}
		} catch (Exception e) {

		}
	}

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

	@Override
	public void initComponent(Context context) {
		// Runs from bindElement before styling, so a rebound button never debounces against the
		// previous element's last click.
		this.lastUpdate = 0;
	}

	protected boolean isDisabled() {
		return disabled;
	}


	@Override
	protected void onDraw(Canvas canvas) {
		// Painted in layers: CSS background, then nine-patch, then the button text from super,
		// with the border drawn last on top.
		ViewBackgroundPainter.drawBackground(this, background, canvas,bRadiuss,boxShadow);
		ViewBackgroundPainter.drawBackground9(this, background9,canvas,bRadiuss,boxShadow);
		super.onDraw(canvas);
		ViewBackgroundPainter.drawBorder(this, border, canvas,bRadiuss,boxShadow);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Extracting the mode from the EXACTLY constant itself yields EXACTLY, so any size forced
		// below is exact.
		int mode = MeasureSpec.getMode(MeasureSpec.EXACTLY);

		int wms = MeasureSpec.getSize(widthMeasureSpec);
		int hms = MeasureSpec.getSize(heightMeasureSpec);
		// Without a CSS width or height the real size stays the incoming spec size, with no shadow
		// extra added.
		this.realWidth = wms;
		this.realHeight = hms;
		wms += addwidth;
		hms += addheight;
		Insets parentPadding = null;
		Insets parentBorder = null;
		RenderState parentRender = null;
		if (element != null && element.getParentElement() != null) {
			parentRender = element.getParentElement().getRenderState();
			parentPadding = parentRender.getPaddingInsets();
			parentBorder = parentRender.getBorder().insets;
		}

		if (this.width != null) {
			// unit 2: percentage of the parent
			if (this.width.unit == 2) {
				// Without a parent element (removed, its view not yet gone) the percentage is of
				// the incoming size.
				UiComponent parent = parentRender == null ? null : (UiComponent)element.getParentElement().getView();
				// Worked example: parent realWidth 400, margins 10+10, parent padding 8+8 and
				// parent border 2+2 leave 360, and 50% gives 180 before addwidth. Without a parent
				// element, the percentage is taken of the incoming spec size.
				wms = parentRender != null ?(int) ((parent.getRealWidth()
						- margin.left - margin.right - parentPadding.left - parentPadding.right - parentBorder.left - parentBorder.right) * ((double) width.value / (double) 100))
						: (int)(MeasureSpec.getSize(widthMeasureSpec) * ((double) width.value / (double) 100));

			}
			// unit 1: absolute value
			this.realWidth = (width.unit == 1 ? width.value
					: wms) + addwidth;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(this.realWidth, mode);
		}
		if (this.height != null) {
			if (this.height.unit == 2) {
				UiComponent parent = parentRender == null ? null : (UiComponent)element.getParentElement().getView();
				hms = parentRender != null ?(int) ((parent.getRealHeight()
						- margin.top - margin.bottom - parentPadding.top - parentPadding.bottom - parentBorder.top - parentBorder.bottom) * ((double) height.value / (double) 100))
						: (int)(MeasureSpec.getSize(heightMeasureSpec) * ((double) height.value / (double) 100));
			}
			this.realHeight = (height.unit == 1 ? height.value
					: hms) + addheight;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(
					this.realHeight, mode);
		}

		// When width or height is null, the matching incoming spec reaches super unchanged.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Extra room for the box shadow, set by applyStyle and refreshStyle. It is added to the
	 * padding there and to the forced size in onMeasure.
	 */
	private int addheight;
	private int addwidth;
	/**
	 * Cleared when a move leaves the slop-widened bounds. The next ACTION_UP then resets it and
	 * returns without a click or a refresh.
	 */
	private boolean handleRequest = true;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(!this.disabled){
			this.requestFocus();
			this.requestFocusFromTouch();

			// While either attribute is positive and a freeze is running, events never reach
			// super, so the button shows no pressed state either.
			long cooldown= doFrezeCheck("cooldown");
			long countdown= doFrezeCheck("countdown");
			if( ( cooldown > 0) || (countdown > 0) ){
				if (isFreezeFlag) {
					return true;
				}
			}

			// super still runs for the framework's pressed state, but the click itself goes
			// through element.onclick below.
			super.onTouchEvent(event);

			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					//按下时重新获取按钮的text值
					originalText = this.getText();
					if (element != null) {
						// Marks the element as pressed and unfocused, then refreshStyle rereads
						// its render state so the pressed look shows at once.
						element.hover = true;
						element.focus = false;
					}
					refreshStyle();
					return true;
				case MotionEvent.ACTION_UP: {
					if (cooldown > 0) {
						// The cooldown timer and the freeze flag both start on release, so the
						// current press can still complete its click.
						isFreezeFlag = true;
						startFreezeTime(cooldown);
					}
					if(!handleRequest){
						handleRequest = true;
						return true;
					}

					long currentTime = System.currentTimeMillis();
					// Worked example: releases at 1000, 1150 and 1300 ms. The last two fire
					// nothing, because lastUpdate moves to each release time, including skipped
					// ones.
					if (currentTime - lastUpdate > 200) {
						if (element != null)
							element.onclick();
					}
					if (element != null) {
						element.hover = false;
						element.focus = true;
						lastUpdate = currentTime;
					}

					break;
				}
				// Clears both flags, then breaks to the refreshStyle call after the switch.
				case MotionEvent.ACTION_CANCEL:
					if (element != null) {
						element.hover = false;
						element.focus = false;
					}
					break;
				case MotionEvent.ACTION_OUTSIDE: {
					if (element != null) {
						element.hover = false;
					}
					refreshStyle();
					return true;
				}
				case MotionEvent.ACTION_MOVE: {
					int x = (int) event.getX();
					int y = (int) event.getY();
					if (element != null) {
						// 手指移出按钮范围（含触摸容差）后不再触发点击
						int slop = mTouchSlop;
						// With width 200 and slop 16, x from -16 through 215 still counts as
						// inside.
						if ( x < 0 - slop || x >= getWidth() + slop || y < 0 - slop
								|| y >= getHeight() + slop) {
							handleRequest = false;
							element.hover = false;
							break;
						}
						handleRequest = true;

						// Moves inside the bounds return without refreshing the style. Without an
						// element, the case falls through to default.
						return true;
					}
				}
				default:
					return true;
			}

			// Reached only after ACTION_UP, ACTION_CANCEL, or a move that leaves the bounds.
			refreshStyle();
		}
		return true;
	}

	private int mTouchSlop;

	/**
	 * Rereads only size, backgrounds, border, radii and shadow, and recomputes addwidth and
	 * addheight. Both branches read the same fields. Padding, font, color and visibility keep
	 * their values until the next applyStyle.
	 */
	public void refreshStyle() {
		if (element != null) {
			element.refreshRenderState();
			addwidth = 0;
			addheight = 0;

			if (this.getParent() == null || !(this.getParent() instanceof FrameLayout)) {
				CssRenderState state = element.getRenderState();
				width = state.getWidth();
				height = state.getHeight();
				background = state.getBackground();
				background9 = state.getBackground9();
				this.border = state.getBorder();
				this.bRadiuss = state.getBorderRadius();
				this.boxShadow = state.getBoxShadow();
				if(this.boxShadow != null){
					float smooth = this.boxShadow.getRadius() / 2.0f;
					if ( smooth > 0){
						float xOffset = this.boxShadow.getOffsetX();
						float yOffset = this.boxShadow.getOffsetY();

						int bb = 0;
						int bt = 0;
						int bl =0;
						int br =0;
						if(yOffset > 0){
							bb =  Math.round(yOffset + smooth) > 0 ? Math.round(yOffset + smooth) : 0;
						}else if(yOffset != 0){
							bt =  Math.round(smooth - yOffset) > 0 ? Math.round(smooth - yOffset) : 0;
						}
						if(xOffset > 0){
							br =  Math.round(xOffset + smooth) > 0 ? Math.round(xOffset + smooth) : 0;
						}else if(xOffset != 0){
							bl =  Math.round(smooth - xOffset) > 0 ? Math.round(smooth - xOffset) : 0;
						}
						this.addwidth = bl + br;
						this.addheight = bt + bb;

					}
				}

				state.release();

				return;
			}

			CssRenderState state = element.getRenderState();
			width = state.getWidth();
			height = state.getHeight();
			background = state.getBackground();
			background9 = state.getBackground9();
			this.border = state.getBorder();
			this.bRadiuss = state.getBorderRadius();
			this.boxShadow = state.getBoxShadow();

			if(this.boxShadow != null){
				float smooth = this.boxShadow.getRadius() / 2.0f;
				if ( smooth > 0){
					float xOffset = this.boxShadow.getOffsetX();
					float yOffset = this.boxShadow.getOffsetY();

					int bb = 0;
					int bt = 0;
					int bl =0;
					int br =0;
					if(yOffset > 0){
						bb =  Math.round(yOffset + smooth) > 0 ? Math.round(yOffset + smooth) : 0;
					}else if(yOffset != 0){
						bt =  Math.round(smooth - yOffset) > 0 ? Math.round(smooth - yOffset) : 0;
					}
					if(xOffset > 0){
						br =  Math.round(xOffset + smooth) > 0 ? Math.round(xOffset + smooth) : 0;
					}else if(xOffset != 0){
						bl =  Math.round(smooth - xOffset) > 0 ? Math.round(smooth - xOffset) : 0;
					}
					this.addwidth = bl + br;
					this.addheight = bt + bb;

				}
			}
			state.release();
		}
	}

	@Override
	public void releaseResouces() {
		// Only the fields that applyStyle refills are cleared. Background, radii and shadow stay
		// until the next styling.
		this.margin = null;
		this.padding = null;
		this.border = null;
		this.font = null;
		this.fontColor = null;
		this.width = null;
		this.height = null;
		this.badge = null;

		if (badgeBitmap != null) {
			badgeBitmap.recycle();
			badgeBitmap = null;
		}

	}

	/**
	 * End of a countdown or cooldown: the button takes touches again.
	 */
	static void onCountdownDone(UButton button) {
		button.isFreezeFlag = false;
	}

	public void startFreezeTime(long millisecond){
		// A new timer is made on each call and none is kept in a field, so a timer started earlier
		// keeps running.
		ButtonCountdownTimer freezeTimer=new ButtonCountdownTimer(UButton.this,millisecond);
		freezeTimer.start();
	}

	@Override
	public void unbindElement() {
		// The element is dropped before releasing resources, so applyStyle, refreshStyle and the
		// touch flags do nothing until the next bindElement.
		this.element = null;
		releaseResouces();
	}

	@Override
	public void updateComponent() {
		// The refresher is posted, not run, so it runs on the handler's thread. Without a handler
		// or an element the update is ignored.
		if (this.handler != null && this.element != null) {
			handler.post(new UButtonRefresher(this));
		}
	}

	/**
	 * Button text as it was at binding and at each ACTION_DOWN.
	 */
	CharSequence originalText= null;
}
