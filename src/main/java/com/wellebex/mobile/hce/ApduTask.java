package com.wellebex.mobile.hce;

import android.content.Context;

final class ApduTask implements Runnable {
    final ApduService service;
    private final byte[] commandApdu;

    ApduTask(ApduService apduService, byte[] commandApdu) {
        this.service = apduService;
        this.commandApdu = commandApdu;
    }

    @Override
    public final void run() {
        // Process the Command APDU and send the response back to the terminal.
        Context tempContext = service.getApplicationContext();
        HceCardManager cpTempClient = HceCardManager.getInstance();
        cpTempClient.setApplicationContext(tempContext.getApplicationContext());
        byte[] responseApdu = cpTempClient.processCommandApdu(commandApdu);
        if (responseApdu == null) {
            // No answer from the card (locked, no client, no card): an empty reply would be dropped
            // and the terminal would time out, so answer "no precise diagnosis".
            responseApdu = new byte[] {(byte) 0x6F, 0x00};
        }

        service.sendResponseApdu(responseApdu);
    }

}
