/*
 * Answers NFC card-emulation command APDUs asynchronously. Each command is wrapped in an ApduTask
 * and queued on a background thread. processCommandApdu returns null, which tells HostApduService
 * that the reply comes later; the task sends it through sendResponseApdu. When the NFC field is
 * lost, the payment transaction of the HceCardManager singleton is aborted.
 */
package com.wellebex.mobile.hce;

import android.nfc.cardemulation.HostApduService;
import android.os.Bundle;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApduService extends HostApduService {

    private static final String tag = ApduService.class.getSimpleName();

    /**
     * A single worker thread, so commands are handled one at a time in the order they arrive. It
     * is shut down in onDestroy.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    
    /*
     * (non-Javadoc)
     * @see android.nfc.cardemulation.HostApduService#onDeactivated(int)
     */
    @Override
    public void onDeactivated(int reason) {
        if (reason == HostApduService.DEACTIVATION_LINK_LOSS) {
            Log.i(tag, "onDeactivated() the NFC field is lost.");

            getApplicationContext();
            HceCardManager cpClient = HceCardManager.getInstance();
            cpClient.abortPaymentTransaction();            
        } else {
            Log.w(tag, "onDeactivated() another payment application has been selected for the APDU service.");
        }
    }

    /*
     * (non-Javadoc)
     * @see android.nfc.cardemulation.HostApduService#processCommandApdu(byte[], android.os.Bundle)
     */
    @Override
    public byte[] processCommandApdu(byte[] commandApdu, Bundle extras) {
        ApduTask task = new ApduTask(this, commandApdu);
        executor.submit(task); 
        return null;
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }
}
