/*
 * Holds one touch target of the gesture lock: its centre (ox, oy), its radius r, its number, and
 * whether the current gesture has passed through it.
 */
package com.wellebex.mobile.ui;

public final class GestureCircle {
   final GestureLockView lockView;
   private int ox;
   private int oy;
   private float r;
   private boolean inTouch;
   private int num;

   public GestureCircle(GestureLockView lockView) {
      this.lockView = lockView;
   }

   public final int getNum() {
      return this.num;
   }

   public final int getOx() {
      return this.ox;
   }

   public final int getOy() {
      return this.oy;
   }

   public final float getR() {
      return this.r;
   }

   public final boolean isInTouch() {
      return this.inTouch;
   }

   /**
    * This is a strict Euclidean distance test. With centre (100, 100) and r 50, the point (130,
    * 140) lies exactly 50 away and counts as outside.
    */
   public final boolean isPointIn(int x, int y) {
      return Math.sqrt((x - this.ox) * (x - this.ox) + (y - this.oy) * (y - this.oy)) < this.r;
   }

   public final void setInTouch(boolean isInTouch) {
      this.inTouch = isInTouch;
   }

   public final void setNum(int num) {
      this.num = num;
   }

   public final void setOx(int ox) {
      this.ox = ox;
   }

   public final void setOy(int oy) {
      this.oy = oy;
   }

   public final void setR(float r) {
      this.r = r;
   }
}
