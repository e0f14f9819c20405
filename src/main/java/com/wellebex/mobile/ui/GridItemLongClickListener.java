/*
 * Enters the grid's delete mode on a long press, but only when at least one selected entry exists
 * to remove, and refreshes the cells to show the delete markers.
 */
package com.wellebex.mobile.ui;

import android.view.View;
import android.widget.AdapterView;

final class GridItemLongClickListener implements AdapterView.OnItemLongClickListener {
   final GridViewNoExchange grid;

   GridItemLongClickListener(GridViewNoExchange grid) {
      this.grid = grid;
   }

   @Override
   public final boolean onItemLongClick(AdapterView parent, View v, int position, long id) {
      if(!this.grid.delstate && this.grid.selectFunction.size() > 0) {
         this.grid.delstate = true;
         if(this.grid.adapter != null) {
            this.grid.adapter.notifyDataSetChanged();
         }
      }

      // Returning true consumes the long press, so no item click follows it.
      return true;
   }
}
