/*
 * Dispatches grid taps by the tapped cell's holder tagData. A DeskListStore entry either runs its
 * event script or, in delete mode, is removed. The strings "add" and "finish" open the function
 * picker or leave delete mode.
 */
package com.wellebex.mobile.ui;

import android.view.View;
import android.widget.AdapterView;

import com.wellebex.mobile.dom.HtmlDocument;
import com.wellebex.mobile.tool.DeskListStore;

final class GridItemClickListener implements AdapterView.OnItemClickListener {
   final GridViewNoExchange grid;

   GridItemClickListener(GridViewNoExchange grid) {
      this.grid = grid;
   }

   @Override
   public final void onItemClick(AdapterView parent, View view, int position, long id) {
      Object tag = view.getTag();
      if(tag != null && tag instanceof GridItemHolder) {
         GridItemHolder holder = (GridItemHolder)tag;
         if(holder.tagData instanceof DeskListStore) {
            // In delete mode a selected entry is removed and the grid rebuilt. Tapping a static
            // entry just leaves delete mode, without calling savechange.
            if(this.grid.delstate) {
               if(this.grid.selectFunction.contains(holder.tagData)) {
                  this.grid.selectFunction.remove(holder.tagData);
                  if(this.grid.adapter != null) {
                     this.grid.adapter.notifyDataSetChanged();
                  }
               } else if(this.grid.staticFunction.contains(holder.tagData)) {
                  this.grid.delstate = false;
                  if(this.grid.adapter != null) {
                     this.grid.adapter.notifyDataSetChanged();
                  }
               }
            } else {
               // Outside delete mode, the entry's event string runs as a script against the grid's
               // element through its owner document's scriptExecutor. An empty event or a missing
               // element does nothing.
               String str = ((DeskListStore)holder.tagData).getEvent();
               if(str != null && str.length() > 0 && this.grid.element != null) {
                  ((HtmlDocument)this.grid.element.owner).scriptExecutor.execute(this.grid.element, str);
               }
            }
         } else if(holder.tagData instanceof String) {
            // The picker dialog receives the grid and its live selectFunction list.
            if(holder.tagData.equals("add")) {
               (new DeskSelectDialog3(this.grid.context, this.grid, this.grid.staticfuncitonId, this.grid.selectFunction, this.grid.allfunctionDocument)).show();
            } else if(holder.tagData.equals("finish")) {
               // Leaving delete mode through the done cell is the only path in this listener that
               // calls savechange.
               this.grid.delstate = false;
               if(this.grid.adapter != null) {
                  this.grid.adapter.notifyDataSetChanged();
               }

               this.grid.savechange();
            }
         }
      }

   }
}
