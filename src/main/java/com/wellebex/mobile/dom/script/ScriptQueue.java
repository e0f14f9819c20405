/*
 * A bounded, fair queue of ScriptFunction calls consumed by one ScriptQueueThread at a time.
 * putExecute adds a call and wakes the consumer, and take waits on the queue's monitor until work
 * arrives. start installs a new consumer and stop ends it; a thread exits once stopped is set or a
 * newer thread has replaced it.
 */
package com.wellebex.mobile.dom.script;

import android.content.Context;

import java.util.concurrent.ArrayBlockingQueue;

public final class ScriptQueue {
	boolean stopped;
	public ScriptExecutor scriptExecutor;
	public final ArrayBlockingQueue queue;
	volatile Thread thread;
	public Context context;
	
	public ScriptQueue(final Context con, ScriptExecutor executor)
	{
		scriptExecutor = executor;
		// Holds at most 200 calls; putExecute blocks while the queue is full.
		queue = new ArrayBlockingQueue(200, true);
		context = con;
	}
	
	/**
	 * Returns null once stopped is set or the calling thread has been replaced. Until then it waits on the queue monitor for
	 * putExecute or stop to notify it.
	 */
	final ScriptFunction take()
	{
		ScriptFunction func = null;
		
		while(!stopped && Thread.currentThread() == thread)
			if((func = (ScriptFunction)queue.poll()) != null)
			{
				break;
			}
			else
			{
				try {
					synchronized (queue) {
						// The emptiness check is repeated under the lock that putExecute notifies
						// on, so a call added between poll and wait is not missed.
						if (queue.isEmpty() && !stopped && Thread.currentThread() == thread)
							queue.wait();
					}
					
				} catch (InterruptedException e) {
					e.printStackTrace();
				} 
			}
		
		return func;
	
	}

	public final void clearQueue()
	{
		synchronized (queue) {
			
			if(queue != null)
			{
				queue.clear();
			}
		}
		
	}
	
	public final ScriptExecutor getScriptExecutor()
	{
		return scriptExecutor;
	}
	
	public final void putExecute(ScriptFunction func)
	{
		if(stopped)
			return;
		
		try {
			queue.put(func);
		} catch (Exception e) {
			e.printStackTrace();
			return ;
		}
		
		
		synchronized (queue) {
			queue.notifyAll();
		}
		
	}
	
	public final void start()
	{
		stopped = false;
		
		thread = new ScriptQueueThread(this);
		
		thread.setDaemon(true);
		thread.start();
		
	}
	
	public final void stop()
	{
		// Clearing and notifying under the lock wakes a waiting take, which then returns null.
		stopped = true;
		
		synchronized (queue) {
			queue.clear();
			queue.notifyAll();
		}
		
		
	}
}
