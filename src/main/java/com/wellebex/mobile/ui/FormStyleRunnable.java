/*
 * Reapplies the Form's style and invalidates it, so it is redrawn with the change.
 */
package com.wellebex.mobile.ui;

final class FormStyleRunnable implements Runnable {
   final Form form;

   FormStyleRunnable(Form form) {
      this.form = form;
   }

   @Override
   public final void run() {
      this.form.applyStyle();
      this.form.invalidate();
   }
}
