/*
 * Positive-button handler for the search no-result alert; it does nothing, so closing the alert is
 * the tap's only effect.
 */
package com.wellebex.mobile.ui;

import android.content.DialogInterface;

final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
   final DeskSelectClickListener2 parent;

   NoOpDialogClickListener(DeskSelectClickListener2 parent) {
      this.parent = parent;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
   }
}
