/*
 * Lays out and draws a styled box view for a bound document element. applyStyle copies size, font,
 * color, background, border and padding from the element's render state. onMeasure turns the width
 * and height lengths into exact pixel sizes, which children read back through getRealWidth and
 * getRealHeight. draw paints the backgrounds and the border under the children. onLayout places
 * children by gravity like a frame layout, then moves each entry of the owner's position list
 * whose render state has position 1 into this box, at coordinates taken from an earlier anchor
 * entry or from the last visible VContainer child, and clears that list. bindElement must run
 * before any style takes effect, and updateComponent defers a refresh task to the handler.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.render.BackgroundImage;
import com.wellebex.mobile.render.BorderStyle;
import com.wellebex.mobile.render.Color2;
import com.wellebex.mobile.render.FontStyle;
import com.wellebex.mobile.render.ImageInfo;
import com.wellebex.mobile.render.Insets;
import com.wellebex.mobile.render.LayoutBox;
import com.wellebex.mobile.render.Length;
import com.wellebex.mobile.render.RenderState;

import java.util.List;

public class HsmlBox extends FrameLayout implements ContainerComponent {
	protected Element2 element;
	protected BackgroundImage background = null;
	protected ImageInfo background9 = null;
	protected FontStyle font = null;
	protected Color2 fontColor = null;

	protected Insets padding = null;
	protected BorderStyle border = null;

	protected Length width = null;
	protected Length height = null;
	
	/**
	 * A value of 1 keeps the view VISIBLE; applyStyle maps any other value to GONE.
	 */
	protected int visibility = 1;

	/**
	 * Pixel sizes worked out in onMeasure. Child boxes with percentage lengths read them through
	 * getRealWidth and getRealHeight, so these must be set before the children measure.
	 */
	protected int realWidth = 0;
	protected int realHeight = 0;
	
	/**
	 * The move view and the overlay view are only used by getChildDrawingOrder. moveviewAtIndex
	 * keeps the child index at which the move view was last met, and stays at -1 until then.
	 */
	private View mMoveview;
	private View mOverlayView;
	private Handler handler = null;
	private int moveviewAtIndex = -1;
	
	/**
	 * The handler receives refresh tasks from updateComponent and may be null, in which case
	 * updates are dropped.
	 */
	public HsmlBox(Context context , Handler handler){
		super(context);
		this.handler = handler;
		this.setBackgroundColor(Color.WHITE);		
	}
	
	@Override
	public void addComponent(UiComponent component) {
		addView((View)component);
	}

	@Override
	public void addComponent(UiComponent component, int index) {
		addView((View)component,index);
	}

	/**
	 * The refresh must come before getRenderState so that the values read are current. The state
	 * is released only after every field has been copied from it.
	 */
	@Override
	public void applyStyle() {
		if (element == null) {
			return;
		}
		element.refreshRenderState();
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
		
		// Only the value 1 shows the box. Any other value removes it from layout rather than just
		// hiding it.
		if (visibility == 1) {
			this.setVisibility(VISIBLE);
		}else{
			this.setVisibility(GONE);
		}
		
		int paddingleft = 0;
		int paddingtop = 0;
		int paddingright = 0;
		int paddingbottom = 0;
		if (padding != null) {
			paddingleft = padding.left;
			paddingtop =padding.top;
			paddingright = padding.right;
			paddingbottom = padding.bottom;
		}
		// Border insets are added to the padding so that children start inside the border. For
		// example, a left padding of 8 and a left border of 2 give a left padding of 10.
		if (border != null) {
			paddingleft = paddingleft + border.insets.left;
			paddingtop = paddingtop + border.insets.top;
			paddingright = paddingright + border.insets.right;
			paddingbottom = paddingbottom + border.insets.bottom;
		}
		this.setPadding(paddingleft, paddingtop, paddingright, paddingbottom);
		rs.release();

	}

	/**
	 * The order matters: the element must be stored and linked to this view before applyStyle,
	 * which returns early while element is null.
	 */
	@Override
	public void bindElement(Element2 element) {
		this.element = element;
		this.element.bindView(this);
		this.initComponent(getContext());
		this.applyStyle();
	}

	@Override
	public boolean containComponent(UiComponent component) {
		return this.indexOfChild((View) component) >= 0;
	}

	@Override
	public void destoryComponent() {

	}

	/**
	 * The view's own background is not drawn here. Instead the plain background, the nine-patch
	 * background and the border are painted in that order, and the children are drawn on top by
	 * dispatchDraw.
	 */
	@Override
	public void draw(Canvas canvas) {
		ViewBackgroundPainter.drawBackground(this, background, canvas,null,null);
		ViewBackgroundPainter.drawBackground9(this, background9, canvas,null,null);
		ViewBackgroundPainter.drawBorder(this, border, canvas,null,null);
		dispatchDraw(canvas);
	}

	@Override
	public Element2 getBindedElement() {
		return this.element;
	}

	/**
	 * Android passes the drawing iteration as index and draws the child at the returned index;
	 * this mapping only runs after setAdjustChildDrawOrder(true). At an overlay position it
	 * returns childCount - 2 when there are at least two children, and at a move view position it
	 * returns the last index. Example with four children and the move view at index 1: the calls
	 * return 0, 3, 1, 2.
	 */
	@Override
	protected int getChildDrawingOrder(int childCount, int index) {
		View overlayView = mOverlayView;
		if (getChildAt(index) == overlayView) {
			if (childCount >= 2) {
				return childCount - 2;
			}
		} else if (mMoveview == getChildAt(index)) {
			// The index is recorded here and reused by later calls, including calls in later
			// frames, so that the positions after the move view shift down by one.
			moveviewAtIndex = index;
			return childCount - 1;
		} else if (moveviewAtIndex >= 0 && index > moveviewAtIndex) {
			return index - 1;
		}
		return index;
	}

	public View getMoveView() {
		return mMoveview;
	}

	public View getOverlayView() {
		return mOverlayView;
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
		
	}

	/**
	 * Called from onMeasure with specs that may have been rebuilt. The measured size is the
	 * largest child extent including that child's margins, raised to the suggested minimum and to
	 * the foreground's minimum, then passed through resolveSize.
	 */
	public void measureHsmlBox(int widthMeasureSpec, int heightMeasureSpec){
		int count = getChildCount();

		int maxHeight = 0;
		int maxWidth = 0;

		// Find rightmost and bottom-most child
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				// Children that are GONE are neither measured nor counted toward the size.
				measureChildWithMargins(child, widthMeasureSpec, 0,
						heightMeasureSpec, 0);
				int childWidth = child.getMeasuredWidth();
				int childHeight = child.getMeasuredHeight();
				ViewGroup.LayoutParams params = child.getLayoutParams();
				if (params instanceof LayoutParams) {
					childWidth += ((LayoutParams) params).leftMargin
							+ ((LayoutParams) params).rightMargin;
					childHeight += ((LayoutParams) params).topMargin
							+ ((LayoutParams) params).bottomMargin;
				}
				maxWidth = Math.max(maxWidth, childWidth);
				maxHeight = Math.max(maxHeight, childHeight);
			}
		}

		// Check against our minimum height and width
		maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());
		maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());

		// Check against our foreground's minimum height and width
		final Drawable drawable = getForeground();
		if (drawable != null) {
			maxHeight = Math.max(maxHeight, drawable.getMinimumHeight());
			maxWidth = Math.max(maxWidth, drawable.getMinimumWidth());
		}

		// With an EXACTLY spec, resolveSize returns the spec size whatever the children need. So a
		// box with width 200 measures 200 wide even when a child is 300 wide.
		setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec),
				resolveSize(maxHeight, heightMeasureSpec));
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r,
			int b) {
		final int count = getChildCount();

		// Children sit inside the padding, which applyStyle sets from padding and border
		final int parentLeft = getPaddingLeft();
		final int parentRight = r - l - getPaddingRight();

		final int parentTop = getPaddingTop();
		final int parentBottom = b - t - getPaddingBottom();

		Element2 containerElement = null;
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				// When several visible VContainer children exist, the last one wins. When none
				// exists, containerElement stays null and the positioned pass below is skipped.
				containerElement = child instanceof VContainer ? ((VContainer) child).getBindedElement():containerElement;
				final ViewGroup.LayoutParams params = child.getLayoutParams();
				if (!(params instanceof LayoutParams)) {
					continue;
				}
				final LayoutParams lp = (LayoutParams) params;

				final int width = child.getMeasuredWidth();
				final int height = child.getMeasuredHeight();

				// Without gravity the child is placed at the left padding edge, below its top margin
				int childLeft = parentLeft;
				int childTop;

				int gravity = lp.gravity;
				// A gravity of -1 means none was set on the layout params.
				if (gravity != -1) {
					final int verticalGravity = gravity
							& Gravity.VERTICAL_GRAVITY_MASK;

					switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
					case Gravity.CENTER_HORIZONTAL:
						// Centering example: parentLeft 10, parentRight 310, no margins and width
						// 100 give 10 + (300 - 100) / 2 = 110.
						childLeft = parentLeft
								+ (parentRight - parentLeft + lp.leftMargin
										+ lp.rightMargin - width) / 2;
						break;
					case Gravity.RIGHT:

						childLeft = parentRight - width - lp.rightMargin;
						break;
					case Gravity.LEFT:
					default:

						childLeft = parentLeft + lp.leftMargin;
					}

					switch (verticalGravity) {
					case Gravity.CENTER_VERTICAL:
						childTop = parentTop
								+ (parentBottom - parentTop + lp.topMargin
										+ lp.bottomMargin - height) / 2;
						break;
					case Gravity.BOTTOM:
						childTop = parentBottom - height - lp.bottomMargin;
						break;
					case Gravity.TOP:
					default:

						childTop = parentTop + lp.topMargin;
					}
				} else {
					childTop = parentTop + lp.topMargin;
				}

				child.layout(childLeft, childTop, childLeft + width, childTop
						+ height);
			}
		}

		// Second pass: entries in the owner's position list are moved into this box and laid out
		// directly. It needs a bound element, a container child and an owner; when the owner is
		// null the method returns without clearing the list.
		if (this.element != null && containerElement != null) {
			if (this.element.owner == null) {
				return;
			}
			List<LayoutBox> positionList = this.element.owner
					.getPositionComponentsList();
			
			int containerWidth = containerElement.getView().getWidth();
			int containerHeight = containerElement.getView().getHeight();

			// Entries are handled in list order, so an anchor can only be an earlier entry.
			// Entries without a bound element, or whose position is not 1, are left as they are.
			for (int i = 0, size = positionList.size(); i < size; i++) {

				LayoutBox layoutBox = positionList.get(i);
				UiComponent component = layoutBox.getComponent();

				View childComponent = (View) component;
				// 当前节点有效
				Element2 element2 = component.getBindedElement();
				if (element2 != null) {
					RenderState rs2 = element2.getRenderState();
					int position = rs2.getPosition();
					Length left = rs2.getLeft();
					Length right = rs2.getRight();
					Length top = rs2.getTop();
					Length bottom = rs2.getBottom();
					// 以当前坐标为属性值进行计算的最大的节点大小
					int myMaxWidth = layoutBox.getWidth();
					int myMaxHeight = layoutBox.getHeight();
						
					// Only unit 1 counts as pixels here; any other unit is read as a percentage of
					// the reference size.
					if (1 == position) {
						// 以anchor为参照物做定位，找不到anchor时以容器为参照物
						View anchorView = null;
						int anchorX = 0;
						int anchorY = 0;
						// Searches backward for the nearest earlier entry for which
						// element2.isPosterity returns true. An anchor whose position is 1 gives
						// its view's left and top, one whose position is 2 gives the box offsets,
						// and any other position leaves the origin at 0,0 but still counts as an
						// anchor.
						for (int j = i - 1; j >= 0; j--) {
							LayoutBox lb = positionList.get(j);
							Element2 anchorElement = lb.getComponent()
									.getBindedElement();
							int anthorPosition = anchorElement.getRenderState()
									.getPosition();
							if (element2.isPosterity(anchorElement)) {
								anchorView = (View) lb.getComponent();
								if (anthorPosition == 1) {
									anchorX = anchorView.getLeft();
									anchorY = anchorView.getTop();
								} else if (anthorPosition == 2) {
									anchorX = lb.getOffsetleft();
									anchorY = lb.getOffsettop();
								}
								break;
							}
						}
						// No anchor was found, so the container view's left and top edges and its
						// size are the reference.
						if (anchorView == null) {
							FrameLayout.LayoutParams relayoutParam = new FrameLayout.LayoutParams(
									FrameLayout.LayoutParams.WRAP_CONTENT,
									FrameLayout.LayoutParams.WRAP_CONTENT);
							relayoutParam.gravity = Gravity.LEFT | Gravity.TOP;
							int newLeft = 0;
							if (left != null) {
								if (left.unit == 1) {
									newLeft = containerElement.getView().getLeft()
											+ left.value;
								} else {
									// Example: container left 10, container width 400 and left 25%
									// give 25 * 400 / 100.0 + 10 = 110.
									newLeft = (int) (left.value * containerWidth / 100.0
											+ containerElement.getView().getLeft());
								}
							} else {
								if (right != null) {
									if (right.unit == 1) {
										// The right edge of the box sits right.value inside the
										// container's right edge. For example, left 0, width 400,
										// right 20 and box width 100 give 280.
										newLeft = containerElement.getView().getLeft()
												+ containerWidth - right.value
												- myMaxWidth;
									} else {
										newLeft = (int) (containerWidth
												- right.value * containerWidth
												/ 100.0 - myMaxWidth
												+ containerElement.getView().getLeft());
									}
								}else{
									newLeft = containerElement.getView().getLeft();
								}
							}

							int newTop = 0;
							if (top != null) {
								if (top.unit == 1) {
									newTop = containerElement.getView().getTop() + top.value;
								} else {
									newTop = (int) (top.value * containerHeight / 100.0
											+ containerElement.getView().getTop());
								}
							} else {
								if (bottom != null) {
									if (bottom.unit == 1) {
										newTop = containerElement.getView().getTop() + containerHeight
												- bottom.value - myMaxHeight;
									} else {
										newTop = (int) (containerHeight
												- bottom.value * containerHeight / 100.0
												- myMaxHeight
												+ containerElement.getView().getTop());
									}
								}else{
									newTop = containerElement.getView().getTop();
								}
							}
							relayoutParam.leftMargin = newLeft;
							relayoutParam.topMargin = newTop;
							// The view is detached from its current parent without a layout
							// request. It is then appended as this box's last child with margins
							// that match its new position, and laid out at the list entry's width
							// and height.
							ViewParent markParent = childComponent.getParent();
							if(markParent != null){
								((ViewGroup)markParent).removeViewInLayout(childComponent);
							}
							addViewInLayout(childComponent, -1, relayoutParam);
							childComponent.layout(newLeft, newTop, newLeft + myMaxWidth, newTop
									+ myMaxHeight);
							// 重创刷新
							element2.updateView();
							// 复杂容器组件处理
							if (childComponent instanceof ContainerComponent) {
								List<Element2> childernList = element2
										.getDescendantElements(element2);
								for (Element2 e : childernList) {
									e.updateAllViewInterface();
								}
							}
						}else{
							// Offsets are measured from the anchor origin and scaled by the anchor
							// view's size.
							int newLeft = 0;
							if (left != null) {
								if (left.unit == 1) {
									newLeft = anchorX + left.value;
								} else {
									// Example: anchorX 50, anchor width 200 and left 10% give 50 +
									// 20 = 70.
									newLeft = anchorX
											+ (int) (left.value / 100.0 * anchorView
													.getWidth());
								}
								
							} else {
								if (right != null) {
									if (right.unit == 1) {
										newLeft = anchorX
												+ anchorView.getWidth() - myMaxWidth
												- right.value;
									} else {
										newLeft = anchorX
												+ anchorView.getWidth()
												- myMaxWidth
												- (int) (right.value / 100.0 * anchorView
														.getWidth());
									}
								}else{
									newLeft = anchorX;
								}
							}

							int newTop = 0;
							if (top != null) {
								if (top.unit == 1) {
									newTop = anchorY + top.value ;
								} else {
									newTop = (int) (anchorY + anchorView
											.getHeight() * (top.value / 100.0));
								}
							} else {
								if (bottom != null) {
									if (bottom.unit == 1) {
										newTop = anchorY
												+ anchorView.getHeight() - myMaxHeight
												- bottom.value;
									} else {
										// Example: anchorY 100, anchor height 300, box height 50
										// and bottom 10% give 100 + (250 - 30) = 320.
										newTop = (int) (anchorY
												+ ((anchorView.getHeight() - myMaxHeight) - anchorView
														.getHeight() * (bottom.value / 100.0)));
									}
								}else{
									newTop = anchorY;
								}
							}
							FrameLayout.LayoutParams relayoutParam = new FrameLayout.LayoutParams(
									FrameLayout.LayoutParams.WRAP_CONTENT,
									FrameLayout.LayoutParams.WRAP_CONTENT);
							relayoutParam.leftMargin = newLeft;
							relayoutParam.topMargin = newTop;
							relayoutParam.gravity = Gravity.LEFT | Gravity.TOP;
							ViewParent markParent = childComponent.getParent();
							if(markParent != null){
								((ViewGroup)markParent).removeViewInLayout(childComponent);
							}
							addViewInLayout(childComponent, -1, relayoutParam);
							childComponent.layout(newLeft, newTop, newLeft + myMaxWidth, newTop
									+ myMaxHeight);
							// 重创刷新
							element2.updateView();
							// 复杂容器组件处理
							if (childComponent instanceof ContainerComponent) {
								List<Element2> childernList = element2
										.getDescendantElements(element2);
								for (Element2 e : childernList) {
									e.updateAllViewInterface();
								}
							}		
						}
					}
				}
			}
			// Emptying the list means later layouts do not move the same entries again until the
			// list is filled anew.
			this.element.owner.clear();
		} 
			
	}
	/**
	 * The incoming sizes become realWidth and realHeight when no length is set. Unit 2 is a
	 * percentage of the parent element's real size, and unit 1 is pixels. For example, width 50%
	 * with a parent real width of 720 gives Math.round(720 * 0.5) = 360.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecSize = 0;
		int desiredWidth = 0;
		int desiredHeight = 0;
		int widthSpecMode = 0;
		int heightSpecSize = 0;

		// Both specs are rebuilt in EXACTLY mode
		widthSpecMode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
		widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

		desiredWidth = widthSpecSize;
		desiredHeight = heightSpecSize;
		this.realWidth = desiredWidth;
		this.realHeight = desiredHeight;

		if (width != null) {
			// Reading the parent's real size assumes the parent was measured first, which is the
			// usual top-down order.
			if (width.unit == 2) {
				// Without a parent element (removed, its view not yet gone) the percentage is of
				// the incoming size.
				desiredWidth = (int) Math.round((element.getParentElement() == null ? MeasureSpec.getSize(widthMeasureSpec) : ((UiComponent)element.getParentElement().getView()).getRealWidth()) * (width.value / 100.0));
			}
			
			if (width.unit == 1) {
					desiredWidth = width.value;
			}
			
			realWidth = desiredWidth;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(desiredWidth, widthSpecMode);
		}
		
		if (height != null) {
			if (height.unit == 2) {
				desiredHeight = (int) Math.round((element.getParentElement() == null ? MeasureSpec.getSize(heightMeasureSpec) : ((UiComponent)element.getParentElement().getView()).getRealHeight()) * (height.value / 100.0));
			}
			
			if (height.unit == 1) {
				desiredHeight = height.value;
			}
			
			realHeight = desiredHeight;
			// widthSpecMode holds EXACTLY, so the height spec is exact as well.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(desiredHeight, widthSpecMode);
		}
		measureHsmlBox(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * The background fields and padding are kept here. Clearing width and height makes the next
	 * onMeasure use the incoming sizes.
	 */
	@Override
	public void releaseResouces(){
		border = null;
		font = null;
		fontColor = null;
		width = null;
		height = null;
	}
	
	@Override
	public void removeAllComponent() {
		this.removeAllViews();
	}

	@Override
	public void removeComponent(UiComponent component) {
		this.removeView((View)component);
	}
	
	/**
	 * The SDK_INT check keeps setChildrenDrawingOrderEnabled from being called on API level 7 or
	 * lower.
	 */
	public void setAdjustChildDrawOrder(boolean adjustable) {
		if (adjustable) {
			if (Build.VERSION.SDK_INT > 7) {
				setChildrenDrawingOrderEnabled(true);
			}
		} else {
			if (Build.VERSION.SDK_INT > 7) {
				setChildrenDrawingOrderEnabled(false);
			}
		}
	}

	public void setMoveView(View view) {
		mMoveview = view;
	}

	public void setOverlayView(View view) {
		mOverlayView = view;
	}
	
	/**
	 * Once the element is null, applyStyle does nothing and updateComponent posts no task.
	 */
	@Override
	public void unbindElement() {
		this.element = null;
		this.padding = null;
		this.releaseResouces();
	}

	/**
	 * The refresh is posted rather than run directly, so it runs later on the handler's thread.
	 * Nothing is queued when there is no handler or no bound element.
	 */
	@Override
	public void updateComponent() {
		if(handler != null){
			if(this.element != null)
				handler.post(new HsmlBoxRefreshTask(this));
		}
	}

}
