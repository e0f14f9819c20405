/*
 * Cancel listener for the image context-menu dialog that dismisses the dialog it is given, such as
 * after a touch outside it.
 */
package com.wellebex.mobile.ui;

import android.content.DialogInterface;

final class ImageContextCancelListener implements DialogInterface.OnCancelListener {
	final ImageLongClickListener longClickListener;

	ImageContextCancelListener(ImageLongClickListener longClickListener) {
		this.longClickListener = longClickListener;
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		dialogInterface.dismiss();
	}
}
