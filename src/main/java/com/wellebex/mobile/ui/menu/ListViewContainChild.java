package com.wellebex.mobile.ui.menu;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.HtmlDocument;
import com.wellebex.mobile.dom.Node2;

import java.util.ArrayList;
import java.util.List;

/**
 * Tree menu of the left side (R.layout.leftmenu, id lefttop). It shows one level of menu elements
 * at a time: a menu with children opens its level, back returns to the level above.
 */
public class ListViewContainChild extends ListView
{
	Context context;
	Handler handler = new Handler();
	ArrayList<Element2> elements = new ArrayList<Element2>();
	int dep;
	View back;
	BaseAdapter showAdapter;
	boolean leftMark;

	public ListViewContainChild(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
	}

	/** A menu element straight under the document's hsml root. */
	static boolean isTopMenu(Node2 node)
	{
		return node != null && node.nodeType == 1 && "menu".equals(node.nodeName)
				&& node.parentNode != null && "hsml".equals(node.parentNode.nodeName);
	}

	public void bindElement(HtmlDocument document, boolean leftMark, Button back)
	{
		this.leftMark = leftMark;
		this.back = back;
		elements.clear();
		for (Node2 node : (List<Node2>) document.getAllNodes())
		{
			if (isTopMenu(node))
			{
				elements.add((Element2) node);
			}
		}
		dep = 1;
		back.setVisibility(View.GONE);
		back.setOnClickListener(new ContainChildBackClickListener(this));
		showAdapter = new ContainChildAdapter(this);
		setAdapter(showAdapter);
		setOnItemClickListener(new ContainChildClickListener(this));
	}
}
