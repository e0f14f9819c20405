/*
 * Builds one tile for each element in the grid's staticFunctions: a frame holding a square icon, a
 * badge near the icon's top-right corner and a one-line title below it, sized from values derived
 * in SpringGrid.initComponent. Recycled frames keep their ViewHolder in the tag, so only their
 * content is rebound. The holder's element is what SpringGridItemClickListener reads on a tap.
 */
package com.wellebex.mobile.ui.springgrid;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.render.Color2;
import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.tool.AppConfig;
import com.wellebex.mobile.ui.HsmlFrameLayout;

final class SpringGridAdapter extends BaseAdapter
{
	final SpringGrid grid;

	SpringGridAdapter(SpringGrid springGrid)
	{
		grid = springGrid;
	}

	public final int getCount()
	{
		// Zero before initComponent and after unbindElement, when the list is null.
		return grid.staticFunctions == null ? 0 : grid.staticFunctions.size();
	}

	public final Object getItem(int i)
	{
		// Items are reached through the ViewHolder tag instead, so getItem and getItemId return
		// placeholders.
		return null;
	}

	public final long getItemId(int i)
	{
		return 0L;
	}

	public final View getView(int position, View convertView, ViewGroup parent)
	{
		HsmlFrameLayout framelayout = null;
		
		ViewHolder holder = null;
		
		// A recycled frame already has its three children and its holder; sizes set when it was
		// created are kept, so a later change to the grid's derived sizes reaches only newly
		// created tiles.
		if(convertView != null)
		{
			framelayout = (HsmlFrameLayout)convertView;
			
			holder = (ViewHolder)convertView.getTag();
		}
		else
		{
			holder = new ViewHolder(this.grid);

			framelayout = new HsmlFrameLayout(grid.context);
			framelayout.setBackgroundResource(R.drawable.desklaybgcol);//设置图标背景
			
			holder.iconView = new TextView(grid.context);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			params.width = grid.buttonWidth;
			params.height = grid.buttonWidth;
			params.gravity = Gravity.LEFT|Gravity.TOP;
			params.leftMargin = grid.leftMargin;
			params.rightMargin = grid.rightMargin;
			params.topMargin = grid.topMargin;
			holder.iconView.setLayoutParams(params);
			framelayout.addView(holder.iconView);
			
			holder.badgeView = new TextView(grid.context);
			holder.badgeView.setBackgroundResource(R.drawable.numbg);//设置图标徽标背景
			holder.badgeView.setTextColor(Color2.WHITE_ALIAS.getRGB());
			holder.badgeView.setTextSize(12);
			holder.badgeView.getPaint().setFakeBoldText(true); //设置是否为粗体文字
			holder.badgeView.setGravity(Gravity.CENTER);
			holder.badgeView.setPadding(0, 0, 0, 0);
			FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			// Places the badge at the icon's right edge, shifted left by
			// AppConfig.convertPixels2dp(15), so it overlaps the icon's top-right corner.
			badgeParams.leftMargin = grid.leftMargin+grid.buttonWidth-AppConfig.convertPixels2dp(15);
			badgeParams.topMargin = grid.topMargin;
			badgeParams.gravity = Gravity.LEFT|Gravity.TOP;
			holder.badgeView.setLayoutParams(badgeParams);
			framelayout.addView(holder.badgeView);
			
			holder.titleView = new TextView(grid.context);
			holder.titleView.setSingleLine(true);
			if(grid.fontcolor != null)
			{
				holder.titleView.setTextColor(grid.fontcolor.getRGB());
			}
			else
			{
				holder.titleView.setTextColor(Color2.WHITE_ALIAS.getRGB());
			}
			holder.titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
			holder.titleView.setGravity(Gravity.CENTER);
			holder.titleView.setTextSize(grid.fontsize);
			holder.titleView.setPadding(0, 0, 0, 0);
			FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			// The title spans 94% of the column with 3% on each side; a 112 column gives 105 wide
			// with 3 on each side.
			textParams.leftMargin = (int)(grid.columnWidth*0.03);
			textParams.rightMargin = (int)(grid.columnWidth*0.03);
			textParams.topMargin = grid.textTopMargin;
			textParams.bottomMargin = grid.bottomMargin;
			textParams.width = (int)(grid.columnWidth*0.94);
			textParams.gravity = Gravity.LEFT|Gravity.TOP;
			holder.titleView.setLayoutParams(textParams);
			framelayout.addView(holder.titleView);
		}
		
		Element2 e = (Element2)grid.staticFunctions.get(position);
		if(e != null)
		{
			holder.element = e;
			
			// The drawable is looked up by the img name up to its first dot, so "pay.png" gives
			// "pay"; no img, no dot or no match falls back to the default icon.
			String res = e.getAttribute("img");
			if(res != null)
			{
				int index = res.indexOf(".");
				if(index != -1)
				{	
					int resId = grid.context.getResources().getIdentifier(res.substring(0, index), "drawable", grid.context.getPackageName());
					if(resId != 0)
					{
						holder.iconView.setBackgroundResource(resId);
					}
					else
					{
						holder.iconView.setBackgroundResource(R.drawable.deskicondef);
					}
				}
				else
				{
					holder.iconView.setBackgroundResource(R.drawable.deskicondef);
				}
			}
			else
			{
				//使用默认图标
				holder.iconView.setBackgroundResource(R.drawable.deskicondef);
			}
			
			String value = e.getAttribute("value");
			holder.titleView.setText(value);
			
			String badge = e.getAttribute("badge");//是否有徽标
			// Hidden first so a recycled tile never keeps an earlier item's badge; it is shown
			// only for a badge that parses to a positive integer, so "3" shows while "0" or "new"
			// stays hidden.
			holder.badgeView.setVisibility(View.INVISIBLE);
			if(badge != null)
			{
				int count = 0;
				try 
				{
					count = Integer.parseInt(badge);
				} 
				catch (NumberFormatException e1) {
					count = 0;
				}
				if(count > 0)
				{
					holder.badgeView.setText(badge);
					holder.badgeView.setVisibility(View.VISIBLE);
				}
			}
		}
		
		// Tagging after rebinding keeps the holder reachable both for recycling and for the click
		// listener.
		framelayout.setTag(holder);
		
		return framelayout;
	}
}
