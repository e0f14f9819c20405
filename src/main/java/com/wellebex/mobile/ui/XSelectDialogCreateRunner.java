/*
 * Posted by XSelectDataCallback once the XML is compiled; builds a new XSelectDialog from
 * compiledXml and lets a touch outside it cancel it.
 */
package com.wellebex.mobile.ui;

/**
 * The Class XSelectDialogCreateRunner.
 */
final class XSelectDialogCreateRunner implements Runnable {
	
	final XSelectDataCallback owner;

	XSelectDialogCreateRunner(XSelectDataCallback owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.owner.dialog = new XSelectDialog(owner.owner.xselect, owner.owner.context, owner.owner.compiledXml);
		owner.owner.dialog.setCanceledOnTouchOutside(true);
	}

}
