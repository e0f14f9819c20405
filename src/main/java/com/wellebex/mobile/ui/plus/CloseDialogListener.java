/*
 * Click handler for the select-function dialog's back button: it resets AppConfig.landscape to
 * false and dismisses the owner dialog, and it ignores clicks from any other view id.
 */
package com.wellebex.mobile.ui.plus;

import android.view.View;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.tool.AppConfig;

final class CloseDialogListener implements View.OnClickListener
{
	final SelectFunctionDialog owner;
	CloseDialogListener(SelectFunctionDialog paramSelectFunctionDialog)
	{
		owner = paramSelectFunctionDialog;
	}

	public final void onClick(View v)
	{
		if (v.getId() == R.id.allfuncback)
		{
			AppConfig.landscape = false;
			owner.dismiss();
		}
	}
}
