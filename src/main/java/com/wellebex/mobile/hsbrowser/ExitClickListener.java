/*
 * Dialog click handler that shuts the app down. It stops saving on the owner's net client, stops
 * the page manager's protect service, resets landscape mode, and then calls the application's exit
 * with status 0.
 */
package com.wellebex.mobile.hsbrowser;

import android.content.DialogInterface;

import com.wellebex.mobile.tool.AppConfig;

final class ExitClickListener implements DialogInterface.OnClickListener {
    final BrowserController owner;

    ExitClickListener(BrowserController owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The null checks let exit go ahead even when the net client or the page manager was never
        // created.
        if (owner.netClient != null) {
            owner.netClient.onstopSave();
        }
        if (BrowserController.pageManager != null) {
            BrowserController.pageManager.stopProtectService();
        }
        AppConfig.landscape = false;
        HSBrowserApplication.exit.exit(0);
    }
}
