/*
 * Started service that exposes its live instance through a static getter and keeps the
 * HceCardManager singleton running. onCreate records the instance and fetches the manager, each
 * onStartCommand calls getRunningCpClient, and onDestroy clears both references. Every method here
 * locks on the class object, so getInstance waits until a lifecycle method has finished changing
 * the fields.
 */
package com.wellebex.mobile.hce;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class HceClientService extends Service {

	private static HceClientService instance = null;

	/**
	 * Returns null before onCreate and after onDestroy, so callers must check the result.
	 */
	public static HceClientService getInstance() {
		synchronized (HceClientService.class) {
			Log.v("CpClientService", "getInstance()" + ((instance == null) ? " instance is null" : ""));
			return instance;
		}
	}

	private HceCardManager cpClient;

	protected final void stopClient() {
		synchronized (HceClientService.class) {
			Log.v("CpClientService", "stop() begin.");
			stopSelf();
			Log.v("CpClientService", "stop() end.");
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onBind(android.content.Intent)
	 */
	@Override
	public IBinder onBind(Intent intent) {
		// A null binder means the service cannot be bound, only started.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onCreate()
	 */
	@Override
	public void onCreate() {
		synchronized (HceClientService.class) {
			Log.v("CpClientService", "onCreate()");
			super.onCreate();
			
			instance = this;
			cpClient = HceCardManager.getInstance();
			Log.v("CpClientService", "onCreate() end");
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public void onDestroy() {
		synchronized (HceClientService.class) {
			Log.v("CpClientService", "onDestroy() begin");
			super.onDestroy();
			instance = null;
			cpClient = null;

			Log.v("CpClientService", "onDestroy() end");
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onStartCommand(android.content.Intent, int,
	 * int)
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		synchronized (HceClientService.class) {
			Log.v("CpClientService", "onStartCommand() begin. start id: " + startId
					+ ", intent: " + intent);

			try {
				// A failure here is logged and swallowed. The service still returns START_STICKY,
				// so the system may recreate it after its process is killed.
				cpClient.getRunningCpClient();
			} catch (Exception e) {
				Log.e("CpClientService",	"onStartCommand() could not start the CP Client. Exception: " + e);
			}

			Log.v("CpClientService", "onStartCommand() end.");
		}

		return START_STICKY;
	}

}
