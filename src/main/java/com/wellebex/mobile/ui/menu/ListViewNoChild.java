package com.wellebex.mobile.ui.menu;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.wellebex.mobile.tool.SelectedItem;

import java.util.ArrayList;

/**
 * The favourite functions of the left menu (R.layout.leftmenu, id leftbottom). It shows the
 * panel's selected list itself, so edits here are what funcList.hsml saves.
 */
public class ListViewNoChild extends ListView
{
	Context context;
	Handler handler = new Handler();
	ArrayList<SelectedItem> selected;
	public BaseAdapter showAdapter;
	private DropListener dropListener;
	private int dragFrom = INVALID_POSITION;

	public ListViewNoChild(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
	}

	public void bindElement(ArrayList list)
	{
		selected = list;
		showAdapter = new NoChildAdapter(this);
		setAdapter(showAdapter);
		setOnItemClickListener(new NoChildItemClickListener(this));
	}

	/**
	 * A listener turns on drag to reorder: the row pressed is dropped on the row released over.
	 * Null turns it off.
	 */
	public void setDropListener(DropListener listener)
	{
		dropListener = listener;
		dragFrom = INVALID_POSITION;
	}

	public void addSelected(SelectedItem item)
	{
		selected.add(item);
		showAdapter.notifyDataSetChanged();
	}

	public void delSelected(String id)
	{
		for (int i = selected.size() - 1; i >= 0; i--)
		{
			if (id != null && id.equals(selected.get(i).id))
			{
				selected.remove(i);
			}
		}
		showAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		if (dropListener != null)
		{
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (ev.getAction() == MotionEvent.ACTION_DOWN)
			{
				dragFrom = position;
			}
			else if (ev.getAction() == MotionEvent.ACTION_UP)
			{
				int from = dragFrom;
				dragFrom = INVALID_POSITION;
				if (from != INVALID_POSITION && position != INVALID_POSITION && from != position)
				{
					dropListener.drop(from, position);
					return true;
				}
			}
		}
		return super.onTouchEvent(ev);
	}
}
