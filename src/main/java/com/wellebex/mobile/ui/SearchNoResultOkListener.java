/*
 * Handler for the OK button of the no-results alert. It keeps the listener that raised the alert
 * and takes no action, so OK just closes the alert.
 */
package com.wellebex.mobile.ui;

import android.content.DialogInterface;

/**
 * 搜索无结果的ok按钮处理
 */
final class SearchNoResultOkListener implements DialogInterface.OnClickListener 
{
	final DeskSelectClickListener parentListener;
	SearchNoResultOkListener (DeskSelectClickListener parentListener) {
		this.parentListener = parentListener;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) 
	{
		
	}

}
