// Stand-in for the iFlytek speech SDK's SynthesizerDialog: speaks the text with Android's TextToSpeech.
package com.iflytek.ui;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

public class SynthesizerDialog {
    private final Context context;
    private String text;
    private int speed = 50;
    private int volume = 50;
    private TextToSpeech textToSpeech;

    /** params (the SDK's app id) is not used. */
    public SynthesizerDialog(Context context, String params) {
        this.context = context;
    }

    public void setText(String text, String params) {
        this.text = text;
    }

    /** The platform's default voice speaks; the SDK's voice names mean nothing to it. */
    public void setVoiceName(String voiceName) {
    }

    /** 0..100, 50 is normal speed. */
    public void setSpeed(int speed) {
        this.speed = speed;
    }

    /** 0..100. */
    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setBackgroundSound(String sound) {
    }

    public void show() {
        if (text == null || text.length() == 0) {
            return;
        }
        textToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.SUCCESS) {
                    textToSpeech.shutdown();
                    return;
                }
                textToSpeech.setSpeechRate(Math.max(1, speed) / 50F);
                textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                    @Override
                    public void onStart(String utteranceId) {
                    }

                    @Override
                    public void onDone(String utteranceId) {
                        textToSpeech.shutdown();
                    }

                    @Override
                    public void onError(String utteranceId) {
                        textToSpeech.shutdown();
                    }
                });
                Bundle params = new Bundle();
                params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, Math.min(100, Math.max(0, volume)) / 100F);
                textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, params, "synthesize");
            }
        });
    }
}
