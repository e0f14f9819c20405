/*
 * On a long press of an Image, builds and shows a one-item dialog offering to save it locally,
 * with SaveImageClickListener handling the choice and ImageContextCancelListener the cancel.
 */
package com.wellebex.mobile.ui;

import android.app.AlertDialog;
import android.view.View;

import com.bank.nanhairuralcommercial.mobile.R;

final class ImageLongClickListener implements View.OnLongClickListener{
	final Image image;
	
	private ImageLongClickListener(Image image) {
		this.image = image;
	}

	/**
	 * The byte argument is ignored; this only delegates to the private constructor.
	 */
	ImageLongClickListener(Image image, byte unused) {
		this(image);
	}
	
	@Override
	public boolean onLongClick(View v) {
		String[] stringArray = new String[]{image.context.getResources().getString(R.string.savetolocal)};
		image.imageContextMenuDialog = new AlertDialog.Builder(image.context).setIcon(R.drawable.ic_menu_attachment).setTitle(R.string.imagetitle).setItems(stringArray, new SaveImageClickListener(this)).create();
		image.imageContextMenuDialog.setCanceledOnTouchOutside(true);
		image.imageContextMenuDialog.setOnCancelListener(new ImageContextCancelListener(this));
		image.imageContextMenuDialog.show();
		// Returning true marks the long press as handled, so no ordinary click follows it.
		return true;
	}
}
