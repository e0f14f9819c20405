/*
 * Shows a bound element's child elements as a vertical stack of full-height cards that the user
 * scrolls one at a time, and the card nearest the scroll offset becomes the selected value.
 * bindElement drops non-element children, builds one ChildView per remaining child through
 * initComponent, starts a background thread for the images and then styles the view. Touch
 * movement and setSelection both go through executeItemChangeEvent, which writes the chosen
 * child's value onto the element and runs its onchange script from the second change on. The
 * scroller, positon and realHeight are shared, and every snap and jump is a multiple of
 * realHeight, so scrolling depends on the view having been measured.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.HtmlDocument;
import com.wellebex.mobile.dom.Node2;
import com.wellebex.mobile.embed.EmbedComponent;
import com.wellebex.mobile.net.Request;
import com.wellebex.mobile.net.RequestManager;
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

import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CardSelectVertical extends ScrollView implements EmbedComponent {

	private final static String TAG = "paging";
	protected Element2 element;
	protected BackgroundImage background = null;
	protected ImageInfo background9 = null;
	Handler handler = null;

	protected Insets padding = null;
	protected Insets margin = new Insets(0, 0, 0, 0);
	protected BorderStyle border = null;
	protected float[][] bRadiuss = null;
	protected BoxShadow boxShadow = null;
	protected FontStyle font = null;
	protected Color2 fontColor = null;
	protected Length width = null;
	protected Length height = null;
	protected int realWidth = 0;
	protected int realHeight = 0;

	protected int align = -1;
	protected int valign = -1;
	protected int visibility = 1;
	/**
	 * Index of the selected child. It is -1 until the first selection, which makes setSelection
	 * scroll from the top instead of from a previous card.
	 */
	private int positon = -1;
	/**
	 * False until the first change event has passed, so the initial selection sets the value
	 * without running the onchange script.
	 */
	private boolean nofirst = false;
	private Scroller mScroller;
	/**
	 * One bitmap slot per child, with the same indices as childs. A slot stays null until its
	 * image arrives, and ChildView uses it as its background.
	 */
	public List imageResources;
	protected Box contentView;
	private boolean firstRefresh = true;
	private RequestManager netClient;
	/**
	 * Extra width and height that the box shadow needs, added to the measured size in onMeasure.
	 */
	private int addwidth = 0;
	private int addheight = 0;
	/**
	 * Names of the child attributes read for the image, the two captions, the item value and the
	 * change script.
	 */
	private String imgsrc = "imgsrc";
	String caption1 = "caption1";
	String caption2 = "caption2";
	private String value = "value";
	private String event = "onchange";
	public List childs;
	Context context;

	public CardSelectVertical(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		this.context = context;
		setVerticalScrollBarEnabled(false);
		mScroller = new Scroller(context);
		imageResources = new ArrayList();
	}

	/**
	 * Selection and caption refresh run before the CSS state is copied into the fields below.
	 */
	public void applyStyle() {
		if (element == null) {
			return;
		}
		initValue();
		refreshSelf();
		// The disable attribute picks which listener receives the touches.
		if (Boolean.parseBoolean(element.getAttribute("disable"))) {
			setOnTouchListener(new ConsumeTouchListener(this));
		} else {
			setOnTouchListener(new IgnoreTouchListener(this));
		}
		element.refreshRenderState();
		// Inside a FrameLayout parent the existing layout params are kept, so margins and
		// alignment are not read and only padding is applied.
		if (getParent() != null && getParent() instanceof FrameLayout) {
			CssRenderState state = element.getRenderState();
			visibility = state.getVisibility();
			width = state.getWidth();
			height = state.getHeight();
			font = state.getFont();
			fontColor = state.getColor();
			background = state.getBackground();
			background9 = state.getBackground9();
			border = state.getBorder();
			padding = state.getPaddingInsets();
			bRadiuss = state.getBorderRadius();
			boxShadow = state.getBoxShadow();
			if (visibility == 1) {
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
			// The shadow widens the padding on the side it falls toward. With radius 8 and offsetY
			// 3, blur is 4 and 7 is added to both paddingBottom and addheight; offsetY -3 adds 7
			// to the top instead, and an offset of 0 adds nothing on that axis.
			if (boxShadow != null) {
				float blur = boxShadow.getRadius() / 2;
				if (blur > 0) {
					float offsetX = boxShadow.getOffsetX();
					float offsetY = boxShadow.getOffsetY();
					if (offsetY > 0) {
						if (blur + offsetY > 0) {
							paddingBottom += Math.round(blur + offsetY);
							addheight += Math.round(blur + offsetY);
						}
					} else if (offsetY != 0) {
						if (blur - offsetY > 0) {
							paddingTop += Math.round(blur - offsetY);
							addheight += Math.round(blur - offsetY);
						}
					}
					if (offsetX > 0) {
						if (blur + offsetX > 0) {
							paddingRight += Math.round(blur + offsetX);
							addwidth += Math.round(blur + offsetX);
						}
					} else if (offsetX != 0) {
						if (blur - offsetX > 0) {
							paddingLeft += Math.round(blur - offsetX);
							addwidth += Math.round(blur - offsetX);
						}
					}
				}
			}
			this.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
			state.release();
		} else {
			// Replaces the match-parent params set in initComponent. The same object is changed
			// further down, so the gravity and margins reach the view.
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			this.setLayoutParams(layout);
			CssRenderState state = element.getRenderState();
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
			boxShadow = state.getBoxShadow();
			if (visibility == 1) {
				setVisibility(View.VISIBLE);
			} else {
				setVisibility(View.GONE);
			}
			// Masking with 0x70 keeps the vertical gravity bits while a horizontal one is set, and
			// 0x07 keeps the horizontal bits while a vertical one is set, so align and valign do
			// not clear each other. Values other than 0, 1 and 2 leave that axis unchanged.
			int g = layout.gravity;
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
			layout.gravity = g;
			addwidth = 0;
			addheight = 0;
			int paddingLeft = 0;
			int paddingRight = 0;
			int paddingTop = 0;
			int paddingBottom = 0;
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
				float blur = boxShadow.getRadius() / 2;
				if (blur > 0) {
					float offsetX = boxShadow.getOffsetX();
					float offsetY = boxShadow.getOffsetY();
					if (offsetY > 0) {
						if (blur + offsetY > 0) {
							paddingBottom += Math.round(blur + offsetY);
							addheight += Math.round(blur + offsetY);
						}
					} else if (offsetY != 0) {
						if (blur - offsetY > 0) {
							paddingTop += Math.round(blur - offsetY);
							addheight += Math.round(blur - offsetY);
						}
					}
					if (offsetX > 0) {
						if (blur + offsetX > 0) {
							paddingRight += Math.round(blur + offsetX);
							addwidth += Math.round(blur + offsetX);
						}
					} else if (offsetX != 0) {
						if (blur - offsetX > 0) {
							paddingLeft += Math.round(blur - offsetX);
							addwidth += Math.round(blur - offsetX);
						}
					}
				}
			}
			this.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
			if (margin != null) {
				layout.leftMargin = margin.left;
				layout.topMargin = margin.top;
				layout.rightMargin = margin.right;
				layout.bottomMargin = margin.bottom;
			}
			state.release();
		}
	}

	/**
	 * Order matters: childs must be filtered before initComponent builds one card per entry and
	 * before the download thread starts, and applyStyle needs both childs and contentView.
	 */
	public void bindElement(Element2 ele) {
		this.element = ele;
		element.bindView(this);
		netClient = element.owner.getRendererContext().getNetClient();
		clearTextElement();
		initComponent(this.getContext());
		new Thread(new CardSelectVerticalDownloadRunner(this)).start();
		applyStyle();
		element.onload();
	}

	/**
	 * Keeps only nodes of type 1 and removes the rest through the iterator of the list the element
	 * returns. Every index used elsewhere refers to this filtered list.
	 */
	public void clearTextElement() {
		childs = element.getChildNodes();
		for (Iterator it = childs.iterator(); it.hasNext();) {
			Node2 node = (Node2) it.next();
			if (node.nodeType != 1) {
				it.remove();
			}
		}
	}

	/**
	 * Advances the scroller on each frame and invalidates until the animation ends.
	 */
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			invalidate();
		}
	}

	public void destoryComponent() {
	}

	/**
	 * The cards were built before measuring, so on the first draw after initComponent each card is
	 * refreshed to pick up the measured realHeight and any image already loaded.
	 */
	protected void dispatchDraw(Canvas canvas) {
		if (firstRefresh) {
			for (int i = 0; i < childs.size(); i++) {
				ChildView view = (ChildView) contentView.getChildAt(i);
				view.refreshView();
			}
			firstRefresh = false;
		}
		super.dispatchDraw(canvas);
	}

	/**
	 * Grows imageResources so that slot i exists before its request, resolves imgsrc against the
	 * document base URI, and sends a request whose callback carries the index i. A child with an
	 * empty imgsrc, or one whose URI cannot be created or resolved, gets no request and keeps a
	 * null slot.
	 */
	public void downloadResources() {
		if (childs.size() > 0) {
			for (int i = 0; i < childs.size(); i++) {
				if (imageResources.size() <= i) {
					imageResources.add(null);
				}
				Element2 child = (Element2) childs.get(i);
				String src = child.getAttribute(imgsrc);
				if (src == null || src.length() <= 0) {
					continue;
				}
				try {
					URI uri = URI.create(src);
					URI href = element.owner.baseUri.resolve(uri);
					Request request = new Request(href);
					request.retryCount = 0;
					request.type = 98;
					request.addListener(new CardImageCallback2(this, i));
					netClient.sendPacket(request);
				} catch (Exception ex) {
				}
			}
		}
	}

	/**
	 * Ignores indices past the last child and repeats of the current one, so scrolling within one
	 * card fires only once. The chosen child's value attribute, or an empty string, becomes the
	 * element's value.
	 */
	public void executeItemChangeEvent(int position) {
		if (position <= childs.size() - 1 && this.positon != position) {
			this.positon = position;
			Element2 ele = (Element2) childs.get(position);
			String selectvalue = ele.getAttribute(value);
			if (selectvalue == null) {
				selectvalue = "";
			}
			element.setAttribute("value", selectvalue);
			if (AppConfig.logEnabled) {
				Log.e("--selectvalue--", selectvalue == null ? "" : selectvalue);
			}
			// The first selection only records the value; later ones run the script held in the
			// chosen child's onchange attribute.
			if (nofirst) {
				((HtmlDocument) element.owner).scriptExecutor.execute(element, ele.getAttribute(event));
			} else {
				nofirst = true;
			}
		}
	}

	/**
	 * Cuts the fling speed to a tenth of what ScrollView would use.
	 */
	public void fling(int velocityY) {
		super.fling(velocityY / 10);
	}

	public Element2 getBindedElement() {
		return element;
	}

	public ArrayList getEmbedParams() {
		return null;
	}

	public int getRealHeight() {
		return realHeight;
	}

	public int getRealWidth() {
		return realWidth;
	}

	/**
	 * The cards are built only once; a later call just resets the first-draw and first-change
	 * flags. Each card gets a null image slot and the realHeight current at this moment.
	 */
	public void initComponent(Context context) {
		firstRefresh = true;
		nofirst = false;
		if (contentView == null) {
			contentView = new Box(context, handler);
			contentView.setOrientation(LinearLayout.VERTICAL);
			this.addView(contentView);
			setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			for (int i = 0; i < childs.size(); i++) {
				imageResources.add(null);
				ChildView view = new ChildView(this, context, i);
				contentView.addView(view.getView());
			}
		}
	}

	/**
	 * Selects the child whose value attribute equals the element's value, or the first child if
	 * none matches. With no children, nothing is selected.
	 */
	public void initValue() {
		String selectvalue = element.getAttribute("value");
		if (value != null && value.length() > 0) {
			for (int i = 0; i < childs.size(); i++) {
				Element2 select_ele = (Element2) childs.get(i);
				String v = select_ele.getAttribute(value);
				if (v != null && v.equals(selectvalue)) {
					setSelection(i);
					return;
				}
			}
			if (childs.size() > 0) {
				setSelection(0);
			}
		} else {
			if (childs.size() > 0) {
				setSelection(0);
			}
		}
	}

	/**
	 * The background and the nine-patch background are painted under the scroll content, and the
	 * border is painted over it.
	 */
	protected void onDraw(Canvas canvas) {
		ViewBackgroundPainter.drawBackground(this, background, canvas, bRadiuss, boxShadow);
		ViewBackgroundPainter.drawBackground9(this, background9, canvas, bRadiuss, boxShadow);
		super.onDraw(canvas);
		ViewBackgroundPainter.drawBorder(this, border, canvas, bRadiuss, boxShadow);
	}

	/**
	 * Sizes start from the incoming specs plus the shadow extra. A CSS width or height then
	 * replaces them, and the spec is rebuilt in EXACTLY mode.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Reading the mode of the EXACTLY constant always yields EXACTLY.
		int mode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		realWidth = w;
		realHeight = h;
		w = realWidth + addwidth;
		h = realHeight + addheight;
		RenderState parentState = null;
		Insets parentPaddingInsets = null;
		Insets parentBorderInsets = null;
		if (element != null && element.getParentElement() != null) {
			parentState = element.getParentElement().getRenderState();
			parentPaddingInsets = parentState.getPaddingInsets();
			parentBorderInsets = parentState.getBorder().insets;
		}
		if (width != null) {
			// Unit 2 is a percentage of the parent's real width minus this view's margins and the
			// parent's padding and border. For example, a parent of 400 with margins 10 and 10,
			// parent padding 5 and 5, no border and 50% gives 185, and addwidth is added to that.
			if (width.unit == 2) {
				// Without a parent element (removed, its view not yet gone) the percentage is of
				// the incoming size.
				UiComponent ele = parentState == null ? null : (UiComponent) element.getParentElement().getView();
				if (parentState != null) {
					w = (int) ((ele.getRealWidth() - margin.left - margin.right - parentPaddingInsets.left - parentPaddingInsets.right - parentBorderInsets.left - parentBorderInsets.right) * (width.value / 100.0));
				} else {
					w = (int) (MeasureSpec.getSize(widthMeasureSpec) * (width.value / 100.0));
				}
			}
			// Unit 1 is an absolute size.
			if (width.unit == 1) {
				w = width.value;
			}
			realWidth = w + addwidth;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(realWidth, mode);
		}
		if (height != null) {
			if (height.unit == 2) {
				UiComponent ele = parentState == null ? null : (UiComponent) element.getParentElement().getView();
				if (parentState != null) {
					h = (int) ((ele.getRealHeight() - margin.top - margin.bottom - parentPaddingInsets.top - parentPaddingInsets.bottom - parentBorderInsets.top - parentBorderInsets.bottom) * (height.value / 100.0));
				} else {
					h = (int) (MeasureSpec.getSize(heightMeasureSpec) * (height.value / 100.0));
				}
			}
			if (height.unit == 1) {
				h = height.value;
			}
			realHeight = h + addheight;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(realHeight, mode);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Once a selection exists and the scroll offset is not at its card, scrolls from the top
		// to positon times realHeight at two milliseconds per pixel, which puts the selected card
		// back in place after a size change.
		if (positon != -1) {
			if (getScrollY() != positon * realHeight) {
				mScroller.startScroll(0, 0, 0, positon * realHeight, positon * realHeight * 2);
				refreshNextAndPrevious();
				invalidate();
			}
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		this.requestFocus();
		this.requestFocusFromTouch();
		Element2 requestFocusElement = this.element.owner.getLastFocusElement();
		// Without the script executor's consent to leave the last focused element, the snap and
		// change logic below is skipped and false is returned.
		if (!((HtmlDocument) element.owner).scriptExecutor.checkCanPass(requestFocusElement)) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Picks the card nearest the scroll offset. With realHeight 100, scrollY 260 leaves
			// 60, which is more than half, so the position is 3; scrollY 230 gives 2.
			int scrollHeight = getScrollY();
			if (scrollHeight % realHeight > realHeight / 2) {
				int nposition1 = scrollHeight / realHeight;
				nposition1 += 1;
				executeItemChangeEvent(nposition1);
			} else {
				int nposition1 = scrollHeight / realHeight;
				executeItemChangeEvent(nposition1);
			}
			break;
		case MotionEvent.ACTION_UP:
			refreshNextAndPrevious();
			// Snaps to the nearest card boundary at two milliseconds per pixel. At height 100,
			// scrollY 260 scrolls 40 down to 300 in 80 ms, and scrollY 230 scrolls 30 up to 200 in
			// 60 ms.
			int scrollHeight1 = getScrollY();
			if (scrollHeight1 % realHeight > realHeight / 2) {
				mScroller.startScroll(0, scrollHeight1, 0, realHeight - scrollHeight1 % realHeight, (realHeight - scrollHeight1 % realHeight) * 2);
			} else {
				mScroller.startScroll(0, scrollHeight1, 0, -(scrollHeight1 % realHeight), (scrollHeight1 % realHeight) * 2);
			}
			break;
		}
		return true;
	}

	/**
	 * Refreshes the captions of the selected card and its neighbours, which are the cards a scroll
	 * can reveal.
	 */
	public void refreshNextAndPrevious() {
		if (positon > 0) {
			ChildView prev = (ChildView) contentView.getChildAt(positon - 1);
			prev.refreshText();
		}
		if (positon >= 0) {
			ChildView current = (ChildView) contentView.getChildAt(positon);
			current.refreshText();
		}
		if (positon < childs.size() - 1) {
			ChildView next = (ChildView) contentView.getChildAt(positon + 1);
			next.refreshText();
		}
	}

	public void refreshSelf() {
		if (positon >= 0) {
			ChildView current = (ChildView) contentView.getChildAt(positon);
			current.refreshText();
		}
	}

	/**
	 * Recycles the bitmaps and sets the list to null, so imageResources must not be read after
	 * this call.
	 */
	public void releaseResouces() {
		margin = null;
		padding = null;
		border = null;
		font = null;
		fontColor = null;
		width = null;
		height = null;
		if (imageResources != null) {
			for (Iterator it = imageResources.iterator(); it.hasNext();) {
				Bitmap bitmap = (Bitmap) it.next();
				if (bitmap != null) {
					bitmap.recycle();
				}
			}
			imageResources.clear();
			imageResources = null;
		}
	}

	/**
	 * Reads the measured height first, so a call made before layout scrolls by 0 pixels and leaves
	 * onMeasure to move to the card. Moving from card 1 to card 3 at height 100 scrolls from 100
	 * by 200 in 400 ms.
	 */
	public void setSelection(int position) {
		realHeight = getMeasuredHeight();
		if (position != positon && position >= 0 && position < childs.size()) {
			if (positon == -1) {
				mScroller.startScroll(0, 0, 0, position * realHeight, realHeight * position * 2);
				executeItemChangeEvent(position);
			} else {
				mScroller.startScroll(0, positon * realHeight, 0, (position - positon) * realHeight, Math.abs(position - positon) * realHeight * 2);
				executeItemChangeEvent(position); 
			}
		}
	}

	/**
	 * onunload runs while element is still set, and releaseResouces comes last because it nulls
	 * the fields.
	 */
	public void unbindElement() {
		if (element != null) {
			element.onunload();
		}
		if (contentView != null) {
			contentView.unbindElement();
		}
		this.removeAllViews();
		this.removeAllViewsInLayout();
		this.element = null;
		releaseResouces();
	}

	/**
	 * Posts the style refresh to the handler rather than running it here. Nothing is posted
	 * without a handler or a bound element.
	 */
	public void updateComponent() {
		if (handler != null && element != null) {
			handler.post(new ApplyStyleTask(this));
		}
	}
}
