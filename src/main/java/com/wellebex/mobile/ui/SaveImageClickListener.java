/*
 * Item handler for the image context menu: any choice calls saveImageToLocal on the image behind
 * the long-click listener.
 */
package com.wellebex.mobile.ui;

import android.content.DialogInterface;

final class SaveImageClickListener implements DialogInterface.OnClickListener{
	final ImageLongClickListener longClickListener;
	
	SaveImageClickListener(ImageLongClickListener longClickListener){
		this.longClickListener = longClickListener;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		longClickListener.image.saveImageToLocal();
	}
}
