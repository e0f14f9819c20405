/*
 * Handler for the OK button of the static-function alert. It takes no action, so pressing OK only
 * lets the alert close.
 */
package com.wellebex.mobile.ui;

import android.content.DialogInterface;

/**
 * 静态功能默认按钮处理
 */
final class StaticFunctionOkListener implements DialogInterface.OnClickListener 
{
	final StaticFunctionClickListener parentListener;
	StaticFunctionOkListener(StaticFunctionClickListener parentListener) {
		this.parentListener = parentListener;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) 
	{
		
	}

}
