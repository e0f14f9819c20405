/*
 * Runs on the runner's Handler thread once the count has reached zero: it selects the next page,
 * then calls setCount.
 */
package com.wellebex.mobile.tool;

/**
 * 倒计时切换任务
 * 
 */
final class PagingTickTask implements Runnable
{
	final CountdownRunner owner;

	PagingTickTask(CountdownRunner runner)
	{
		owner = runner;
	}

	@Override
	public final void run()
	{
		owner.paging.setSelection(owner.paging.getNext());
		owner.paging.setCount();
	}
}
