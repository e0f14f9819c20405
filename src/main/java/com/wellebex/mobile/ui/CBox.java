/*
 * Renders a styled box element as an Android view. Child components go into an inner HsmlBox,
 * while this frame paints the background, nine-patch background and border itself and sizes itself
 * from the element's computed style. bindElement sets the order: store the element, create the
 * inner box, copy the style into fields through applyStyle, then fire onload. draw, onMeasure and
 * the padding logic all read those fields, and onMeasure also reads the parent element's render
 * state and view size to resolve percentages.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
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

public class CBox extends FrameLayout implements ContainerComponent{
	private static final String TAG="CBox";
	/**
	 * The only child of this frame; every add, remove and lookup of components goes through it, so
	 * initComponent must run before any of them.
	 */
	public HsmlBox contentView;
	public Element2 element;

	protected BackgroundImage background=null;
	protected ImageInfo background9=null;
	protected Insets padding=null;
	protected Insets margin=new Insets(0,0,0,0);
	protected BorderStyle border=null;
	/**
	 * Corner radii passed unchanged to every ViewBackgroundPainter call, so background, nine-patch
	 * and border share the same rounding.
	 */
	protected float bRadiuss[][]=null;
	protected BoxShadow boxShadow=null;
	protected FontStyle font=null;
	protected Color2 fontColor=null;
	protected Length width=null;
	protected Length height=null;
	protected int realWidth=0,realHeight=0;
	
	protected int align=-1;
	protected int valign=-1;
	/**
	 * 1 means visible; applyStyle maps any other value to GONE, which takes no layout space,
	 * unlike INVISIBLE.
	 */
	protected int visibility = 1;	
	/**
	 * Shared with the inner HsmlBox and used by updateComponent to defer refreshes; when it is
	 * null, updateComponent does nothing.
	 */
	private Handler handler=null;
	
	/**
	 * Extra size reserved for the box shadow, computed in applyStyle and added to the measured
	 * width and height in onMeasure.
	 */
	private int addwidth=0,addheight=0;
	
	public CBox(Context context,Handler handler) {
		super(context);
		this.handler=handler;
		this.setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	public void initComponent(Context context){
		// Guarded so that repeated binds keep the existing inner box; after destoryComponent
		// clears it, a later call builds a fresh one.
		if(contentView == null){
			contentView = new HsmlBox(context,handler);		
			this.addView(contentView);
		}
	}
	
	@Override
	public void addComponent(UiComponent component){
		contentView.addView((View) component);
	}
	
	@Override
	public void addComponent(UiComponent component, int index){
		contentView.addView((View) component,index);
	}
	
	@Override
	public boolean containComponent(UiComponent component){
		return contentView.indexOfChild((View) component) >= 0;
	}
	
	@Override
	public void applyStyle(){
		if (element != null){
			element.refreshRenderState();
			// Layout params, gravity and margins are set only when there is no parent or the
			// parent is not a FrameLayout; inside a FrameLayout only visibility, size, style and
			// padding are refreshed.
			if(this.getParent() == null || !(this.getParent() instanceof FrameLayout)){
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// lp is installed before its gravity and margins are filled in below; those later
				// writes go to the same object.
				this.setLayoutParams(lp);
				RenderState rs=element.getRenderState();
				visibility = rs.getVisibility();
				align=rs.getAlign();
				valign=rs.getVAlign();
				width=rs.getWidth();
				height=rs.getHeight();
				padding=rs.getPaddingInsets();
				margin=rs.getMarginInsets();
				font=rs.getFont();
				fontColor=rs.getColor();
				background=rs.getBackground();
				background9=rs.getBackground9();
				border=rs.getBorder();
				bRadiuss=rs.getBorderRadius();
				boxShadow=rs.getBoxShadow();
				// 1.visibility
				if(visibility == 1){
					this.setVisibility(View.VISIBLE);
				}else{
					this.setVisibility(View.GONE);
				}
				
				// 3.align valign
				int layoutGravity = lp.gravity;
				// align and valign values 0, 1 and 2 pick one side or the centre; -1 (unset) or
				// any other value leaves the axis unchanged. The masks keep the other axis's
				// gravity bits.
				if(align==0) //left
					layoutGravity = (layoutGravity&0x70) | Gravity.LEFT;
				else if(align==1) //center
					layoutGravity = (layoutGravity&0x70) | Gravity.CENTER_HORIZONTAL;
				else if(align==2) //right
					layoutGravity = (layoutGravity&0x70) | Gravity.RIGHT;
					
				if(valign==0) //top
					layoutGravity = (layoutGravity&0x07) | Gravity.TOP;
				else if(valign==1) //center
					layoutGravity = (layoutGravity&0x07) | Gravity.CENTER_VERTICAL;
				else if(valign==2) //bottom
					layoutGravity = (layoutGravity&0x07) | Gravity.BOTTOM;
					
				lp.gravity = layoutGravity;
				
				addwidth = 0;
				addheight = 0;
				// 5.padding and border
				int left=0,top=0,right=0,bottom=0;
				if(padding!=null){
					left=padding.left;top=padding.top;right=padding.right;bottom=padding.bottom;
				}
				if(border!=null){
					left+=border.insets.left;
					top+=border.insets.top;
					right+=border.insets.right;
					bottom+=border.insets.bottom;
				}
				// extra padding on the sides the shadow is cast to
				if(boxShadow!=null){
					// Only half the blur radius is reserved. Example: blur 8, offsetX -3, offsetY
					// 2 gives radius 4, leftTemp round(4+3)=7 and bottomTemp round(4+2)=6, so
					// addwidth=7 and addheight=6; a zero offset reserves nothing on either side of
					// that axis.
					float radius=boxShadow.getRadius()/2.0f;
					if(radius>0){
						float offsetX=boxShadow.getOffsetX();
						float offsetY=boxShadow.getOffsetY();
						int topTemp=0,leftTemp=0,bottomTemp=0,rightTemp=0;
						if(offsetY>0){
							if(radius+offsetY>0) bottomTemp=Math.round(radius+offsetY);
						}else if(offsetY!=0){
							if(radius-offsetY>0) topTemp=Math.round(radius-offsetY);
						}
						if(offsetX>0){
							if(radius+offsetX>0) rightTemp=Math.round(radius+offsetX);
						}else if(offsetX!=0){
							if(radius-offsetX>0) leftTemp=Math.round(radius-offsetX);
						}
						addwidth=leftTemp+rightTemp;
						addheight=topTemp+bottomTemp;
						left+=leftTemp;
						top+=topTemp;
						bottom+=bottomTemp;
						right+=rightTemp;
					}
				}
				// The final padding is the CSS padding plus the border insets plus the shadow
				// space, so the inner box starts inside the border and shadow area.
				this.setPadding(left,top,right,bottom);	
				// margin
				if(margin!=null){
					lp.leftMargin=margin.left;
					lp.topMargin=margin.top;
					lp.rightMargin=margin.right;
					lp.bottomMargin=margin.bottom;
				}
				// The render state is released only after every value has been copied into fields.
				rs.release();			
			}else{
				RenderState rs=element.getRenderState();
				visibility = rs.getVisibility();
				width=rs.getWidth();
				height=rs.getHeight();
				font=rs.getFont();
				fontColor=rs.getColor();
				background=rs.getBackground();
				background9=rs.getBackground9();
				border=rs.getBorder();
				padding=rs.getPaddingInsets();
				bRadiuss=rs.getBorderRadius();
				boxShadow=rs.getBoxShadow();
				
				// 1.visibility
				if(visibility == 1){
					this.setVisibility(View.VISIBLE);
				}else{
					this.setVisibility(View.GONE);
				}
				addwidth = 0;
				addheight = 0;
				// 5.padding and border
				int left=0,top=0,right=0,bottom=0;
				if(padding!=null){
					left=padding.left;top=padding.top;right=padding.right;bottom=padding.bottom;
				}
				if(border!=null){
					left+=border.insets.left;
					top+=border.insets.top;
					right+=border.insets.right;
					bottom+=border.insets.bottom;
				}
				// extra padding on the sides the shadow is cast to
				if(boxShadow!=null){
					float radius=boxShadow.getRadius()/2.0f;
					if(radius>0){
						float offsetX=boxShadow.getOffsetX();
						float offsetY=boxShadow.getOffsetY();
						int topTemp=0,leftTemp=0,bottomTemp=0,rightTemp=0;
						if(offsetY>0){
							if(radius+offsetY>0) bottomTemp=Math.round(radius+offsetY);
						}else if(offsetY!=0){
							if(radius-offsetY>0) topTemp=Math.round(radius-offsetY);
						}
						if(offsetX>0){
							if(radius+offsetX>0) rightTemp=Math.round(radius+offsetX);
						}else if(offsetX!=0){
							if(radius-offsetX>0) leftTemp=Math.round(radius-offsetX);
						}
						addwidth=leftTemp+rightTemp;
						addheight=topTemp+bottomTemp;
						left+=leftTemp;
						top+=topTemp;
						bottom+=bottomTemp;
						right+=rightTemp;
					}
				}
				this.setPadding(left,top,right,bottom);	
				rs.release();
			}
		}
	}
	
	@Override
	public void bindElement(Element2 element) {
		this.element=element;
		this.element.bindView(this);
		this.initComponent(this.getContext());
		this.applyStyle();
		this.element.onload();
	}

	@Override
	public void destoryComponent() {
		if(this.contentView != null){
			this.contentView.releaseResouces();
		}
		contentView = null;
	}
	
	
	@Override
	public void draw(Canvas canvas){
		// Paint order is background, then nine-patch, then border, and the children last through
		// dispatchDraw. super.draw is never called, so View's own background drawing is bypassed.
		ViewBackgroundPainter.drawBackground(this,background,canvas,bRadiuss,boxShadow);
		ViewBackgroundPainter.drawBackground9(this,background9,canvas,bRadiuss,boxShadow);
		ViewBackgroundPainter.drawBorder(this,border,canvas,bRadiuss,boxShadow);
		dispatchDraw(canvas);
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
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Taking the mode bits of MeasureSpec.EXACTLY yields EXACTLY, so every spec rewritten
		// below forces an exact size.
		int modle = MeasureSpec.getMode(MeasureSpec.EXACTLY); 
		int widthS=MeasureSpec.getSize(widthMeasureSpec);
		int heightS=MeasureSpec.getSize(heightMeasureSpec);
		realWidth=widthS;
		realHeight=heightS;
		CssRenderState psrs=null;
		Insets parentPadding=null;
		Insets parentBorder=null;
		// The parent's padding and border are read only for a non-"hsml" element that still has a
		// parent; psrs stays null otherwise and selects the simpler branches below.
		if(this.element!=null&&!"hsml".equals(this.element.nodeName)&&this.element.getParentElement()!=null){
			psrs=this.element.getParentElement().getRenderState();
			parentPadding=psrs.getPaddingInsets();
			parentBorder=psrs.getBorder().insets;
		}
		
		if (width!=null) {
			if(width.unit==2){
				// Without a parent element (removed, its view not yet gone) the percentage is of
				// the incoming size.
				UiComponent parentViewport=this.element.getParentElement() == null ? null : (UiComponent) this.element.getParentElement().getView();
				if(psrs!=null){
					// Percentage of the parent's inner width less this box's own margins. Example:
					// parent 400, margins 10+10, parent padding 5+5, border 1+1 at 50% gives
					// (400-32)*0.5 = 184, then addwidth is added.
					widthS=(int) Math.round((parentViewport.getRealWidth()-margin.left-margin.right-parentPadding.left-parentPadding.right-parentBorder.left-parentBorder.right)*(width.value/100.0));
				}else{
					widthS=(int) Math.round((this.element.getParentElement() == null ? MeasureSpec.getSize(widthMeasureSpec) : parentViewport.getRealWidth())*(width.value/100.0));
				}
			}
			// Unit 1 takes the value as a fixed size; any other unit keeps widthS, either the
			// percentage result or the incoming size.
			realWidth=(width.unit==1?width.value:widthS)+addwidth;
			widthMeasureSpec=MeasureSpec.makeMeasureSpec(realWidth, modle);
		}else {
			// With no width set, the box fills the parent's inner width less its margins; if the
			// parent insets are unknown, the incoming spec is passed on untouched.
			if(psrs!=null){
				UiComponent parentViewport=(UiComponent) this.element.getParentElement().getView();
				realWidth=parentViewport.getRealWidth()+addwidth-margin.left-margin.right-parentPadding.left-parentPadding.right-parentBorder.left-parentBorder.right;
				widthMeasureSpec=MeasureSpec.makeMeasureSpec(realWidth, modle);
			}
		}
		
		
		// Height mirrors the width rules, except that a missing height never falls back to the
		// parent's size; the incoming spec is kept.
		if (height!=null) {
			if (height.unit==2) {
				UiComponent parentViewport=this.element.getParentElement() == null ? null : (UiComponent) this.element.getParentElement().getView();
				if(psrs!=null){
					heightS=(int) Math.round((parentViewport.getRealHeight()-margin.top-margin.bottom-parentPadding.top-parentPadding.bottom-parentBorder.top-parentBorder.bottom)*(height.value/100.0));
				}else{
					heightS=(int) Math.round((this.element.getParentElement() == null ? MeasureSpec.getSize(heightMeasureSpec) : parentViewport.getRealHeight())*(height.value/100.0));
				}
			}
			realHeight=(height.unit==1?height.value:heightS)+addheight;
			heightMeasureSpec=MeasureSpec.makeMeasureSpec(realHeight, modle);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void releaseResouces() {
		// These fields are dropped so the style objects can be reclaimed; applyStyle must run
		// again before this box is measured or drawn.
		margin=null;
		padding=null;
		border=null;
		font=null;
		fontColor=null;
		width=null;
		height=null;
		element=null;
	}

	@Override
	public void removeAllComponent() {
		if(contentView != null){
			contentView.removeAllViews();
		}
		
	}

	@Override
	public void removeComponent(UiComponent component) {
		if(contentView != null){
			contentView.removeView((View) component);
		}
	}

	@Override
	public void unbindElement() {
		// onunload runs while the element is still bound, before the reference is cleared and the
		// inner box is unbound.
		if(null != this.element)
			this.element.onunload();
		this.element = null;
		if(null != contentView){
			contentView.unbindElement();
			contentView = null;
		}
		this.releaseResouces();
		this.removeAllViews();
	}

	@Override
	public void updateComponent() {
		if(handler != null && element != null){
			// The refresh runs later on the handler's thread, not inside this call, and only while
			// both a handler and an element are present.
			handler.post(new CBoxRefresher(this));
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Never intercepts, so every touch goes on to the child views.
		return false;
	}
	
}
