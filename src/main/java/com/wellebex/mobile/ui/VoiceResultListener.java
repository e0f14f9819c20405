/*
 * Speech recognizer listener that types each batch of results into the input and keeps a running
 * copy of all recognised text.
 */
package com.wellebex.mobile.ui;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialogListener;

import java.util.ArrayList;

final class VoiceResultListener implements RecognizerDialogListener {

	StringBuffer buffer;
	final Input input;

	VoiceResultListener(final Input input) {
		this.input = input;
		buffer = new StringBuffer();
	}
	
	/**
	 * When recognition ends, the error code, description and type are printed if there is an
	 * error; otherwise the whole buffer is printed.
	 */
	public final void onEnd(SpeechError error) {
		if (error != null)
			System.out.println("error code: " + error.getErrorCode() + "desc:" + error.getErrorDesc() + "type:" + error.getErrorType());
		else
			System.out.println("totaltextbuffer end : " + buffer);
	}

	/**
	 * Each call joins the batch in order, appends it at the end of the input, moves the cursor to
	 * the end and adds it to buffer; isLast is ignored.
	 */
	public final void onResults(ArrayList<RecognizerResult> results, boolean isLast) {
		final StringBuilder tempBuffer = new StringBuilder();

		for (final RecognizerResult result : results) {
			tempBuffer.append(result.text);
		}
		this.input.append(tempBuffer);
		this.input.setSelection(this.input.length());
		this.buffer.append(tempBuffer);
	}

}
