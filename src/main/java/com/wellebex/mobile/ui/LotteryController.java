/*
 * Two-method contract for starting and stopping a lottery.
 */
package com.wellebex.mobile.ui;

public abstract interface LotteryController {
	  
    public abstract void startLottery();  
  
     
    public abstract void stopLottery();  
}
