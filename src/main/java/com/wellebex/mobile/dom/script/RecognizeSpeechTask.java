/*
 * A Runnable that builds a RecognizerDialog on the renderer context using the "sms" engine and a
 * 16 kHz sample rate. It attaches the caller's listener, so recognition results go back to it, and
 * then shows the dialog. Because it creates and shows a dialog, it must run on a thread that can
 * show UI.
 */
package com.wellebex.mobile.dom.script;

import com.iflytek.speech.SpeechConfig;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;

final class RecognizeSpeechTask implements Runnable {
  final ScriptExecutor executor;
  private final RecognizerDialogListener listener;

  RecognizeSpeechTask(final ScriptExecutor executor,
      final RecognizerDialogListener listener) {
    this.executor = executor;
    this.listener = listener;
  }

  @Override
  public final void run() {
    final RecognizerDialog recognizerDialog = new RecognizerDialog(
        this.executor.rendererContext.getContext(), "appid=YOUR_APP_ID");
    recognizerDialog.setEngine("sms", null, null);
    recognizerDialog.setSampleRate(SpeechConfig.RATE.rate16k);
    recognizerDialog.setListener(this.listener);
    recognizerDialog.show();
  }

}
