/*
 * Points the slider's data parameter at a new name, refreshes the adapter, and moves the selection
 * to the first item.
 */
package com.wellebex.mobile.ui;

import com.wellebex.mobile.dom.DataParamElement;

/**
 * 重新加载数据Runnable
 */
final class ReloadDataRunnable implements Runnable {
    
    final HCECardSliding cardSliding;
    private final String value;
    
    ReloadDataRunnable(HCECardSliding cardSliding, String value) {
        this.cardSliding = cardSliding;
        this.value = value;
    }
    
    @Override
    public final void run() {
        ((DataParamElement) cardSliding.renderHelper.getElement()).getDataParam().name = value;
        HCECardSliding.LOGGER.info("listReloadData---------------2");
        cardSliding.mMyAdapter.notifyDataSetChanged();
        // The selection resets after the refresh so it starts at the first item of the reloaded
        // data.
        cardSliding.cardSliding.setSelection(0);
    }
    
}
