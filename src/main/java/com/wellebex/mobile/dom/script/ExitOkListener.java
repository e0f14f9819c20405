package com.wellebex.mobile.dom.script;

import android.content.DialogInterface;

import com.wellebex.mobile.hsbrowser.HSBrowserApplication;
import com.wellebex.mobile.tool.AppConfig;

final class ExitOkListener implements DialogInterface.OnClickListener {
    ExitOkListener(final ExitPromptTask owner) {
        this.owner = owner;
    }

    /**
     * Stops the protect service and ends the whole process.
     */
    public void onClick(final DialogInterface arg0, final int arg1) {
        if (owner.executor.rendererContext != null) {
            owner.executor.rendererContext.stopProtectService();
        }
        AppConfig.landscape = false;
        HSBrowserApplication.exit.exit(0);
    }

    final ExitPromptTask owner;

}
