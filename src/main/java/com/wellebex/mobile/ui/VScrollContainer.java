/*
 * A vertical scroll container bound to a document element, which places its children inside one
 * inner Box content view. bindElement stores the element, creates the content view through
 * initComponent and then runs applyStyle. applyStyle copies the element's render state into the
 * style fields, sets gravity, margins and padding, and records the extra room a box shadow needs.
 * onMeasure turns the declared width and height, given as a fixed value or a percentage of the
 * parent's real size, into exact measure specs. The touch handlers use the same scroll range to
 * decide when to intercept, when to consume a touch and when to fire the element's ontop and
 * onbottom callbacks.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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

public class VScrollContainer extends ScrollView implements ContainerComponent{
private static final String TAG="VScrollContainer";
	
	//元素
	protected Element2 element;
	
	//外观样式
	//背景图
	protected BackgroundImage background=null;
	//9宫格背景图
	protected ImageInfo background9=null;
	//内补距
	protected Insets padding=null;
	//外留距
	protected Insets margin=new Insets(0,0,0,0);
	//边框
	protected BorderStyle border=null;
	//圆角样式
	protected float[][] bRadiuss=null;
	//阴影
	protected BoxShadow boxShadow=null;
	
	//字体
	protected FontStyle font=null;
	//字体颜色
	protected Color2 fontColor=null;
	
	//内容容器
	protected Box contentView;
	
	//宽
	protected Length width=null;
	//高
	protected Length height=null;
	//实际宽
	protected int realWidth=0;
	//实际高
	protected int realHeight=0;
	//对齐方式
	protected int align=-1;
	//垂直对齐方式
	protected int valign=-1;
	//可见性，1为可见，其他为隐藏
	protected int visibility=1;
	
	/**
	 * down事件起始纵坐标 
	 */
	private float downPos=0;
	
	/**
	 * 记录顶部滚动事件，false代表不再滚动，true代表可以滚动
	 */
	public boolean scrollTop=true;
	
	/**
	 * 记录底部滚动事件，false代表不再滚动，true代表可以滚动
	 */
	public boolean scrollBottom=false;
	
	/**
	 * UI事件处理器
	 */
	private Handler handler=null;
	
	//增加的占位值
	private int addwidth=0;
	
	/**
	 * addwidth and addheight hold the space the shadow takes on each axis, set in applyStyle.
	 * onMeasure adds them to realWidth and realHeight, so shadow padding does not eat into the
	 * declared content size.
	 */
	private int addheight=0;
	
	//事件是否向下传递
	private boolean eventPass=false;
	/**
	 * 是否点透
	 */
	private boolean isThrough = true;
	
	/**
	 * 创建滚动容器对象
	 * @param context
	 * @param handler
	 */
	public VScrollContainer(Context context,Handler handler) {
		super(context);
		// The handler is used by updateComponent and is also passed to the inner Box.
		this.handler=handler;
		//背景透明
		setBackgroundColor(Color.TRANSPARENT);
	}
	
	public void addComponent(UiComponent component) {
		// Children go into contentView and not into the ScrollView itself, so contentView must
		// already exist, which happens in initComponent.
		contentView.addView((View)component);
	}
	
	public void addComponent(UiComponent component, int index) {
		contentView.addView((View)component, index);
	}

	public void applyStyle() {
		if(element!=null){
			// Boolean.valueOf(String) gives true only for "true", ignoring case, so a missing
			// attribute leaves eventPass false.
			eventPass=Boolean.valueOf(element.getAttribute("eventpass"));
			element.refreshRenderState();
			// Only LinearLayout params carry gravity and margins, so alignment and margins are
			// applied in this branch alone. The other branch applies visibility, size, look and
			// padding only.
			if(getLayoutParams() instanceof LinearLayout.LayoutParams){
				LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)getLayoutParams();
	    		CssRenderState renderState=element.getRenderState();
	    		
	    		visibility=renderState.getVisibility();
	    		align=renderState.getAlign();
	    		valign=renderState.getVAlign();
	    		width=renderState.getWidth();
	    		height=renderState.getHeight();
	    		padding=renderState.getPaddingInsets();
	    		margin=renderState.getMarginInsets();
	    		font=renderState.getFont();
	    		fontColor=renderState.getColor();
	    		background=renderState.getBackground();
	    		background9=renderState.getBackground9();
	    		border=renderState.getBorder();
	    		bRadiuss=renderState.getBorderRadius();
	    		boxShadow = renderState.getBoxShadow();
	    		
	    		//设置可见性
	    		if(visibility==1){
	    			setVisibility(View.VISIBLE);
	    		}else{
	    			setVisibility(View.GONE);
	    		}
	    		
	    		// 0x70 keeps the current vertical gravity bits and 0x7 keeps the horizontal ones,
	    		// so each axis changes without clearing the other. For example, align 1 on TOP
	    		// gives CENTER_HORIZONTAL|TOP. Values other than 0 to 2 leave that axis unchanged.
	    		int gravity=params.gravity;
	    		
	    		//水平对齐：0左，1居中，2右
	    		if(align==0){
	    			gravity=Gravity.LEFT|(gravity&0x70);
	    		}else if(align==1){
	    			gravity=Gravity.CENTER_HORIZONTAL|(gravity&0x70);
	    		}else if(align==2){
	    			gravity=Gravity.RIGHT|(gravity&0x70);
	    		}
	    		
	    		//垂直对齐：0顶部，1居中，2底部
	    		if(valign==0){
	    			gravity=Gravity.TOP|(gravity&0x7);
	    		}else if(valign==1){
	    			gravity=Gravity.CENTER_VERTICAL|(gravity&0x7);
	    		}else if(valign==2){
	    			gravity=Gravity.BOTTOM|(gravity&0x7);
	    		}
	    		
	    		params.gravity=gravity;
	    		
	    		// Reset on every pass, so a style that no longer has a shadow drops the extra size
	    		// from the previous pass.
	    		addwidth=0;
				addheight=0;
				
	    		//设置内边距
	    		int l=0;
	    		int t=0;
	    		int r=0;
	    		int b=0;
	    		if(padding!=null){
	    			l=padding.left;
	    			t=padding.top;
	    			r=padding.right;
	    			b=padding.bottom;
	    		}
	    		// Border widths are added to the padding so content starts inside the border that
	    		// draw paints.
	    		if(border!=null){
	    			l+=border.insets.left;
	    			t+=border.insets.top;
	    			r+=border.insets.right;
	    			b+=border.insets.bottom;
	    		}
	    		
	    		//根据阴影增加内边距
				if (boxShadow != null) {
					// 阴影大小
					float shadowRadius = boxShadow.getRadius() / 2f;
					// Half the blur radius is used, and only the side the offset points to gets
					// space. A zero offset adds nothing on that axis. Example: radius 8 gives 4;
					// dy=2 gives bottom=round(6)=6, and dx=-3 gives left=round(7)=7.
					if (shadowRadius > 0) {
						// 阴影偏移,x正值往右，负值往左，y正值往下，负值往上
						float dx = boxShadow.getOffsetX();
						float dy = boxShadow.getOffsetY();

						// 阴影在四个方向上占用的距离
						int top = 0;
						int left = 0;
						int right = 0;
						int bottom = 0;

						// 上下阴影
						if (dy > 0) {
							// down

							if (shadowRadius + dy > 0) {
								// down
								bottom = Math.round(shadowRadius + dy);
							}

						} else if (dy != 0) {
							// move up
							if (shadowRadius - dy > 0) {
								// move up
								top = Math.round(shadowRadius - dy);
							}
						}

						// 左右阴影
						if (dx > 0) {
							// right
							if (shadowRadius + dx > 0) {
								// right
								right = Math.round(shadowRadius + dx);
							}

						} else if (dx != 0) {
							// move left
							if (shadowRadius - dx > 0) {
								// left
								left = Math.round(shadowRadius - dx);
							}
						}
						
						addwidth=left+right;
						addheight=top+bottom;

		
						l+=left;
						r+=right;
						t+=top;
						b+=bottom;
					}
				}
				
				// Final padding is CSS padding plus border plus shadow on each side.
				setPadding(l,t,r,b);
				
	    		//设置外边距
	    		if(margin!=null){
	    			params.leftMargin=margin.left;
	    			params.topMargin=margin.top;
	    			params.rightMargin=margin.right;
	    			params.bottomMargin=margin.bottom;
	    		}
	    		
	    		//设置对齐方式
	    		contentView.align=align;
	    		contentView.valign=valign;
	    		
	    		//不依赖元素应用内容容器样式
	    		contentView.applyStyleWithoutElement();
	    		
	    		// Released only after every value needed has been copied into fields.
	    		renderState.release();
			}else{
				// In this branch align, valign and margin are not refreshed from the render state
				// and keep their earlier values.
				CssRenderState renderState=element.getRenderState();
	    		
	    		visibility=renderState.getVisibility();
	    		width=renderState.getWidth();
	    		height=renderState.getHeight();
	    		font=renderState.getFont();
	    		fontColor=renderState.getColor();
	    		background=renderState.getBackground();
	    		background9=renderState.getBackground9();
	    		border=renderState.getBorder();
	    		padding=renderState.getPaddingInsets();
	    		bRadiuss=renderState.getBorderRadius();
	    		boxShadow = renderState.getBoxShadow();
	    		
	    		//设置可见性
	    		if(visibility==1){
	    			setVisibility(View.VISIBLE);
	    		}else{
	    			setVisibility(View.GONE);
	    		}
	    		
	    		addwidth=0;
				addheight=0;
				
	    		//设置内边距
	    		int l=0;
	    		int t=0;
	    		int r=0;
	    		int b=0;
	    		if(padding!=null){
	    			l=padding.left;
	    			t=padding.top;
	    			r=padding.right;
	    			b=padding.bottom;
	    		}
	    		if(border!=null){
	    			l+=border.insets.left;
	    			t+=border.insets.top;
	    			r+=border.insets.right;
	    			b+=border.insets.bottom;
	    		}
	    		
	    		//根据阴影增加内边距
				if (boxShadow != null) {
					// 阴影大小
					float shadowRadius = boxShadow.getRadius() / 2f;
					if (shadowRadius > 0) {
						// 阴影偏移,x正值往右，负值往左，y正值往下，负值往上
						float dx = boxShadow.getOffsetX();
						float dy = boxShadow.getOffsetY();

						// 阴影在四个方向上占用的距离
						int top = 0;
						int left = 0;
						int right = 0;
						int bottom = 0;

						// 上下阴影
						if (dy > 0) {
							// down

							if (shadowRadius + dy > 0) {
								// down
								bottom = Math.round(shadowRadius + dy);
							}

						} else if (dy != 0) {
							// move up
							if (shadowRadius - dy > 0) {
								// move up
								top = Math.round(shadowRadius - dy);
							}
						}

						// 左右阴影
						if (dx > 0) {
							// right
							if (shadowRadius + dx > 0) {
								// right
								right = Math.round(shadowRadius + dx);
							}

						} else if (dx != 0) {
							// move left
							if (shadowRadius - dx > 0) {
								// left
								left = Math.round(shadowRadius - dx);
							}
						}
						
						addwidth=left+right;
						addheight=top+bottom;

		
						l+=left;
						r+=right;
						t+=top;
						b+=bottom;
					}
				}
				
				setPadding(l,t,r,b);
	    		
	    		renderState.release();
			}
		}
	}

	/**
	 * The order matters: initComponent reads the "through" attribute, so the element must be set
	 * first, and applyStyle uses contentView, so initComponent must run before it. onload fires
	 * only once the view is styled.
	 */
	public void bindElement(Element2 element) {
		this.element=element;
		this.element.bindView(this);
		//初始化组件
		initComponent(getContext());
		//应用初始样式
		applyStyle();
		//触发加载事件
		this.element.onload();
	}

	@Override
	protected int computeVerticalScrollRange() {
		// The range counts only the CSS padding field, not the border and shadow parts added in
		// setPadding. Without a padding style it falls back to the ScrollView default.
		if(contentView!=null&&padding!=null){
			return contentView.getMeasuredHeight()+padding.bottom+padding.top;
		}
		return super.computeVerticalScrollRange();
	}

	public boolean containComponent(UiComponent component) {
		return contentView.indexOfChild((View)component)>=0;
	}

	public void destoryComponent() {
		if(contentView!=null)contentView.releaseResouces();
		contentView=null;
	}
	
	/**
	 * super.draw is not called. Drawing consists of background, nine-patch background and border,
	 * in that order, followed by the children through dispatchDraw.
	 */
	public void draw(Canvas canvas) {
		ViewBackgroundPainter.drawBackground(this,background,canvas,bRadiuss,boxShadow);
		ViewBackgroundPainter.drawBackground9(this,background9,canvas,bRadiuss,boxShadow);
		ViewBackgroundPainter.drawBorder(this,border,canvas,bRadiuss,boxShadow);
		dispatchDraw(canvas);
	}
	
	public Element2 getBindedElement() {
		return element;
	}
	
	/**
	 * 获取容器滚动视图高度
	 * @return 容器滚动视图高度
	 */
	public int getChildHeight() {
		// Same value as the scroll range, which includes the padding.
		return computeVerticalScrollRange();
	}
	
	public int getRealHeight() {
		return realHeight;
	}

	public int getRealWidth() {
		return realWidth;
	}

	public void initComponent(Context context) {
		//初始化滚动容器组件
		if(contentView==null){
			//创建内容容器并添加到滚动视图中
			contentView=new Box(context,handler);
			addView(contentView);
			
			// With no "through" attribute it defaults to true. When the attribute is present, only
			// "true" enables it.
			isThrough = element.getAttribute("through") != null ? Boolean.valueOf(element.getAttribute("through")) : true;
			
			//设置宽高属性
			setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// downPos is recorded even when the touch is not intercepted, so onTouchEvent can measure
		// drag distance from the start of the gesture.
		if(ev.getAction()==MotionEvent.ACTION_DOWN){
			//记录起始事件位置
			downPos=ev.getY();
		} 
		// The container intercepts only when eventpass is off and the content is taller than the
		// view. Otherwise every touch goes on to the children.
		return !eventPass&&getMeasuredHeight()<computeVerticalScrollRange()?super.onInterceptTouchEvent(ev):false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//测量模式固定为精确值
		int wms=MeasureSpec.getMode(MeasureSpec.EXACTLY);
		
		//获取测量宽度
		int w=MeasureSpec.getSize(widthMeasureSpec);
		//获取测量高度
		int h=MeasureSpec.getSize(heightMeasureSpec);
		
		realWidth=w;
		realHeight=h;
		
		RenderState prs=null;
		Insets pi=null;
		Insets bi=null;
		// Parent padding and border are subtracted only for elements that have a parent and are
		// not "hsml" nodes.
		if(element!=null&&!"hsml".equals(element.nodeName)&&element.getParentElement()!=null){
			prs=element.getParentElement().getRenderState();
			pi=prs.getPaddingInsets();
			bi=prs.getBorder().insets;
		}
		
		if(width!=null){
			//单位2为百分比
			if(width.unit==2){
				// Without a parent element (removed, its view not yet gone) the percentage is of the
				// incoming size.
				UiComponent c=element.getParentElement()==null?null:(UiComponent)element.getParentElement().getView();
				if(prs!=null){
					// Example: parent realWidth 400, margins 10 and 10, parent padding 5 and 5, no
					// border gives (400-20-10)*50% = 185. realWidth then becomes 185+addwidth.
					w=(int)Math.round((c.getRealWidth()-margin.left-margin.right-pi.left-pi.right-bi.left-bi.right)*(width.value/100.0));
				}else{
					// Without parent insets the percentage is taken of the incoming spec width, or
					// of the parent's real width when a parent exists.
					w=(int)Math.round((element.getParentElement()==null?MeasureSpec.getSize(widthMeasureSpec):c.getRealWidth())*(width.value/100.0));
				}
			}
			//单位1直接使用数值
			w=width.unit==1?width.value:w;
			realWidth=w+addwidth;
			widthMeasureSpec=MeasureSpec.makeMeasureSpec(realWidth, wms);
		}else if(prs!=null){
			// When no width is declared, the view fills the parent's inner width minus its own
			// margins.
			realWidth=((UiComponent)element.getParentElement().getView()).getRealWidth()+addwidth-margin.left-margin.right-pi.left-pi.right-bi.left-bi.right;
			widthMeasureSpec=MeasureSpec.makeMeasureSpec(realWidth, wms);
		}
		
		// Height has no fill-parent fallback, so with no declared height the incoming spec is kept
		// and realHeight is its size.
		if(height!=null){
			if(height.unit==2){
				UiComponent c=element.getParentElement()==null?null:(UiComponent)element.getParentElement().getView();
				if(prs!=null){
					h=(int)Math.round((c.getRealHeight()-margin.top-margin.bottom-pi.top-pi.bottom-bi.top-bi.bottom)*(height.value/100.0));
				}else{
					h=(int)Math.round((element.getParentElement()==null?MeasureSpec.getSize(heightMeasureSpec):c.getRealHeight())*(height.value/100.0));
				}
			}
			h=height.unit==1?height.value:h;
			realHeight=h+addheight;
			heightMeasureSpec=MeasureSpec.makeMeasureSpec(realHeight, wms);
		}
		
		//调用父类测量方法
		super.onMeasure(widthMeasureSpec,heightMeasureSpec);
	}
	
	public boolean onTouchEvent(MotionEvent ev) {
		// super runs first so normal scrolling still happens. The returned flag, not super's
		// result, decides whether the event is consumed.
		super.onTouchEvent(ev);
		boolean flag=true;
		boolean move = false;
		if(isThrough){
			if(element==null){
				flag=false;
			}else{
				
				switch (ev.getAction()) {
				case MotionEvent.ACTION_UP:
					// Lifting the finger re-arms both callbacks for the next gesture.
					scrollBottom=true;
					scrollTop=true;
					break;
				case MotionEvent.ACTION_MOVE:
					//有顶部事件则处理顶部事件
					if(scrollTop){
						// At the bottom, an upward drag of more than 100px since down fires
						// onbottom once and clears both flags, which also blocks ontop until
						// ACTION_UP. At the top, a downward drag of more than 50px fires ontop.
						if(getScrollY()+getMeasuredHeight()>=computeVerticalScrollRange()&&getScrollY()>0){
							//超过底部，则触发底部事件
							if(ev.getY()-downPos<-100f&&scrollBottom){
								//触发底部事件
								element.onbottom();
								//设置底部标记为false
								scrollBottom=false;
								//设置顶部标记为false
								scrollTop=false;
							}
						}else{
							//没超过底部，判断是否在顶部，如果在顶部，判断是否为顶部事件，是就触发顶部事件
							//移动距离够
							if(getScrollY()<=0&&ev.getY()-downPos>50f){
								//触发顶部事件
								element.ontop();
								//设置顶部标记为false
								scrollTop=false;
							}
							
						}
					}
					
					break;
				}
				
				// When the content fits, the event is consumed only if the element declares ontop,
				// which keeps pull-down detection working.
				if(getMeasuredHeight()>=computeVerticalScrollRange()){
					//完整显示时判断是否有在顶部事件
					flag=element.getAttribute("ontop")!=null;
				}else{
					//超过部分显示时判断是否可以滑动
					if(ev.getHistorySize()>0){
						// Compares the current point with the last historical sample. The event is
						// consumed when horizontal movement is not smaller than vertical and the
						// view is not scrolled to the end.
						float dx=Math.abs(ev.getX()-ev.getHistoricalX(ev.getHistorySize()-1));
						float dy=Math.abs(ev.getY()-ev.getHistoricalY(ev.getHistorySize()-1));
						move=!(dx<dy)&&computeVerticalScrollOffset()+getMeasuredHeight()<computeVerticalScrollRange();
						flag=move;
					}else{
						flag=true;
					}
				}
				
				
			}
		}
		
		return flag;
	}
	

	public void releaseResouces() {
		// Clears the style fields only. Background, shadow and radius are kept.
		margin=null;
		padding=null;
		border=null;
		font=null;
		fontColor=null;
		width=null;
		height=null;
	}

	public void removeAllComponent() {
		if(contentView!=null){
			contentView.removeAllViews();
		}
	}

	public void removeComponent(UiComponent component) {
		if(contentView!=null){
			contentView.removeView((View)component);
		}
	}

	public void unbindElement() {
		// onunload runs while the element is still set, and after that the element reference is
		// dropped.
		if(element!=null)element.onunload();
		element=null;
		
		if(contentView!=null)contentView.unbindElement();
		//回收资源
		releaseResouces();
		
		removeAllViews();
		removeAllViewsInLayout();
		
	}

	public void updateComponent() {
		if(handler!=null&&element!=null){
			// Refreshing is posted to the handler's thread, and nothing happens unless both a
			// handler and an element are present.
			handler.post(new VScrollContainerRefreshRunner(this));
		}
	}

}
