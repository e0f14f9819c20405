/*
 * On cancel of the zoom dialog, dismisses the interface passed in, skipping the call when it is
 * null.
 */
package com.wellebex.mobile.ui;

import android.content.DialogInterface;

final class ImageZoomCancelListener implements DialogInterface.OnCancelListener{
	final ImageZoomDialog dialog;
	
	ImageZoomCancelListener(ImageZoomDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public void onCancel(DialogInterface dialogInterface) {
		if (dialogInterface != null) {
			dialogInterface.dismiss();
		}
	}
}
