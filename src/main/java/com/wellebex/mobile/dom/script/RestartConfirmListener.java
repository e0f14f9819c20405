/*
 * When the restart dialog is confirmed, records the stored guide flag, resets it to 0, sets the
 * session step back to 0 and restarts the renderer on the source document's base URI in the same
 * target.
 */
package com.wellebex.mobile.dom.script;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.wellebex.mobile.hsbrowser.RendererContext;
import com.wellebex.mobile.tool.AppConfig;

import java.net.URI;

final class RestartConfirmListener implements
		DialogInterface.OnClickListener {

	final RestartDialogTask owner;
	
	RestartConfirmListener(final RestartDialogTask restartDialogTask)
	{
		owner = restartDialogTask;
	}
	
	public final void onClick(DialogInterface arg0, int arg1) {
		
		try {
			
			SharedPreferences sharedPreferences = owner.executor.rendererContext
					.getContext()
					.getSharedPreferences("mySharedPreferences",
							Context.MODE_PRIVATE);
			
			// The stored flag, 1 when absent, is copied to AppConfig before it is overwritten, so
			// AppConfig holds the old value while later preference reads see 0.
			AppConfig.guideFlag = sharedPreferences.getInt("guideflag", 1);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt("guideflag", 0);
			editor.commit();
			
			URI uri = owner.executor.sourceElement.owner.baseUri;
			
			//重启
			
			RendererContext.sessionStep = 0;
			
			owner.executor.rendererContext.Restart(uri,"self");
			
			
		} catch (Exception e) {
		}
	}

}
