/*
 * Opens an iFlytek RecognizerDialog on the executor's renderer context. The dialog is set to the
 * "sms" engine at a 16 kHz sample rate, and its results go to the listener given at construction,
 * such as VoiceRecognizeListener or VoiceSetValueListener.
 */
package com.wellebex.mobile.dom.script;

import com.iflytek.speech.SpeechConfig;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;

final class ShowVoiceDialogTask implements Runnable {
    /**
     * @param listener
     */
    ShowVoiceDialogTask(final ScriptExecutor executor,final RecognizerDialogListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    public void run() {
        final RecognizerDialog dialog = new RecognizerDialog(executor.rendererContext.getContext(),"appid=YOUR_IFLYTEK_APPID");
        dialog.setEngine("sms", null, null);
        dialog.setSampleRate(SpeechConfig.RATE.rate16k);
        dialog.setListener(listener);
        dialog.show();
    }

    final ScriptExecutor executor;

    private final RecognizerDialogListener listener;

}
