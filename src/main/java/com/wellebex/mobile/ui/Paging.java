/*
 * Runs an image carousel for a bound element: each element child supplies an img URL, an open
 * action and an onchange action, and gets a 40 by 40 indicator button in the bottom bar.
 * bindElement reads the time attribute and builds the buttons plus the index-aligned imageEvent
 * and imageResources lists. It then applies style and starts a background thread whose download
 * fills the null image slots by index. applyStyle starts a CountdownRunner thread when the
 * interval is positive. onMeasure resolves size from the element's render state, and unbindElement
 * tears everything down and releases resources.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.css.ImageCache;
import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.Node2;
import com.wellebex.mobile.net.RequestManager;
import com.wellebex.mobile.net.Request;
import com.wellebex.mobile.render.CssRenderState;
import com.wellebex.mobile.render.Insets;
import com.wellebex.mobile.render.Length;
import com.wellebex.mobile.render.RenderState;
import com.wellebex.mobile.tool.CountdownRunner;

import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class Paging extends FrameLayout implements UiComponent {

	private static final String TAG = "paging";

	/**
	 * Strip whose height onMeasure sets to 14% of this view's resolved height.
	 */
	private LinearLayout bottom;

	private LayoutInflater inflater;
	
	
	//广告轮换时，当前广告页
	public int nowSelected = 0;

	Handler handler = null;
	Context context;
	
	public Paging(Context context,Handler handler) {
		super(context);
    			
		this.handler=handler;
		this.context=context;	
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with this view as root, so the lookups below find the pager and
		// both bars among its children.
		inflater.inflate(R.layout.paginglayout, this);
		
		paging = (PagingItem) findViewById(R.id.paging);
		bottom = (LinearLayout) findViewById(R.id.bottom);
		bottomBar = (LinearLayout) findViewById(R.id.bottombar);
		
		// Both lists exist before binding because initBottomBar appends to them; they stay
		// index-aligned, one slot per element child.
		this.imageEvent=new ArrayList();
		this.imageResources=new ArrayList();
		
	}

	@Override
	public void applyStyle() {
		if (this.element != null) {
			// The countdown thread starts at most once per binding, and only when changeTime is
			// positive; releaseResouces clears countThread so a later bind can start a new one.
			if (countThread == null) {
				if (changeTime > 0) {
					countThread = new CountdownRunner(this,handler);
					countThread.setLive();
					startThread = new Thread(countThread);
					startThread.start();
				}
			}

			this.element.refreshRenderState();
			
			// Inside a FrameLayout only visibility and size are taken; margin keeps its last value
			// (zero at first) and onMeasure still subtracts it.
			if (this.getParent() != null && this.getParent() instanceof FrameLayout) {
				RenderState renderState = this.element.getRenderState();
				visibility=renderState.getVisibility();
				width=renderState.getWidth();
				height=renderState.getHeight();
				
				if(visibility==1){
					this.setVisibility(VISIBLE);
				}else{
					this.setVisibility(GONE);
				}
				
			}else{

				// Any other parent gets LinearLayout params with the CSS margin copied in;
				// viewParams is the object just set on the view, so the margin edits below still
				// reach it.
				LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				this.setLayoutParams(viewParams);

				RenderState renderState = this.element.getRenderState();
				visibility=renderState.getVisibility();
				width=renderState.getWidth();
				height=renderState.getHeight();
				margin=renderState.getMarginInsets();
				
				if(visibility==1){
					this.setVisibility(VISIBLE);
				}else{
					this.setVisibility(GONE);
				}
				
				if(margin!=null){
					viewParams.leftMargin=margin.left;
					viewParams.topMargin=margin.top;
					viewParams.rightMargin=margin.right;
					viewParams.bottomMargin=margin.bottom;
				}	
			}
		}
		
	}

	@Override
	public void bindElement(Element2 element) {
		this.element=element;
		this.element.bindView(this);
		// The adapter must exist before initBottomBar, which calls notifyDataSetChanged on it.
		netClient=element.owner.getRendererContext().getNetClient();
		adapter=new PagingAdapter(this);
		
		paging.setAdapter(adapter);

		// A missing or non-numeric time leaves changeTime and count at 7; a parsed value of 0 or
		// less keeps applyStyle from starting the countdown.
		String time = element.getAttribute("time");
		if (time != null) {
			try {
				changeTime = Integer.valueOf(time);
				count.set(changeTime);
			} catch (Exception ex) {
				// ignore if exception
			}
		}
		// initBottomBar and the download thread walk this same child list, so their indexes agree.
		ArrayList temp = this.element.getChildNodes();
		initBottomBar(temp);
		this.initComponent(this.getContext());
		applyStyle();

		this.element.onload();

		// Images are fetched off the calling thread, after onload, and land in imageResources by
		// index.
		new Thread(new ResourceDownloadTask(this,temp)).start();
	}
	
	public void downloadResources(ArrayList temp) {
		Iterator iterator = temp.iterator();
		// index counts element nodes only, matching the numbering initBottomBar gave buttons and
		// slots; children text, element, text, element give indexes 0 and 1.
		int index = -1;

		while (iterator.hasNext()) {
			Node2 node = (Node2) iterator.next();
			// 只处理元素节点
			if (node.nodeType == 1) {
				index++;
				Element2 item = (Element2) node;
				try {
					// A missing or malformed img attribute makes URI.create throw; the catch skips
					// that item and the loop goes on to the next.
					URI imageUri = element.owner.baseUri.resolve(URI
							.create(item.getAttribute("img")));
					// A cached image fills its slot at once, and an adapter refresh is posted
					// through the handler.
					if (ImageCache.containsImage(imageUri)) {
						if(imageResources!=null){
							imageResources.set(index,ImageCache.get(imageUri));
							handler.post(new AdapterRefreshTask(this));
						}
						
						continue;
					}

					// Otherwise a request is sent with no retries, file URIs getting a different
					// request type from other schemes; ImageLoadCallback is given the slot index.
					Request request = new Request(imageUri);
					request.retryCount = 0;
					if ("file".equals(request.scheme)) {
						request.type = 102;
					} else {
						request.type = 98;
					}

					request.addListener(new ImageLoadCallback(this, imageUri,
							index));
					netClient.sendPacket(request);
				} catch (Exception ignore) {
				}
			}
		}

	}

	@Override
	public void destoryComponent() {

	}

	// 得到下一幅轮播广告的id
	public int getNext() {
		// Advances, then wraps: with 3 images, 2 becomes 3 and 3 % 3 gives 0. With no images, or
		// after release, the result is 0.
		nowSelected++;
		if (imageResources == null||imageResources.size()<=0) {
			nowSelected = 0;
			return nowSelected;
		}
		int size = imageResources.size();
		nowSelected %= size;
		return nowSelected;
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
	
	PagingItem paging;

	LinearLayout bottomBar;

	public List imageEvent;

	public List imageResources;

	BaseAdapter adapter;
	
	public int changeTime = 7;

	/**
	 * 根据小节点初始化底部bar
	 * */
	public void initBottomBar(ArrayList temp) {
		if(element!=null)
		{
			// Only the trimmed value false hides the indicator, and INVISIBLE still keeps its
			// space in the layout.
			String showIndicator=element.getAttribute("showindicator");
			if(showIndicator!=null && "false".equals(showIndicator.trim()))
				bottomBar.setVisibility(View.INVISIBLE);
		}
		Iterator iterator = temp.iterator();
		int index = -1;

		while (iterator.hasNext()) {
			Node2 node = (Node2) iterator.next();
			// 只处理元素节点
			if (node.nodeType == 1) {
				index++;

				// A null placeholder reserves the slot that downloadResources fills later.
				imageResources.add(null);
				imageEvent.add(new ImageEvent(this,((Element2) node).getAttribute("open"),((Element2) node).getAttribute("onchange")));

				Button button = new Button(context);

				button.setWidth(40);
				button.setHeight(40);

				button.setOnClickListener(new PagingClickListener(this));
				// The tag holds this button's page index.
				button.setTag(index);

				bottomBar.addView(button);
			}
		}
		adapter.notifyDataSetChanged();

	}

	/**
	 * 初始化图片浏览器
	 * 
	 * @param context
	 */
	@Override
	public void initComponent(Context context) {
		// Each initialisation starts again at the first page and wires the selection and click
		// listeners.
		nowSelected = 0;

		paging.setOnItemSelectedListener(new PagingItemSelectedListener(this));
		paging.setOnItemClickListener(new PagingItemClickListener(this));

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int mode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// The incoming sizes stay in effect when the element gives no width or height.
		this.realWidth = widthSize;
		this.realHeight = heightSize;

		heightSize += 0;
		widthSize += 0;
		
		Insets padding=null;
		Insets border=null;
		
		CssRenderState parentRenderState=null;
		
		if(element!=null&&element.getParentElement()!=null ){

			// Padding and border come from the parent's render state and margin from this view's;
			// all of them are subtracted from the parent's real size for percentages.
			parentRenderState=element.getParentElement().getRenderState();
			padding=parentRenderState.getPaddingInsets();
			border=parentRenderState.getBorder().insets;
		}
		
		if (width != null) {

			// 百分比
			if (width.unit == 2) {
				// Without a parent element (removed, its view not yet gone) the percentage is of
				// the incoming size.
				UiComponent temp = parentRenderState == null ? null : (UiComponent) element.getParentElement()
						.getView();
				// E.g. parent real width 400, margins 10 and 10, parent padding 5 and 5, no
				// border: 370 remain, and 50% gives 185.
				int parentWidth=widthSize;
				if(parentRenderState!=null){
					parentWidth = temp.getRealWidth() - margin.left
							- margin.right- padding.left-padding.right- border.left-border.right;
				}else{
					parentWidth =MeasureSpec.getSize(widthMeasureSpec);
				}
				widthSize = (int)(parentWidth*(width.value/100.0));
			}

			// 绝对值
			if (width.unit == 1) {
				widthSize = width.value;
			}
			widthSize += 0;

			this.realWidth = widthSize;
			widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(widthSize,
					mode);
		}

		if (height != null) {

			// 百分比
			if (height.unit == 2) {
				UiComponent temp = parentRenderState == null ? null : (UiComponent) element.getParentElement()
						.getView();
				int parentHeight=heightSize;
				if(parentRenderState!=null){
					parentHeight = temp.getRealHeight() - margin.top
							- margin.bottom- padding.top-padding.bottom- border.top-border.bottom;
				}else{
					parentHeight =MeasureSpec.getSize(heightMeasureSpec);
				}
				heightSize = (int)(parentHeight*(height.value/100.0));
			}

			// 绝对值
			if (height.unit == 1) {
				heightSize = height.value;
			}
			heightSize += 0;
			this.realHeight = heightSize;
			heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(heightSize,
					mode);
			
			// E.g. a resolved height of 300 gives a 42 px strip; this only changes when a height
			// Length is set.
			FrameLayout.LayoutParams viewParams =(FrameLayout.LayoutParams) bottom.getLayoutParams();
			viewParams.height=(int)(this.realHeight*0.14);

		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Focus is taken on every touch before normal handling, and the event result is not
		// changed.
		this.requestFocus();
		this.requestFocusFromTouch();
		return super.onTouchEvent(event);
	}

	@Override
	public void releaseResouces() {

		this.width = null;
		this.height = null;

		// The countdown is stopped only if a thread was started; both references are cleared so
		// applyStyle can start a fresh one.
		if (countThread != null) {
			if (startThread != null) {
				 countThread.stop();
				 countThread=null;
				 startThread=null;
			}
		}
		if (imageEvent != null) {
			imageEvent.clear();
			imageEvent = null;
		}
		if(imageResources!=null){
			imageResources.clear();
			imageResources=null;
		}
		
		adapter=null;
		
	}

	@Override
	public void unbindElement() {
		
		if(this.element!=null){
			this.element.onunload();
		}
		if (bottomBar != null) {
			bottomBar.removeAllViews();
			bottomBar.removeAllViewsInLayout();
		}
		if (paging != null) {
			paging.removeAllViewsInLayout();
		}

		this.removeAllViews();
		this.removeAllViewsInLayout();
		
		// element is cleared before releaseResouces, so setSelection and updateComponent do
		// nothing after unbinding.
		this.element=null;
		
		this.releaseResouces();
	
	}

	@Override
	public void updateComponent() {
		if (handler != null && element != null) {
			handler.post(new PagingRedrawTask(this));
		}
	}

	// for compute corect size
	protected Length width;

	protected Length height;

	protected Insets margin=new Insets(0,0,0,0);

	protected Element2 element;

	protected int realHeight=0;

	protected int realWidth=0;

	protected int visibility=1;

	private CountdownRunner countThread;

	private Thread startThread;

	private RequestManager netClient;

	/**
	 * Resets the counter to the current interval.
	 */
	public void setCount() {
		count.set(changeTime);
	}

	public void countSub() {
		count.getAndDecrement();
	}

	/**
	 * Atomic, so concurrent resets and decrements don't lose updates; it starts at 7, the default
	 * changeTime.
	 */
	public AtomicInteger count = new AtomicInteger(7);

	public int measureHeight() {

		// Gives the height of the first loaded image, or 0 while none has arrived or after
		// release.
		if (imageResources != null) {
			Iterator iterator = imageResources.iterator();

			while (iterator.hasNext()) {
				Bitmap image = (Bitmap) iterator.next();
				if (image != null) {
					return image.getHeight();
				}
			}
		}
		return 0;

	}

	/**
	 * Same rule as measureHeight, for width.
	 */
	public int measureWidth() {

		if (imageResources != null) {
			Iterator iterator = imageResources.iterator();

			while (iterator.hasNext()) {
				Bitmap image = (Bitmap) iterator.next();
				if (image != null) {
					return image.getWidth();
				}
			}
		}
		return 0;
	}

	public void setSelection(int value) {
		// A tick of the timer can arrive after the page is left; an unbound carousel stays put.
		if (paging != null && element != null) {
			paging.setSelection(value);

		}
	}
}
