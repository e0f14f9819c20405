/*
 * Runnable that reapplies the card slider's style and then invalidates it, so the next redraw uses
 * the new style.
 */
package com.wellebex.mobile.ui;

/**
 * 添加样式Runnable
 */
final class ApplyStyleRunnable implements Runnable {

    final HCECardSliding cardSliding;
    
    ApplyStyleRunnable(HCECardSliding cardSliding) {
        this.cardSliding = cardSliding;
    }
    
    @Override
    public final void run() {
        cardSliding.applyStyle();
        cardSliding.invalidate();
    }
    
}
