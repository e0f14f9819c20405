/*
 * Supplies the grid cells of a DeskList. The fixed functions in staticFunction come first, then
 * the chosen ones in selectFunction, then one trailing add/done cell. Each cell is built once with
 * icon, badge, title and delete child views, kept in a DeskListViewHolder stored as the view's
 * tag, and rebound for each position. The list's delstate flag selects edit mode, where chosen
 * items show a delete button instead of reacting to taps. The holder's tag carries the
 * DeskListStore item, or the string "add" or "finish", which DeskListClickListener dispatches on.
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

final class DeskListAdapter extends BaseAdapter {
    final DeskList deskList;

    DeskListAdapter(DeskList list) {
        this.deskList = list;
    }

    /**
     * The count is both lists plus one for the trailing cell. Example: 3 fixed and 2 chosen
     * functions give 6 cells; positions 0-2 are fixed, 3-4 are chosen, and 5 is the add/done cell.
     */
    public final int getCount() {
        return (this.deskList.staticFunction.size() + this.deskList.selectFunction.size()) + 1;
    }

    /**
     * Items are not served by position; the click listener reads the bound item from the cell's
     * holder tag instead.
     */
    public final Object getItem(int position) {
        return null;
    }

    public final long getItemId(int position) {
        return 0;
    }

    /**
     * Builds a new cell or reuses a recycled one, then binds it to the slot for this position.
     */
    public final View getView(int position, View convertView, ViewGroup parent) {
        String badgestr;
        String icon;
        int res;
        DeskListViewHolder holder;
        HsmlFrameLayout itemView;
        // A recycled view is cast to HsmlFrameLayout and its tag to DeskListViewHolder, so it must
        // be a cell this adapter produced.
        if (convertView != null) {
            itemView = (HsmlFrameLayout) convertView;
            holder = (DeskListViewHolder) convertView.getTag();
        } else {
            holder = new DeskListViewHolder(this.deskList);
            itemView = new HsmlFrameLayout(this.deskList.context);
            itemView.setBackgroundResource(R.drawable.desklaybgcol);
            holder.iconView = new TextView(this.deskList.context);
            // Gravity 51 is Android's TOP (48) | LEFT (3), so the margins place the icon measured
            // from the cell's top-left corner.
            FrameLayout.LayoutParams buttonlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            buttonlp.width = this.deskList.btnwth;
            buttonlp.height = this.deskList.btnwth;
            buttonlp.gravity = 51;
            buttonlp.leftMargin = this.deskList.leftmar;
            buttonlp.rightMargin = this.deskList.rightmar;
            buttonlp.topMargin = this.deskList.topmar;
            holder.iconView.setLayoutParams(buttonlp);
            itemView.addView(holder.iconView);
            holder.badgeView = new TextView(this.deskList.context);
            holder.badgeView.setBackgroundResource(R.drawable.numbg);
            holder.badgeView.setTextColor(Color2.WHITE_ALIAS.getRGB());
            holder.badgeView.setTextSize(12.0f);
            holder.badgeView.getPaint().setFakeBoldText(true);
            // Gravity 17 is Android's CENTER, so the badge number sits centred in its background.
            holder.badgeView.setGravity(17);
            holder.badgeView.setPadding(0, 0, 0, 0);
            FrameLayout.LayoutParams numlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // The badge starts at the icon's right edge, pulled back 15dp so it overlaps the
            // icon's top-right corner. Example: leftmar 20 and btnwth 100 put it at 120 pixels
            // minus 15dp.
            numlp.leftMargin = (this.deskList.leftmar + this.deskList.btnwth) - AppConfig.convertPixels2dp(15.0f);
            numlp.topMargin = this.deskList.topmar;
            numlp.gravity = 51;
            holder.badgeView.setLayoutParams(numlp);
            itemView.addView(holder.badgeView);
            holder.titleView = new TextView(this.deskList.context);
            holder.titleView.setSingleLine(true);
            if (this.deskList.fontcolor != null) {
                holder.titleView.setTextColor(this.deskList.fontcolor.getRGB());
            } else {
                holder.titleView.setTextColor(Color2.WHITE_ALIAS.getRGB());
            }
            holder.titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            holder.titleView.setGravity(17);
            holder.titleView.setTextSize(this.deskList.fontsize);
            holder.titleView.setPadding(0, 0, 0, 0);
            FrameLayout.LayoutParams titleCaptionLps = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // The title takes 94% of the column width, with a 3% margin on each side. Example: a
            // 200-pixel column gives 6-pixel margins and a 188-pixel width, since the int casts
            // truncate.
            titleCaptionLps.leftMargin = (int) (((double) this.deskList.columuwidth) * 0.03d);
            titleCaptionLps.rightMargin = (int) (((double) this.deskList.columuwidth) * 0.03d);
            titleCaptionLps.topMargin = this.deskList.texttopmar;
            titleCaptionLps.bottomMargin = this.deskList.bottommar;
            titleCaptionLps.width = (int) (((double) this.deskList.columuwidth) * 0.94d);
            titleCaptionLps.gravity = 51;
            holder.titleView.setLayoutParams(titleCaptionLps);
            itemView.addView(holder.titleView);
            holder.deleteView = new TextView(this.deskList.context);
            holder.deleteView.setBackgroundResource(R.drawable.deskdel);
            FrameLayout.LayoutParams deleteiconLps = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // The delete mark starts 10 pixels left of the icon and is two-fifths of the icon size
            // with integer division. Example: btnwth 100 gives a 40-pixel square.
            deleteiconLps.leftMargin = this.deskList.leftmar - 10;
            deleteiconLps.topMargin = this.deskList.topmar;
            deleteiconLps.width = (this.deskList.btnwth * 2) / 5;
            deleteiconLps.height = (this.deskList.btnwth * 2) / 5;
            deleteiconLps.gravity = 51;
            holder.deleteView.setLayoutParams(deleteiconLps);
            itemView.addView(holder.deleteView);
        }
        // Fixed functions are always clickable, lose their long press in edit mode, and never show
        // the delete mark (visibility 4 is INVISIBLE).
        if (position < this.deskList.staticFunction.size()) {
            itemView.setOnClickListener(new DeskListClickListener(this.deskList));
            if (this.deskList.delstate) {
                itemView.setOnLongClickListener(null);
            } else {
                itemView.setOnLongClickListener(new DeskListLongClickListener(this.deskList));
            }
            DeskListStore item = (DeskListStore) this.deskList.staticFunction.get(position);
            holder.tag = item;
            icon = item.getIcon();
            if (icon != null) {
                int index = icon.indexOf(".");
                if (index != -1) {
                    // An icon name resolves to a drawable by the part before its first dot, so
                    // "pay.png" looks up drawable "pay". Null names, names without a dot, and
                    // names with no matching resource all fall back to deskicondef.
                    res = this.deskList.context.getResources().getIdentifier(icon.substring(0, index), "drawable", this.deskList.context.getPackageName());
                    if (res != 0) {
                        holder.iconView.setBackgroundResource(res);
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
            holder.titleView.setText(item.getValue());
            // The badge is hidden first because a recycled cell may still show an earlier one. It
            // reappears only when the text parses to a positive int; non-numeric text counts as 0.
            badgestr = item.getBadge();
            holder.badgeView.setVisibility(4);
            if (badgestr != null) {
                int badge = 0;
                try {
                    badge = Integer.parseInt(badgestr);
                } catch (NumberFormatException e) {
                }
                if (badge > 0) {
                    holder.badgeView.setText(badgestr);
                    holder.badgeView.setVisibility(0);
                }
            }
        } else if (position < this.deskList.staticFunction.size() + this.deskList.selectFunction.size()) {
            // In edit mode, a chosen item's cell ignores taps and long presses; only its delete
            // mark reacts.
            if (this.deskList.delstate) {
                itemView.setOnClickListener(null);
                itemView.setOnLongClickListener(null);
            } else {
                itemView.setOnClickListener(new DeskListClickListener(this.deskList));
                itemView.setOnLongClickListener(new DeskListLongClickListener(this.deskList));
            }
            // Chosen items are indexed after the fixed ones. Example: with 3 fixed functions,
            // position 4 reads selectFunction index 1.
            DeskListStore item = (DeskListStore) this.deskList.selectFunction.get(position - this.deskList.staticFunction.size());
            holder.tag = item;
            icon = item.getIcon();
            if (icon != null) {
                int index = icon.indexOf(".");
                if (index != -1) {
                    res = this.deskList.context.getResources().getIdentifier(icon.substring(0, index), "drawable", this.deskList.context.getPackageName());
                    if (res != 0) {
                        holder.iconView.setBackgroundResource(res);
                    } else {
                        holder.iconView.setBackgroundResource(R.drawable.deskicondef);
                    }
                } else {
                    holder.iconView.setBackgroundResource(R.drawable.deskicondef);
                }
            } else {
                holder.iconView.setBackgroundResource(R.drawable.deskicondef);
            }
            // The delete mark carries the same holder as its tag, so a tap on it reaches the click
            // listener with this cell's item. Outside edit mode it is GONE (visibility 8).
            if (this.deskList.delstate) {
                holder.deleteView.setVisibility(0);
                holder.deleteView.setTag(holder);
                holder.deleteView.setOnClickListener(new DeskListClickListener(this.deskList));
            } else {
                holder.deleteView.setVisibility(8);
            }
            holder.titleView.setText(item.getValue());
            badgestr = item.getBadge();
            holder.badgeView.setVisibility(4);
            if (badgestr != null) {
                int badge = 0;
                try {
                    badge = Integer.parseInt(badgestr);
                } catch (NumberFormatException e2) {
                }
                if (badge > 0) {
                    holder.badgeView.setText(badgestr);
                    holder.badgeView.setVisibility(0);
                }
            }
        } else {
            // The trailing cell shows done in edit mode, with tag "finish", and add otherwise,
            // with tag "add". The click listener branches on these exact strings.
            itemView.setOnClickListener(new DeskListClickListener(this.deskList));
            itemView.setOnLongClickListener(new DeskListLongClickListener(this.deskList));
            holder.deleteView.setVisibility(4);
            if (this.deskList.delstate) {
                holder.iconView.setBackgroundResource(R.drawable.deskdone);
                holder.tag = "finish";
                holder.titleView.setText(R.string.done);
            } else {
                holder.iconView.setBackgroundResource(R.drawable.deskadd);
                holder.tag = "add";
                holder.titleView.setText(R.string.add);
            }
            holder.badgeView.setVisibility(4);
        }
        // The cell at dragPosition stays INVISIBLE, keeping its space. All other cells are forced
        // visible, because a recycled cell may arrive hidden.
        if (position == this.deskList.dragPosition) {
            itemView.setVisibility(4);
        } else {
            itemView.setVisibility(0);
        }
        // The tag is set after binding so that listeners see the holder for the current position.
        itemView.setTag(holder);
        return itemView;
    }
}
