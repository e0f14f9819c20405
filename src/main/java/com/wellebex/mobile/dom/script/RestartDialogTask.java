/*
 * Runnable that shows a restart prompt. Its OK button runs RestartConfirmListener and its cancel
 * button runs the no-op RestartCancelListener.
 */
package com.wellebex.mobile.dom.script;

import android.app.AlertDialog;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.tool.ResourceText;

final class RestartDialogTask implements Runnable {

	final ScriptExecutor executor;
	
	RestartDialogTask(final ScriptExecutor scriptExecutor)
	{
		executor = scriptExecutor;
	}
	
	public final void run() {

		AlertDialog.Builder builder = new AlertDialog.Builder(executor.rendererContext.getContext());  
	    // The dialog can't be cancelled, so the back key or a touch outside won't close it; one of
	    // the two buttons must be chosen.
	    builder.setCancelable(false);
	    builder.setTitle(R.string.alertPromptTitle);
	    builder.setMessage(ResourceText.getText(R.string.restart));
	    builder.setPositiveButton(R.string.btnOk, new RestartConfirmListener(this));
	    builder.setNegativeButton("取消", new RestartCancelListener(this));
	    builder.create().show(); 
		
	}

}
