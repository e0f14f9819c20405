package com.wellebex.mobile.dom.script;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.wellebex.mobile.tool.AppConfig;

final class CallOkListener implements DialogInterface.OnClickListener {
    /**
     * @param targetNumber
     */
    CallOkListener(final CallPromptTask owner,final String targetNumber) {
        this.owner = owner;
        this.targetNumber = targetNumber;
    }

    /**
     * ACTION_CALL dials without the dialer screen. The landscape flag is set even when the call
     * fails, and any exception is ignored.
     */
    public void onClick(final DialogInterface arg0, final int arg1) {
        try {
            final Intent intent = new Intent(Intent.ACTION_CALL, //
                    Uri.parse("tel:" + this.targetNumber));//
            AppConfig.landscape = true;
            this.owner.executor.rendererContext.getContext().startActivity(intent);
        } catch (final Exception e) {
        	
        }
    }

    final CallPromptTask owner;

    private final String targetNumber;

}
