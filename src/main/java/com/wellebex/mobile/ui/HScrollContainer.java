/*
 * Implements a horizontally scrolling view bound to an Element2. It holds its children in a
 * horizontal Box and sizes, pads and paints itself from the element's CSS render state.
 * bindElement creates the Box and calls applyStyle, which copies render-state values into fields
 * and sets padding plus room for the shadow. onMeasure turns the stored width and height into
 * exact sizes, and draw paints background, nine-patch image and border under the children. When
 * the element's autoscroll attribute is true, a ScrollRunnable runs on its own thread and touch
 * scrolling is turned off; releaseResouces stops that thread and waits for it.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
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
import com.wellebex.mobile.tool.ScrollRunnable;

public class HScrollContainer extends HorizontalScrollView implements ContainerComponent
{
	@SuppressWarnings("unused")
	private static final String TAG = "HScrollContainer"; 
	
	protected Element2 element;

	protected BackgroundImage background = null;
	protected ImageInfo background9 = null;
	protected Insets padding = null;
	protected Insets margin = new Insets(0,0,0,0);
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
	
	private Thread autoscrollThread;
	private ScrollRunnable countThread;
	private float downPos = 0;
	private boolean scrollFlag = true;
	private boolean autoscroll = false;
	private Handler handler = null;
	private int addwidth = 0;
	private int addheight = 0;
	
	protected Box contentView;

	/**
	 * The handler is passed on to the Box and the ScrollRunnable, and used by updateComponent;
	 * background colour 0 leaves the view transparent so only the layers painted in draw show.
	 */
	public HScrollContainer(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		this.setBackgroundColor(0);
	}

	/**
	 * contentView must already exist, so call this only after initComponent or bindElement, and
	 * not after destoryComponent.
	 */
	public void addComponent(UiComponent component) {
		contentView.addView((View) component);
	}

	public void addComponent(UiComponent component, int index) {
		contentView.addView((View) component, index);
	}

	public void applyStyle() {
		if(element!=null){
			int pl = 0;
			int pt = 0;
			int pr = 0;
			int pb = 0;
			
			// Re-reads the autoscroll attribute on every restyle; if it is no longer true, a
			// running ScrollRunnable is stopped there.
			initComponent(this.getContext());
			
			// The countThread null check keeps repeated applyStyle calls from starting a second
			// scroll thread.
			if(autoscroll&&countThread==null){
				countThread = new ScrollRunnable(this, handler);
				countThread.setLive();
				autoscrollThread = new Thread(countThread);
				autoscrollThread.start();
			}
			
			element.refreshRenderState();
			// initComponent installs LinearLayout params when it creates the Box, so this is the
			// usual branch; the other branch sets padding only, leaving gravity and margins alone.
			if(this.getLayoutParams() instanceof LinearLayout.LayoutParams){
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.getLayoutParams();
				
				CssRenderState renderState = element.getRenderState();
				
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
				
				// Any visibility value other than 1 uses GONE, so the hidden view also gives up
				// its space.
				if(visibility==1) this.setVisibility(View.VISIBLE);
				else this.setVisibility(View.GONE);
				
				// 0x70 keeps the vertical gravity bits and 0x07 the horizontal ones, so each
				// setting replaces one axis only; e.g. TOP|LEFT (0x33) with align 1 becomes 0x31,
				// TOP|CENTER_HORIZONTAL, and -1 or other values leave an axis unchanged.
				int gravity = params.gravity;
				if(align == 0){
					gravity = (gravity&0x70)|Gravity.LEFT;
				}else if(align == 1){
					gravity = (gravity&0x70)|Gravity.CENTER_HORIZONTAL;
				}else if(align == 2){
					gravity = (gravity&0x70)|Gravity.RIGHT;
				}
				
				if(valign == 0){
					gravity = (gravity&0x07)|Gravity.TOP;
				}else if(valign == 1){
					gravity = (gravity&0x07)|Gravity.CENTER_VERTICAL;
				}else if(valign == 2){
					gravity = (gravity&0x07)|Gravity.BOTTOM;
				}
				
				params.gravity = gravity;
				
				// Reset first so shadow room from an earlier style does not stay; onMeasure adds
				// these to the declared size.
				addwidth = addheight = 0;
				
				if(padding!=null){
					pl = padding.left;
					pt = padding.top;
					
					pr = padding.right;
					pb = padding.bottom;
				}
				
				if(border!=null){
					pl += border.insets.left;
					pt += border.insets.top;
					
					pr += border.insets.right;
					pb += border.insets.bottom;
				}
				
				// reserve room for the shadow on the side it is offset to
				if(boxShadow!=null){
					// Room is half of getRadius() plus the offset, added only on the side the
					// offset points to; radius 8, offsetX 3, offsetY -2 gives 7 right, 6 top,
					// nothing left or bottom, while a zero offset adds nothing on that axis.
					float sr = boxShadow.getRadius()/2;
					if(sr>0){
						float ox = boxShadow.getOffsetX();
						float oy = boxShadow.getOffsetY();
						
						
						int sl = 0;
						int st = 0;
						int sr2 = 0;
						int sb = 0;
										
						if(oy>0){
							if((sr+oy)>0) sb = Math.round(sr+oy);
						}else if(oy==0){
						}else{
							if((sr-oy)>0) st = Math.round(sr-oy);
						}
						
						if(ox>0){
							if((sr+ox)>0) sr2 = Math.round(sr+ox);
						}else if(ox==0){
						}else{
							if((sr-ox)>0) sl = Math.round(sr-ox);
						}
						
						// The shadow room goes into both padding and the extra size, so the
						// content area keeps its declared size.
						addwidth = sl + sr2;
						addheight = st + sb;
						 
						pr += sr2;
						pt += st;
						
						pl += sl;
						pb += sb;
					}
				}
				
				this.setPadding(pl, pt, pr, pb);
				// Margins go into the LinearLayout params; onMeasure also subtracts them when it
				// derives sizes from the parent.
				if(margin!=null) {
					params.leftMargin = margin.left;
					params.topMargin = margin.top;
					params.rightMargin = margin.right;
					params.bottomMargin = margin.bottom;
				}
				
				((Box)contentView).align = align;
				((Box)contentView).valign = valign;
				
				// Styles the Box from the alignment just handed to it, and every value is read
				// from the render state before it is released.
				contentView.applyStyleWithoutElement();
				renderState.release();
			}else{

				// Same padding, border and shadow rules as above, but no gravity, margins or Box
				// styling, since the params are not LinearLayout ones.
				CssRenderState renderState = element.getRenderState();
				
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
				
				if(visibility==1) this.setVisibility(View.VISIBLE);
				else this.setVisibility(View.GONE);
				
				
				addwidth = addheight = 0;
				
				if(padding!=null){
					pl = padding.left;
					pt = padding.top;
					
					pr = padding.right;
					pb = padding.bottom;
				}
				
				if(border!=null){
					pl += border.insets.left;
					pt += border.insets.top;
					
					pr += border.insets.right;
					pb += border.insets.bottom;
				}
				
				// reserve room for the shadow on the side it is offset to
				if(boxShadow!=null){
					float sr = boxShadow.getRadius()/2;
					if(sr>0){
						float ox = boxShadow.getOffsetX();
						float oy = boxShadow.getOffsetY();
						
						
						int sl = 0;
						int st = 0;
						int sr2 = 0;
						int sb = 0;
										
						if(oy>0){
							if((sr+oy)>0) sb = Math.round(sr+oy);
						}else if(oy==0){
						}else{
							if((sr-oy)>0) st = Math.round(sr-oy);
						}
						
						if(ox>0){
							if((sr+ox)>0) sr2 = Math.round(sr+ox);
						}else if(ox==0){
						}else{
							if((sr-ox)>0) sl = Math.round(sr-ox);
						}
						
						addwidth = sl + sr2;
						addheight = st + sb;
						 
						pr += sr2;
						pt += st;
						
						pl += sl;
						pb += sb;
					}
				}
				
				this.setPadding(pl, pt, pr, pb);
				
				
			}
		}
	}

	/**
	 * Order matters: the view is bound and the Box created before styling, and onload runs only
	 * once the element is fully styled.
	 */
	public void bindElement(Element2 element) {
		this.element = element;
		this.element.bindView(this);
		this.initComponent(this.getContext());
		this.applyStyle();
		this.element.onload();
	}

	/**
	 * Looks only at direct children of the Box.
	 */
	public boolean containComponent(UiComponent component) {
		return contentView.indexOfChild((View) component)>=0;
	}

	/**
	 * After this contentView is null, so the add methods fail until initComponent builds a new
	 * Box.
	 */
	public void destoryComponent() {
		if(contentView!=null) {
			contentView.removeAllViews();
			contentView.releaseResouces();
			this.removeView(contentView);
		}
		
		
		contentView = null;

	}

	/**
	 * Layers are painted background, nine-patch, border, then children on top; calling
	 * dispatchDraw instead of super.draw skips View's own background and scrollbar drawing.
	 */
	@Override
	public void draw(Canvas canvas) {
		ViewBackgroundPainter.drawBackground(this, background, canvas, bRadiuss, boxShadow);
		ViewBackgroundPainter.drawBackground9(this, background9, canvas, bRadiuss, boxShadow);
		ViewBackgroundPainter.drawBorder(this, border, canvas, bRadiuss, boxShadow);
		super.dispatchDraw(canvas);
	}

	public Element2 getBindedElement() {
		return element;
	}

	public Box getContentView() {
		return contentView;
	}

	/**
	 * Set by onMeasure and 0 before the first measure; child percentage sizes read it through
	 * getRealHeight.
	 */
	public int getRealHeight() {
		return realHeight;
	}

	public int getRealWidth() {
		return realWidth;
	}

	/**
	 * parseBoolean accepts "true" in any case; a missing attribute or any other text turns
	 * autoscroll off.
	 */
	public void initComponent(Context context) {
		
		if(element!=null){
			String auto = element.getAttribute("autoscroll");
			if(Boolean.parseBoolean(auto)){
				autoscroll = true;
			}else{
				autoscroll = false;
				if(countThread!=null){
					countThread.stop();
				}
			}
		}
		// The Box and the WRAP_CONTENT LinearLayout params are created once; later calls keep
		// both.
		if(contentView == null){
			contentView = new Box(context, handler);
			contentView.setOrientation(LinearLayout.HORIZONTAL);
			this.addView(contentView);
			setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		
	}

	/**
	 * Records the down position that onTouchEvent measures swipes from, and intercepts only while
	 * the content is wider than the view; with autoscroll on, children get every event.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean ret = false;
		if(!autoscroll){
			if(ev.getAction() == MotionEvent.ACTION_DOWN){
				downPos = ev.getX();
			}
			if(this.getMeasuredWidth()<this.computeHorizontalScrollRange()){
				ret = super.onInterceptTouchEvent(ev);
			}
		}
		return ret;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getMode of the EXACTLY constant is EXACTLY, so every rewritten width and height spec is
		// exact.
		int specModeW = MeasureSpec.getMode(View.MeasureSpec.EXACTLY);
		int specSizeW = MeasureSpec.getSize(widthMeasureSpec);
		int specSizeH = MeasureSpec.getSize(heightMeasureSpec);

		// Incoming sizes stay as the result when no width, height or parent state applies.
		realWidth = specSizeW;
		realHeight = specSizeH;
		
		RenderState pr = null;
		Insets pp = null;
		Insets pb = null;
		// Parent padding and border are used unless this is the "hsml" element or has no parent
		// element.
		if(element!=null&&!"hsml".equals(element.nodeName)&&element.getParentElement()!=null){
			pr = element.getParentElement().getRenderState();
			pp = pr.getPaddingInsets();
			pb = pr.getBorder().insets;
		}
		
		// Example: parent realWidth 400, margins 10 and 10, parent padding 5 and 5, no border, 50%
		// gives (400-20-10)*0.5 = 185, plus addwidth; any unit other than 1 or 2 keeps the
		// incoming size.
		if(width!=null){
			// unit 2: percent of the parent, unit 1: pixels
			if(width.unit == 2){
				// Without a parent element (removed, its view not yet gone) the percentage is of the
				// incoming size.
				UiComponent parent = this.element.getParentElement() == null ? null : (UiComponent) this.element.getParentElement().getView();
				if(pr==null){
					specSizeW = (int) Math.round((parent == null ? MeasureSpec.getSize(widthMeasureSpec) : parent.getRealWidth())*(width.value/100d));					
				}else{
					specSizeW = (int) Math.round((parent.getRealWidth() - margin.left - margin.right - pp.left - pp.right - pb.left - pb.right)*(width.value/100d));
				}
			}
			realWidth = width.unit == 1 ? width.value : specSizeW;
			realWidth += addwidth;
			widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(realWidth, specModeW);
		}else if(pr!=null){
			UiComponent parent = (UiComponent) this.element.getParentElement().getView();
			realWidth = parent.getRealWidth()+addwidth-margin.left-margin.right-pp.left-pp.right-pb.left-pb.right;
			widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(realWidth, specModeW);
		}
		
		// Height follows the same unit and parent rules as width.
		if(height!=null){
			if(height.unit == 2){
				UiComponent parent = this.element.getParentElement() == null ? null : (UiComponent) this.element.getParentElement().getView();
				if(pr==null){
					specSizeH = (int) Math.round((parent == null ? MeasureSpec.getSize(heightMeasureSpec) : parent.getRealHeight())*(height.value/100d));					
				}else{
					specSizeH = (int) Math.round((parent.getRealHeight() - margin.top - margin.bottom - pp.top - pp.bottom - pb.top - pb.bottom)*(height.value/100d));
				}
			}
			realHeight = height.unit == 1 ? height.value : specSizeH;
			realHeight += addheight;
			heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(realHeight, specModeW);
		}
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * At the right end a move 50 px left of the down point fires onright, and at the left end 50
	 * px right fires onleft; scrollFlag allows one event per gesture until ACTION_UP.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = false;
		if(!autoscroll&&element!=null){
			super.onTouchEvent(event);
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				scrollFlag = true;
				break;
			case MotionEvent.ACTION_MOVE:
				if(scrollFlag){
					if( getScrollX() + this.getWidth() >= this.computeHorizontalScrollRange() && getScrollX() > 0){
						if(event.getX()<downPos-50&&scrollFlag){
							element.onright();
							scrollFlag = false;
						}
					}else if(getScrollX() <= 0){
						if(event.getX()>downPos+50&&scrollFlag){
							element.onleft();
							scrollFlag = false;
						}
					}
				}
				
				break;
			}
			// If the content fits, the event is consumed only when the element has an onleft
			// attribute; with no history it is consumed; otherwise a mostly vertical move is
			// consumed unless scrolled to the end, and a mostly horizontal one is not.
			if(this.getMeasuredWidth()>=this.computeHorizontalScrollRange()){
				if(element.getAttribute("onleft") != null){
					ret = true;
				}
			}else if(event.getHistorySize()<=0){
				ret = true;
			}else{
				if(!((Math.abs(event.getX() - event.getHistoricalX(event.getHistorySize()-1))) > (Math.abs(event.getY() - event.getHistoricalY(event.getHistorySize()-1))))){
					if(this.getMeasuredWidth() + this.computeHorizontalScrollOffset() >= this.computeHorizontalScrollRange()){
						ret = false;
					}else{
						ret = true;
					}
				}
			}
			
			
		}
		
		return ret;
	}

	/**
	 * background, nine-patch, radii and shadow stay set, so draw still has its layers.
	 */
	public void releaseResouces() {
		
		margin = null;
		padding = null;
		border = null;
		font = null;
		fontColor = null;
		width = null;
		height = null;
		
		// join blocks until the scroll thread ends; an interrupt is ignored and the references are
		// still cleared, so a later autoscroll style starts a fresh thread.
		if(countThread!=null&&autoscrollThread!=null){
			countThread.stop();
			try {
				autoscrollThread.join();
			} catch (InterruptedException e) {
			}
			countThread = null;
			autoscrollThread = null;
		}
		

	}

	/**
	 * Keeps the Box itself, unlike destoryComponent.
	 */
	public void removeAllComponent() {
		if(contentView!=null) {
			contentView.removeAllViews();
		}
		
		

	}

	public void removeComponent(UiComponent component) {
		if(contentView!=null) {
			contentView.removeView((View) component);
		}
		
	}

	/**
	 * The element is cleared first, so touch handlers return false while the Box is unbound, the
	 * scroll thread stopped and the views removed.
	 */
	public void unbindElement() {
		element = null;
		if(contentView!=null){
			contentView.unbindElement();
		}
		this.releaseResouces();
		this.removeAllViews();
		this.removeAllViewsInLayout();
	}

	/**
	 * Defers the refresh to the handler's thread as a ScrollContainerRefreshTask; does nothing
	 * without a handler or element.
	 */
	public void updateComponent() {
		if(handler!=null&&element!=null){
			handler.post(new ScrollContainerRefreshTask(this));
		}
	}

}
