/*
 * Handles a tap on a leaf row of DeskSelectDialog2. It runs the element's onclick attribute as a
 * script against the dialog's actionElement, then clears the list and closes the dialog.
 */
package com.wellebex.mobile.ui;

import android.view.View;

import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.HtmlDocument;

final class ItemActionClickListener implements View.OnClickListener {
   final DeskSelectDialog2 dialog;

   private ItemActionClickListener(DeskSelectDialog2 dialog) {
      this.dialog = dialog;
   }

   ItemActionClickListener(DeskSelectDialog2 dialog2, byte b) {
      this(dialog2);
   }

   @Override
   public final void onClick(View v) {
      if(this.dialog.clickEnabled) {
         this.dialog.clickEnabled = false;
         Object tagdata = v.getTag();
         // A row without an Element2 tag neither runs a script nor closes the dialog.
         if(tagdata != null && tagdata instanceof Element2) {
            String onclick = ((Element2)tagdata).getAttribute("onclick");
            // The script runs only when there is an actionElement and a non-empty onclick;
            // otherwise the dialog still closes.
            if(this.dialog.actionElement != null && onclick != null && onclick.length() > 0) {
               ((HtmlDocument)this.dialog.actionElement.owner).scriptExecutor.execute(this.dialog.actionElement, onclick);
            }

            if(this.dialog.listLayout != null) {
               this.dialog.listLayout.removeAllViews();
            }

            this.dialog.dismiss();
         }

         this.dialog.clickEnabled = true;
      }
   }
}
