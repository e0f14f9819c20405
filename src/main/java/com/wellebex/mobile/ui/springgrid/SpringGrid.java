/*
 * Shows a grid of function tiles inside a parsed markup page, choosing the tiles by menu id.
 * bindElement stores the element and loads a document from the asset path in its source attribute,
 * or takes it from the root panel cache. initComponent then derives the column width, column count
 * and tile margins, and fills staticFunctions from the element's children. applyStyle copies
 * visibility, size, padding, margins, backgrounds and border from the render state.
 * SpringGridAdapter builds the tiles from staticFunctions and these sizes, and onMeasure turns the
 * styled width and height into exact measure specs.
 */
package com.wellebex.mobile.ui.springgrid;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.embed.EmbedComponent;
import com.wellebex.mobile.hsbrowser.BrowserController;
import com.wellebex.mobile.parser.DefaultParserHandler;
import com.wellebex.mobile.parser.MarkupParser;
import com.wellebex.mobile.render.BackgroundImage;
import com.wellebex.mobile.render.BorderStyle;
import com.wellebex.mobile.render.Color2;
import com.wellebex.mobile.render.CssRenderState;
import com.wellebex.mobile.render.FontStyle;
import com.wellebex.mobile.render.ImageInfo;
import com.wellebex.mobile.render.Insets;
import com.wellebex.mobile.render.Length;
import com.wellebex.mobile.render.RenderState;
import com.wellebex.mobile.dom.Document;
import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.HtmlDocument;
import com.wellebex.mobile.dom.Node2;
import com.wellebex.mobile.tool.AppConfig;
import com.wellebex.mobile.tool.Md5Util;
import com.wellebex.mobile.ui.UiComponent;
import com.wellebex.mobile.ui.ViewBackgroundPainter;
import com.wellebex.mobile.ui.scrollmenu.ScrollMenuDialog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;

public class SpringGrid extends GridView implements EmbedComponent {

	/**
	 * The markup element this grid renders; it is null before bindElement and after
	 * releaseResouces, and applyStyle and updateComponent do nothing while it is null.
	 */
	protected Element2 element = null;
	
	protected BackgroundImage background = null;
	
	protected ImageInfo background9 = null;
	
	/**
	 * Starts as zero insets so onMeasure can read it at any time; only the non-FrameLayout branch
	 * of applyStyle replaces it, so under a FrameLayout parent it stays zero.
	 */
	protected Insets margin = new Insets(0,0,0,0);
	
	protected Insets padding = null;
	
	protected BorderStyle border = null;
	
	protected Length width = null;
	
	protected Length height = null;
	
	protected Color2 fontcolor = null;
	
	protected int realWidth = 0;
	
	protected int realHeight = 0;
	
	/**
	 * applyStyle maps 1 to VISIBLE and any other value to GONE.
	 */
	protected int visibility = 1;
	
	/**
	 * Title text size used by the adapter; initComponent replaces it with the render state's font
	 * size when a font is set.
	 */
	int fontsize = 13;
	
	Context context = null;
	
	private Handler handler = null;
	
	/**
	 * Column count derived in initComponent; a value of 0 or less is passed to setNumColumns as 1.
	 */
	private int totalcolumn = 0;
	
	/**
	 * Starts as a width on a 320-wide base; on phones initComponent rescales it from its current
	 * value, and on pads it is replaced outright.
	 */
	int columnWidth = 75;
	
	int leftMargin = 0;
	
	int rightMargin = 0;
	
	int topMargin = 0;
	
	int bottomMargin = 0;
	
	/**
	 * Side of the square icon, equal to the column width minus both side margins.
	 */
	int buttonWidth = 0;
	
	/**
	 * Top offset of the title inside a tile: the icon side plus a gap from a string resource,
	 * scaled by AppConfig.scaleX.
	 */
	int textTopMargin = 0;
	
	/**
	 * Elements from allfunctionDocument matched to this element's children by menuid, in child
	 * order; the adapter's only item source.
	 */
	ArrayList staticFunctions = null;
	
	/**
	 * The dialog listing a tile's second-level items; it is kept so that a new one is not opened
	 * while it is still showing.
	 */
	ScrollMenuDialog scrollMenu;
	
	/**
	 * Document loaded by requestAllFunction; while it is null, initComponent leaves
	 * staticFunctions empty.
	 */
	private Document allfunctionDocument;
	
	/**
	 * Added to the styled width in onMeasure; nothing here assigns it, so it stays 0, as does
	 * addheight.
	 */
	private int addwidth = 0;
	
	private int addheight = 0;
	
	/**
	 * Fraction of the column width used as each side margin of the icon; it stays 0.18 unless the
	 * phone branch of initComponent recomputes it.
	 */
	private float leftpre = 0.18f;
	
	/**
	 * Zero spacing and a transparent selector make the tiles touch and suppress any press
	 * highlight; the handler is kept for updateComponent.
	 */
	public SpringGrid(Context context, Handler handler)
    {
        super(context);
        
        this.context = context;
        
        setFocusable(true);
        
        setFocusableInTouchMode(true);
        
        this.handler = handler;
        
        this.setVerticalSpacing(0);
        
        this.setHorizontalSpacing(0);
        
        this.setSelector(android.R.color.transparent);
    }
	
	/**
	 * 应用样式
	 */
	public void applyStyle()
	{
		// Both branches read the same render state; only the branch for a parent that is not a
		// FrameLayout reads margins and installs new wrap-content LinearLayout parameters, while
		// under a FrameLayout the existing layout parameters are kept.
		if(this.element != null)
		{
			this.element.refreshRenderState();
			
			if(this.getParent() != null && this.getParent() instanceof FrameLayout)
			{
				RenderState state = this.element.getRenderState();
        		
        		this.visibility = state.getVisibility();
        		
        		this.width = state.getWidth();
        		
        		this.height = state.getHeight();
        		
        		this.padding = state.getPaddingInsets();
        		
        		this.background = state.getBackground();
        		
        		this.background9 = state.getBackground9();
        		
        		this.border = state.getBorder();
        		
        		if(this.visibility == 1)
        		{
        			this.setVisibility(android.view.View.VISIBLE);
        		}
        		else
        		{
        			this.setVisibility(android.view.View.GONE);
        		}
        		
        		if(this.padding != null)
        		{
        			this.setPadding(this.padding.left, this.padding.top, this.padding.right, this.padding.bottom);
        		}
        		
        		state.release();
			}
			else
			{
				LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        		
        		RenderState state = this.element.getRenderState();
        		
        		this.visibility = state.getVisibility();
        		
        		this.width = state.getWidth();
        		
        		this.height = state.getHeight();
        		
        		this.margin = state.getMarginInsets();
        		
        		this.padding = state.getPaddingInsets();
        		
        		this.background = state.getBackground();
        		
        		this.background9 = state.getBackground9();
        		
        		this.border = state.getBorder();
        		
        		if(this.visibility == 1)
        		{
        			this.setVisibility(android.view.View.VISIBLE);
        		}
        		else
        		{
        			this.setVisibility(android.view.View.GONE);
        		}
        		
        		if(this.padding != null)
        		{
        			this.setPadding(this.padding.left, this.padding.top, this.padding.right, this.padding.bottom);
        		}
        		
        		if(this.margin != null)
        		{
        			layoutParam.leftMargin = this.margin.left;
        			
        			layoutParam.topMargin = this.margin.top;
        			
        			layoutParam.rightMargin = this.margin.right;
        			
        			layoutParam.bottomMargin = this.margin.bottom;
        		}
        		
        		this.setLayoutParams(layoutParam);
        	
        		state.release();
			}
		}
	}

	/**
	 * 绑定element元素
	 */
	public void bindElement(Element2 element) 
	{
		this.element = element;
		
		this.element.bindView(this);
		
		String attribute = this.element.getAttribute("source");
		
		// Order matters: the all-function document must exist before initComponent matches
		// children against it, and initComponent builds the grid before applyStyle styles it.
		this.requestAllFunction(attribute);
		
		this.initComponent(this.context);
		
		this.applyStyle();
	}
	
	/**
	 * 解绑element元素
	 */
	@Override
    public void unbindElement() 
    {
    	// Drops the tile list; releaseResouces then clears the element, so later updateComponent
    	// calls do nothing, and the tile views are removed.
    	if(this.staticFunctions != null)
    	{
    		this.staticFunctions.clear();
    		this.staticFunctions = null;
    	}
    	
    	this.releaseResouces();
    	
    	this.removeAllViewsInLayout();
    }

	/**
	 * 销毁列表项目组件
	 */
	public void destoryComponent() 
	{	
	}

	/**
	 * 绘制列表项目
	 */
    @Override
    public void draw(Canvas canvas) 
    {
    	// Both backgrounds and the border are painted before super.draw so the tiles appear on top
    	// of them.
    	ViewBackgroundPainter.drawBackground(this, this.background, canvas, null, null);
        
        ViewBackgroundPainter.drawBackground9(this, this.background9, canvas, null, null);
        
        ViewBackgroundPainter.drawBorder(this, this.border, canvas, null, null);
        
        super.draw(canvas);
    }    
	
	/**
	 * 获取实际宽度
	 */
	public int getRealWidth() 
	{
		return this.realWidth;
	}

	/**
	 * 获取实际高度
	 */
	public int getRealHeight() 
	{
		return this.realHeight;
	}

	/**
	 * 获取绑定的元素
	 */
	public Element2 getBindedElement() 
	{
		return this.element;
	}
	
	public ArrayList getEmbedParams()
	{
		return null;
	}
	
	public void initComponent(Context context)
	{
		if(this.element != null)
		{
			this.element.refreshRenderState();
			RenderState state = this.element.getRenderState();
			Length tempWidth = state.getWidth();
			this.fontcolor = state.getColor();
			FontStyle font = state.getFont();
			if(font != null)
			{
				this.fontsize = font.size;
			}
			
			// A positive styled width sets the column count; a missing or non-positive width gives
			// one column.
			if(tempWidth != null && tempWidth.value > 0)
			{
				if(AppConfig.isPad == false)
				{
					// unit 1: pixels, otherwise a percentage of the screen width
					if(tempWidth.unit == 1)
					{
						// Example: with baseWidth 320 and scaleX 1.5, 75 becomes 112, and a
						// 480-pixel width gives (480+2)/112 = 4 columns; the +2 also lets a width
						// of 446 reach 4 columns.
						this.columnWidth = (int)(AppConfig.baseWidth*AppConfig.scaleX*this.columnWidth/320.0f);
						this.totalcolumn = (tempWidth.value+2)/this.columnWidth;
					}
					else
					{
						this.columnWidth = (int)(AppConfig.baseWidth*AppConfig.scaleX*this.columnWidth/320.0f);
						// The percentage applies to the scaled base width; with the values above,
						// 100 gives 480 pixels and 4 columns.
						int screenWidth = (int)(tempWidth.value/100.0*AppConfig.baseWidth*AppConfig.scaleX);
						this.totalcolumn = (screenWidth+2)/this.columnWidth;
					}
					float imgwidth = Float.valueOf(context.getResources().getString(R.string.myfavourityimgwidth));
					// Centres an icon of the resource-given width in the column: with imgwidth 50,
					// scaleX 1.5 and columnWidth 112, (1-75/112)/2 ≈ 0.165.
					this.leftpre = (1-imgwidth*AppConfig.scaleX/this.columnWidth)/2;
				}
				else
				{
					if(tempWidth.unit == 1)
					{
						// On pads a column is a fixed 100 units scaled by scaleX.
						this.columnWidth = (int)(100*AppConfig.scaleX);
						this.totalcolumn = (tempWidth.value+2)/this.columnWidth;
					}
					else
					{
						this.columnWidth = (int)(100*AppConfig.scaleX);
						// On pads a percentage is multiplied by 12 instead of by the screen width:
						// 100 gives 1200 pixels, which is 8 columns of 150 at scaleX 1.5.
						int screenWidth = (int)(tempWidth.value*12);
						this.totalcolumn = (screenWidth+2)/this.columnWidth;
					}
				}
			}
			else
			{
				this.totalcolumn = 1;
			}
			
			int extra = 0;
			String extrabottommargin = this.element.getAttribute("extrabottommargin");
			if(extrabottommargin != null)
			{
				try
				{
					// The value is scaled by scaleY; a non-numeric value falls back to 0.
					extra = (int)(Integer.valueOf(extrabottommargin)*AppConfig.scaleY);
				}
				catch (Exception e) {
					extra = 0;
				}
			}
			// With columnWidth 112 and leftpre 0.18, each side margin is 20, the icon side is
			// 112-40 = 72, and the bottom margin is extra + 112*22/150 = extra + 16.
			this.leftMargin = (int)(this.columnWidth*leftpre);
			this.rightMargin = this.leftMargin;
			this.topMargin = 0;
			this.bottomMargin = extra+this.columnWidth*22/150;
			this.buttonWidth = this.columnWidth-2*this.leftMargin;
			String textTopmargin = context.getResources().getString(R.string.myfavouritytexttopmargin);
			// Integer.valueOf throws on a non-numeric resource string, and nothing here catches
			// it.
			this.textTopMargin = (int)(this.buttonWidth+Integer.valueOf(textTopmargin).intValue()*AppConfig.scaleX);
			this.setNumColumns(this.totalcolumn>0?this.totalcolumn:1);
			
			// Cleared so that a repeat call rebuilds the list from scratch.
			if(this.staticFunctions != null)
			{
				this.staticFunctions.clear();
			}
			else
			{
				this.staticFunctions = new ArrayList();
			}
			
			ArrayList children = this.element.getChildNodes();
			if(children != null && this.allfunctionDocument != null)
			{
				for(Iterator it = children.iterator(); it.hasNext();)
				{
					Node2 node = (Node2)it.next();
					// only element nodes
					if(node.nodeType == 1)
					{
						Element2 functionElement = (Element2)node;
						String id = functionElement.getAttribute("menuid");
						if(id != null && id.length() > 0)
						{
							// Children without a menuid, or whose id the all-function document
							// lacks, are skipped; a child's badge attribute is written onto the
							// matched element, overwriting any badge it already had.
							Element2 ele = this.allfunctionDocument.getElementByMenuId(id);
							if(ele != null)
							{
								String badge = functionElement.getAttribute("badge");
								if(badge != null)
								{
									ele.setAttribute("badge", badge);
								}
								this.staticFunctions.add(ele);
							}
						}
					}
				}
			}
			
			// The adapter is set after staticFunctions is filled, so the first layout sees the
			// full list.
			this.setAdapter(this.adapter);
		}
		
		// Runs even without an element, so the click listener is always installed.
		this.initGridViewEvent();
	}
	
	public void initGridViewEvent()
	{
		this.setClickable(true);//can click
		
		this.setOnItemClickListener(new SpringGridItemClickListener(this));
	}

	/**
	 * Created with the grid and reused by every initComponent call; it reads the grid's fields
	 * each time getView runs.
	 */
	private BaseAdapter adapter = new SpringGridAdapter(this);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
    	// Styled dimensions replace the incoming specs with EXACTLY specs; an unstyled dimension
    	// passes its incoming spec on unchanged, but realWidth and realHeight still record its
    	// size.
    	int mode = MeasureSpec.EXACTLY;
        int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        int specHeight = MeasureSpec.getSize(heightMeasureSpec);
        this.realWidth = specWidth;
        this.realHeight = specHeight;
        
        Insets parentPadding = null;
        Insets parentBorder = null;
        CssRenderState state = null;
        // Parent padding and border are read only for a non-root element that has a parent;
        // otherwise state stays null, which selects the simpler percentage branch below.
        if(this.element != null && !"hsml".equals(this.element.nodeName))
    	{
        	if(this.element.getParentElement() != null)
        	{
        		state = this.element.getParentElement().getRenderState();
                parentPadding = state.getPaddingInsets();
                BorderStyle border = state.getBorder();
                parentBorder = border.insets;
        	}
    	}
        
        if (this.width != null)
        {
        	// The styled width value is taken as pixels whatever its unit.
        	specWidth = width.value + this.addwidth;
            this.realWidth = specWidth;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(specWidth, mode);
        }
        if (height != null)
        {
            // Height units other than 1 and 2 keep the incoming size.
            int tempHeight = specHeight;

            // unit 2: percentage of the parent's height, unit 1: pixels
            if(height.unit == 2)
            {
            	// Without a parent element (removed, its view not yet gone) the percentage is of
            	// the incoming size.
            	UiComponent parent = this.element.getParentElement() == null ? null : (UiComponent)this.element.getParentElement().getView();
            	
            	if(state != null)
            	{
            		// Example: parent real height 800, no margins, parent padding 10 top and 10
            		// bottom, no border and height 50 give round(780*0.5) = 390.
            		tempHeight = (int)Math.round((parent.getRealHeight()-this.margin.top-this.margin.bottom-parentPadding.top-parentPadding.bottom-parentBorder.top-parentBorder.bottom)*(height.value/100.0));
            	}
            	else
            	{
            		tempHeight = (int)Math.round((parent == null ? MeasureSpec.getSize(heightMeasureSpec) : parent.getRealHeight())*(height.value/100.0));
            	}
            }
            else if(height.unit == 1)
            {
            	tempHeight = height.value;
            }

            specHeight = tempHeight + this.addheight;
            
			this.realHeight = specHeight;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(specHeight, mode);
        }

    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
	
    public void releaseResouces()
    {
    	// Empties the list but keeps the object, so the adapter reports zero items.
    	if(this.staticFunctions != null)
    	{
    		this.staticFunctions.clear();
    	}
    	
    	this.element = null;
    }

	public void updateComponent() 
	{
		// Posts the restyle to the handler's thread instead of running it here; it is skipped when
		// there is no element or no handler.
		if(this.element != null && this.handler != null)
		{
			this.handler.post(new UpdateRunnable(this));
		}
	}
	
	public  void requestAllFunction(String uriString) {
		if(uriString != null)
		{
			// The cache key is the MD5 of a fixed prefix plus the URI, so each source URI maps to
			// one cached document.
			String key = Md5Util.getMD5Str("Allfunction"+uriString);
			Document doc = BrowserController.pageManager.rootPanel.popCache(key);
			this.allfunctionDocument = doc;
			if(doc == null)
			{
				// Any failure before parsing completes, such as a bad URI, a missing asset or a
				// parse error, leaves allfunctionDocument null, so the grid shows no tiles.
				try
				{
					URI baseUri = URI.create(uriString);
					// Authority and raw path are joined into an asset path without a leading
					// slash; for example, authority "menu" with path "/all.xml" gives
					// "menu/all.xml".
					String afile = ((baseUri.getAuthority()!=null)? baseUri.getAuthority()+baseUri.getRawPath():baseUri.getRawPath());
					if(afile.startsWith("/"))
			    	{
			    		afile = afile.substring(1);
			    	}
					
					// Reads the whole asset into memory in 1024-byte chunks before parsing.
					BufferedInputStream fis = new BufferedInputStream(this.context.getAssets().open(afile));
		    		ByteArrayOutputStream output = new ByteArrayOutputStream();
		    		byte[] buffer = new byte[1024];
		    		int len = 0;
		    		while ((len = fis.read(buffer, 0, buffer.length)) != -1)
		    		{
		    			output.write(buffer, 0, len);
		    		}
		    		byte[] data = output.toByteArray();
		    		fis.close();
		    		output.close();
		    		
		    		HtmlDocument tempdoc = new HtmlDocument(BrowserController.pageManager, true);
					
					tempdoc.baseUri = baseUri;
					
					DefaultParserHandler handler = new DefaultParserHandler(tempdoc);
					
					// The bytes are decoded with the platform default charset, and blank text is
					// ignored while parsing.
					MarkupParser markupParser = new MarkupParser(new String(data));
					markupParser.ignoreBlank = true;
					markupParser.setParserHandler(handler);
					markupParser.parse();
					this.allfunctionDocument = tempdoc;
					
					BrowserController.pageManager.rootPanel.saveCache(key, tempdoc);
				}
				catch (Exception e) {
				}
			}
		}
	}
}
