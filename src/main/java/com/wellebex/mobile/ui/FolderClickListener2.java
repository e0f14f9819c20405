/*
 * Opens a folder row of DeskSelectDialog2. The tapped row's tag element becomes currentFolder, and
 * its value attribute, or the default string, becomes the title. Its element children then replace
 * the list through addItem.
 */
package com.wellebex.mobile.ui;

import android.view.View;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.Node2;

import java.util.Iterator;

final class FolderClickListener2 implements View.OnClickListener {
   final DeskSelectDialog2 dialog;

   private FolderClickListener2(DeskSelectDialog2 dialog) {
      this.dialog = dialog;
   }

   FolderClickListener2(DeskSelectDialog2 dialog, byte b) {
      this(dialog);
   }

   @Override
   public final void onClick(View v) {
      // The tap is skipped while another dialog listener is running; the flag is restored on every
      // path through the method.
      if(this.dialog.clickEnabled) {
         this.dialog.clickEnabled = false;
         Object tagdata = v.getTag();
         // Rows built by addItem carry their Element2 as the view tag; any other tag leaves the
         // dialog unchanged.
         if(tagdata != null && tagdata instanceof Element2) {
            this.dialog.listLayout.removeAllViews();
            Element2 onclick = (Element2)tagdata;
            this.dialog.currentFolder = onclick;
            String iterator = onclick.getAttribute("value");
            if(iterator != null && iterator.length() > 0) {
               this.dialog.titleView.setText(iterator);
            } else {
               this.dialog.titleView.setText(R.string.fasttract);
            }

            // Only element children are passed on, and addItem then drops any child that lacks a
            // menuid.
            Iterator childIterator = onclick.getChildNodes().iterator();

            while(childIterator.hasNext()) {
               Node2 node = (Node2)childIterator.next();
               if(node.nodeType == 1) {
                  Element2 e = (Element2)node;
                  this.dialog.addItem(e);
               }
            }
         }

         this.dialog.clickEnabled = true;
      }
   }
}
