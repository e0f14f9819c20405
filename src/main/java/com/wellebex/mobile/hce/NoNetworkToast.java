/*
 * Runnable that shows a short Toast with the operation_no_network text, read through
 * BrowserController.browser's resources. It must run on a thread that has a Looper.
 */
package com.wellebex.mobile.hce;

import android.widget.Toast;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.hsbrowser.BrowserController;

final class NoNetworkToast implements Runnable {

    final HceCardManager manager;

    NoNetworkToast(HceCardManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        String text = BrowserController.browser.getResources().getString(R.string.operation_no_network);
        Toast.makeText(manager.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

}
