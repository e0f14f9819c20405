/*
 * Countdown timer base: start() fixes an absolute end time and posts a first message to a
 * CountDownHandler, which then calls onTick and onFinish and reschedules itself until the end;
 * cancel() drops the pending message.
 */
package com.wellebex.mobile.tool;

import android.os.Handler;
import android.os.SystemClock;

/**
 * 计时任务类
 * 
 */

public abstract class ChronometerTask
{
	/**
	 * Set only by start() and read by CountDownHandler while it holds this object's lock.
	 */
	long endTime;
	private final long millisInFuture;
	final long countDownInterval;
	private Handler handler = new CountDownHandler(this);

	/**
	 * 实例化计时任务
	 * 
	 * @param millisInFuture
	 *            超时时长
	 * @param countDownInterval
	 *            增量时间
	 */
	public ChronometerTask(long millisInFuture, long countDownInterval)
	{
		this.millisInFuture = millisInFuture;
		this.countDownInterval = countDownInterval;
	}

	/**
	 * 取消计时任务
	 */
	public final void cancel()
	{
		handler.removeMessages(1);
	}

	public abstract void onFinish();

	/**
	 * 发布增量时间
	 */
	public abstract void onTick(long millisUntilFinished);

	/**
	 * 开始倒计时
	 */
	public final synchronized ChronometerTask start()
	{
		// A zero or negative duration finishes at once on the caller's thread, with no tick and no
		// message.
		if (millisInFuture <= 0)
			onFinish();
		else
		{
			// elapsedRealtime is not affected by changes to the wall clock, so the deadline stays
			// fixed.
			endTime = SystemClock.elapsedRealtime() + millisInFuture;
			handler.sendMessage(handler.obtainMessage(MSG));
		}
		return this;
	}

	/**
	 * 倒计时消息标识
	 */
	private static final int MSG = 1;

}
