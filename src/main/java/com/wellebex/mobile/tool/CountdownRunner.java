/*
 * Background loop that lowers a Paging counter once a second and, when it reaches zero or below,
 * posts a PagingTickTask to the given Handler to advance the page. setLive() must be called before
 * run(), or the loop exits at once; stop() ends it at the next loop check.
 */
package com.wellebex.mobile.tool;

import android.os.Handler;

import com.wellebex.mobile.ui.Paging;

/**
 * 计时切换的异步任务
 * 
 */
public final class CountdownRunner implements Runnable
{
	/**
	 * 是否继续运行
	 */
	private volatile boolean running;
	/**
	 * 时间切换控件
	 */
	Paging paging;

	private Handler handler;

	/**
	 * 初始化计时切换器
	 * 
	 * @param paging
	 *            计时View控件
	 * @param handler
	 *            消息Handle
	 */
	public CountdownRunner(Paging paging, Handler handler)
	{
		this.paging = paging;
		this.handler = handler;
	}

	@Override
	public final void run()
	{
		// The loop also ends once the count drops below zero.
		while (running && paging.count.get() >= 0)
		{
			try
			{
				Thread.sleep(1000);
				paging.countSub();
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			// Reached after every sleep, even an interrupted one; an interrupt is only logged and
			// does not stop the loop.
			if (paging.count.get() <= 0)
			{
				// 发送消息到主线程，让主线程跳转的下一步处理
				handler.post(new PagingTickTask(this));
			}
		}
	}

	/**
	 * 标注为活动线程
	 */
	public final void setLive()
	{
		running = true;
	}

	/**
	 * 停止线程
	 */
	public final void stop()
	{
		running = false;
	}
}
