/*
 * Reapplies the Amount view's style and then invalidates it, so the next draw pass shows the
 * change.
 */
package com.wellebex.mobile.ui;

final class AmountStyleRunnable implements Runnable {
   final Amount amount;

   AmountStyleRunnable(Amount amount) {
      this.amount = amount;
   }

   @Override
   public final void run() {
      this.amount.applyStyle();
      this.amount.invalidate();
   }
}
