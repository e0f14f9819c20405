/*
 * Handles taps on desk cells and their delete marks by reading the DeskListViewHolder from the
 * tapped view's tag. For a store item in edit mode, a chosen item is removed, while tapping a
 * fixed item leaves edit mode. Outside edit mode, the item's event text is run by the document's
 * script executor. The "add" cell opens DeskSelectDialog with the current lists, and "finish"
 * leaves edit mode and saves. Every holder-tagged tap ends with clearDragView.
 */
package com.wellebex.mobile.ui;

import android.view.View;

import com.wellebex.mobile.dom.HtmlDocument;
import com.wellebex.mobile.tool.DeskListStore;

final class DeskListClickListener implements View.OnClickListener {
    final DeskList deskList;

    DeskListClickListener(DeskList list) {
        this.deskList = list;
    }

    public final void onClick(View v) {
        Object objecttag = v.getTag();
        // Views without a holder tag are ignored, so clearDragView is not called for them either.
        if (objecttag != null && (objecttag instanceof DeskListViewHolder)) {
            DeskListViewHolder holder = (DeskListViewHolder) objecttag;
            if (holder.tag instanceof DeskListStore) {
                if (this.deskList.delstate) {
                    // The chosen list is checked first, so an item present in both lists is
                    // removed rather than ending edit mode.
                    if (this.deskList.selectFunction.contains(holder.tag)) {
                        this.deskList.selectFunction.remove(holder.tag);
                        if (this.deskList.adapter != null) {
                            this.deskList.adapter.notifyDataSetChanged();
                        }
                    } else if (this.deskList.staticFunction.contains(holder.tag)) {
                        this.deskList.clearDragView();
                        this.deskList.delstate = false;
                        if (this.deskList.adapter != null) {
                            this.deskList.adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    String jsfunction = ((DeskListStore) holder.tag).getEvent();
                    // The script runs only when the event text is non-empty and the list is bound
                    // to an element; the element's owner is cast to HtmlDocument.
                    if (jsfunction != null && jsfunction.length() > 0 && this.deskList.element != null) {
                        ((HtmlDocument) this.deskList.element.owner).scriptExecutor.execute(this.deskList.element, jsfunction);
                    }
                }
            } else if (holder.tag instanceof String) {
                if (holder.tag.equals("add")) {
                    new DeskSelectDialog(this.deskList.context, this.deskList, this.deskList.staticfuncitonId, this.deskList.selectFunction, this.deskList.allfunctionDocument).show();
                } else if (holder.tag.equals("finish")) {
                    this.deskList.clearDragView();
                    this.deskList.delstate = false;
                    if (this.deskList.adapter != null) {
                        this.deskList.adapter.notifyDataSetChanged();
                    }
                    // Saving happens here after leaving edit mode, not on each removal above.
                    this.deskList.savechange();
                }
            }
            // This runs after every branch, so the finish and fixed-item paths call clearDragView
            // twice.
            this.deskList.clearDragView();
        }
    }
}
