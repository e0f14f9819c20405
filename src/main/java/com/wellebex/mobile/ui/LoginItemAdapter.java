/*
 * Gallery adapter over a list of ItemData. getView inflates a row or reuses one through its
 * ItemViewHolder tag, then sizes and styles it by whether its position is selectedIndex: the
 * selected item is realHeight tall with bold, larger text, and the others are realHeight/1.4 tall
 * with smaller text. In both states the width is a third of realWidth. notifyDataSetChanged(int)
 * moves the selection, writes the chosen text into the element's value attribute and sets the
 * arrow images in rootView. It then asks the gallery to rebind, so getView restyles every row.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bank.nanhairuralcommercial.mobile.R;

import java.util.List;

final class LoginItemAdapter extends BaseAdapter {
    final QuickLogin login;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts at 0 and is changed only through notifyDataSetChanged(int).
     */
    private int selectedIndex;
    /**
     * Entries must be ItemData, because getView and notifyDataSetChanged(int) cast them.
     */
    private List items;
    private View rootView;

    public LoginItemAdapter(QuickLogin quickLogin, Context context, List list, View view) {
        this.login = quickLogin;
        this.selectedIndex = 0;
        this.context = context;
        // The string is the value of Context.LAYOUT_INFLATER_SERVICE.
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        this.items = list;
        this.rootView = view;
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        return this.items.size();
    }

    @Override // android.widget.Adapter
    public final Object getItem(int i) {
        return this.items.get(i);
    }

    @Override // android.widget.Adapter
    public final long getItemId(int i) {
        return i;
    }

    @Override // android.widget.Adapter
    public final View getView(int i, View convertView, ViewGroup parent) {
        ItemViewHolder holder;

        // 复用ViewHolder：首次创建布局并存入tag，后续复用
        if (convertView == null) {
            // The row is inflated without a parent; Gallery layout params are set on it below for
            // each position.
            convertView = this.inflater.inflate(R.layout.quicklogin_item, null);
            holder       = new ItemViewHolder(this);
            holder.text  = (TextView) convertView.findViewById(R.id.ItemText);
            holder.image = (ImageView) convertView.findViewById(R.id.ItemImage);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        ItemData data = (ItemData) this.items.get(i);

        if (i != this.selectedIndex) {
            // 未选中状态：图标缩小
            int itemWidth   = this.login.realWidth / 3;
            int itemHeight  = (int) (this.login.realHeight / 1.4);

            // 文字：白色
            if (data.visible) {
                holder.text.setVisibility(0);
            } else {
                // 0 is View.VISIBLE and 4 is View.INVISIBLE, which hides the text but keeps its
                // space.
                holder.text.setVisibility(4);
            }
            if (data.text != null) {
                holder.text.setText(data.text);
                // -1 is 0xFFFFFFFF, opaque white.
                holder.text.setTextColor(-1);

                // 未选中字体比选中状态小3个单位
                if (this.login.font == null) {
                    // Without a font the size is 11 here, against 14 when selected; with a font it
                    // is the font's size minus 3.
                    holder.text.setTextSize(11.0f);
                } else {
                    holder.text.setTextSize(this.login.font.size - 3);
                }
            }

            // 图标：高度 = 总高 - 文字高 - 6
            if (data.normalImage != null && data.normalImage.intValue() != 0) {
                holder.image.setImageResource(data.normalImage);
                // getTextSize returns pixels, so a 150-pixel item with 33-pixel text leaves the
                // icon 150 - 33 - 6 = 111 pixels tall.
                holder.image.setLayoutParams(new RelativeLayout.LayoutParams(
                        itemWidth, (itemHeight - ((int) holder.text.getTextSize())) - 6));
            }

            Gallery.LayoutParams lp = new Gallery.LayoutParams(itemWidth, itemHeight);
            convertView.setLayoutParams(lp);

        } else {
            // 选中状态：图标全尺寸，文字加粗
            if (data.visible) {
                holder.text.setVisibility(0);
            } else {
                holder.text.setVisibility(4);
            }
            if (data.text != null) {
                holder.text.setText(data.text);
                holder.text.setTextColor(-1);
                holder.text.getPaint().setFakeBoldText(true); // 伪粗体

                if (this.login.font == null) {
                    holder.text.setTextSize(14.0f);
                } else {
                    holder.text.setTextSize(this.login.font.size);
                }
            }

            if (data.selectedImage != null && data.selectedImage.intValue() != 0) {
                holder.image.setImageResource(data.selectedImage);
                // Same formula as the unselected icon, but based on the full realHeight.
                holder.image.setLayoutParams(new RelativeLayout.LayoutParams(
                        this.login.realWidth / 3,
                        (this.login.realHeight - ((int) holder.text.getTextSize())) - 6));
            }

            Gallery.LayoutParams lp = new Gallery.LayoutParams(
                    this.login.realWidth / 3, this.login.realHeight);
            convertView.setLayoutParams(lp);
        }

        return convertView;
    }

    /**
     * 切换选中项
     *
     * @param position 新选中的索引（0-based）
     */
    public final void notifyDataSetChanged(int position) {
        // position must be a valid index; otherwise getItem on the list throws.
        this.selectedIndex = position;

        // 更新元素的value属性
        ItemData selectedItem = (ItemData) getItem(position);
        // Keeps the bound element's value in step with the item now selected.
        this.login.element.setAttribute("value", selectedItem.text);

        ImageView leftArrow  = (ImageView) this.rootView.findViewById(R.id.arrowleftimg);
        ImageView rightArrow = (ImageView) this.rootView.findViewById(R.id.arrowrightimg);
        int total = getCount();

        // 根据位置控制左右箭头可见性
        if (total > 2) {
            // With 5 items, positions 0 and 1 show only the right arrow, position 2 shows both,
            // and positions 3 and 4 show only the left arrow.
            if (position <= 1) {
                // 第1、2项：隐藏左箭头，显示右箭头
                if (total == 3 && position == 1) {
                    // With exactly 3 items, the middle one shows neither arrow.
                    leftArrow.setVisibility(4);
                    rightArrow.setVisibility(4);
                } else {
                    leftArrow.setVisibility(4);
                    rightArrow.setVisibility(0);
                }
            } else if (position < total - 2) {
                // 中间项：显示左右箭头
                leftArrow.setVisibility(0);
                rightArrow.setVisibility(0);
            } else {
                // 最后2项：显示左箭头，隐藏右箭头
                if (total == 3 && position == 1) {
                    leftArrow.setVisibility(4);
                    rightArrow.setVisibility(4);
                } else {
                    rightArrow.setVisibility(4);
                    // With 4 items, positions 2 and 3 land here and show only the left arrow.
                    leftArrow.setVisibility(0);
                }
            }
        } else {
            // 不超过2项：不显示箭头
            leftArrow.setVisibility(4);
            // One or two items never show an arrow.
            rightArrow.setVisibility(4);
        }

        // Makes the gallery call getView again so the sizes and styles for the new selectedIndex
        // take effect.
        super.notifyDataSetChanged();
    }
}
