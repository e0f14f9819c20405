/*
 * Builds a vertically stacked view for a markup element: a title TextView above a ViewPager whose
 * pages are FrameLayouts, one per "item" child element, with a PagerTitleStrip inside the pager.
 * bindElement runs setup in a fixed order: initComponent creates the children and the adapter,
 * parseTags fills the page and title lists and picks the selected page, the element's onload runs,
 * and applyStyle copies the render state into the style fields. onMeasure uses those fields to
 * force exact sizes, including percentages of the parent and room for the shadow, and onDraw uses
 * them to paint the background and border around the children. addDivContainers later places
 * content into the pages, and updateComponent posts a restyle through the handler.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.render.BackgroundImage;
import com.wellebex.mobile.render.BorderStyle;
import com.wellebex.mobile.render.BoxShadow;
import com.wellebex.mobile.render.Color2;
import com.wellebex.mobile.render.FontStyle;
import com.wellebex.mobile.render.ImageInfo;
import com.wellebex.mobile.render.Insets;
import com.wellebex.mobile.render.Length;
import com.wellebex.mobile.render.RenderState;
import com.wellebex.mobile.tool.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 容器控件中的桌面控件
 */
public class Desktop extends LinearLayout implements UiComponent{
	private static final String TAG = "Desktop";
	
	/**
	 * Tag of the child elements that each become one pager page.
	 */
	private static final String PAGE_TAG = "item";
	/**
	 * Holds the name of the item that should be shown first; it is matched against each item's
	 * name attribute.
	 */
	private static final String SELECTED_ATTR = "selected";
	
	private static final String NAME_ATTR = "name";//容器名称
		
	/**
	 * Tag of the child element whose header attribute becomes the text above the pager.
	 */
	private static final String TITLE_TAG = "title";
	private static final String HEADER_ATTR = "header";
	private static final String STYLE_ATTR = "style";
	
	protected Element2 element;
	
	protected BackgroundImage background = null;
	protected ImageInfo background9 = null;
	protected Insets padding = null;
	protected Insets margin = new Insets(0, 0, 0, 0);
	protected BorderStyle border = null;
	protected float[][] bRadiuss = null;
	protected BoxShadow boxShadow = null;
	protected FontStyle font = null;
	protected Color2 fontColor = null;
	protected Length width = null;
	protected Length height = null;
	/**
	 * Last measured size, set in onMeasure. Percentage sizing in this class reads a parent view's
	 * getRealWidth/getRealHeight, so these stay 0 until the first measure.
	 */
	protected int realWidth = 0, realHeight = 0;
	/**
	 * -1 leaves gravity untouched; applyStyle acts only on the values 0, 1 and 2.
	 */
	protected int align = -1, valign = -1;
	protected int visibility = 1;//是否显示
	
	private Handler handler = null;
	
	private Context mContext;
	/**
	 * One FrameLayout per item element, in document order, so an index here matches the same index
	 * in itemElementlist and pagetitleList.
	 */
	private List viewList;//pager 需要的view
	private List pagetitleList;//每个pagetitle的值
	/**
	 * The item elements found by parseTags; addDivContainers uses an element's position here to
	 * find its page.
	 */
	private List itemElementlist;
	
	private DesktopPagerAdapter mDesktopAdapter;
	private ViewPager mViewPager;
	private TextView mTitleTextView;
	
	public Desktop(Context context, Handler handler) {
		super(context);
		
		// Besides making the view transparent, a non-null background drawable makes this view
		// group run onDraw, where the custom background and border are painted.
		this.setBackgroundColor(Color.TRANSPARENT);
		// Created before initComponent so the adapter can be handed these same list objects, which
		// parseTags fills afterwards.
		viewList = new ArrayList();
		pagetitleList = new ArrayList();
		mContext = context;
		this.handler = handler;
	}

	// 获取真实高，百分比要向下兼容容器的真实宽高
	private int getIntHeight(Element2 element) {
		int height = 0;
		Length l = getStyleHeight(element);
		if (l != null) {
			if (l.unit == 2) {
				Element2 p = element.getParentElement();
				if (p != null) {
					int parentH = 0;
					UiComponent uiComp = (UiComponent) p.getView();
					parentH = uiComp.getRealHeight();
					Insets p_padding = null;
					Insets p_border = null;
					RenderState rs = p.getRenderState();
					if (uiComp != null) {
						if (rs != null) {
							p_border = rs.getBorder().insets;
							p_padding = rs.getPaddingInsets();
							height = (parentH - p_padding.top - p_padding.bottom
									- p_border.top - p_border.bottom)
									* l.value / 100;
						} else {
							height = parentH * l.value / 100;
						}

					}
				}

			} else if (l.unit == 1) {
				height = l.value;
			}
		}
		return height;
	}

	// 获取真实宽，百分比要向下兼容容器的真实宽高
	private int getIntWidth(Element2 element) {
		int width = 0;
		Length l = getStyleWidth(element);
		if (l != null) {
			if (l.unit == 2) {
				Element2 p = element.getParentElement();
				if (p != null) {
					int parentW = 0;
					UiComponent uiComp = (UiComponent) p.getView();
					parentW = uiComp.getRealWidth();
					Insets p_padding = null;
					Insets p_border = null;
					RenderState rs = p.getRenderState();
					if (uiComp != null) {
						if (rs != null) {
							p_border = rs.getBorder().insets;
							p_padding = rs.getPaddingInsets();
							width = (parentW - p_padding.left - p_padding.right
									- p_border.left - p_border.right)
									* l.value / 100;
						} else {
							width = parentW * l.value / 100;
						}
					}
				}
			} else if (l.unit == 1) {
				width = l.value;
			}
		}
		return width;
	}

	// 获取style中的高
	private Length getStyleHeight(Element2 element) {
		Length ret = null;

		String styleAttr = element.getAttribute(STYLE_ATTR);
		if (styleAttr != null) {
			String heightStr = null;
			int begin = styleAttr.indexOf("height:");
			if (begin == -1) {
				return null;
			}
			int end = styleAttr.indexOf(";", begin);
			if (end == -1) {
				end = styleAttr.length();
			}
			heightStr = styleAttr.substring(styleAttr.indexOf(":", begin) + 1,
					end);
			System.out.println("Desktop.getStyleHeight()" + heightStr);
			ret = new Length(heightStr);
			if (ret.unit == 1) {
				ret.value = (int) (ret.value * AppConfig.scaleY);
			}
		}
		return ret;
	}

	// 获取style中的宽
	private Length getStyleWidth(Element2 element) {
		Length ret = null;
		String styleAttr = element.getAttribute(STYLE_ATTR);
		if (styleAttr != null) {
			String widthStr = null;
			int begin = styleAttr.indexOf("width:");
			// A match is skipped unless it starts the string or follows ';' or whitespace. For
			// "border-width:1px;width:50%", the first hit follows '-', so the search moves on to
			// the one after ';' and returns "50%". The loop ends when a match is accepted or none
			// is left (-1).
			while (begin > 0 && styleAttr.charAt(begin - 1) != ';'
					&& !Character.isWhitespace(styleAttr.charAt(begin - 1))) {
				begin = styleAttr.indexOf("width:", begin + 1);
			}
			if (begin == -1) {
				return null;
			}
			int end = styleAttr.indexOf(";", begin);
			if (end == -1) {
				end = styleAttr.length();
			}
			widthStr = styleAttr.substring(styleAttr.indexOf(":", begin) + 1,
					end);
			System.out.println("Desktop.getStyleWidth()" + widthStr);
			ret = new Length(widthStr);
			if (ret.unit == 1) {
				ret.value = (int) (ret.value * AppConfig.scaleX);
			}
		}
		return ret;
	}
	
	/**
	 * Requires initComponent to have run, since it writes into mTitleTextView and mViewPager.
	 */
	private void parseTags(Element2 element){
		//获取子元素 list
		
		List titItems = element.getElementsByTagName(PAGE_TAG);
		//保持 有用的
		itemElementlist = titItems;
		//设置第几个是选中的
		String selected = element.getAttribute(SELECTED_ATTR);
		
		//获取title
		TextView titleTextView = mTitleTextView;
		// Only the first title element is used; with none, the title view keeps empty text and
		// wrap-content size.
		List titleList = element.getElementsByTagName(TITLE_TAG);
		if (titleList.size()>0) {
			Element2 titleElement = (Element2)titleList.get(0);
			if (titleElement != null) {
				String desktopTitle = titleElement.getAttribute(HEADER_ATTR);
				int width = getIntWidth(titleElement);
				int height = getIntHeight(titleElement);
				// This cast holds because initComponent gave the title view
				// LinearLayout.LayoutParams. A size is overridden only when the style actually
				// names it; otherwise the view keeps wrap-content.
				LinearLayout.LayoutParams params = (LayoutParams)titleTextView.getLayoutParams();
				if (getStyleWidth(titleElement) != null) {
					params.width = width;
				}
				if (getStyleHeight(titleElement) != null) {
					params.height = height;
				}
				
				System.out.println("title :"+ desktopTitle);
				
				
				titleTextView.setText(desktopTitle);
				
				
			}
		}
		
		//设置初始化选择
		int selectedIndex = -1;
		//开始添加容器
		
		
		int size = titItems.size();
		// Each item adds exactly one frame and one title, which keeps viewList, pagetitleList and
		// itemElementlist aligned by index.
		for (int i = 0; i < size; i++) {
			Element2 element2 = (Element2)titItems.get(i);
			String pagetitle = element2.getAttribute(HEADER_ATTR);
			
			System.out.println("pagetitle : "+ pagetitle);
			
			int itemWidth = getIntWidth(element2);
			int ititemHeight = getIntHeight(element2);
			
			FrameLayout itemContainer = new FrameLayout(mContext);
			
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			itemContainer.setLayoutParams(params);
			
			params.width = itemWidth;
			params.height = ititemHeight;
			
			viewList.add(itemContainer);
			pagetitleList.add(pagetitle);
			
			String elementName = element2.getAttribute(NAME_ATTR);
			// When several items share the selected name, the last one wins; when none matches,
			// selectedIndex stays -1.
			if (elementName != null && elementName.equals(selected)) {
				selectedIndex = i;
			}
			
		}
		//设置选择哪一个
		mViewPager.setCurrentItem(selectedIndex);
	}
	
	
	
	/**
	 * 添加容纳器
	 * @param container
	 */
	public void addDivContainers(Element2 element,VScrollContainer container) {
		// Matches by the element's position in itemElementlist, so this only works after
		// bindElement has run parseTags. An element that is not one of the items adds nothing.
		int index = itemElementlist.indexOf(element);
		if (index != -1) {
			FrameLayout frameLayout = (FrameLayout)viewList.get(index);
			frameLayout.addView(container);
		}
	}
	
	@Override
	public void applyStyle() {
		if(element != null){
			// The render state is refreshed before it is read below, so the fields reflect the
			// element's current style.
			element.refreshRenderState();
		
			// Alignment and margins can only be applied through LinearLayout params. Under any
			// other parent, those steps are skipped and the old margin value is kept.
			if (getLayoutParams() instanceof LinearLayout.LayoutParams) {
				LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) getLayoutParams();
				RenderState rs = element.getRenderState();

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
				bRadiuss = rs.getBorderRadius();
				boxShadow = rs.getBoxShadow();

				if (visibility == 1) {
					setVisibility(View.VISIBLE);
				} else {
					setVisibility(View.GONE);
				}

				int gravity = params.gravity;
				if (this.align == 0) {
					// 0x70 keeps the vertical gravity bits and replaces the horizontal ones; 0x07
					// below does the reverse. This lets align and valign be set independently on
					// the same value.
					gravity = gravity & 0x70 | Gravity.LEFT;
				} else if (this.align == 1) {
					gravity = gravity & 0x70 | Gravity.CENTER_HORIZONTAL;
				} else if (this.align == 2) {
					gravity = gravity & 0x70 | Gravity.RIGHT;
				}

				if (this.valign == 0) {
					gravity = gravity & 0x07 | Gravity.TOP;
				} else if (this.valign == 1) {
					gravity = gravity & 0x07 | Gravity.CENTER_VERTICAL;
				} else if (this.valign == 2) {
					gravity = gravity & 0x07 | Gravity.BOTTOM;
				}
				params.gravity = gravity;

				// Padding is built up in three steps: the style's padding replaces the current
				// one, the border insets are added so content stays inside the border, and then
				// space for the shadow is added.
				if (padding != null) {
					setPadding(padding.left, padding.top, padding.right, padding.bottom);
				}

				if (border != null) {
					setPadding(getPaddingLeft() + border.insets.left,
							getPaddingTop() + border.insets.top, getPaddingRight()
									+ border.insets.right, getPaddingBottom() + border.insets.bottom);
				}

				// 为阴影偏移留出额外的内边距
				int subX=0,subY=0,stubT=0,subB=0;
				// Half the shadow radius is added on the side the offset points to. For radius 8,
				// offsetX 3 and offsetY -2, the blur is 4, so the top gains round(4+2)=6 and the
				// right gains round(3+4)=7. A zero offset adds nothing on that axis, and subY
				// holds the left-side amount.
				if (boxShadow != null) {
					float blurRadiuss=boxShadow.getRadius()/2.0F;
                    if(blurRadiuss > 0){
                    	float x_ = boxShadow.getOffsetX();
                        float y_ = boxShadow.getOffsetY();
                        if(y_ > 0){
                            if((y_+blurRadiuss) > 0){
                            	subB = Math.round(y_+blurRadiuss);
                            }
                        }else if(y_ != 0){
                            if((blurRadiuss-y_) > 0){
                            	stubT = Math.round(blurRadiuss-y_);
                            }
                        }
                        
                        if(x_ > 0){
                            if((x_ + blurRadiuss) > 0){
                            	subX = Math.round(x_+blurRadiuss);
                            }
                        }else if(x_ != 0){
                            if((blurRadiuss-x_) > 0){
                            	subY = Math.round(blurRadiuss-x_);
                            }
                        }
                        
                        setPadding(
        						subY+getPaddingLeft(),
        						stubT+ getPaddingTop(),
        						subX+getPaddingRight(),
        						subB+getPaddingBottom());
                    }
				}

				if (margin != null) {
					params.leftMargin = margin.left;
					params.topMargin = margin.top;
					params.rightMargin = margin.right;
					params.bottomMargin = margin.bottom;
				}
				// Called only after every value needed from the render state has been copied into
				// the fields.
				rs.release();
				
			} else {
				// Same steps as above, minus gravity and margins, which need LinearLayout params.
				RenderState rs = element.getRenderState();

				visibility = rs.getVisibility();
				width = rs.getWidth();
				height = rs.getHeight();
				font = rs.getFont();
				fontColor = rs.getColor();
				background = rs.getBackground();
				background9 = rs.getBackground9();
				border = rs.getBorder();
				padding = rs.getPaddingInsets();
				bRadiuss = rs.getBorderRadius();
				boxShadow = rs.getBoxShadow();

				if (visibility == 1) {
					setVisibility(View.VISIBLE);
				} else {
					setVisibility(View.GONE);
				}				
				
				if (padding != null) {
					setPadding(padding.left, padding.top, padding.right, padding.bottom);
				}
				
				if (border != null) {
					setPadding(getPaddingLeft() + border.insets.left,
							getPaddingTop() + border.insets.top, getPaddingRight()
									+ border.insets.right, getPaddingBottom() + border.insets.bottom);
				}
				
				
				// 为阴影偏移留出额外的内边距
				int subX=0,subY=0,stubT=0,subB=0;
				// Same shadow padding rule as in the LinearLayout branch.
				if (boxShadow != null) {
					float blurRadiuss=boxShadow.getRadius()/2.0F;
                    if(blurRadiuss > 0){
                    	float x_ = boxShadow.getOffsetX();
                        float y_ = boxShadow.getOffsetY();
                        if(y_ > 0){
                            if((y_+blurRadiuss) > 0){
                            	subB = Math.round(y_+blurRadiuss);
                            }
                        }else if(y_ != 0){
                            if((blurRadiuss-y_) > 0){
                            	stubT = Math.round(blurRadiuss-y_);
                            }
                        }
                        
                        if(x_ > 0){
                            if((x_ + blurRadiuss) > 0){
                            	subX = Math.round(x_+blurRadiuss);
                            }
                        }else if(x_ != 0){
                            if((blurRadiuss-x_) > 0){
                            	subY = Math.round(blurRadiuss-x_);
                            }
                        }
                        
                        setPadding(
        						subY+getPaddingLeft(),
        						stubT+ getPaddingTop(),
        						subX+getPaddingRight(),
        						subB+getPaddingBottom());
                    }
				}
				
				rs.release();
			}
		}
	}

	@Override
	public void bindElement(Element2 element) {
		this.element = element;
		this.element.bindView(this);
		// Views are created here, not in the constructor, so they are built only when an element
		// is bound.
		initComponent(mContext);
		parseTags(element);
		this.element.onload();
		applyStyle();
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
		// Vertical stacking puts the title view, added first, above the pager.
		this.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(containerParams);
		
		mTitleTextView = new TextView(context);
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mTitleTextView.setLayoutParams(titleParams);
		
		mViewPager = new ViewPager(context);
		LinearLayout.LayoutParams pagerParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mViewPager.setLayoutParams(pagerParams);
		//滑动条控件
		PagerTitleStrip mPagerTitleStrip = new PagerTitleStrip(context);
		ViewPager.LayoutParams stripParams = new ViewPager.LayoutParams();
		stripParams.width = LayoutParams.WRAP_CONTENT;
		stripParams.height = LayoutParams.WRAP_CONTENT;
		stripParams.gravity = Gravity.TOP;
		// TOP gravity in ViewPager.LayoutParams makes the pager lay the strip out above its pages
		// instead of treating it as a page.
		mPagerTitleStrip.setLayoutParams(stripParams);
		// support-v4 r7's strip has no setTextColor or setGravity: its title TextViews are coloured.
		for (int i = 0; i < mPagerTitleStrip.getChildCount(); i++)
			((TextView) mPagerTitleStrip.getChildAt(i)).setTextColor(Color.GREEN);
		mViewPager.addView(mPagerTitleStrip);

		this.addView(mTitleTextView);
		this.addView(mViewPager);
		
		// The adapter gets the same list objects that parseTags fills after this point.
		mDesktopAdapter = new DesktopPagerAdapter(context, mViewPager, viewList, pagetitleList);
		mViewPager.setAdapter(mDesktopAdapter);
	}

	@Override
	protected void onDraw(Canvas c) {
		System.out.println("Desktop.onDraw()");
		ViewBackgroundPainter.drawBackground(this, background, c, bRadiuss,
				boxShadow);
		ViewBackgroundPainter.drawBackground9(this, background9, c, bRadiuss,
				boxShadow);
		super.onDraw(c);
		ViewBackgroundPainter.drawBorder(this, border, c, bRadiuss, boxShadow);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both axes are forced to EXACTLY with the computed sizes, so the LinearLayout measure
		// below uses them as fixed sizes.
		int wmode = MeasureSpec.EXACTLY;

		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);

		// If the style sets no size, the incoming sizes are kept as the real size.
		realWidth = w;
		realHeight = h;
		// 阴影在水平、垂直方向上额外占用的尺寸
		int stubX = 0,stubY=0;
		// Shadow room on each axis is the offset plus half the radius, counted on one side only.
		// For radius 6 and offsetY -1, stubY = round(3+1) = 4.
		if(boxShadow!=null){
			float blurRadiuss=boxShadow.getRadius()/2.0F;
			if(blurRadiuss > 0){
				float x_ = boxShadow.getOffsetX();
				float y_ = boxShadow.getOffsetY();
				if(y_ > 0){
					if((y_+blurRadiuss) > 0){
						stubY = Math.round(y_+blurRadiuss);
					}
				}else if(y_ != 0){
					if((blurRadiuss-y_) > 0){
						stubY = Math.round(blurRadiuss-y_);
					}
				}
				
				if(x_ > 0){
					if((x_ + blurRadiuss) > 0){
						stubX = Math.round(x_+blurRadiuss);
					}
				}else if(x_ != 0){
					if((blurRadiuss-x_) > 0){
						stubX = Math.round(blurRadiuss-x_);
					}
				}
			}
		}
		Element2 parent =  null;
		Insets pd = null,pb = null;
		RenderState rs = null;
		// Parent padding and border are read only for a non-root ("hsml") element that has a
		// parent; rs stays null otherwise and selects the simpler percentage formulas below.
		if(this.element!=null && !"hsml".equals(this.element.nodeName) && (element.getParentElement()!=null)){
			parent = element.getParentElement();
			rs = parent.getRenderState();
			pd = rs.getPaddingInsets();
			pb = rs.getBorder().insets;
		}
		if (width != null) {
			if (width.unit == 1)
				w = width.value;
			else if (width.unit == 2) {
					// Without a parent element (removed, its view not yet gone) the percentage is of the
					// incoming size.
					UiComponent compRef = element.getParentElement() == null ? null : (UiComponent) element
							.getParentElement().getView();
					if (rs==null) {
						w = (int) Math.round((element.getParentElement() == null ? MeasureSpec.getSize(widthMeasureSpec) : compRef.getRealWidth()) * (width.value / 100.0));
					} else {
						// The percentage applies to the parent's real width minus this view's
						// margins and the parent's padding and border. With 720 - 10-10 - 8-8 -
						// 1-1 = 682 at 50%, w = 341 before the shadow room is added.
						w = (int) Math.round((compRef.getRealWidth() - margin.left
								- margin.right - pd.left - pd.right - pb.left - pb.right)
								* (width.value / 100.0));
					}
			}
			w = w+stubX;

			realWidth = w;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(w, wmode);
		} else if (rs != null) {
			realWidth = ((UiComponent) element.getParentElement().getView())
					.getRealWidth() + stubX - margin.left - margin.right
					- pd.left - pd.right - pb.left - pb.right;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(realWidth, wmode);
		}

		// With no style height, the incoming height spec is passed through unchanged.
		if (height != null) {
			if (height.unit == 1)
				h = height.value;
			else if (height.unit == 2) {
				UiComponent compRef = element.getParentElement() == null ? null : (UiComponent) element.getParentElement()
						.getView();
				if (rs==null) {
						h = (int) Math.round((element.getParentElement() == null ? MeasureSpec.getSize(heightMeasureSpec) : compRef.getRealHeight())
								* (height.value / 100.0));
				} else {
					// Vertical version of the width formula: the parent's real height minus this
					// view's vertical margins and the parent's padding and border.
					h = (int) Math.round((compRef.getRealHeight() - margin.top
							- margin.bottom - pd.top - pd.bottom - pb.top - pb.bottom)
							* (height.value / 100.0));
				}
			}
			h= h+stubY;
			realHeight = h;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, wmode);
		}
		System.out.println("desktop me w:"+w);
		System.out.println("desktop me h:"+h);
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void releaseResouces() {
		margin = null;
		padding = null;
		border = null;
		font = null;
		fontColor = null;
		width = null;
		height = null;
	}

	@Override
	public void unbindElement() {
		// Drops only this reference. The element's view binding and the pages are left as they
		// are.
		element = null;
	}

	@Override
	public void updateComponent() {
		// Restyling is posted to the handler rather than run here, and nothing is posted unless
		// both the handler and a bound element exist.
		if (handler != null) {
			if (element != null) {
				handler.post(new DesktopStyleRunnable(this));
			}
		}
	}

}
