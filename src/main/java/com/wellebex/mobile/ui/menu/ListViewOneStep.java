package com.wellebex.mobile.ui.menu;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ListView;

import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.HtmlDocument;
import com.wellebex.mobile.dom.Node2;

import java.util.ArrayList;
import java.util.List;

/**
 * One-level menu (R.layout.rightmenu, id righttop): one row for each top-level menu element.
 */
public class ListViewOneStep extends ListView
{
	Context context;
	Handler handler = new Handler();
	ArrayList<Element2> elements = new ArrayList<Element2>();
	private boolean leftMark;

	public ListViewOneStep(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
	}

	boolean getLeftMark()
	{
		return leftMark;
	}

	/**
	 * leftMark tells which side the menu is on, so an item slides the panel back from there.
	 */
	public void bindElement(HtmlDocument document, boolean leftMark)
	{
		this.leftMark = leftMark;
		elements.clear();
		for (Node2 node : (List<Node2>) document.getAllNodes())
		{
			if (ListViewContainChild.isTopMenu(node))
			{
				elements.add((Element2) node);
			}
		}
		setAdapter(new OneStepAdapter(this));
		setOnItemClickListener(new OneStepItemClickListener(this));
	}
}
