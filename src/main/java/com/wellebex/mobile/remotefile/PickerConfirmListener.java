package com.wellebex.mobile.remotefile;

import android.view.View;

/**
 * after the user has chosen a path, we need get the path from the
 * {@link DirectoryAdapter}.
 * 
 */
final class PickerConfirmListener implements View.OnClickListener {
	final DirectoryPickerDialog dialog;

	PickerConfirmListener(DirectoryPickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// Does nothing until a directory has been opened, because getSelPath returns null before
		// that. Listeners are notified before the dialog closes.
		if (dialog.adapter != null)
		{
			String selpath = dialog.adapter.getSelPath();
			if(selpath != null&&!"".equals(selpath))
			{
				dialog.app.notifyAllDirSelectListeners(selpath);				
				this.dialog.cancel();
			}
		}
	}
}
