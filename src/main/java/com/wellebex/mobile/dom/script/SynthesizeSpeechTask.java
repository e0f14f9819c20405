/*
 * A Runnable that shows a SynthesizerDialog on the renderer context to speak the given text with
 * voice xiaoyan, speed 50, volume 50 and no background sound. Creating the dialog requires a
 * thread that can show UI.
 */
package com.wellebex.mobile.dom.script;

import com.iflytek.ui.SynthesizerDialog;

final class SynthesizeSpeechTask implements Runnable {
  final ScriptExecutor executor;
  private final String text;

  SynthesizeSpeechTask(final ScriptExecutor executor, final String text) {
    this.executor = executor;
    this.text = text;
  }

  @Override
  public final void run() {
    final SynthesizerDialog dialog = new SynthesizerDialog(
        this.executor.rendererContext.getContext(), "appid=YOUR_APP_ID");
    dialog.setText(this.text, null);
    dialog.setVoiceName("xiaoyan");
    dialog.setSpeed(50);
    dialog.setVolume(50);
    dialog.setBackgroundSound(null);
    dialog.show();
  }

}
