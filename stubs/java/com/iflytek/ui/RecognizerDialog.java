// Stand-in for the iFlytek speech SDK's RecognizerDialog: there is no recogniser here, so the words typed into the dialog are the result.
package com.iflytek.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.bank.nanhairuralcommercial.mobile.R;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;

import java.util.ArrayList;

public class RecognizerDialog extends AlertDialog {
    /** Code given to onEnd when the dialog is closed without a result. */
    private static final int ERROR_CANCELLED = 1;

    private final EditText words;
    private RecognizerDialogListener listener;
    private boolean ended;

    /** params (the SDK's app id) is not used. */
    public RecognizerDialog(Context context, String params) {
        super(context);
        words = new EditText(context);
        words.setHint(R.string.voice_input_hint);
        setTitle(R.string.voice_input_title);
        setView(words);
        setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String text = words.getText().toString();
                if (text.length() == 0) {
                    end(new SpeechError(ERROR_CANCELLED, "no words"));
                    return;
                }
                ended = true;
                if (listener != null) {
                    ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
                    results.add(new RecognizerResult(text));
                    listener.onResults(results, true);
                    listener.onEnd(null);
                }
            }
        });
        setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), (DialogInterface.OnClickListener) null);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                end(new SpeechError(ERROR_CANCELLED, "cancelled"));
            }
        });
    }

    private void end(SpeechError error) {
        if (!ended) {
            ended = true;
            if (listener != null) {
                listener.onEnd(error);
            }
        }
    }

    /** Engine and rate only matter to a recogniser; the stand-in keeps none. */
    public void setEngine(String engine, String params, String grammar) {
    }

    public void setSampleRate(SpeechConfig.RATE rate) {
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }
}
