/*
 * Runs a repeating timer on an Android Handler: start reads the interval and script id, then posts
 * a TimerRunnable that keeps reposting itself. stop removes that runnable and clears the started
 * flag. The Handler is created in the constructor, so it uses the Looper of the thread that builds
 * this service.
 */
package com.wellebex.mobile.services;

import android.os.Handler;
import android.util.Log;

import com.wellebex.mobile.hsbrowser.RendererContext;
import com.wellebex.mobile.tool.AppConfig;

import java.util.HashMap;

public class TimerService {
	private static final String TAG = "TimerService";
	private RendererContext mRendererContext;
	Handler handler;
	private TimerRunnable mRunnable;
	long delayMills = 10 * 1000;//定时的间隔
	private boolean started = false;

	public TimerService(RendererContext rendererContext) {
		mRendererContext = rendererContext;
		handler = new Handler();
	}

	public void request(HashMap map, String id) {

	}

	/**
	 * params包含的参数：
	 * scriptid : 定时器对应的脚本的id
	 * timeinterval ： 定时器的间隔时间
	 * @param params
	 */
	public void start(HashMap params) {

		// Repeated start calls do nothing until stop resets started.
		if (started)
			return;

		try {
			if (params == null) {
				System.out.println("params is null");
				return;
			}

			String timeinterval = (String) params.get("timeinterval");
			if (timeinterval != null && timeinterval.trim().length() > 0) {
				// timeinterval is in seconds and may be fractional: "0.5" gives 500 ms. A
				// non-number goes to the catch and leaves started false. Without timeinterval, the
				// previous delayMills is kept (default 10 s).
				delayMills = (long) (Double.parseDouble(timeinterval) * 1000);
			}

			if (delayMills <= 0)
				return;

			String scriptid = (String) params.get("scriptid");
			if (scriptid != null && scriptid.trim().length() > 0) {
				mRunnable = null;
				mRunnable = new TimerRunnable(this, scriptid);

				handler.postDelayed(mRunnable, delayMills);//开始定时
			}
			// Set even when no scriptid was given and nothing was posted.
			started = true;
			
		} catch (Exception e) {
			if (AppConfig.logEnabled) {
				Log.e(TAG, "check the param timeinterval!");
			}
		}

	}

	public void stop(HashMap params) {
		System.out.println("start to stop timer!...........");
		started = false;
		handler.removeCallbacks(mRunnable);
		mRunnable = null;
	}

}
