/*
 * Reapplies the grid's style and invalidates it, so the change is drawn.
 */
package com.wellebex.mobile.ui;

final class GridStyleRunnable implements Runnable {
   final GridViewNoExchange grid;

   GridStyleRunnable(GridViewNoExchange grid) {
      this.grid = grid;
   }

   @Override
   public final void run() {
      this.grid.applyStyle();
      this.grid.invalidate();
   }
}
