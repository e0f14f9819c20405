/*
 * A per-cell holder stored as the cell's tag: the four TextViews that GridAdapter builds once,
 * plus tagData, the entry or action string bound to the cell.
 */
package com.wellebex.mobile.ui;

import android.widget.TextView;

final class GridItemHolder {
   public TextView iconView;
   public TextView labelView;
   public TextView badgeView;
   public TextView deleteView;
   public Object tagData;
   final GridViewNoExchange owner;

   private GridItemHolder(GridViewNoExchange owner) {
      this.owner = owner;
   }

   GridItemHolder(GridViewNoExchange owner, byte b) {
      this(owner);
   }
}
