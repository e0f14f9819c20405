/*
 * Shows a grid of function shortcuts for a page element: fixed entries declared by the element's
 * children plus a user selection saved in a private file. bindElement loads the saved selection,
 * then requestAllFunction loads the catalogue document of all functions from a cache or the app
 * assets, and only then initComponent sizes the columns, builds the fixed list, prunes the
 * selection against the catalogue and attaches the adapter. The dialog methods change the
 * selection under its lock, dialogRefresh redraws it and savechange writes it back to the same
 * file. applyStyle and onMeasure turn the element's render state into view properties and exact
 * measured sizes.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.embed.EmbedComponent;
import com.wellebex.mobile.dom.Document;
import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.HtmlDocument;
import com.wellebex.mobile.dom.Node2;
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
import com.wellebex.mobile.tool.AppConfig;
import com.wellebex.mobile.tool.DeskListStore;
import com.wellebex.mobile.tool.Md5Util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class GridViewNoExchange extends GridView implements EmbedComponent {
	
	
	protected Element2 element;
	protected BackgroundImage background = null;
	protected ImageInfo background9 = null;
	protected Insets margin = new Insets(0, 0, 0, 0);
	protected Insets padding = null;
	protected BorderStyle border = null;
	protected Length width = null;
	protected Length height = null;
	protected Color2 fontcolor = null;
	protected int realWidth = 0;
	protected int realHeight = 0;
	// 1 = visible
	protected int visibility = 1;
	int fontsize = 13;
	private Handler handler = null;
	/**
	 * Column count chosen in initComponent from the element's width divided by the column width.
	 */
	private int totalcolumn = 0;
	/**
	 * Column width in pixels, recomputed in initComponent from the screen scale.
	 */
	int columuwidth = 75;
	/**
	 * Per-cell margins derived from the column width in initComponent.
	 */
	int leftmar = 0, rightmar = 0, topmar = 0, bottommar = 0;
	int btnwth;
	int texttopmar = 0;
	/**
	 * Name of the private file holding the selection, replaced by the element's "store" attribute
	 * when that is non-empty.
	 */
	private String storename = "desklist.plist";
	/**
	 * The user's chosen DeskListStore entries, read from and written to the store file.
	 */
	ArrayList selectFunction = null;
	/**
	 * Fixed entries built from "stable" child elements that match a leaf in the catalogue.
	 */
	ArrayList staticFunction = null;
	/**
	 * Non-stable child elements keyed by their menuid.
	 */
	private HashMap prestaticFunciton = null;
	/**
	 * Ids of the fixed entries, used to drop the same ids from the selection.
	 */
	ArrayList staticfuncitonId = null;
	private int addwidth = 0;
	private int addheight = 0;
	/**
	 * Fraction of the column width used as the left and the right cell margin; phones recompute it
	 * from a resource, pads keep this default.
	 */
	private float leftpre = .18f;
	boolean delstate = false;
	BaseAdapter adapter = new GridAdapter(this);
	Context context;
	/**
	 * The handler is kept so updateComponent can post a restyle to it.
	 */
	public GridViewNoExchange(Context context,Handler handle) {
		super(context);
		this.context=context;
		setFocusable(true);
		setFocusableInTouchMode(true);
		handler = handle;
		setVerticalSpacing(0);
		setHorizontalSpacing(0);
		setSelector(android.R.color.transparent);
	}

	@Override
	public void applyStyle() {
		if (element != null) {
			element.refreshRenderState();
			// Margins are applied through new LinearLayout parameters only when the parent is not
			// a FrameLayout; otherwise the existing layout parameters and the margin field are
			// left as they are.
			if (getParent() == null
							|| !(getParent() instanceof FrameLayout)) {
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				
				RenderState state = element.getRenderState();
				visibility = state.getVisibility();
				width = state.getWidth();
				height = state.getHeight();
				margin = state.getMarginInsets();
				padding = state.getPaddingInsets();
				background = state.getBackground();
				background9 = state.getBackground9();
				border = state.getBorder();
				if (visibility == 1) {
					setVisibility(View.VISIBLE);
				} else {
					setVisibility(View.GONE);
				}
				if (padding != null) {
					this.setPadding(padding.left, padding.top, padding.right, padding.bottom);
				}
				
				if (margin != null) {
					param.leftMargin = margin.left;
					param.topMargin = margin.top;
					param.rightMargin = margin.right;
					param.bottomMargin = margin.bottom;
				}
				
				this.setLayoutParams(param);
				// The render state is released once its values have been copied into the fields.
				state.release();
			}else {
				RenderState state = element.getRenderState();
				visibility = state.getVisibility();
				width = state.getWidth();
				height = state.getHeight();
				padding = state.getPaddingInsets();
				background = state.getBackground();
				background9 = state.getBackground9();
				border = state.getBorder();
				if (visibility == 1) {
					setVisibility(View.VISIBLE);
				} else {
					setVisibility(View.GONE);
				}
				if (padding != null) {
					this.setPadding(padding.left, padding.top, padding.right, padding.bottom);
				}
				state.release();	
			}
		}
	}

	@Override
	public void bindElement(Element2 element) {
		this.element = element;
		this.element.bindView(this);
		// The "source" attribute is the catalogue location passed to requestAllFunction.
		String recfun = this.element.getAttribute("source");
		String str = this.element.getAttribute("store");
		if(str!=null&&str.length()>0){
			
			storename = str;
		}
		FileInputStream fs = null;
		ObjectInputStream ois = null;
		// A missing or unreadable store file is ignored, leaving the selection null so it is
		// replaced by an empty list below.
		try {
			fs = context.openFileInput(storename);
			ois = new ObjectInputStream(fs);
			selectFunction = (ArrayList) ois.readObject();
		
		} catch (Exception e) {
		
		} finally {
			try {
				if (ois != null) {
					ois.close();
				}
				
				if (fs != null) {
					fs.close();
				}
			} catch (Exception ex) {

			}
		}
		if (selectFunction == null) {
		
			selectFunction = new ArrayList();
		}
		// The catalogue must be loaded before initComponent, which needs it to build fixed entries
		// and prune the selection; if loading fails both steps are skipped.
		requestAllFunction(recfun);
		//根据推荐功能和所有功能分别对推荐功能进行刷新
		initComponent(context);
		applyStyle();
	}

	@Override
	public void destoryComponent() {

	}

	/**
	 * No check is made for an entry with the same id, so an id can be added twice; the grid does
	 * not change until dialogRefresh.
	 */
	public synchronized void dialogAddSelection(DeskListStore deskstore) {
		synchronized (selectFunction) {
			selectFunction.add(deskstore);
		}
	}

	/**
	 * Only the first entry whose id matches is removed; entries with a null id never match.
	 */
	public synchronized void dialogDelete(String selectid) {
		synchronized (selectFunction) {
			Iterator iterator = selectFunction.iterator();
			while (iterator.hasNext()) {
				DeskListStore store = (DeskListStore) iterator.next();
				if (store.getId() != null && store.getId().equals(selectid)) {
					iterator.remove();
					break;
				}
			}
		}
	}

	public void dialogRefresh() {
		if (adapter != null) {
			// Makes the grid re-read the lists after the dialog methods have changed them.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void draw(Canvas canvas) {
		// Background, nine-patch image and border are painted before super.draw so the grid cells
		// appear on top.
		ViewBackgroundPainter.drawBackground(this, background, canvas,
				null, null);
		ViewBackgroundPainter.drawBackground9(this, background9, canvas, null, null);
		ViewBackgroundPainter.drawBorder(this, border, canvas, null, null);
		super.draw(canvas);
	}

	@Override
	public Element2 getBindedElement() {
		return element;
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

	@Override
	public void initComponent(Context con) {
		if (element != null) {
			element.refreshRenderState();
			RenderState state = element.getRenderState();
			Length widthlength = state.getWidth();
			fontcolor = state.getColor();
			FontStyle fntstl = state.getFont();
			if (fntstl != null) {
				fontsize = fntstl.size;
			}
			
			
			// Worked example on a phone with baseWidth 320 and scaleX 1: columuwidth is 320 * 75 /
			// 320 = 75; a pixel width of 300 gives (300 + 2) / 75 = 4 columns, and a width of 100
			// percent gives 320 + 2 = 322, also 4 columns.
			if (widthlength != null && widthlength.value > 0) {
				if(!AppConfig.isPad){
					
					// unit 1 = pixel
					if (widthlength.unit == 1) {
						// 绝对值
						columuwidth = (int) (((float)AppConfig.baseWidth) * AppConfig.scaleX
								* 75 / 320f);
						totalcolumn = (widthlength.value + 2)
								/ columuwidth;
					} else {
						
						// 相对值，转化为宽度
						columuwidth = (int) (((float)AppConfig.baseWidth) * AppConfig.scaleX
								* 75 / 320f);
						int width = (int) (((double) widthlength.value / 100) * ((float)AppConfig.baseWidth)
								* AppConfig.scaleX) + 2;
						totalcolumn = width / columuwidth;
					}
					
					String str = con.getResources().getString(
					R.string.myfavourityimgwidth);
					// With an image width resource of 45 and a column of 75, leftpre is (1 - 45 /
					// 75) / 2 = 0.2, so each side margin is 15 and btnwth is 45.
					float tempwth = Float.valueOf(str) * AppConfig.scaleX;
					leftpre = (1 - tempwth / columuwidth) / 2;
					
				}else{
					// On a pad the column is scaleX * 100 pixels and a percentage is turned into
					// pixels at 12 per percent; 50 percent at scaleX 1 gives (600 + 2) / 100 = 6
					// columns.
					if (widthlength.unit == 1) {
						columuwidth = (int) (AppConfig.scaleX * 100);
						totalcolumn = (widthlength.value + 2) / columuwidth;
					} else {
						columuwidth = (int) (AppConfig.scaleX * 100);
						// 相对值，转化为宽度
						int width = widthlength.value * 12 + 2;
						totalcolumn = width / columuwidth;
					}
				}
				
			} else {
				// Without a positive width the grid has a single column.
				totalcolumn = 1;
			}
			String extrabottommargin = element
					.getAttribute("extrabottommargin");
			int extramargin = 0;
			// A value that is not an integer is ignored and the extra margin stays 0; otherwise it
			// is scaled by scaleY.
			if (extrabottommargin != null) {
				try {
					int temp = Integer.valueOf(extrabottommargin);
					extramargin = (int) (temp * AppConfig.scaleY);
				} catch (Exception ex) {

				}

			}
			leftmar = (int) (columuwidth * leftpre);
			rightmar = leftmar;
			topmar = 0;
			// With a 75-pixel column and no extra margin the bottom margin is 75 * 22 / 150 = 11
			// by integer division.
			bottommar = extramargin + columuwidth * 22 / 150;
			btnwth = columuwidth - leftmar * 2;
			String texttopmarstr = con.getResources().getString(
					R.string.myfavouritytexttopmargin);
			texttopmar = (int) (btnwth + (Integer.valueOf(texttopmarstr) * AppConfig.scaleX));
			// A width narrower than one column gives 0 columns, so at least one is always set.
			setNumColumns(totalcolumn > 0 ? totalcolumn : 1);
			//刷新 所有功能
			if (staticFunction != null) {
				staticFunction.clear();
			} else {
				staticFunction = new ArrayList();
			}
			if (prestaticFunciton != null) {
				prestaticFunciton.clear();
			} else {
				prestaticFunciton = new HashMap();
			}
			if (staticfuncitonId != null) {
				staticfuncitonId.clear();
			} else {
				staticfuncitonId = new ArrayList();
			}
			ArrayList favel = element.getChildNodes();
			if (favel != null && allfunctionDocument != null) {
				int col = favel.size();
				for (int i = 0; i < col; i++) {
					Node2 childN = (Node2) favel.get(i);
					// node type 1 = element node
					if (childN.nodeType == 1) {
						Element2 ele = (Element2) childN;
						String menuid = ele.getAttribute("menuid");
						if(menuid!=null&&menuid.length()>0){
							// Boolean.parseBoolean is false for a missing or non-"true" attribute,
							// so only stable="true" children become fixed entries.
							boolean b = Boolean.parseBoolean(ele
									.getAttribute("stable"));
							if (b) {
								Element2 e = allfunctionDocument
										.getElementByMenuId(menuid);
								if (e != null) {
									ArrayList c = e.getChildNodes();
									// Only catalogue entries without children are taken as fixed
									// entries; a menuid that the catalogue lacks is skipped.
									if (c.size() == 0) {
										Boolean delete = Boolean.valueOf(true);
										staticfuncitonId.add(menuid);
										DeskListStore store = new DeskListStore(
												menuid,
												e.getAttribute("img"),
												e.getAttribute("value"),
												e.getAttribute("onclick"),
												ele.getAttribute("badge"),
												delete);
										staticFunction.add(store);
									}
								}
							} else{
								prestaticFunciton.put(menuid, ele);
							}
						}
						
					}
				}
			}
			// 静态功能  存在于推荐功能中，现从推荐功能中移除

			if (selectFunction.size() > 0 && allfunctionDocument != null) {
				Iterator iterator = selectFunction.iterator();
				while (iterator.hasNext()) {
					DeskListStore store = (DeskListStore) iterator
							.next();
					Element2 e = allfunctionDocument
							.getElementByMenuId(store.getId());
					//推荐功能已经不存在，或只存在(所有功能中的)二级目录，再或其id包含在静态功能id列表中
					if (e == null
							|| e.getChildNodes().size() > 0
							|| staticfuncitonId
									.contains(store.getId())) {
						iterator.remove();
					} else {
						store.setValue(e.getAttribute("value"));
						store.setBadge(e.getAttribute("badge"));
						store.setIcon(e.getAttribute("img"));
						store.setEvent(e.getAttribute("onclick"));
					}
				}
			}
			
			setAdapter(adapter);
		}
		// Click and long-click listeners are set even when no element is bound.
		initGridViewEvent();
	}
	
	public void initGridViewEvent() {
		setClickable(true);
		setOnItemClickListener(new GridItemClickListener(this));
		setOnItemLongClickListener(new GridItemLongClickListener(this));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int mode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
		int tempw = MeasureSpec.getSize(widthMeasureSpec);
		int temph = MeasureSpec.getSize(heightMeasureSpec);
		realWidth = tempw;
		realHeight = temph;
		CssRenderState parstate = null;

		Insets paddings = null;
		Insets borders = null;

		// Parent padding and border are only read when this element has a parent and is not the
		// "hsml" root.
		if (element != null && !"hsml".equals(element.nodeName)
				&& element.getParentElement() != null) {
			Element2 parentNode = element.getParentElement();
			parstate = parentNode.getRenderState();
			paddings = parstate.getPaddingInsets();
			borders = parstate.getBorder().insets;
		}

		if (width != null) {
			// 固定值
			realWidth = (width.unit == 2 ? (int) Math.round(tempw * (width.value / 100.0))
					: width.value) + addwidth;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(realWidth, mode);
		}
		if (height != null) {
			
			int tempheight = this.realHeight;
			// unit 2 = percentage
			if (height.unit == 2) {
				// 相对值，高度为父组件高度的百分比
				// Without a parent element (removed, its view not yet gone) the percentage is of
				// the incoming size.
				UiComponent parcomp = element.getParentElement() == null ? null : (UiComponent) element
					.getParentElement().getView();
				// Example: parent height 600, margins 10 and 10, no parent padding, borders 1 and
				// 1, at 50 percent gives (600 - 22) * 0.5 = 289.
				if (parstate != null) {
					tempheight = (int) Math.round((parcomp.getRealHeight()
							- margin.top
							- margin.bottom
							- paddings.top
							- paddings.bottom
							- borders.top - borders.bottom)
							* (height.value / 100.0));
				} else {
					tempheight = (int) Math
							.round((parcomp == null ? MeasureSpec.getSize(heightMeasureSpec) : parcomp.getRealHeight()) * (height.value / 100.0));
				}
			}
			// Unit 1 takes the pixel value; other units use the percentage result or, if not a
			// percentage, the incoming height.
			realHeight = height.unit == 1 ? height.value
					: tempheight;
			realHeight = realHeight + addheight;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(realHeight, mode);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	@Override
	public void releaseResouces() {
		// Drops the fixed entries and the element reference; the selection and the other lists are
		// handled by unbindElement.
		if(staticFunction!=null)
			staticFunction.clear();
		element = null;
	}

	Document allfunctionDocument;
	public void requestAllFunction(String source) {
		if (source != null) {
			// The cache key is the MD5 of "Allfunction" plus the source, so each source is parsed
			// once and then taken from the root panel cache.
			String tempUriStr = "Allfunction" + source;
			String MD5UrlStr = Md5Util.getMD5Str(tempUriStr);
			allfunctionDocument = BrowserController.pageManager.rootPanel
					.popCache(MD5UrlStr);
			if (allfunctionDocument == null) {
				try {
					URI urlTemp = URI.create(source);
					String localUrl = "";
					if (urlTemp.getAuthority() != null) {
						localUrl = urlTemp.getAuthority()
								+ urlTemp.getRawPath();
					} else {
						localUrl = urlTemp.getRawPath();
					}
					if (localUrl.startsWith("/")) {
						localUrl = localUrl.substring(1);
					}
					InputStream input = context.getAssets().open(
							localUrl);
					BufferedInputStream bis = new BufferedInputStream(input);
					ByteArrayOutputStream bytearrayoutputstream=new ByteArrayOutputStream();
	
					byte data[] = new byte[1024];
					int c;
					// The asset is read whole in 1024-byte blocks and decoded with the platform
					// default charset before parsing.
					while ((c = bis.read(data, 0, data.length)) != -1) {
						bytearrayoutputstream.write(data,0,c);
					}
					byte bytes[] = bytearrayoutputstream.toByteArray();
					bis.close();
					bytearrayoutputstream.close();
					HtmlDocument doc = new HtmlDocument(
							BrowserController.pageManager, true);
					doc.baseUri = urlTemp;
					DefaultParserHandler handler = new DefaultParserHandler(doc);
					MarkupParser parser = new MarkupParser(new String(bytes));
					parser.ignoreBlank = true;
					parser.setParserHandler(handler);
					parser.parse();
					allfunctionDocument = doc;
					BrowserController.pageManager.rootPanel.saveCache(MD5UrlStr,
							allfunctionDocument);
				} catch (Exception ex) {
				}
			}
		}
	}

	public void savechange() {
		FileOutputStream fs = null;
		ObjectOutputStream ois = null;
		// The whole selection list is written over the store file. Write errors are logged.
		if (selectFunction != null) {
			try {
				fs = context.openFileOutput(storename,
						Context.MODE_PRIVATE);
				ois = new ObjectOutputStream(fs);
				ois.writeObject(selectFunction);

			} catch (Exception e) {
				Log.e("GridViewNoExchange", "Failed to write " + storename, e);
			} finally {
				try {
					if (ois != null) {
						ois.close();
					}
					
					if (fs != null) {
						fs.close();
					}
				} catch (Exception ex) {

				}
			}
		}
	}

	@Override
	public void unbindElement() {
		// The lists are nulled after clearing, so the component needs bindElement again before it
		// is used.
		if (selectFunction != null) {
			selectFunction.clear();
			selectFunction = null;
		}
		if (staticFunction != null) {
			staticFunction.clear();
			staticFunction = null;
		}
		if (staticfuncitonId != null) {
			staticfuncitonId.clear();
			staticfuncitonId = null;
		}
		if(prestaticFunciton!=null){
			prestaticFunciton.clear();
			prestaticFunciton = null;
		}
		releaseResouces();
		this.removeAllViewsInLayout();
	}

	@Override
	public void updateComponent() {
		if (element != null && handler != null) {
			// The restyle is posted so it runs on the handler's thread; nothing happens without an
			// element or a handler.
			handler.post(new GridStyleRunnable(this));
		}
	}
}
