/*
 * Timer task for ProtectService that checks which app owns the topmost running task. If that
 * package is neither this app nor a system app, the task sets AppConfig.landscape and launches
 * ProtectWarnActivity in a new task, with the foreground package in the source extra. It then
 * stops the service.
 */
package com.wellebex.mobile.hsbrowser;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.wellebex.mobile.tool.AppConfig;

import java.util.List;
import java.util.TimerTask;

final class ForegroundAppChecker extends TimerTask {

	final ProtectService service;

	ForegroundAppChecker(ProtectService protectService) {
		this.service = protectService;
	}

	@Override
	public final void run() {
		ActivityManager am = (ActivityManager) service
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the topmost task is requested; a null or empty list means nothing is checked on
		// this run.
		List<RunningTaskInfo> info = am.getRunningTasks(1);
		if (info != null && info.size() > 0) {
			ComponentName cn = info.get(0).baseActivity;
			if (cn != null) {
				String fgAppName = cn.getPackageName();
				if (fgAppName != null
						&& !fgAppName.equals(service.getPackageName())) {
					PackageInfo pkgInfo = null;
					try {
						// If the lookup fails, pkgInfo stays null and the app counts as
						// non-system, so the warning is still shown.
						pkgInfo = service.getPackageManager().getPackageInfo(
								fgAppName, 0);
					} catch (Exception e) {
					}
					// 前台应用是系统应用时不进行保护
					if (pkgInfo != null
							&& ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0))
						return;
					AppConfig.landscape = true;
					Intent alertIntent = new Intent();
					alertIntent.setClass(service.getBaseContext(),
							ProtectWarnActivity.class);
					alertIntent.putExtra("source", fgAppName);
					// NEW_TASK is required because the activity is started from the application
					// context rather than from an activity.
					alertIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					alertIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					service.getApplication().startActivity(alertIntent);
					service.stopSelf();
				}
			}
		}
	}
}
