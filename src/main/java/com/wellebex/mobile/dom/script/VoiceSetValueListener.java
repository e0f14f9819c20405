/*
 * Appends recognized speech to form values. onResults gathers text into textBuffer. On an onEnd
 * without error, each entry in values is read with executor.GetValue and written back with
 * SetValue as its old value plus the full recognized text. On error, only the error details are
 * printed.
 */
package com.wellebex.mobile.dom.script;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialogListener;

import java.util.ArrayList;

final class VoiceSetValueListener implements RecognizerDialogListener {
	// values中每一项的值后面都追加识别出的文本
    VoiceSetValueListener(final ScriptExecutor executor,final Object[] values) {
        this.executor = executor;
        this.values = values;
        textBuffer=new StringBuffer();
    }

    @Override
    public void onEnd(final SpeechError error) {
        if(error!=null){
            System.out.println("error code: " + error.getErrorCode()+"desc:"+error.getErrorDesc()+"type:"+error.getErrorType());    
        }
        else{
            // Each entry is handled on its own, and an exception on one is swallowed so the rest
            // still get the text. For example, old value "abc" and text "123" give "abc123".
            for(int i=0;i<values.length;i++){
                try{
                    final String oldValue=executor.GetValue(new Object[] { values[i] });
                    executor.SetValue(new Object[] { values[i], oldValue+textBuffer.toString() });
                }catch(Exception e){
                    
                }
            }
        }
    }

    @Override
    public void onResults(final ArrayList results, final boolean isLast) {
        final StringBuilder sb=new StringBuilder();
        for (final RecognizerResult result : (ArrayList<RecognizerResult>) results) {
            sb.append(result.text);
        }
        textBuffer.append(sb);
    }
    final ScriptExecutor executor;

    private final Object[] values;
    StringBuffer textBuffer;
}
