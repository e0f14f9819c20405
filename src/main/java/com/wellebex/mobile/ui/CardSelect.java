/*
 * Shows the child elements of a bound DOM element as a horizontal Gallery of account cards, one
 * card per element child. bindElement drives setup: it removes non-element children from childs,
 * installs the adapter and the listeners, starts a background thread that downloads each child's
 * imgsrc image, and then applies style. applyStyle copies the render state into padding, layout
 * params, visibility and paint fields, and folds any box shadow into the padding. onMeasure turns
 * the CSS width and height into exact measure specs. initValue chooses the selected card from the
 * value attribute and keeps it in initPos, and each later measure pass restores that card.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bank.nanhairuralcommercial.mobile.R;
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

public class CardSelect extends Gallery implements EmbedComponent {

	private static final String TAG = "paging";

	/**
	 * Null until bindElement and again after unbindElement; applyStyle and updateComponent do
	 * nothing while it is null.
	 */
	protected Element2 element;
	protected BackgroundImage background = null;
	protected ImageInfo background9 = null;
	Handler handler = null;

	protected Insets padding = null;
	protected Insets margin = new Insets(0, 0, 0, 0);
	protected BorderStyle border = null;
	/**
	 * Passed unchanged to every ViewBackgroundPainter call in onDraw.
	 */
	protected float bRadiuss[][] = null;
	protected BoxShadow boxShadow = null;
	protected FontStyle font = null;
	protected Color2 fontColor = null;
	protected Length width = null;
	protected Length height = null;

	/**
	 * Width read once in bindElement and used only to derive the item spacing.
	 */
	protected Length length = null;
	/**
	 * Set in onMeasure and returned by getRealWidth and getRealHeight; when a CSS size is set they
	 * hold the CSS size plus the shadow extent.
	 */
	protected int realWidth = 0;
	protected int realHeight = 0;
	protected int align = -1;
	protected int valign = -1;
	/**
	 * A value of 1 makes the view VISIBLE; any other value makes it GONE.
	 */
	protected int visibility = 1;
	private RequestManager netClient;
	BaseAdapter adapter;
	boolean nofirst = false;
	/**
	 * Index of the card chosen by initValue, or -1 before any choice; it lets initValue skip a
	 * repeated setSelection and is what onMeasure restores.
	 */
	int initPos = -1;

	/**
	 * Extra width and height taken up by the box shadow; applyStyle sets them and onMeasure adds
	 * them to the measured size.
	 */
	private int addwidth = 0;// 添加阴影的尺寸
	private int addheight = 0;
	Context context;

	public CardSelect(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		this.context = context;
		// 0x11 is Gravity.CENTER, the vertical and horizontal center flags combined; cards that
		// are not selected are drawn at 40% opacity.
		this.setGravity(0x11);
		this.setUnselectedAlpha(0.4f);
		// Created before bindElement, so downloadResources can append one slot per child.
		imageResources = new ArrayList();
	}

	@Override
	public void applyStyle() {
		if (element != null) {
			initValue();
			refreshAll();
			// parseBoolean is true only for "true" in any letter case; a missing attribute or any
			// other value installs the pass-through listener.
			if (Boolean.parseBoolean(element.getAttribute("disable"))) {
				(this).setOnTouchListener(new CardSelectConsumeTouchListener(this));
			} else {
				(this).setOnTouchListener(new CardSelectPassTouchListener(this));
			}
			element.refreshRenderState();
			// Inside a FrameLayout the existing layout params stay in place, so align, valign and
			// margin are not read here.
			if (getParent() != null && getParent() instanceof FrameLayout) {

				RenderState rs = element.getRenderState();
				// cssWidth collects the top inset, not a width; the four totals become the view
				// padding.
				int cssWidth = 0, cssright = 0, cssbottom = 0, cssleft = 0;

				visibility = rs.getVisibility();
				width = rs.getWidth();
				height = rs.getHeight();
				font = rs.getFont();
				fontColor = rs.getColor();
				background = rs.getBackground();
				background9 = rs.getBackground9();
				border = rs.getBorder();
				padding = rs.getPaddingInsets();
				bRadiuss = rs.getBorderRadius();// 圆角
				boxShadow = rs.getBoxShadow();// 阴影

				if (visibility == 1) {
					(this).setVisibility(View.VISIBLE);
				} else {
					(this).setVisibility(View.GONE);
				}

				// 阴影，圆角，边框，内边距
				addwidth = 0;// 添加阴影的尺寸
				addheight = 0;
				if (padding != null) {
					cssleft = padding.left;
					cssWidth = padding.top;
					cssright = padding.right;
					cssbottom = padding.bottom;
				}
				if (border != null) {
					cssleft += border.insets.left;
					cssWidth += border.insets.top;
					cssright += border.insets.right;
					cssbottom += border.insets.bottom;
				}
				// 阴影
				if (boxShadow != null) {// 阴影
					// Only one side on each axis gets shadow space, chosen by the sign of the
					// offset. With radius 8, offsetY 3 and offsetX -2: sd=4, so yd=round(4+3)=7,
					// yt=0, xl=round(4+2)=6, xr=0, which gives addwidth 6 and addheight 7. An
					// offset of zero adds nothing on that axis, whatever the blur.
					float sd = boxShadow.getRadius() / 2f;
					if (sd > 0) {
						float px = boxShadow.getOffsetX();
						float py = boxShadow.getOffsetY();
						int yt = 0;
						int yd = 0;
						int xl = 0;
						int xr = 0;
						if (py > 0) {
							if (sd + py > 0) {
								yd = Math.round(sd + py);
							} else {
								yd = 0;
							}
						} else {
							if (py == 0) {
								yt = 0;// top shadow
								yd = 0;// bottom shadow
							} else if (sd - py > 0) {
								yt = Math.round(sd - py);
							} else {
								yt = 0;
							}
						}
						// 左右阴影
						if (px > 0) {
							if (sd + px > 0) {
								xr = Math.round(sd + px);
							} else {
								xr = 0;
							}
						} else {
							if (px == 0) {
								xl = 0;// left
								xr = 0;// right
							} else if (sd - px > 0) {
								xl = Math.round(sd - px);
							} else {
								xl = 0;
							}
						}
						addwidth = xl + xr;
						addheight = yt + yd;
						cssleft += xl;
						cssWidth += yt;
						cssright += xr;
						cssbottom += yd;
					}
				}
				(this).setPadding(cssleft, cssWidth, cssright, cssbottom);

				// 更新完所有渲染属性后回收占用的渲染状态对象
				rs.release();
			} else {
				// New WRAP_CONTENT LinearLayout params replace any earlier ones; the gravity and
				// margins set below are written into this same object.
				LinearLayout.LayoutParams vgl = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				(this).setLayoutParams(vgl);
				RenderState rs = element.getRenderState();
				int cssWidth = 0, cssright = 0, cssbottom = 0, cssleft = 0;

				visibility = rs.getVisibility();
				align = rs.getAlign();
				valign = rs.getVAlign();
				width = rs.getWidth();
				height = rs.getHeight();
				padding = rs.getPaddingInsets();
				margin = rs.getMarginInsets();
				font = rs.getFont();
				fontColor = rs.getColor();
				background = rs.getBackground();
				background9 = rs.getBackground9();
				border = rs.getBorder();
				bRadiuss = rs.getBorderRadius();// 圆角
				boxShadow = rs.getBoxShadow();// 阴影

				if (visibility == 1) {
					(this).setVisibility(View.VISIBLE);
				} else {
					(this).setVisibility(View.GONE);
				}

				// align 0, 1 and 2 map to left, center and right and keep the vertical bits;
				// valign 0, 1 and 2 map to top, center and bottom and keep the horizontal bits;
				// any other value leaves that axis as it was.
				int new_gravity = vgl.gravity;
				if (align == 0) {
					new_gravity = (new_gravity & Gravity.VERTICAL_GRAVITY_MASK)
							| Gravity.LEFT;
				} else if (align == 1) {
					new_gravity = (new_gravity & Gravity.VERTICAL_GRAVITY_MASK)
							| Gravity.CENTER_HORIZONTAL;
				} else if (align == 2) {
					new_gravity = (new_gravity & Gravity.VERTICAL_GRAVITY_MASK)
							| Gravity.RIGHT;
				}

				if (valign == 0) {
					new_gravity = (new_gravity & Gravity.HORIZONTAL_GRAVITY_MASK)
							| Gravity.TOP;
				} else if (valign == 2) {
					new_gravity = (new_gravity & Gravity.HORIZONTAL_GRAVITY_MASK)
							| Gravity.BOTTOM;
				} else if (valign == 1) {
					new_gravity = (new_gravity & Gravity.HORIZONTAL_GRAVITY_MASK)
							| Gravity.CENTER_VERTICAL;
				}

				vgl.gravity = new_gravity;

				addwidth = 0;// 添加阴影的尺寸
				addheight = 0;
				if (padding != null) {
					cssleft = padding.left;
					cssWidth = padding.top;
					cssright = padding.right;
					cssbottom = padding.bottom;
				}

				if (border != null) {
					cssleft += border.insets.left;
					cssWidth += border.insets.top;
					cssright += border.insets.right;
					cssbottom += border.insets.bottom;
				}

				// ============================================
				// 阴影
				// ============================================
				if (boxShadow != null) {// 阴影
					float sd = boxShadow.getRadius() / 2f;
					if (sd > 0) {
						float px = boxShadow.getOffsetX();
						float py = boxShadow.getOffsetY();
						int yt = 0;
						int yd = 0;
						int xl = 0;
						int xr = 0;
						if (py > 0) {
							if (sd + py > 0) {
								yd = Math.round(sd + py);
							} else {
								yd = 0;
							}
						} else {
							if (py == 0) {
								yt = 0;// top shadow
								yd = 0;// bottom shadow
							} else if (sd - py > 0) {
								yt = Math.round(sd - py);
							} else {
								yt = 0;
							}
						}
						// 左右阴影
						if (px > 0) {
							if (sd + px > 0) {
								xr = Math.round(sd + px);
							} else {
								xr = 0;
							}
						} else {
							if (px == 0) {
								xl = 0;// left
								xr = 0;// right
							} else if (sd - px > 0) {
								xl = Math.round(sd - px);
							} else {
								xl = 0;
							}
						}
						addwidth = xl + xr;
						addheight = yt + yd;
						cssleft += xl;
						cssWidth += yt;
						cssright += xr;
						cssbottom += yd;
					}
				}

				(this).setPadding(cssleft, cssWidth, cssright, cssbottom);

				// Margins are copied only in this branch; the margin field is also read by
				// onMeasure for percentage sizes.
				if (margin != null) {
					vgl.leftMargin = margin.left;
					vgl.topMargin = margin.top;
					vgl.rightMargin = margin.right;
					vgl.bottomMargin = margin.bottom;
				}

				// 更新完所有渲染属性后回收占用的渲染状态对象
				rs.release();
			}
		}
	}

	@Override
	public void bindElement(Element2 element) {
		// Order matters: clearTextElement must run before setAdapter, the downloader and
		// applyStyle, because each of them indexes childs and expects only element nodes.
		this.element = element;
		(this.element).bindView(this);
		this.element.refreshRenderState();
		length = this.element.getRenderState().getWidth();
		if (length != null) {
			if (length.unit == 1) {
				// Item spacing is 5% of the declared width. Unit 1 uses the value as pixels, so
				// 300 gives 15. Any other unit is a percentage of AppConfig.screenWidth. With no
				// width the spacing is 20dip.
				this.setSpacing(length.value * 5 / 100);
			} else {
				// Example for a non-pixel unit: value 90 with screenWidth 720 gives
				// 90*720/100=648, then 648*5/100=32 with integer division.
				this.setSpacing(length.value * AppConfig.screenWidth / 100 * 5 / 100);
			}
		} else {
			this.setSpacing(AppConfig.dip2px(20));
		}
		netClient = this.element.owner.getRendererContext().getNetClient();
		clearTextElement();
		setAdapter();
		initComponent(this.getContext());

		// The download runs on its own thread while applyStyle continues on this one; its results
		// return through the handler.
		new Thread(new CardSelectDownloader(this)).start();
		applyStyle();
		this.element.onload();
	}

	public List childs;

	public void clearTextElement() {
		// Removes every node whose nodeType is not 1, so positions in childs count only the nodes
		// that are later cast to Element2.
		childs = this.element.getChildNodes();
		Iterator it = childs.iterator();
		while (it.hasNext()) {
			if (((Node2) it.next()).nodeType != 1) {
				it.remove();
			}
		}
	}

	@Override
	public void destoryComponent() {

	}

	public List imageResources;

	public void downloadResources() {
		// A null slot is added for every child, so imageResources lines up with childs and
		// CardImageCallback can fill slot i. Children with no imgsrc, or whose URI cannot be built
		// or resolved, keep null. Each request gets one attempt (retryCount 0). Exceptions are
		// swallowed.
		if (childs.size() > 0) {
			for (int i = 0; i < childs.size(); i++) {
				imageResources.add(null);
				String src = ((Element2) childs.get(i)).getAttribute("imgsrc");
				if (src != null && src.length() > 0) {
					try {
						URI u = URI.create(src);
						URI url = this.element.owner.baseUri.resolve(u);
						Request request = new Request(url);
						request.retryCount = 0;
						request.type = 98;
						request.addListener(new CardImageCallback(this, i));
						netClient.sendPacket(request);
					} catch (Exception e) {
					}
				}
			}
		}
		// Posted once after the loop, whether or not any request has finished.
		handler.post(new CardSelectNotifyRunner(this));
	}

	@Override
	public Element2 getBindedElement() {
		return this.element;
	}

	@Override
	public ArrayList getEmbedParams() {
		return null;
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
	 * The first selection (the initial card) runs no onchange; later ones do.
	 */
	void doDefaultFunAct() {
		nofirst = true;
	}

	@Override
	public void initComponent(Context context) {
		// Reset on each initComponent, so the first selection event after binding runs no
		// onchange.
		nofirst = false;
		this.setOnItemSelectedListener(new CardSelectItemSelectedListener(this));
		this.setOnItemClickListener(new CardSelectItemClickListener(this));
	}

	/**
	 * init value <selection id="" value="">
	 * 
	 * <item value="n1">
	 * 
	 * <item value="n2">
	 * 
	 * <item value="n3">
	 * 
	 * If the selection not declared the init value, will init with the first
	 * value.
	 */
	public void initValue() {

		// Example: value "n2" with items n1, n2 and n3 matches i=1, which selects card 1 and sets
		// initPos=1. An empty value or one with no match selects card 0. setSelection is skipped
		// when initPos already holds the target.
		String value = this.element.getAttribute("value");
		if (value == null || value.length() < 1) {
			if (childs.size() > 0) {
				if (initPos != 0) {
					this.setSelection(0);
					initPos = 0;
				}
			}
		} else {
			for (int i = 0; i < childs.size(); i++) {
				String value_temp = ((Element2) childs.get(i))
						.getAttribute("value");
				if (value_temp != null && value_temp.equals(value)) {
					if (initPos != i) {
						this.setSelection(i);
						initPos = i;
					}
					return;
				}
			}

			if (childs.size() > 0) {
				if (initPos != 0) {
					this.setSelection(0);
					initPos = 0;
				}
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Paint order: the plain background, then the nine-patch, then the gallery children, and
		// the border last so it lies on top of the cards.
		ViewBackgroundPainter.drawBackground(this, background, canvas,
				bRadiuss, boxShadow);
		ViewBackgroundPainter.drawBackground9(this, background9, canvas,
				bRadiuss, boxShadow);
		super.onDraw(canvas);
		ViewBackgroundPainter.drawBorder(this, border, canvas, bRadiuss,
				boxShadow);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Every fling uses a horizontal velocity of 60 in place of the gesture's own, so fling
		// distance does not depend on swipe speed.
		return super.onFling(e1, e2, 60, velocityY);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		CssRenderState parentState = null;
		Insets pinsets = null;
		Insets bInsets = null;
		int new_width = 0;
		int new_height = 0;

		int modeh = android.view.View.MeasureSpec
				.getMode(android.view.View.MeasureSpec.EXACTLY);
		int modew = android.view.View.MeasureSpec
				.getMode(android.view.View.MeasureSpec.EXACTLY);
		int sizeh = android.view.View.MeasureSpec
				.getSize(heightMeasureSpec);
		int sizew = android.view.View.MeasureSpec
				.getSize(widthMeasureSpec);

		// These default to the incoming spec sizes when no CSS size applies; sizew and sizeh also
		// include the shadow extent.
		realWidth = sizew;
		realHeight = sizeh;

		sizew += this.addwidth;
		sizeh += this.addheight;

		// 百分比单位计算

		if ((this.element != null) && (this.element.getParentElement() != null)) {
			parentState = this.element.getParentElement().getRenderState();
			pinsets = parentState.getPaddingInsets();
			bInsets = parentState.getBorder().insets;
		}

		int cssWidth = 0;
		int cssHeight = 0;

		// Unit 2 takes a percentage of the parent's real width, less this view's margins and the
		// parent's padding and border. Example: parent 400, margins 10+10, padding 5+5, border 0
		// and 50% give (400-30)*0.5=185, so realWidth=185+addwidth. Unit 1 is pixels. Any other
		// unit keeps sizew.
		if (width != null) {
			cssWidth = sizew;
			if (width.unit == 2) {
				// Without a parent element (removed, its view not yet gone) the percentage is of the
				// incoming size.
				UiComponent parentComponent = parentState == null ? null : (UiComponent) this.element
						.getParentElement().getView();
				if (parentState != null) {
					new_width = (int) ((parentComponent.getRealWidth()
							- margin.left - margin.right - pinsets.left - pinsets.right
							- bInsets.left - bInsets.right) * (width.value / 100.0));
				} else {
					new_width = (int) (android.view.View.MeasureSpec.getSize(widthMeasureSpec) * (width.value / 100.0));
				}

				cssWidth = new_width;
			}

			if (width.unit == 1) {
				cssWidth = width.value;
			}

			realWidth = cssWidth + addwidth;
			modew = android.view.View.MeasureSpec
					.makeMeasureSpec(realWidth,
							android.view.View.MeasureSpec.EXACTLY);
			widthMeasureSpec = modew;
		}

		// 百分比高度
		if (height != null) {
			// Same rules as the width above, applied to the vertical margins, padding and border.
			cssHeight = sizeh;
			if (height.unit == 2) {
				UiComponent parentComponent = parentState == null ? null : (UiComponent) this.element
						.getParentElement().getView();
				if (parentState != null) {
					new_height = (int) ((parentComponent.getRealHeight()
							- margin.top - margin.bottom - pinsets.top - pinsets.bottom
							- bInsets.top - bInsets.bottom) * (height.value / 100.0));
				} else {
					new_height = (int) (android.view.View.MeasureSpec.getSize(heightMeasureSpec) * (height.value / 100.0));
				}

				cssHeight = new_height;
			}

			if (height.unit == 1) {
				cssHeight = height.value;
			}

			realHeight = cssHeight + addheight;
			modeh = android.view.View.MeasureSpec
					.makeMeasureSpec(realHeight,
							android.view.View.MeasureSpec.EXACTLY);

			heightMeasureSpec = modeh;
		}

		// When a CSS size was resolved, the gallery is measured with an EXACTLY spec of realWidth
		// and realHeight.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// 恢复初始选中项
		if (initPos != this.getSelectedItemPosition()
				&& this.childs.size() > 0) {
			this.setSelection(initPos);// 给出默认的选项
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Focus is taken first; the gallery handles the touch only if the script executor lets the
		// last focused element pass. Otherwise the event is consumed with no gallery action.
		this.requestFocus();
		this.requestFocusFromTouch();
		HtmlDocument doc = (HtmlDocument) this.element.owner;
		Element2 current = doc.getLastFocusElement();
		if (doc.scriptExecutor.checkCanPass(current)) {
			return super.onTouchEvent(ev);
		} else {
			return true;
		}
	}

	public void refreshAll() {
		// Visible child i shows childs[getFirstVisiblePosition()+i]. The loop stops at whichever
		// ends first, the child views or childs. A missing cardnumber leaves the text the view
		// already has; empty type, alias or state clears the matching fields.
		for (int i = 0; i < this.getChildCount()
				&& getFirstVisiblePosition() + i < this.childs.size(); i++) {
			View view = getChildAt(i);
			Node2 node = (Node2) childs.get(getFirstVisiblePosition() + i);
			if (view != null && node != null) {
				TextView t1 = (TextView) view.findViewById(R.id.account);
				TextView t2 = (TextView) view.findViewById(R.id.accounttype);
				TextView t3 = (TextView) view.findViewById(R.id.cardnumber);
				TextView t4 = (TextView) view.findViewById(R.id.alias);
				TextView t5 = (TextView) view.findViewById(R.id.state);
				Element2 item_element = (Element2) node;
				String accounttype = item_element.getAttribute("type");
				if (accounttype != null && accounttype.length() > 0) {
					t1.setText(R.string.accounttype);
					t2.setText(accounttype);
				} else {
					t1.setText("");
					t2.setText("");
				}

				String cardnumber = item_element.getAttribute("cardnumber");
				if (cardnumber != null) {
					t3.setText(cardnumber);
				}

				String alias = item_element.getAttribute("alias");
				if (alias != null && alias.length() > 0) {
					t4.setText(context.getResources()
							.getString(R.string.alias)
							+ alias);
				} else {
					t4.setText("");
				}

				String state = item_element.getAttribute("state");
				if (state != null && state.length() > 0) {
					t5.setText(context.getResources().getString(
							R.string.state)
							+ state);
				} else {
					t5.setText("");
				}
			}
		}
	}

	@Override
	public void releaseResouces() {
		// Clears the style fields, recycles each downloaded bitmap, then drops the list and the
		// adapter.
		margin = null;
		padding = null;
		border = null;
		font = null;
		fontColor = null;
		width = null;
		height = null;
		if (imageResources != null) {
			for (Bitmap b : (List<Bitmap>) imageResources) {
				if (b != null) {
					b.recycle();
				}
			}
			imageResources.clear();
			imageResources = null;
		}

		adapter = null;
	}

	public void setAdapter() {
		adapter = new CardSelectAdapter(this);
		setAdapter(adapter);
	}

	@Override
	public void unbindElement() {
		// onunload runs while the element is still bound; after that the element is cleared, views
		// are removed and resources are released.
		if (this.element != null) {
			element.onunload();
		}
		element = null;
		this.removeAllViewsInLayout();
		releaseResouces();
	}

	@Override
	public void updateComponent() {
		// Does nothing before binding or after unbinding; otherwise the restyle is posted to the
		// handler's thread.
		if (handler == null || element == null) {
			return;
		}

		handler.post(new CardSelectStyleRunner(this));
	}
}
