/*
 * Runnable that tells the slider's adapter its data changed, so the slider asks again for the
 * count and views.
 */
package com.wellebex.mobile.ui;

/**
 * 刷新adapter Runnable
 */
final class NotifyAdapterRunnable implements Runnable {
    
    final HCECardSliding cardSliding;
    
    NotifyAdapterRunnable(HCECardSliding cardSliding) {
        this.cardSliding = cardSliding;
    }

    @Override
    public final void run() {
        cardSliding.mMyAdapter.notifyDataSetChanged();
    }
    
}
