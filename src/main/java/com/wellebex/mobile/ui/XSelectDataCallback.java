/*
 * Takes the downloaded XML bytes, compiles them into owner.compiledXml through owner.compile, and
 * posts XSelectDialogCreateRunner to the owner's handler so the dialog is built there. Error and
 * progress events are ignored.
 */
package com.wellebex.mobile.ui;

import com.wellebex.mobile.net.NetListener;

import java.io.ByteArrayInputStream;

/**
 * The Class XSelectDataCallback.
 */
final class XSelectDataCallback implements NetListener {
	
	final XSelect owner;

	XSelectDataCallback(XSelect owner) {
		this.owner = owner;
	}

	@Override
	public final void onData(byte[] data) {
		owner.input = new ByteArrayInputStream(data);
		owner.compiledXml = owner.compile.compilexml(owner.input);
		owner.handler.post(new XSelectDialogCreateRunner(this));
	}

	@Override
	public final void onError(Object code) {
	}

	@Override
	public final void onAfData(byte[] data) {
	}

	@Override
	public final void onProgress(int progress) {
	}

}
