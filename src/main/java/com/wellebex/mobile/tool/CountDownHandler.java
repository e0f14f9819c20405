/*
 * Drives a ChronometerTask with one message that it keeps re-sending; each time it arrives, the
 * remaining time is recomputed from endTime and leads to finishing, waiting out a last partial
 * interval, or ticking.
 */
package com.wellebex.mobile.tool;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * 倒计时消息处理类
 * 
 */
final class CountDownHandler extends Handler
{
	final ChronometerTask timer;
	/**
	 * 绑定计时任务
	 */
	CountDownHandler(ChronometerTask timer)
	{
		this.timer = timer;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		// Same monitor as the synchronized start(), so endTime is not read while start() is
		// setting it.
		synchronized (timer)
		{

			final long millisLeft = timer.endTime - SystemClock.elapsedRealtime();

			if (millisLeft <= 0)
				timer.onFinish();

			else if (millisLeft < timer.countDownInterval)
				sendMessageDelayed(obtainMessage(MSG), millisLeft);
			else
			{
				// Taken before onTick so that onTick's own running time is subtracted from the
				// next delay.
				final long lastTickStart = SystemClock.elapsedRealtime();
				timer.onTick(millisLeft);

				// Example: interval 1000 ms and onTick takes 2500 ms gives -1500, then -500, then
				// 500, so the next tick lands 3000 ms after lastTickStart.
				long delay = lastTickStart + timer.countDownInterval - SystemClock.elapsedRealtime();

				// onTick 耗时超过间隔时跳过错过的周期
				while (delay < 0)
					delay += timer.countDownInterval;

				sendMessageDelayed(obtainMessage(MSG), delay);
			}
		}
	}

	/**
	 * Must stay 1, because ChronometerTask.cancel removes messages with code 1.
	 */
	private static final int MSG = 1;
}
