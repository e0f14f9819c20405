/*
 * Shows a web page inside the element-driven UI. bindElement links a DOM element, adds a script
 * bridge for pages that are not plain http, and calls applyStyle. applyStyle loads the element's
 * url and copies its render state into padding, visibility, gravity and margins. Padding grows by
 * the border widths and by a box-shadow allowance, and onMeasure adds that allowance back to the
 * measured size. onDraw paints the background, then the page, then the border. onRcvResult reloads
 * the first page after another activity returns, and updateComponent defers refreshes to the
 * handler given at construction.
 */
package com.wellebex.mobile.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.hsbrowser.ActivityResultListener;
import com.wellebex.mobile.render.BackgroundImage;
import com.wellebex.mobile.render.BorderStyle;
import com.wellebex.mobile.render.BoxShadow;
import com.wellebex.mobile.render.CssRenderState;
import com.wellebex.mobile.render.ImageInfo;
import com.wellebex.mobile.render.Insets;
import com.wellebex.mobile.render.Length;
import com.wellebex.mobile.render.RenderState;
import com.wellebex.mobile.tool.AppConfig;
import com.wellebex.mobile.tool.ResourceText;
import com.wellebex.mobile.ui.script.ScriptEvaluator;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Style values from the last applyStyle are kept in fields so onDraw and onMeasure can use them
 * without reading the render state again.
 */
public class UiWebView extends WebView implements ActivityResultListener,
		UiComponent {

	protected Element2 element;
	protected BackgroundImage background = null;
	protected ImageInfo background9 = null;
	protected Insets padding = null;
	protected Insets margin = new Insets(0, 0, 0, 0);
	protected BorderStyle border = null;
	/**
	 * Corner radii from the render state, passed unchanged to each ViewBackgroundPainter call so
	 * the backgrounds and the border follow the same corners.
	 */
	protected float[][] bRadiuss = null;
	protected BoxShadow boxShadow = null;
	protected Length width = null;
	protected Length height = null;
	/**
	 * Size worked out in the last onMeasure, exposed through getRealWidth and getRealHeight as the
	 * base other views use for their own sizes.
	 */
	protected int realWidth = 0;
	protected int realHeight = 0;
	/**
	 * -1 means no alignment: applyStyle changes the matching gravity bits only for the values 0, 1
	 * and 2.
	 */
	protected int align = -1;
	protected int valign = -1;
	/**
	 * 1 shows the view; applyStyle turns any other value into GONE, so a hidden view takes no
	 * space.
	 */
	protected int visibility = 1;
	/**
	 * The url loaded by the last applyStyle, which onRcvResult loads again; null when the element
	 * has none or it failed to parse.
	 */
	private String initloadurl;
	Handler handler = null;
	/**
	 * Extra width and height reserved for the box shadow by applyStyle; onMeasure adds them to the
	 * computed size so the page keeps its styled size.
	 */
	private int addwidth = 0;
	private int addheight = 0;
    private static final String SCANQRCODE_KEY = "mobileCode";
	private static final String UPPay_TSN_KEY = "tsn";
	/**
	 * These are static, so each new instance overwrites them for every instance.
	 */
	static String BIND_SCHEME = "";
	static String UPPay_SCHEME="";
	static String SCAN_QRCODE_SCHEME="";
	ProgressDialog progressDialog;

	private static final String TAG = "Text";

	public UiWebView(Context context, Handler handler) {
		super(context);

		BIND_SCHEME = AppConfig.bindScheme;
		// The pay and scan schemes are replaced only when the configured value is non-blank;
		// otherwise they keep their last value, starting as empty.
		if (ResourceText.isNotEmpty(ResourceText.trim(AppConfig.upPayScheme))) {
			UPPay_SCHEME = AppConfig.upPayScheme;
		}

		if (ResourceText.isNotEmpty(ResourceText.trim(AppConfig.scanQrCodeScheme))) {
			SCAN_QRCODE_SCHEME = AppConfig.scanQrCodeScheme;
		}

		this.handler = handler;
		progressDialog = new ProgressDialog(context);
		setBackgroundColor(Color.WHITE);
		setWebViewClient(new UiWebViewClient(this));
		setWebChromeClient(new UiWebChromeClient(this));
		getSettings().setSupportZoom(true);
		getSettings().setBuiltInZoomControls(true);

		getSettings().setJavaScriptEnabled(true);
		// No cache, so each load fetches the page again.
		getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		// The view must hold focus to receive key events such as the back key handled in
		// onKeyDown.
		requestFocus();
		requestFocusFromTouch();
	}

	/**
	 * The element's qrcodeurl attribute as of the last applyStyle; may be null.
	 */
	String qrcodeloadurl;
	
	/**
	 * An http or https url is returned as it is. Any other url is resolved against the owning
	 * document's base URI. A url the parser rejects gives null.
	 */
	private String getloadUrl() {
		String loadurl = null;
		try {
			if (element != null) {
				loadurl = element
						.getAttribute("url");
				if (loadurl != null
						&& !loadurl.startsWith("http:")
						&& !loadurl
								.startsWith("https:")) {
					loadurl = element.owner.baseUri.resolve(new URI(loadurl)).toString();
					// local pages are served from the app's assets
					if (loadurl.startsWith("file:///")) {
						loadurl = loadurl
								.replace(
										"file:///",
										"file:/android_asset/");
					} else if (loadurl
							.startsWith("file:/")) {
						// file:/www/pay.html likewise becomes file:/android_asset/www/pay.html.
						loadurl = loadurl
								.replace(
										"file:/",
										"file:/android_asset/");
					}
				}
			}
		} catch (URISyntaxException e) {
			// With null, nothing is loaded and bindElement adds no script bridge.
			loadurl = null;
		}
		return loadurl;
	}

	/**
	 * Reads the element's current style and applies it to this view. Every call that has a url
	 * also starts a new load of it.
	 */
	@Override
	public void applyStyle() {
		int paddingLeft = 0;
		int paddingRight = 0;
		int paddingTop = 0;
		int paddingBottom = 0;
		float shadowRadius = 0;
		float shadowOffsetX = 0;
		float shadowOffsetY = 0;
		if (element != null) {

			String loadurl = getloadUrl();
			// Saved so that onRcvResult can return to this page later.
			initloadurl = loadurl;
			String url;
			url = element.getAttribute("qrcodeurl");
			qrcodeloadurl = url;

			if (loadurl != null) {
				loadUrl(loadurl);
			}

			// Recomputed first so the values copied below match the element's current style.
			element.refreshRenderState();
			// Inside a FrameLayout the existing layout params are kept, and align, valign and
			// margin are not read. Any other parent gets new fill-parent LinearLayout params that
			// carry gravity and margins.
			if (this.getParent() != null
					&& this.getParent() instanceof FrameLayout) {
				RenderState dstate = element.getRenderState();
				visibility = dstate.getVisibility();
				width = dstate.getWidth();
				height = dstate.getHeight();
				background = dstate.getBackground();
				background9 = dstate.getBackground9();
				border = dstate.getBorder();
				padding = dstate.getPaddingInsets();
				bRadiuss = dstate.getBorderRadius();
				boxShadow = dstate.getBoxShadow();

				if (visibility == 1) {
					setVisibility(View.VISIBLE);
				} else {
					setVisibility(View.GONE);
				}

				addwidth = 0;
				addheight = 0;
				if (padding != null) {
					paddingLeft = padding.left;
					paddingTop = padding.top;
					paddingRight = padding.right;
					paddingBottom = padding.bottom;
				}

				if (border != null) {
					paddingLeft += border.insets.left;
					paddingTop += border.insets.top;
					paddingRight += border.insets.right;
					paddingBottom += border.insets.bottom;
				}
				if (boxShadow != null) {
					// Half the shadow radius is the spread. An offset puts the spread plus the
					// offset on the side it points to. For example, radius 8 with offsetY 3 gives
					// 4 + 3 = 7 pixels of bottom padding, and offsetY -3 gives 7 of top. A zero
					// offset adds nothing on that axis.
					shadowRadius = boxShadow.getRadius() / 2.0f;
					if (shadowRadius > 0) {
						shadowOffsetX = boxShadow.getOffsetX();
						shadowOffsetY = boxShadow.getOffsetY();
						int topPadding = 0;
						int leftPadding = 0;
						int bottomPadding = 0;
						int rightPadding = 0;
						if (shadowOffsetY > 0) {
							if (shadowRadius + shadowOffsetY > 0) {
								topPadding = 0;
								bottomPadding = Math.round(shadowOffsetY
										+ shadowRadius);
							}
						} else if (shadowOffsetY != 0) {
							if (shadowRadius - shadowOffsetY > 0) {
								bottomPadding = 0;
								topPadding = Math.round(shadowRadius
										- shadowOffsetY);
							}
						}

						if (shadowOffsetX > 0) {
							if (shadowRadius + shadowOffsetX > 0) {
								leftPadding = 0;
								rightPadding = Math.round(shadowRadius
										+ shadowOffsetX);
							}
						} else if (shadowOffsetX != 0) {
							if (shadowRadius - shadowOffsetX > 0) {
								rightPadding = 0;
								leftPadding = Math.round(shadowRadius
										- shadowOffsetX);
							}
						}

						// Kept for onMeasure, which widens the measured size by these amounts.
						addwidth = leftPadding + rightPadding;
						addheight = topPadding + bottomPadding;

						paddingLeft += leftPadding;
						paddingTop += topPadding;
						paddingRight += rightPadding;
						paddingBottom += bottomPadding;
					}
				}
				// The total is style padding plus border widths plus shadow room, so the page is
				// drawn inside all three.
				setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
				// Released only after every value has been copied into fields.
				dstate.release();
			} else {
				int gravity;
				LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT);
				// This params object is edited further below after being set, so the gravity and
				// margins end up on the view's own layout params.
				setLayoutParams(layoutParam);

				RenderState dstate = element.getRenderState();
				visibility = dstate.getVisibility();
				align = dstate.getAlign();
				valign = dstate.getVAlign();
				width = dstate.getWidth();
				height = dstate.getHeight();
				padding = dstate.getPaddingInsets();
				margin = dstate.getMarginInsets();
				background = dstate.getBackground();
				background9 = dstate.getBackground9();
				border = dstate.getBorder();
				bRadiuss = dstate.getBorderRadius();
				boxShadow = dstate.getBoxShadow();

				if (visibility == 1) {
					setVisibility(View.VISIBLE);
				} else {
					setVisibility(View.GONE);
				}

				// 0x70 keeps the vertical bits while the horizontal ones are set, and 0x07 keeps
				// the horizontal bits while the vertical ones are set. This lets align and valign
				// change independently; for example, align 1 with valign 2 gives CENTER_HORIZONTAL
				// | BOTTOM.
				gravity = layoutParam.gravity;
				if (align == 0) {
					gravity = (gravity & 0x70) | Gravity.LEFT;
				} else if (align == 1) {
					gravity = (gravity & 0x70) | Gravity.CENTER_HORIZONTAL;
				} else if (align == 2) {
					gravity = (gravity & 0x70) | Gravity.RIGHT;
				}

				if (valign == 0) {
					gravity = (gravity & 0x07) | Gravity.TOP;
				} else if (valign == 1) {
					gravity = (gravity & 0x07) | Gravity.CENTER_VERTICAL;
				} else if (valign == 2) {
					gravity = (gravity & 0x07) | Gravity.BOTTOM;
				}

				layoutParam.gravity = gravity;

				addwidth = 0;
				addheight = 0;
				if (padding != null) {
					paddingLeft = padding.left;
					paddingTop = padding.top;
					paddingRight = padding.right;
					paddingBottom = padding.bottom;
				}

				if (border != null) {
					paddingLeft += border.insets.left;
					paddingTop += border.insets.top;
					paddingRight += border.insets.right;
					paddingBottom += border.insets.bottom;
				}

				// The same shadow allowance as in the FrameLayout branch.
				if (boxShadow != null) {
					shadowRadius = boxShadow.getRadius() / 2.0f;
					if (shadowRadius > 0) {
						shadowOffsetX = boxShadow.getOffsetX();
						shadowOffsetY = boxShadow.getOffsetY();
						int topPadding = 0;
						int leftPadding = 0;
						int bottomPadding = 0;
						int rightPadding = 0;
						if (shadowOffsetY > 0) {
							if (shadowRadius + shadowOffsetY > 0) {
								topPadding = 0;
								bottomPadding = Math.round(shadowOffsetY
										+ shadowRadius);
							}
						} else if (shadowOffsetY != 0) {
							if (shadowRadius - shadowOffsetY > 0) {
								bottomPadding = 0;
								topPadding = Math.round(shadowRadius
										- shadowOffsetY);
							}
						}

						if (shadowOffsetX > 0) {
							if (shadowRadius + shadowOffsetX > 0) {
								leftPadding = 0;
								rightPadding = Math.round(shadowRadius
										+ shadowOffsetX);
							}
						} else if (shadowOffsetX != 0) {
							if (shadowRadius - shadowOffsetX > 0) {
								rightPadding = 0;
								leftPadding = Math.round(shadowRadius
										- shadowOffsetX);
							}
						}

						addwidth = leftPadding + rightPadding;
						addheight = topPadding + bottomPadding;

						paddingLeft += leftPadding;
						paddingTop += topPadding;
						paddingRight += rightPadding;
						paddingBottom += bottomPadding;
					}
				}
				setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

				// A null margin leaves the params' margins at their default of zero.
				if (margin != null) {
					layoutParam.leftMargin = margin.left;
					layoutParam.topMargin = margin.top;
					layoutParam.rightMargin = margin.right;
					layoutParam.bottomMargin = margin.bottom;
				}
				dstate.release();
			}
		}

	}

	/**
	 * Order matters here. The element must be set before getloadUrl reads it. The bridge must be
	 * added before applyStyle starts the load, since a page only sees interfaces added before it
	 * loads.
	 */
	@Override
	public void bindElement(Element2 element) {
		this.element = element;
		// 明文 http 页面可被篡改，不向其开放脚本接口
		String loadurl = getloadUrl();
		if (loadurl != null && !loadurl.startsWith("http:")) {
			addJavascriptInterface(new ScriptEvaluator(this.element), "js");
		}
		this.element.bindView(this);
		initComponent(getContext());
		applyStyle();
		// onload fires only after the style is applied and the load has started.
		this.element.onload();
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

	@Override
	public void initComponent(Context context) {
	}

	/**
	 * The backgrounds go first and the border last, so the page content lies between them and the
	 * border stays visible over it.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		ViewBackgroundPainter.drawBackground(this, background, canvas, bRadiuss,
				boxShadow);
		ViewBackgroundPainter.drawBackground9(this, background9, canvas,
				bRadiuss, boxShadow);
		super.onDraw(canvas);
		ViewBackgroundPainter.drawBorder(this, border, canvas, bRadiuss,
				boxShadow);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the page history first; the key reaches the default handling only when there
		// is no earlier page.
		if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
			goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Always measures with EXACTLY. With no width style the incoming spec passes through and
	 * realWidth is the incoming size. A percentage is taken of the parent's real width minus this
	 * view's margins and the parent's padding and border. For example, parent 400, margins 10+10,
	 * padding 5+5 and border 1+1 give 368; 50% of that is 184, and a shadow addwidth of 7 makes
	 * 191. A pixel width is used as given plus addwidth, and height works the same way.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int mode = View.MeasureSpec.EXACTLY;
		int widthsize = MeasureSpec.getSize(widthMeasureSpec);
		int heightsize = MeasureSpec.getSize(heightMeasureSpec);
		realWidth = widthsize;
		realHeight = heightsize;
		widthsize += addwidth;
		heightsize += addheight;

		UiComponent parentElem;
		CssRenderState drs = null;
		Insets drspadding = null;
		Insets border = null;
		// The parent's padding and border are read once here and serve both the width and the
		// height percentage cases.
		if (element != null && element.getParentElement() != null) {
			drs = element.getParentElement().getRenderState();
			drspadding = drs.getPaddingInsets();
			border = drs.getBorder().insets;
		}

		if (width != null) {
			// size given as a percentage of the parent
			if (width.unit == 2) {
				// Without a parent element (removed, its view not yet gone) the percentage is of
				// the incoming size.
				parentElem = drs == null ? null : (UiComponent) element.getParentElement().getView();
				if (drs != null) {
					widthsize = (int) ((parentElem.getRealWidth() - margin.left
							- margin.right - drspadding.left - drspadding.right
							- border.left - border.right) * (width.value / 100.0));
				} else {
					widthsize = (int) (MeasureSpec.getSize(widthMeasureSpec) * (width.value / 100.0));
				}
			}
			// size given in pixels
			if (width.unit == 1) {
				widthsize = width.value;
			}
			widthsize += addwidth;
			realWidth = widthsize;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthsize, mode);
		}
		if (height != null) {
			if (height.unit == 2) {
				parentElem = drs == null ? null : (UiComponent) element.getParentElement().getView();
				if (drs != null) {
					heightsize = (int) ((parentElem.getRealHeight()
							- margin.top - margin.bottom - drspadding.top
							- drspadding.bottom - border.top - border.bottom) * (height.value / 100.0));
				} else {
					heightsize = (int) (MeasureSpec.getSize(heightMeasureSpec) * (height.value / 100.0));
				}
			}
			if (height.unit == 1) {
				heightsize = height.value;
			}
			heightsize += addheight;
			realHeight = heightsize;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightsize, mode);
		}
		// The adjusted specs go to WebView's own measuring, which sets the final dimensions.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Reads the pay_result extra and, whatever its value, reloads the first page. A null intent
	 * leaves the page as it is.
	 */
	@Override
	public void onRcvResult(int requestCode, int resultCode, Intent intent) {
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			String str_pay_reust = bundle.getString("pay_result");
			// the single pay results get no further handling; the page is reloaded
			if (str_pay_reust.equalsIgnoreCase("success")) {
			} else if (str_pay_reust.equalsIgnoreCase("fail")) {
			} else if (str_pay_reust.equalsIgnoreCase("cancel")) {
			}
			if (initloadurl != null) {
				loadUrl(initloadurl);
			}
		}
	}

	/**
	 * Drops the style references and the page history and clears the shown page. The background,
	 * radius and shadow fields are kept.
	 */
	@Override
	public void releaseResouces() {
		margin = null;
		padding = null;
		border = null;
		width = null;
		height = null;

		clearHistory();
		clearView();
	}

	/**
	 * onunload runs while the element is still set; afterwards the element is null, so
	 * updateComponent posts nothing.
	 */
	@Override
	public void unbindElement() {
		if (element != null) {
			element.onunload();
		}
		element = null;
		
		clearHistory();
		
		releaseResouces();
	}

	/**
	 * Posts a UiWebViewRefreshTask to the handler instead of working here; does nothing without
	 * both a handler and an element.
	 */
	@Override
	public void updateComponent() {
		if (handler != null && element != null) {
			UiWebViewRefreshTask run = new UiWebViewRefreshTask(this);
			handler.post(run);
		}
	}
}
