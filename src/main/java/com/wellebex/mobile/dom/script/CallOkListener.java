/*
 * When the call prompt's OK button is pressed, places a phone call to targetNumber by starting an
 * ACTION_CALL intent with a "tel:" URI from the executor's renderer context.
 */
package com.wellebex.mobile.dom.script;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.bank.nanhairuralcommercial.mobile.R;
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
     * ACTION_CALL dials without the dialer screen. When the call fails, the landscape flag is
     * restored and the user is told.
     */
    public void onClick(final DialogInterface arg0, final int arg1) {
        // The value is saved so the catch block can put AppConfig.landscape back if starting the
        // call throws.
        final boolean wasLandscape = AppConfig.landscape;
        try {
            final Intent intent = new Intent(Intent.ACTION_CALL, //
                    Uri.parse("tel:" + this.targetNumber));//
            // The flag is set before startActivity. If the intent throws, the catch restores the
            // saved value, so the flag stays true only when startActivity returned normally.
            AppConfig.landscape = true;
            this.owner.executor.rendererContext.getContext().startActivity(intent);
        } catch (final Exception e) {
            AppConfig.landscape = wasLandscape;
            Toast.makeText(this.owner.executor.rendererContext.getContext(),
                    R.string.callerror, Toast.LENGTH_SHORT).show();
        }
    }

    final CallPromptTask owner;

    private final String targetNumber;

}
