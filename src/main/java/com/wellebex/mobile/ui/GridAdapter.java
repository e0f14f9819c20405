/*
 * Adapter for the desk grid. Positions cover staticFunction first, then selectFunction, then one
 * trailing add/done cell. getView builds each cell once as an HsmlFrameLayout holding icon, badge,
 * label and delete TextViews in a GridItemHolder. On every call it rebinds those views from the
 * DeskListStore or action string for the position. The holder's tagData is what
 * GridItemClickListener reads to decide what a tap does. The grid's delstate flag, toggled by the
 * click listeners, switches the delete markers on and off and flips the last cell between add and
 * done.
 */
package com.wellebex.mobile.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.render.Color2;
import com.wellebex.mobile.tool.AppConfig;
import com.wellebex.mobile.tool.DeskListStore;

final class GridAdapter extends BaseAdapter {
   final GridViewNoExchange grid;

   GridAdapter(GridViewNoExchange grid) {
      this.grid = grid;
   }

   @Override
   public final int getCount() {
      // The +1 is the add/done cell: with 3 static and 2 selected entries the count is 6, and
      // position 5 is that cell.
      return this.grid.staticFunction.size() + this.grid.selectFunction.size() + 1;
   }

   @Override
   public final Object getItem(int position) {
      // Cells are reached through the holder tag rather than getItem, so getItem and getItemId
      // return fixed placeholders.
      return null;
   }

   @Override
   public final long getItemId(int position) {
      return 0L;
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      GridItemHolder holder;
      HsmlFrameLayout layout;
      int imgindex;
      // A recycled cell already has its views, and the holder sits in the tag set at the end of
      // this method; only new cells build the view tree.
      if(convertView != null) {
         layout = (HsmlFrameLayout)convertView;
         holder = (GridItemHolder)convertView.getTag();
      } else {
         holder = new GridItemHolder(this.grid, (byte)0);
         layout = new HsmlFrameLayout(this.grid.context);
         layout.setBackgroundResource(R.drawable.desklaybgcol);
         holder.iconView = new TextView(this.grid.context);
         // -2 is WRAP_CONTENT, replaced at once by a square of side btnwth. Gravity 51 is
         // TOP|LEFT, so the margins place the icon from the cell's top-left corner.
         FrameLayout.LayoutParams labelpadding = new FrameLayout.LayoutParams(-2, -2);
         labelpadding.width = this.grid.btnwth;
         labelpadding.height = this.grid.btnwth;
         labelpadding.gravity = 51;
         labelpadding.leftMargin = this.grid.leftmar;
         labelpadding.rightMargin = this.grid.rightmar;
         labelpadding.topMargin = this.grid.topmar;
         holder.iconView.setLayoutParams(labelpadding);
         layout.addView(holder.iconView);
         holder.badgeView = new TextView(this.grid.context);
         holder.badgeView.setBackgroundResource(R.drawable.numbg);
         holder.badgeView.setTextColor(Color2.WHITE_ALIAS.getRGB());
         holder.badgeView.setTextSize(12.0F);
         holder.badgeView.getPaint().setFakeBoldText(true);
         holder.badgeView.setGravity(17);
         holder.badgeView.setPadding(0, 0, 0, 0);
         FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(-2, -2);
         // This puts the badge over the icon's top-right corner. With leftmar 20, btnwth 100 and
         // an offset of 30 from AppConfig.convertPixels2dp(15), its left edge sits at 90.
         badgeParams.leftMargin = this.grid.leftmar + this.grid.btnwth - AppConfig.convertPixels2dp(15.0F);
         badgeParams.topMargin = this.grid.topmar;
         badgeParams.gravity = 51;
         holder.badgeView.setLayoutParams(badgeParams);
         layout.addView(holder.badgeView);
         holder.labelView = new TextView(this.grid.context);
         holder.labelView.setSingleLine(true);
         if(this.grid.fontcolor != null) {
            holder.labelView.setTextColor(this.grid.fontcolor.getRGB());
         } else {
            holder.labelView.setTextColor(Color2.WHITE_ALIAS.getRGB());
         }

         // A single line with a middle ellipsis keeps a long label to one row of the cell.
         holder.labelView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
         holder.labelView.setGravity(17);
         holder.labelView.setTextSize(this.grid.fontsize);
         holder.labelView.setPadding(0, 0, 0, 0);
         labelpadding = new FrameLayout.LayoutParams(-2, -2);
         // The label spans 94% of the column with a 3% margin on each side: a 200 px column gives
         // 6 px margins and a 188 px label.
         labelpadding.leftMargin = (int)(this.grid.columuwidth * 0.03);
         labelpadding.rightMargin = (int)(this.grid.columuwidth * 0.03);
         labelpadding.topMargin = this.grid.texttopmar;
         labelpadding.bottomMargin = this.grid.bottommar;
         labelpadding.width = (int)(this.grid.columuwidth * 0.94);
         labelpadding.gravity = 51;
         holder.labelView.setLayoutParams(labelpadding);
         layout.addView(holder.labelView);
         holder.deleteView = new TextView(this.grid.context);
         holder.deleteView.setBackgroundResource(R.drawable.deskdel);
         labelpadding = new FrameLayout.LayoutParams(-2, -2);
         // The delete marker is 2/5 of the icon size and sits 10 px left of the icon's left
         // margin; btnwth 100 gives a 40 px square.
         labelpadding.leftMargin = this.grid.leftmar - 10;
         labelpadding.topMargin = this.grid.topmar;
         labelpadding.width = this.grid.btnwth * 2 / 5;
         labelpadding.height = this.grid.btnwth * 2 / 5;
         labelpadding.gravity = 51;
         holder.deleteView.setLayoutParams(labelpadding);
         layout.addView(holder.deleteView);
      }

      // Static entries never show the delete marker (4, INVISIBLE), whatever delstate is.
      if(position < this.grid.staticFunction.size()) {
         DeskListStore stroe1 = (DeskListStore)this.grid.staticFunction.get(position);
         holder.tagData = stroe1;
         String imgname = stroe1.getIcon();
         if(imgname != null) {
            // A missing name, a name without a dot, or an unknown drawable all fall back to
            // deskicondef, so a recycled cell never keeps an earlier icon.
            int imgidnted = imgname.indexOf(".");
            if(imgidnted != -1) {
               imgindex = this.grid.context.getResources().getIdentifier(imgname.substring(0, imgidnted), "drawable", this.grid.context.getPackageName());
               if(imgindex != 0) {
                  holder.iconView.setBackgroundResource(imgindex);
               } else {
                  holder.iconView.setBackgroundResource(R.drawable.deskicondef);
               }
            } else {
               holder.iconView.setBackgroundResource(R.drawable.deskicondef);
            }
         } else {
            holder.iconView.setBackgroundResource(R.drawable.deskicondef);
         }

         holder.deleteView.setVisibility(4);
         holder.labelView.setText(stroe1.getValue());
         imgname = stroe1.getBadge();
         // The badge is hidden first because the view may be recycled, then shown only for a count
         // above zero. "3" is shown; "0", "-1" and "new" stay hidden, since "new" fails to parse
         // and leaves 0.
         holder.badgeView.setVisibility(4);
         if(imgname != null) {
            imgindex = 0;

            try {
               imgindex = Integer.parseInt(imgname);
            } catch (NumberFormatException e) {
            }

            if(imgindex > 0) {
               holder.badgeView.setText(imgname);
               holder.badgeView.setVisibility(0);
            }
         }
      } else if(position < this.grid.staticFunction.size() + this.grid.selectFunction.size()) {
         // Selected entries are indexed from the end of the static list: with 3 static entries,
         // position 4 maps to selectFunction index 1.
         DeskListStore stroe2 = (DeskListStore)this.grid.selectFunction.get(position - this.grid.staticFunction.size());
         holder.tagData = stroe2;
         String imgname1 = stroe2.getIcon();
         if(imgname1 != null) {
            imgindex = imgname1.indexOf(".");
            if(imgindex != -1) {
               int resId = this.grid.context.getResources().getIdentifier(imgname1.substring(0, imgindex), "drawable", this.grid.context.getPackageName());
               if(resId != 0) {
                  holder.iconView.setBackgroundResource(resId);
               } else {
                  holder.iconView.setBackgroundResource(R.drawable.deskicondef);
               }
            } else {
               holder.iconView.setBackgroundResource(R.drawable.deskicondef);
            }
         } else {
            holder.iconView.setBackgroundResource(R.drawable.deskicondef);
         }

         // The delete marker shows only in delete mode; 8 is GONE and 0 is VISIBLE.
         if(!this.grid.delstate) {
            holder.deleteView.setVisibility(8);
         } else {
            holder.deleteView.setVisibility(0);
         }

         holder.labelView.setText(stroe2.getValue());
         imgname1 = stroe2.getBadge();
         holder.badgeView.setVisibility(4);
         if(imgname1 != null) {
            imgindex = 0;

            try {
               imgindex = Integer.parseInt(imgname1);
            } catch (NumberFormatException e) {
            }

            if(imgindex > 0) {
               holder.badgeView.setText(imgname1);
               holder.badgeView.setVisibility(0);
            }
         }
      } else {
         // In the trailing cell, the tagData strings "add" and "finish" are what
         // GridItemClickListener compares, so these literals must match there.
         holder.deleteView.setVisibility(4);
         if(!this.grid.delstate) {
            holder.iconView.setBackgroundResource(R.drawable.deskadd);
            holder.tagData = "add";
            holder.labelView.setText(R.string.add);
         } else {
            holder.iconView.setBackgroundResource(R.drawable.deskdone);
            holder.tagData = "finish";
            holder.labelView.setText(R.string.done);
         }

         holder.badgeView.setVisibility(4);
      }

      // Storing the holder on the layout both lets getView reuse it and gives the click listeners
      // access to tagData.
      layout.setTag(holder);
      return layout;
   }
}
