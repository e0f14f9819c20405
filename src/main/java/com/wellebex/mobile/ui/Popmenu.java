/*
 * A button-like view takes its text, enabled state and styling from a DOM element's attributes and
 * computed render state. On a tap it opens a dialog that lists the element's child elements as
 * menu buttons. applyStyle reads the render state and applies visibility, gravity, padding, font
 * and color, and it creates layout params only when the parent is not a FrameLayout. onTouchEvent
 * builds the dialog again on each qualifying release and wires each item's onclick to a listener
 * that holds this view. releaseResouces drops the styling state and dismisses any open dialog.
 */
package com.wellebex.mobile.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.HtmlDocument;
import com.wellebex.mobile.dom.Node2;
import com.wellebex.mobile.render.RenderState;
import com.wellebex.mobile.tool.AppConfig;
import com.wellebex.mobile.tool.ResourceText;

import java.util.Iterator;
import java.util.List;

/**
 * Extends the package's Button view, so inherited fields such as element, padding, border, badge
 * and badgeBitmap belong to the base class and are filled in here.
 */
public class Popmenu extends Button {
	private final static String TAG = "Popmenu";
	/**
	 * Holds the most recently shown menu dialog so that releaseResouces can dismiss it; it is
	 * replaced each time a tap opens a menu.
	 */
	Dialog dialog = null;
	/**
	 * Set to each child in turn while the items are built, so once building finishes it refers to
	 * the last item's element.
	 */
	Element2 currentChild = null;
	/**
	 * When true, touches go straight to the base handling and no menu opens.
	 */
	private boolean disable;
	public Popmenu(Context context, Handler _handler) {
		super(context,_handler);
		disable = false;
	}
	@Override
	public void applyStyle() {
		if(null != element){
			String disabled = element.getAttribute("disable");
			String btnValue = element.getAttribute("tip");
			if(null != btnValue){
				setText(btnValue);
			}	
			// Boolean.parseBoolean returns false for null and for any text other than "true" in
			// any letter case, so a missing disable attribute leaves the menu enabled.
			disable = Boolean.parseBoolean(disabled);
			element.refreshRenderState();
			// Inside a FrameLayout the view keeps its existing layout params and ignores align,
			// valign and margin; every other parent gets new wrap-content LinearLayout params in
			// the else branch.
			if(null != getParent() && getParent() instanceof FrameLayout){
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
				textAlign = rs.getTextAlign();
				bRadiuss = rs.getBorderRadius();
				boxShadow = rs.getBoxShadow();
				// Only a visibility value of 1 shows the view; any other value removes it from
				// layout with GONE, not INVISIBLE.
				if(visibility == 1)
					setVisibility(View.VISIBLE); 
				else
					setVisibility(View.GONE);
				
				// The mask drops the old bits, because the 0x07 part is cleared by the following
				// 0x70. The result is always 0x10 ORed with LEFT or RIGHT, whatever the previous
				// gravity was; a textAlign outside 0 to 2 leaves gravity unchanged.
				int _gravity = getGravity();
				if(textAlign == 0)
					setGravity((_gravity&0x07|0x10)&0x70|Gravity.LEFT); //垂直居中对齐
				else if(textAlign == 1)
					setGravity(Gravity.CENTER);
				else if(textAlign == 2)
					setGravity((_gravity&0x07|0x10)&0x70|Gravity.RIGHT); //垂直居中对齐
				
				// Order matters here: padding is set as absolute values first, then border insets
				// and shadow extents are added to the current values, so moving this step later
				// would wipe those additions. If padding is null, the border is added to whatever
				// padding the view already had.
				if (null != padding) {
					setPadding(padding.left, padding.top, padding.right, padding.bottom);
				}
				
				if (null != border) {
					setPadding(getPaddingLeft() + border.insets.left,
						getPaddingTop() + border.insets.top,
						getPaddingRight() + border.insets.right,
						getPaddingBottom() + border.insets.bottom);
				}
				
				if(null != boxShadow){
					// Half the shadow radius plus the offset becomes extra padding on the side the
					// shadow falls toward. For radius 8 and offsetY 3, r is 4 and the bottom gains
					// 7; for offsetY -3 the top gains 4 + 3 = 7; a zero offset adds nothing on
					// that axis.
					float r = boxShadow.getRadius() / 2.0f;
					if(r > 0.0f){
						float ox = boxShadow.getOffsetX();
						float oy  = boxShadow.getOffsetY();
						int pt = 0, pb = 0, pl = 0, pr = 0;						
						if(oy > 0.0f){
							if(r + oy > 0.0f){
								pb = Math.round(oy + r); 
							}
						}else if(oy == 0.0f){
							//empty
						}else{
							if(r - oy > 0.0f){
								pt = Math.round(r - oy); 
							}
						}					
						if(ox > 0.0f){
							if(r + ox > 0.0f){
								pr = Math.round(r + ox); 
							}
						}else if(ox == 0.0f){
							//empty
						}else{
							if(r - ox > 0.0f){
								pl = Math.round(r - ox);
							}
						}
						setPadding(getPaddingLeft() + pl, getPaddingTop() + pt,
								getPaddingRight() + pr, getPaddingBottom() + pb);
					}
				}
				
				if(null != font){
					setTextSize(font.size);
					// Style 1 means bold, drawn here with the paint's fake bold while the other
					// branch uses a bold typeface; style 2 means italic.
					if(font.style == 1){
						getPaint().setFakeBoldText(true);
					}
					if(font.style == 2){
						setTypeface(Typeface.DEFAULT,Typeface.ITALIC);
					}
				}
				if(null != fontColor){
					setTextColor(fontColor.getRGB());
				}
				rs.release();
			}else{
				// The params object is attached to the view before its gravity and margins are
				// filled in, so the later field writes change the same object the view already
				// holds.
				LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				setLayoutParams(lparam);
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
				textAlign = rs.getTextAlign();
				boxShadow = rs.getBoxShadow();
				if(visibility == 1)
					setVisibility(View.VISIBLE);
				else
					setVisibility(View.GONE);
				
				int _gravity = getGravity();
				if(textAlign == 0)
					setGravity((_gravity&0x07|0x10)&0x70|Gravity.LEFT); //垂直居中对齐
				else if(textAlign == 1)
					setGravity(Gravity.CENTER);
				else if(textAlign == 2)
					setGravity((_gravity&0x07|0x10)&0x70|Gravity.RIGHT); //垂直居中对齐
				
				// Each axis step keeps the other axis's bits: 0x70 keeps the vertical part while
				// align sets the horizontal part, and 0x07 keeps the horizontal part while valign
				// sets the vertical part. An align or valign outside 0 to 2 leaves that axis as it
				// was.
				int gravity = lparam.gravity;
				if(align == 0)
					gravity = gravity & 0x70 | Gravity.LEFT;
				else if(align == 1)
					gravity = gravity & 0x70 | Gravity.CENTER_HORIZONTAL ;
				else if(align == 2)
					gravity = gravity & 0x70 | Gravity.RIGHT;
				
				if(valign == 0)
					gravity = gravity & 0x07 | Gravity.TOP ;
				else if(valign == 1)
					gravity = gravity & 0x07 | Gravity.CENTER_VERTICAL;
				else if(valign == 2)
					gravity = gravity & 0x07 | Gravity.BOTTOM ;

				lparam.gravity = gravity;
				
				if (null != padding) {
					setPadding(padding.left, padding.top, padding.right, padding.bottom);
				}
				
				if (null != border) {
					setPadding(getPaddingLeft() + border.insets.left,
						getPaddingTop() + border.insets.top,
						getPaddingRight() + border.insets.right,
						getPaddingBottom() + border.insets.bottom);
				}
				
				if(null != boxShadow){
					float r = boxShadow.getRadius() / 2.0f;
					if(r > 0.0f){
						float ox = boxShadow.getOffsetX();
						float oy  = boxShadow.getOffsetY();
						int pt = 0, pb = 0, pl = 0, pr = 0;
						
						if(oy > 0.0f){
							if(r + oy > 0.0f){
								pb = Math.round(oy + r); 
							}
						}else if(oy == 0.0f){
							//empty
						}else{
							if(r - oy > 0.0f){
								pt = Math.round(r - oy); 
							}
						}
						
						if(ox > 0.0f){
							if(r + ox > 0.0f){
								pr = Math.round(ox + r); 
							}
						}else if(ox == 0.0f){
							//empty
						}else{
							if(r - ox > 0.0f){
								pl = Math.round(r - ox); 
							}
						}
						setPadding(getPaddingLeft() + pl, getPaddingTop() + pt,
								getPaddingRight() + pr, getPaddingBottom() + pb);
					}
				}
				
				if (null != margin) {
					lparam.leftMargin = margin.left;
					lparam.topMargin = margin.top;
					lparam.rightMargin = margin.right;
					lparam.bottomMargin = margin.bottom;
				}
				
				if(null != font){
					setTextSize(font.size);
					if(font.style == 1)
						setTypeface(Typeface.DEFAULT,Typeface.BOLD);			
					if(font.style == 2)
						setTypeface(Typeface.DEFAULT,Typeface.ITALIC);
				}
				if(null != fontColor){
					setTextColor(fontColor.getRGB());
				}
				rs.release();
			}
		}
	}	
	@Override 
	public boolean onTouchEvent(MotionEvent event) {
		if(disable){
			return super.onTouchEvent(event);
		}
		
		if(event.getAction() == MotionEvent.ACTION_UP){
			// The last focused element is read before this view takes focus, so it still refers to
			// the previous input. That input is then hidden and passed to checkElment, and the
			// menu opens only when the check returns true.
			Element2 lastFocusElement = element.owner.getLastFocusElement();
			requestFocus();
			requestFocusFromTouch();
			((HtmlDocument)element.owner).scriptExecutor.hideInput(lastFocusElement);
			if(((HtmlDocument)element.owner).scriptExecutor.checkElment(lastFocusElement)){
				// Non-element nodes are removed through the iterator from the list that
				// getChildNodes returned, and the dialog appears only if at least one element
				// remains.
				List<Node2> children = element.getChildNodes();
				List<Node2> list = children;
				// keep only element nodes as menu items
				for (Iterator<Node2> it = list.iterator(); it.hasNext();) {
					Node2 node2 = it.next();
					if(node2.nodeType != 1){
						it.remove();
					}
				}
				if(children.size() > 0){					
					// Layout built here: a scroll view around a vertical list, with a title strip
					// on top, one button per item, a cancel button and a 20-pixel spacer at the
					// bottom.
					dialog = new Dialog(getContext());
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				   
					ScrollView scrollView = new ScrollView(getContext());
					
					LinearLayout layout = new LinearLayout(getContext());
					layout.setOrientation(LinearLayout.VERTICAL);
					LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					layout.setLayoutParams(lparam);
					layout.setBackgroundResource(R.drawable.popbody);
					scrollView.addView(layout);
					
					View topview = new View(context);
					lparam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					topview.setLayoutParams(lparam);
					topview.setBackgroundResource(R.drawable.poptitle);
					layout.addView(topview);
					
					List<Node2> list2 = children;
					for (Node2 node2 : list2) {
						currentChild = (Element2)node2;						
						android.widget.Button buttonv = new android.widget.Button(getContext());
						buttonv.setTextColor(Color.BLACK);
						
						lparam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						// On a pad, margins and width are fractions of the screen width; a phone
						// uses fixed 20-pixel side margins and 60 percent of the width.
						if(AppConfig.isPad){
							lparam.leftMargin = (int)(AppConfig.screenWidth * 0.02);
							lparam.rightMargin = (int)(AppConfig.screenWidth * 0.02);
							lparam.topMargin = 20;
							lparam.width = (int)(AppConfig.screenWidth * 0.3);
						}else{
							lparam.leftMargin = 20;
							lparam.rightMargin = 20;
							lparam.topMargin = 15;
							lparam.width = (int) (AppConfig.screenWidth * 0.6);
						}
						
						buttonv.setLayoutParams(lparam);
						buttonv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape));
						buttonv.setText(currentChild.getAttribute("caption"));
						buttonv.setGravity(Gravity.CENTER);

						String onclick = currentChild.getAttribute("onclick");
						buttonv.setOnClickListener(new PopmenuItemClickListener(this, onclick));
						
						layout.addView(buttonv);
					}
					
					android.widget.Button btnCanel = new android.widget.Button(getContext());
					
					lparam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					// The cancel button's side margins grow by as much as its width shrinks, so
					// its total span matches an item's. On a 720-pixel phone an item is 20 + 432 +
					// 20 and cancel is 30 + 412 + 30, both 472.
					if(AppConfig.isPad){
						lparam.leftMargin = (int)(AppConfig.screenWidth * 0.02 + 40);
						lparam.rightMargin = (int)(AppConfig.screenWidth * 0.02 + 40);
						lparam.topMargin = 30;
						lparam.width = (int)(AppConfig.screenWidth * 0.3 - 80);
					}else{
						lparam.leftMargin = 30;
						lparam.rightMargin = 30;
						lparam.topMargin = 25;
						lparam.width = (int)(AppConfig.screenWidth * 0.6) - 20;
					}

					btnCanel.setLayoutParams(lparam);
					btnCanel.setGravity(Gravity.CENTER);
					btnCanel.setTextColor(Color.WHITE);
					btnCanel.setBackgroundDrawable(getResources().getDrawable(R.drawable.canbag));
					btnCanel.setText(ResourceText.getText(R.string.btnCancel));
					btnCanel.setOnClickListener(new PopmenuDismissListener(this));
					layout.addView(btnCanel);
					
					View bottomview = new View(getContext());
					lparam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					lparam.height = 20;
					
					bottomview.setLayoutParams(lparam);
					layout.addView(bottomview);		
					
					dialog.setContentView(scrollView);
					// Touching outside the dialog also closes it, just as the cancel button's
					// dismiss listener does.
					dialog.setCanceledOnTouchOutside(true);
					dialog.show();
				}
			}
		}
		// The base handler runs for every event, whether disabled or not, including the release
		// that opened the menu.
		return super.onTouchEvent(event);
	}
	
	@Override
	public void releaseResouces(){
		// Clears the style values that applyStyle read and recycles the badge bitmap, then
		// dismisses an open menu dialog so it does not stay showing after the view's resources are
		// released.
		margin = null;
		padding = null;
		border = null;
		font = null;
		fontColor = null;
		width = null;
		height = null;	
		badge = null;
		
		if(null != badgeBitmap){
			badgeBitmap.recycle();
			badgeBitmap = null;
		}	
		
		if(null != dialog){
			dialog.dismiss();
			dialog = null;
		}		
	}
}
