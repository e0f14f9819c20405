/*
 * Item cell of a scroll menu that acts on each finger lift. Its tag is the item's index into the
 * ScrollMenu's paramElements. A leaf item runs its onclick script through the document's script
 * executor, and an item with children opens a ScrollMenuDialog. Each handled lift sets a pressed
 * background and posts a ScrollMenuLayoutResetRunnable 12 ms later.
 */
package com.wellebex.mobile.ui.scrollmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.HtmlDocument;

public class ScrollMenuLayout extends LinearLayout
{
	private long preexecute;
	private ScrollMenu scrollmenu;
	private ScrollMenuDialog menuDialog;
	public ScrollMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Must be called before taps have any effect; until then, lifts do nothing.
	 */
	public void initScrollMenuLayout(ScrollMenu scrollmenu) {
		this.scrollmenu = scrollmenu;
	}

	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP: {
			long presend = System.currentTimeMillis();
			// Lifts within 50 ms of the last handled one are ignored. Because preexecute starts at
			// 0, the first lift always passes.
			if ((presend - this.preexecute > 50L) && (this.scrollmenu != null))
			{
				setBackgroundResource(R.drawable.scrollmenupress);
				this.preexecute = presend;
				
				if (getTag() != null){
					int index = (Integer)getTag();
					// Indices past the loaded items are skipped; for example, tag 5 with 5 items
					// does nothing.
					if ((this.scrollmenu.element != null) && (index < this.scrollmenu.paramElements.size())){
						Element2 item = (Element2)this.scrollmenu.paramElements.get(index);
						if (item.getChildNodes().size() == 0){
							String onclick = (String)((Element2)this.scrollmenu.paramElements.get(index)).getAttribute("onclick");
							if ((onclick != null) && (onclick.length() > 0)) {
								((HtmlDocument)this.scrollmenu.element.owner).scriptExecutor.execute(scrollmenu.element, onclick);
							}
						}else{
							// Only one dialog is open at a time: a new one opens only when none
							// exists or the previous one is no longer showing.
							if ((menuDialog == null)||(!menuDialog.isShowing())){
								menuDialog = new ScrollMenuDialog(getContext(),item, this.scrollmenu.element);
								menuDialog.show();
							}
						}
					}
				}
				ScrollMenuLayoutResetRunnable stprRunnable = new ScrollMenuLayoutResetRunnable(this);
				postDelayed(stprRunnable, 12L);
			}
			break;
		}
		}
		// Returning true marks every event as consumed, so it is not passed on to the parent's
		// onTouchEvent.
		return true;
	}
}
