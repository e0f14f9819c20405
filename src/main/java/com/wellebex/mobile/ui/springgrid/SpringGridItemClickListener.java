/*
 * Handles taps on grid tiles; the tapped tile's holder element decides between running an onclick
 * script and opening a menu of its children.
 */
package com.wellebex.mobile.ui.springgrid;

import android.view.View;
import android.widget.AdapterView;

import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.HtmlDocument;
import com.wellebex.mobile.ui.scrollmenu.ScrollMenuDialog;

final class SpringGridItemClickListener implements AdapterView.OnItemClickListener
{
	final SpringGrid grid;

	SpringGridItemClickListener(SpringGrid springGrid)
	{
		grid = springGrid;
	}

	public final void onItemClick(AdapterView adapterview, View view, int index, long arg3)
	{
		Object obj = view.getTag();
		
		if(obj != null)
		{
			Element2 e = ((ViewHolder)obj).element;
			
			// A tile without child nodes runs its onclick through the grid document's script
			// executor, with the grid's element as context; a tile with children opens a
			// ScrollMenuDialog only if none is showing, so repeated taps don't stack dialogs.
			if(e.getChildNodes().size() == 0)//无二级子项，直接执行onclick
			{
				String onclick = e.getAttribute("onclick");
			
				if(onclick != null && onclick.length() > 0)
				{
					((HtmlDocument)this.grid.element.owner).scriptExecutor.execute(this.grid.element, onclick);
				}
			}
			else//否则显示二级子项
			{
				if(grid.scrollMenu == null || grid.scrollMenu.isShowing() == false)
				{
					grid.scrollMenu = new ScrollMenuDialog(grid.getContext(), e, grid.element);
					grid.scrollMenu.show();
				}
			}
		}
	}
}
