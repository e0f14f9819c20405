/*
 * List adapter that holds Element2 items and shows each one as a single TextView whose text is the
 * item's caption attribute. Items are appended with add, which notifies observers unless
 * notification was turned off. Both getView and getDropDownView go through createItemView, which
 * recycles or inflates a row. When the adapter was built with a styling element, createItemView
 * applies that element's current font size, text color, background and alignment to every row.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 针对Element内容的列表适配器
 * 
 * 实现了对列表控件中数据的存储以及视图的创建，通过add(com.wellebex.mobile.dom.Element2 element)来实现新添数据
 * 
 */
public final class ElementListAdapter extends BaseAdapter { // 继承BaseAdapter适配器

	private int dropDownResource; // 当前Spinner列表的标准显示项目数据项资源ID
	private int itemResource; // 当前列表标准显示项目数据项资源ID
	private List items; // List集合用于保存当前对象（Element）的所有子项目元素
	/**
	 * This stays 0 throughout this class, so the whole inflated row must itself be a TextView.
	 */
	private int textViewId = 0; // 对应项的视图ID
	private LayoutInflater inflater; // LayoutInflater对象用于下拉项目的动态加载显示工作
	private boolean notifyEnabled = true; // 当前数据源发生改变时是否需要自动刷新视图的标识
	protected com.wellebex.mobile.render.BackgroundImage background = null; // 当前数据项的背景色属性
	protected com.wellebex.mobile.render.FontStyle font = null; // 当前数据项的字体属性
	protected com.wellebex.mobile.render.Color2 color = null; // 当前数据项的文字颜色属性
	private com.wellebex.mobile.dom.Element2 element; // 当前列表对应的Element对象
	private int textAlign = -1; // 当前列表对应的文字属性

	/**
	 * 对应的构造方法
	 * @param context
	 *            当前上下文
	 * @param ele
	 *            当前列表对应的Element对象 用于设置当前列表的默认样式
	 * @param dropDownResource
	 *            当前Spinner列表的标准显示项目数据项资源ID
	 */
	public ElementListAdapter(Context context, com.wellebex.mobile.dom.Element2 ele, int dropDownResource) {
		this.element = ele;
		ArrayList arrayList = new ArrayList();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.dropDownResource = dropDownResource;
		// Normal rows and drop-down rows start with the same layout; setDropDownViewResource later
		// changes only the drop-down one.
		this.itemResource = dropDownResource;
		this.items = arrayList;
		this.textViewId = 0;
	}

	/**
	 * 创建存在数据的的项目视图 完成对子项目资源文件的加载，以及数据填充
	 * @param position
	 *            子项目在ElementListAdapter中的位置
	 * @param convertView
	 *            当前创建好的视图对象
	 * @param parent
	 *            父视图对象
	 * @param resource
	 *            使用的资源ID
	 * @return 返回创建好的视图对象
	 */
	private View createItemView(int position, View convertView, ViewGroup parent, int resource) {
		//判断视图是否已经存在
		View view;
		if (convertView == null) {
			view = inflater.inflate(resource, parent, false);
		} else {
			view = convertView;
		}

		TextView text_group_row;
		// 获得对应视图对象
		try {
			// A row that is not a TextView makes the cast fail, and this is rethrown as
			// IllegalStateException.
			if (textViewId == 0) {
				text_group_row = (TextView) view;
			} else {
				text_group_row = (TextView) view.findViewById(textViewId);
			}
		} catch (ClassCastException e) {
			throw new IllegalStateException("ArrayAdapter requires the resource ID to be a TextView", e);
		}

		// 获得当前位置存储的子项目元素用于填充工作
		com.wellebex.mobile.dom.Element2 e = (com.wellebex.mobile.dom.Element2) getItem(position);

		// 如果设置了样式，就根据指定的样式进行布局填充
		if (this.element != null) { 
			// 获取现在样式数据
			com.wellebex.mobile.render.RenderState renderState = this.element.getRenderState();
			// The style is reread from the element's render state for every row, overwriting these
			// fields each time, so later changes to that state reach rows drawn afterwards.
			this.font = renderState.getFont();
			this.color = renderState.getColor();
			this.background = renderState.getBackground();
			this.textAlign = renderState.getTextAlign();
			// 处理文字的对齐方式
			int gravity = text_group_row.getGravity(); // 获取视图原本的对齐方式
			// The masking discards the view's previous gravity. From TOP|LEFT (0x33) the four
			// steps give 0x03, 0x13, 0x10 and finally 0x13, that is CENTER_VERTICAL|LEFT.
			// Alignment 2 yields CENTER_VERTICAL|RIGHT the same way, and 1 centers in both
			// directions.
			if (this.textAlign == 0) {
				gravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
				gravity = gravity | Gravity.CENTER_VERTICAL;
				gravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
				gravity = gravity | Gravity.LEFT;
				text_group_row.setGravity(gravity);
			}
			if (this.textAlign == 1) {
				text_group_row.setGravity(Gravity.CENTER);
			}
			if (this.textAlign == 2) {
				gravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
				gravity = gravity | Gravity.CENTER_VERTICAL;
				gravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
				gravity = gravity | Gravity.RIGHT;
				text_group_row.setGravity(gravity);
			}
			// 用当前的样式对视图进行填充
			if (this.font != null) 
				text_group_row.setTextSize(this.font.size); // 设置字体大小
			if (this.color != null) 
				text_group_row.setTextColor(this.color.getRGB()); // 设置字体颜色
			else 
				text_group_row.setTextColor(com.wellebex.mobile.render.Color2.BLACK_ALIAS.getRGB()); // 样式数据默认设置为黑色
			// A missing background, or a background without a color, falls back to white.
			if (this.background != null && this.background.color != null) 
				text_group_row.setBackgroundColor(this.background.color.getRGB()); // 设置背景颜色
			else 
				text_group_row.setBackgroundColor(com.wellebex.mobile.render.Color2.WHITE_ALIAS.getRGB()); // 设置背景颜色
		}

		// 设置显示文字
		if (e.getAttribute("caption") != null) {
			text_group_row.setText(e.getAttribute("caption"));
		}
		return view;
	}

	/**
	 * 向当前列表中添加新项
	 * @param element
	 *            新增项目的元素表述
	 */
	public final void add(com.wellebex.mobile.dom.Element2 element) {
		items.add(element); // 向保存集合中增加对应项目
		// With notification turned off, several adds can be batched and then shown with a single
		// notifyDataSetChanged call.
		if (notifyEnabled) { // 是否自动刷新当前视图
			notifyDataSetChanged();
		}
	}

	public final int getCount() { // 获取当前适配器可提供项目了
		return items.size(); // 返回当前列表中的项目数量
	}

	public final View getDropDownView(int position, View convertView, ViewGroup parent) {
		return createItemView(position, convertView, parent, dropDownResource);
	}

	public final Object getItem(int position) {
		return items.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		return createItemView(position, convertView, parent, itemResource);
	}

	/**
	 * 当底层的数据源发生改变时，完成对应界面元素的刷新工作，同时设置刷新标识为true
	 */
	public final void notifyDataSetChanged() {
		// Any explicit notification turns automatic notification back on, so
		// setNotifyOnChange(false) lasts only until the next notifyDataSetChanged call.
		super.notifyDataSetChanged();
		notifyEnabled = true;
	}

	/**
	 * 更改当前Spinner列表的标准显示项目数据项资源
	 * @param dropDownResource
	 *            传入的新资源ID
	 */
	public final void setDropDownViewResource(int dropDownResource) {
		this.dropDownResource = dropDownResource;
	}

	/**
	 * 设置当前底层数据源发生改变时是否自动刷新
	 * @param notifyEnabled 传入的新值
	 */
	public final void setNotifyOnChange(boolean notifyEnabled) {
		this.notifyEnabled = notifyEnabled;
	}

}
