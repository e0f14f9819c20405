/*
 * Opens a folder row. It replaces the list with the tagged element's element children and records
 * that element as currentElement. The title shows its value, or the default string when the value
 * is empty.
 */
package com.wellebex.mobile.ui;

import android.view.View;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.Node2;

import java.util.ArrayList;

/**
 * 快捷功能列表展开相关事件响应
 */
final class FolderClickListener3 implements android.view.View.OnClickListener {
    
    private final DeskSelectDialog3 dialog;
    
    FolderClickListener3(DeskSelectDialog3 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (dialog.clickable) {
            dialog.clickable = false;
            Object tag = v.getTag();
            // A view without an Element2 tag is ignored, but the guard is still reset below.
            if (tag != null && tag instanceof Element2) {
                dialog.listContainer.removeAllViews();
                Element2 element = (Element2) tag;
                // Set before the rows are built, so the back button returns to this folder's
                // parent.
                dialog.currentElement = element;

                String value = element.getAttribute("value");
                if (value != null && value.length() > 0) {
                    dialog.titleView.setText(value);
                } else {
                    dialog.titleView.setText(R.string.addfavourite);
                }

                ArrayList<Node2> list = element.getChildNodes();
                Node2 node = null;
                for (int i = 0; i < list.size(); i++) {
                    node = list.get(i);
                    // 1 为元素节点
                    if (node.nodeType == 1) {
                        dialog.addItemView((Element2) node);
                    }
                }
            }
            dialog.clickable = true;
        }
    }
}
