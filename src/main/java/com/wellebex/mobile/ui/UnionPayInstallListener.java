/*
 * Handles the install prompt: the positive button dismisses the dialog and starts the plugin
 * install on the helper's activity, the negative one only dismisses, and other values do nothing.
 */
package com.wellebex.mobile.ui;

import android.content.DialogInterface;

import com.unionpay.UPPayAssistEx;

final class UnionPayInstallListener implements DialogInterface.OnClickListener {
	final UnionPayHelper payHelper;

	UnionPayInstallListener(UnionPayHelper payHelper) {
		this.payHelper = payHelper;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			dialog.dismiss();
			UPPayAssistEx.installUPPayPlugin(payHelper.activity); 			
		} else if (which == DialogInterface.BUTTON_NEGATIVE) {// 取消
			dialog.dismiss();
		} 
	}
}
