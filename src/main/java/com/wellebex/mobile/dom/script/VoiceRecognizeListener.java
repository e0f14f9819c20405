/*
 * Gathers recognized speech from an iFlytek dialog and, when recognition ends without error,
 * submits it as a link request. onResults appends each batch of text to textBuffer. onEnd then
 * sends the whole text as the "voiceKey" parameter to AppConfig.voiceUrl through the renderer
 * context's linkClicked, with the executor's sourceElement. If recognition ends with an error, the
 * error code, description and type are printed and no request is made.
 */
package com.wellebex.mobile.dom.script;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialogListener;

import java.net.URI;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

import com.wellebex.mobile.tool.AppConfig;

final class VoiceRecognizeListener implements RecognizerDialogListener {
    /**
     * @param executor
     * @param targetUrl
     * @param defaultUrl
     */
    VoiceRecognizeListener(final ScriptExecutor executor,final String targetUrl, final String defaultUrl) {
        this.executor = executor;
        this.targetUrl = targetUrl;
        this.defaultUrl=defaultUrl;
        // Text builds up here across every onResults call for this listener. onEnd reads it but
        // does not clear it.
        textBuffer=new StringBuffer();
    }

    @Override
    public void onEnd(final SpeechError error) {
        if(error!=null){
            System.out.println("error code: " + error.getErrorCode()+"desc:"+error.getErrorDesc()+"type:"+error.getErrorType());    
        }
        else{
        	System.out.println("totaltextbuffer end : " + textBuffer);
        	String result=textBuffer.toString();
            try {
                // targetUrl picks the linkClicked overload. When it is set, both targetUrl and
                // defaultUrl are passed; when it is null, only defaultUrl is passed.
                if (targetUrl != null) {
                    // A malformed AppConfig.voiceUrl makes new URI throw. That is caught below, so
                    // no link is followed.
                    executor.rendererContext.linkClicked(executor.sourceElement,
                            new URI(AppConfig.voiceUrl),
                            this.targetUrl,
                            this.defaultUrl,
                            new BasicNameValuePair("voiceKey", result));
                } //
                else {
                    executor.rendererContext.linkClicked(executor.sourceElement,
                            new URI(AppConfig.voiceUrl),
                            this.defaultUrl,
                            new BasicNameValuePair("voiceKey", result));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }   
        }
    }

    @Override
    public void onResults(final ArrayList results, final boolean isLast) {
        final StringBuilder sb=new StringBuilder();
        // The raw list is cast to RecognizerResult elements. Texts are joined without separators,
        // so batches "hel" and "lo" give "hello".
        for (final RecognizerResult result : (ArrayList<RecognizerResult>) results) {
            sb.append(result.text);
        }
        textBuffer.append(sb);
    }
    final ScriptExecutor executor;

    private final String targetUrl;
    
    private final String defaultUrl;
    StringBuffer textBuffer;

}
