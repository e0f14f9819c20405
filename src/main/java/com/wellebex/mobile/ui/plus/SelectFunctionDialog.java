/*
 * Full-screen dialog that turns a list of elements into a flat column of rows: elements with
 * children become expandable parent rows, and the rest become check-box rows. At the start, a
 * parent row shows only when it has no parent node or sits under an hsml node, and a child row is
 * hidden only under a menu node. Each row is bound to its element, so ExpandToggleListener and
 * closeAllChild can reach it through getView. Check-box changes flow through
 * CheckBoxChangeListener into listView, and the back button's CloseDialogListener closes the
 * dialog.
 */
package com.wellebex.mobile.ui.plus;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.Node2;
import com.wellebex.mobile.hsbrowser.BrowserController;
import com.wellebex.mobile.tool.SelectedItem;
import com.wellebex.mobile.ui.menu.ListViewNoChild;

import java.util.ArrayList;
import java.util.Iterator;

public final class SelectFunctionDialog extends Dialog
{
	/**
	 * Element list given to the full constructor; it is null when the single-argument constructor
	 * is used.
	 */
	ArrayList elements;
	/**
	 * Receives the addSelected and delSelected calls made by CheckBoxChangeListener.
	 */
	ListViewNoChild listView;
	/**
	 * Only sets the layout: no rows are built, and elements and listView stay null.
	 */
	public SelectFunctionDialog(Context context)
	{
		super(context,R.style.Open_dialog);
		setContentView(R.layout.selectfunction);
	}
	/**
	 * chidArrayList holds SelectedItem objects; a child row starts checked when its element's id
	 * matches one of them.
	 */
	public SelectFunctionDialog(Context context,ListViewNoChild listview,ArrayList arrayList,ArrayList chidArrayList)
	{
		super(context,R.style.Wait_dialog);
		elements = arrayList;
		listView = listview;
		setContentView(R.layout.selectfunction);
		// After the overridden setContentView has run, the window is made fully opaque and set to
		// MATCH_PARENT in both directions.
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.alpha = 1.0f;
		params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
		params.height = android.view.WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(params);
		
		((Button)findViewById(R.id.allfuncback)).setOnClickListener(new CloseDialogListener(this));
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout root = (LinearLayout)findViewById(R.id.allfuncroot);
		// Each element yields exactly one row, appended to allfuncroot in list order, so the
		// on-screen order is the list order.
		for (Element2 element : (ArrayList<Element2>)arrayList)
		{
			if (element.getChildNodes().size() > 0)
			{
				View parentView = inflater.inflate(R.layout.checklistpar, root, false);
				
				// 8 is View.GONE and 0 is View.VISIBLE.
				if (element.parentNode != null && !"hsml".equals(element.parentNode.nodeName)){
					parentView.setVisibility(8);
				}else{
					parentView.setVisibility(0);
				}
				
				parentView.setTag(element);
				// Binding lets ExpandToggleListener and closeAllChild find this row through
				// element.getView().
				element.bindView(parentView);
				root.addView(parentView);
				
				ImageView logo = (ImageView)parentView.findViewById(R.id.mysellogo);
				TextView label = (TextView)parentView.findViewById(R.id.mysellabel);
				String icon = (String)element.getAttribute("icon");
				if (icon != null)
				{
					// The icon name up to its first dot is looked up as a drawable resource, so
					// "home.png" looks up drawable "home". A name without a dot, or an unknown
					// name (id 0), gets a transparent background instead.
					int index = icon.indexOf(".");
					int id = 0;
					if (index != -1)
					{
						id = context.getResources().getIdentifier(icon.substring(0, index), "drawable", context.getPackageName());
					}
					if (id != 0)
					{
						logo.setBackgroundResource(id);
					}
					else
					{
						logo.setBackgroundColor(Color.TRANSPARENT);
					}
				}else{
					logo.setBackgroundColor(Color.TRANSPARENT);
				}
				
				String text = (String)element.getAttribute("value");
				if (text != null)
				{
					label.setText(text);
				}
				
				// The tag set above is the element that ExpandToggleListener reads on click.
				parentView.setOnClickListener(new ExpandToggleListener(this));
			}else{
				View childView;
				childView = inflater.inflate(R.layout.checklistchi, root, false);
				// A child starts hidden only when its parent node is named menu; all other
				// children, including those with no parent, start visible.
				if (element.parentNode != null && "menu".equals(element.parentNode.nodeName)){
					childView.setVisibility(8);
				}else{
					childView.setVisibility(0);
				}
				
				element.bindView(childView);
				root.addView(childView);
				
				ImageView logo = (ImageView)childView.findViewById(R.id.myseltlogo);
				TextView label = (TextView)childView.findViewById(R.id.myseltlabel);
				CheckBox check = (CheckBox)childView.findViewById(R.id.myseltcheck);
				// The tag links the box to its element for CheckBoxChangeListener.
				check.setTag(element);
				String icon = (String)element.getAttribute("icon");
				if (icon != null)
				{
					int index = icon.indexOf(".");
					int id = 0;
					if (index != -1)
					{
						id = context.getResources().getIdentifier(icon.substring(0, index), "drawable", context.getPackageName());
					}
					if (id != 0)
					{
						logo.setBackgroundResource(id);
					}
					else
					{
						logo.setBackgroundColor(Color.TRANSPARENT);
					}
				}else{
					logo.setBackgroundColor(Color.TRANSPARENT);
				}
				String text = (String)element.getAttribute("value");
				if (text != null)
				{
					label.setText(text);
				}
				// The checked state is set before the listener is attached, so the initial state
				// does not trigger addSelected.
				if (contains(element, chidArrayList)){
					check.setChecked(true);
				}else{
					check.setChecked(false);
				}
				check.setOnCheckedChangeListener(new CheckBoxChangeListener(this));
			}
		}
	}

	/**
	 * Recursively collapses el: it resets el's indicator to funchide, and for each child it sets
	 * showchild to false, hides the child's row and recurses into it.
	 */
	public final void closeAllChild(Element2 el)
	{
		if (el.getView() != null)
		{
			View hidelogo = el.getView().findViewById(R.id.hidelogo);
			if (hidelogo != null)
			{
				hidelogo.setBackgroundResource(R.drawable.funchide);
			}
		}
		ArrayList arrayList = el.getChildNodes();
		if (arrayList.size() > 0)
		{
			for (Node2 child : (ArrayList<Node2>)arrayList)
			{
				Element2 element = (Element2)child;
				element.setAttribute("showchild", "false");
				// A child without a bound view is neither hidden nor recursed into, so its
				// descendants keep their state.
				if (element.getView() != null)
				{
					element.getView().setVisibility(8);
					closeAllChild(element);
				}
			}
		}
	}
	/**
	 * Linear search of the SelectedItem list for an item whose id equals the element's id
	 * attribute; an element without an id never matches, and an empty list returns false.
	 */
	public final boolean contains(Element2 paramElement,ArrayList arrayList)
	{
		String id = (String)paramElement.getAttribute("id");
		if (id == null){
			return false;
		}
		Iterator itr = arrayList.iterator();
		while (true)
		{
			if (!itr.hasNext()){
				return false;
			}
			SelectedItem item = (SelectedItem)itr.next();
				if (!id.equals(item.id)){
						continue;
				}
				return true;
		}
	}
	/**
	 * Runs for both constructors, since each calls it, and it dereferences
	 * BrowserController.browser. Before inflating, it writes height -1 (MATCH_PARENT) and the
	 * display's pixel width into the window attributes object.
	 */
	public void setContentView(int resId)
	{
		Window window = getWindow();
		ViewGroup.LayoutParams params = window.getAttributes();
		DisplayMetrics metrics = new DisplayMetrics();
		BrowserController.browser.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		Rect r = new Rect();
		Window wm = getWindow();
		wm.getDecorView().getWindowVisibleDisplayFrame(r);
		params.height = -1;
		params.width = metrics.widthPixels;
		super.setContentView(resId);
	}
}
