/*
 * Shows a horizontal row of head icons for a bound element, one per child element, and selects the
 * entry whose value equals the element's value attribute. bindElement drives the setup. First,
 * initComponent turns each child's img, value and cimg attributes into ItemData, inflates the
 * layout, and wires the gallery's adapter and listeners. Then applyStyle copies the render state
 * into fields and sets padding for the border and box shadow. onMeasure and onDraw read those
 * fields later, and redraws are posted through the shared Handler.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bank.nanhairuralcommercial.mobile.R;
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
import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.Node2;
import com.wellebex.mobile.tool.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class QuickLogin extends RelativeLayout implements UiComponent {

	private static final String TAG = "QuickLogin";

	protected Element2 element;
	protected BackgroundImage background = null;
	protected ImageInfo background9 = null;
	protected float[][] bRadiuss = null;
	protected BoxShadow boxShadow = null;
	private Handler handler = null;
	protected BorderStyle border = null;
	protected FontStyle font = null;
	protected Color2 fontColor = null;
	protected Length width = null;
	protected Length height = null;
	protected int realWidth = 0;
	protected int realHeight = 0;
	/**
	 * A value of 1 means shown; applyStyle maps any other value to GONE, not INVISIBLE.
	 */
	protected int visibility = 1;

	/**
	 * Extra width and height taken by the box shadow, recomputed on each applyStyle and added to
	 * the measured size in onMeasure.
	 */
	private int addwidth = 0;
	private int addheight = 0;
	
	private Gallery headIconGallery;
	
	
	private LayoutInflater inflater;
	
	/**
	 * Normal icons: an img attribute is matched only against these entries, and the position found
	 * indexes this array; cimg is looked up separately in the highlighted list below.
	 */
	private Integer []mImageIdsArray={R.drawable.head001,R.drawable.head002,R.drawable.head003,R.drawable.head004,R.drawable.head005,
			R.drawable.head006,R.drawable.head007,R.drawable.head008
			};
	private Integer []mHighLightImageIdsArray={R.drawable.lhead001,R.drawable.lhead002,R.drawable.lhead003,R.drawable.lhead004,R.drawable.lhead005,
			R.drawable.lhead006,R.drawable.lhead007,R.drawable.lhead008
			};
	
	/**
	 * The handler must be non-null before initComponent runs, because it posts to it
	 * unconditionally; only updateComponent checks it for null.
	 */
	public QuickLogin(Context context,Handler handler) {
		super(context);
		this.handler = handler;
		this.setBackgroundColor(Color.TRANSPARENT);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public void applyStyle() {
		if(this.element!=null)
		{
			// The render state is refreshed first so the getters below see current styles.
			this.element.refreshRenderState();
			// Both branches read the same style values and set the same padding; they differ only
			// in applying visibility before or after the padding.
			if(this.getParent()==null||!(this.getParent() instanceof FrameLayout))
			{
				
				RenderState rs = this.element.getRenderState();
				
				this.visibility =rs.getVisibility();	
				this.width = rs.getWidth();
				this.height = rs.getHeight();

				this.font = rs.getFont();
				this.fontColor =rs.getColor();
				this.background =rs.getBackground();
				this.background9 =rs.getBackground9();
				this.border = rs.getBorder();
				
				this.bRadiuss =rs.getBorderRadius();
				this.boxShadow =rs.getBoxShadow(); 
				
				
				int left = 0;
				int top = 0;
				int right = 0;
				int bottom = 0;
				// Reset on each call so a removed shadow leaves no extra size from an earlier
				// call.
				addwidth = 0;
				addheight = 0;
				if(this.border!=null)
				{		
					
					left+=this.border.insets.left;
					top+=this.border.insets.top;
					right+=this.border.insets.right;
					bottom+=this.border.insets.bottom;
				}
				// reserve room around the content for the box shadow
				if(this.boxShadow!=null)
				{
					// Example: a radius of 8 gives 4; offsets x 3 and y -2 give r = round(3+4) = 7
					// and t = round(4+2) = 6, so addwidth is 7 and addheight is 6, both added to
					// the border padding. A zero offset reserves nothing on that axis.
					float radius = this.boxShadow.getRadius()/2;
					if(radius>0)
					{
						float x = this.boxShadow.getOffsetX();
						float y = this.boxShadow.getOffsetY();
						int t=0,b=0;
						int l=0,r=0;
						if(y>0)
						{
							if((y+radius)>0)			
								b = Math.round(y+radius);
						}
						else if(y!=0)
						{
							if(radius-y>0)
								t = Math.round(radius-y);
						}
						if(x>0)
						{
							if((x+radius)>0)			
								r = Math.round(x+radius);
						}
						else if(x!=0)
						{
							if(radius-x>0)
								l = Math.round(radius-x);
						}
						addwidth = l+r;
						addheight = t+b;
						
						left+=l;
						top +=t;
						right+=r;
						bottom+=b;		
					}
				}
				this.setPadding(left, top, right, bottom);
				
				if(this.visibility==1)
				{
					setVisibility(View.VISIBLE);
				}
				else
				{
					setVisibility(View.GONE);
				}
				// Released only after every getter above has been read.
				rs.release();
			}
			else
			{
				
				RenderState rs = this.element.getRenderState();


				
				this.visibility =rs.getVisibility();	
				this.width = rs.getWidth();
				this.height = rs.getHeight();

				this.font = rs.getFont ();
				this.fontColor =rs.getColor();
				this.background =rs.getBackground();
				this.background9 =rs.getBackground9();
				this.border = rs.getBorder();
				this.bRadiuss =rs.getBorderRadius();
				this.boxShadow =rs.getBoxShadow(); 
				
				if(this.visibility==1)
				{
					setVisibility(View.VISIBLE);
				}
				else
				{
					setVisibility(View.GONE);
				}
				
				int left = 0;
				int top = 0;
				int right = 0;
				int bottom = 0;
				addwidth = 0;
				addheight = 0;
				if(this.border!=null)
				{		
					
					left+=this.border.insets.left;
					top+=this.border.insets.top;
					right+=this.border.insets.right;
					bottom+=this.border.insets.bottom;
				}
				if(this.boxShadow!=null)
				{
					float radius = this.boxShadow.getRadius()/2;
					if(radius>0)
					{
						float x = this.boxShadow.getOffsetX();
						float y = this.boxShadow.getOffsetY();
						int t=0,b=0;
						int l=0,r=0;
						if(y>0)
						{
							if((y+radius)>0)			
								b = Math.round(y+radius);
						}
						else if(y!=0)
						{
							if(radius-y>0)
								t = Math.round(radius-y);
						}
						if(x>0)
						{
							if((x+radius)>0)			
								r = Math.round(x+radius);
						}
						else if(x!=0)
						{
							if(radius-x>0)
								l = Math.round(radius-x);
						}
						addwidth = l+r;
						addheight = t+b;
						
						left+=l;
						top +=t;
						right+=r;
						bottom+=b;		
					}
				}
				this.setPadding(left, top, right, bottom);
				rs.release();
			}

		}
	}

	@Override
	public void bindElement(Element2 element) {
		// The element must be set before initComponent, which reads its children and attributes;
		// onload runs last, once the view is built and styled.
		this.element = element;
		this.element.bindView(this);
		this.initComponent(this.getContext());
		this.applyStyle();						
		this.element.onload();
	}

	@Override
	public void destoryComponent() {
		
	}

	@Override
	public Element2 getBindedElement() {
		return this.element;
	}

	@Override
	public int getRealHeight() {
		return this.realHeight;
	}

	@Override
	public int getRealWidth() {
		return this.realWidth;
	}
	
	
	/**
	 * Returns the position in values whose resource entry name equals attributeName with hyphens
	 * and spaces removed, ignoring case, or -1 if none does. Example: "Head-001" becomes "Head001"
	 * and matches entry head001 at index 0. The first match wins.
	 */
	public int getResIndex(Resources resources,Integer []values,String attributeName)
	{
		for(int i=0;i<values.length;i++)
		{
			String resName = getResName(resources,values[i]);
			String resValue = attributeName.trim().replaceAll("-", "").replaceAll(" ", "");
			if(resValue.equalsIgnoreCase(resName))
			{
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * getResourceName yields package:type/entry, so the part after the slash is the bare entry
	 * name.
	 */
	public String getResName(Resources resources,int id) {
		String resName = resources.getResourceName(id);
		resName = resName.split("/")[1];
		return resName;
	}	
	
	@Override
	public void initComponent(Context context) {
		final Resources resources = context.getResources();
		// Each child is cast to Element2, so every child node must be an element.
		final List<Node2> lstChilds = element.getChildNodes();
		String attribute = element.getAttribute("value");
		String display = element.getAttribute("display");
		// Only the literal "false" hides the items; a missing display attribute leaves them
		// visible, and the same flag goes to every item.
		boolean visible = display==null||!"false".equals(display);
		List<ItemData> itemDatas = new ArrayList<ItemData>();
		int selectedIndex = -1;
		
		for (Node2 n : lstChilds) {

			Element2 e2 = (Element2) n; 
			ItemData itemData = new ItemData(this);
			String value = e2.getAttribute("img");
			
			// A name with no matching icon leaves the item's normal image unset.
			if (value != null && value.length()>0) {
				int i = getResIndex(resources,mImageIdsArray,value);
				if (-1 != i) {
					itemData.normalImage = mImageIdsArray[i];
				}
				
			}
			// The selected index is this child's place in the gallery. If several children match,
			// the last one wins.
			value = e2.getAttribute("value");
			if (value != null && value.length()>0) {
				if(value.equals(attribute))
				{
					selectedIndex = itemDatas.size();
				}
				itemData.text = value;
			}
			value = e2.getAttribute("cimg");
			if (value != null && value.length()>0) {
				int i = getResIndex(resources,mHighLightImageIdsArray,value);
				if (-1 != i) {
					itemData.selectedImage = mHighLightImageIdsArray[i];
				}
			}
			itemData.visible=visible;
			itemDatas.add(itemData);
		}
		
		
		// The layout is inflated into this view, which must happen before the gallery lookup
		// below.
		inflater.inflate(R.layout.quicklogin, this);
		headIconGallery = (Gallery) this.findViewById(R.id.gallery1);
		headIconGallery.setSpacing(2);
		
		headIconGallery.setOnTouchListener(new QuickLoginTouchListener(this));
		LoginItemAdapter adapter = new LoginItemAdapter(this,context,itemDatas,this);

		headIconGallery.setAdapter(adapter);		
		// With no match, the second item is selected when there are at least two items, the only
		// item when there is one, and nothing when the list is empty.
		if(selectedIndex==-1){
			int adapterCount = adapter.getCount();
			if(adapterCount>=2){
				headIconGallery.setSelection(1);
				adapter.notifyDataSetChanged(1);
			}else if(0<adapterCount){
				headIconGallery.setSelection(0);
				adapter.notifyDataSetChanged(0);
			}
			
			
		}else{
			headIconGallery.setSelection(selectedIndex);
			adapter.notifyDataSetChanged(selectedIndex);
		}
		
		headIconGallery.setOnItemClickListener(new QuickLoginItemClickListener(this,adapter));	
		// Posted rather than run now, so the notifier runs on the handler's thread after this call
		// returns.
		handler.post(new AdapterNotifier(this, adapter));

	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Both backgrounds are painted before super.onDraw, so anything the superclass draws lies
		// on top of them.
		ViewBackgroundPainter.drawBackground(this, background, canvas, bRadiuss, boxShadow);
		ViewBackgroundPainter.drawBackground9(this, background9,  canvas, bRadiuss, boxShadow);
		  super.onDraw(canvas);
	}	
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// This is the mode of the EXACTLY constant itself, so it is always EXACTLY and both
		// rebuilt specs below are exact.
		int heightMode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// The incoming sizes are the defaults, kept when no width or height style is set.
		this.realWidth=widthSize;
		this.realHeight=heightSize;
		widthSize = widthSize+addwidth;
		heightSize = heightSize+addheight;

		CssRenderState parentRs = null;
		Insets parantPaddings = null;
		Insets parantBorder = null;
		if(this.element!=null&&this.element.getParentElement()!=null)
		{
			parentRs = this.element.getParentElement().getRenderState();			
			parantPaddings = parentRs.getPaddingInsets();
			parantBorder = parentRs.getBorder().insets;
		}
		
		if (this.width != null) {
			if(this.width.unit==2) {
				// Without a parent element (removed, its view not yet gone) the percentage is of
				// the incoming size.
				UiComponent uiaa= parentRs == null ? null : (UiComponent)this.element.getParentElement()
						.getView();
				// The percentage applies to the parent's real width less its horizontal padding
				// and border. Example: parent width 400, padding 10 and 10, border 1 and 1, and
				// width 50 give (400-22)*0.5 = 189, and then the shadow width is added.
				if(parentRs!=null)
					widthSize = (int)((uiaa.getRealWidth()-parantPaddings.left-parantPaddings.right
						-parantBorder.left-parantBorder.right)*(this.width.value/100.0));
				else
					widthSize = (int) ((MeasureSpec.getSize(widthMeasureSpec)) * (this.width.value/100.0));
				
			}
			// Unit 1 takes the style value as the size directly.
			if (this.width.unit == 1) {
				widthSize = this.width.value;
			}
			this.realWidth = widthSize+addwidth;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(
					this.realWidth, heightMode);
		}
		
		if (this.height != null) {
			if(this.height.unit==2) {
				UiComponent uiaa= parentRs == null ? null : (UiComponent)this.element.getParentElement()
						.getView();
				if(parentRs!=null)
					heightSize = (int)((uiaa.getRealHeight()-parantPaddings.top-parantPaddings.bottom
						-parantBorder.top-parantBorder.bottom)*(this.height.value/100.0));
				else
					heightSize = (int) (MeasureSpec.getSize(heightMeasureSpec) * (this.height.value/100.0));

			}
			if (this.height.unit == 1) {
				heightSize = this.height.value;
			}
			this.realHeight = heightSize+addheight;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(
					this.realHeight, heightMode);
		}
		
		// The gallery exists only after initComponent. Its width is the real width less twice the
		// value AppConfig.convertPixels2dp gives for 25, and its height is fixed at 200.
		if(headIconGallery!=null&&realWidth>0){
			LinearLayout.LayoutParams iconParames = new LinearLayout.LayoutParams(realWidth-AppConfig.convertPixels2dp(25.0F)*2, 200);
			headIconGallery.setLayoutParams(iconParames);
		}
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}	
	
	@Override
	public void releaseResouces() {
		width = null;
		height = null;
		
	}

	@Override
	public void unbindElement() {

		// onunload is called while the element is still attached, before the views and the
		// reference are dropped.
		if(null!=this.element) {
			this.element.onunload();
		}
		this.removeAllViews();
		this.removeAllViewsInLayout();
		this.element = null;
		// Clearing width and height makes a later onMeasure keep the incoming sizes.
		this.releaseResouces();

	}


	@Override
	public void updateComponent() {
		// The request is ignored when the component is unbound or has no handler; the redraw task
		// is queued, not run here.
		if(this.handler!=null&&this.element!=null)
		{
			this.handler.post(new QuickLoginRedrawTask(this));
		}
	}
	

}
