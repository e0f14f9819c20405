/*
 * Toggles a leaf entry in the shortcut grid. A selected entry is deleted from the grid by menuid
 * and its mark changes to the unselected drawable. An unselected entry is added as a new
 * DeskListStore built from its menuid, img, value and onclick attributes, and its mark changes to
 * the selected drawable.
 */
package com.wellebex.mobile.ui;

import android.view.View;
import android.widget.TextView;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.tool.DeskListStore;

/**
 * 快捷功能选项点击事件界面处理
 */
final class SelectItemListener implements android.view.View.OnClickListener {

    private final DeskSelectDialog3 dialog;
    
    SelectItemListener(DeskSelectDialog3 dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(View v) {
        if (dialog.clickable) {
            dialog.clickable = false;
            Object tag = v.getTag();
            if (tag != null && tag instanceof Element2) {
                Element2 element = (Element2) tag;

                String menuid = element.getAttribute("menuid");
                // The selected state is read from the dialog's selectedItems on each click, not
                // from the row's mark.
                if (dialog.selectFunctionContains(menuid)) {
                    // 已经存在则删除，并更新界面
                    dialog.gridView.dialogDelete(menuid);
                    ((TextView) v.findViewById(R.id.desklistselmark))
                            .setBackgroundResource(R.drawable.destselno);
                } else {
                    // 不存在则添加，并更新界面
                    dialog.gridView
                            .dialogAddSelection(new DeskListStore(menuid,
                                    element.getAttribute("img"),
                                    element.getAttribute("value"),
                                    element.getAttribute("onclick")));
                    // 改变当前选项的状态
                    ((TextView) v.findViewById(R.id.desklistselmark))
                            .setBackgroundResource(R.drawable.deskselseled);

                }
            }
            dialog.clickable = true;
        }
    }
}
