/*
 * Consumer loop that runs queued functions one at a time until the queue stops or another thread
 * replaces this one. A function that throws also throws away every pending call, and the queue is
 * cleared when the loop exits.
 */
package com.wellebex.mobile.dom.script;

final class ScriptQueueThread extends Thread {

	final ScriptQueue queue;
	
	ScriptQueueThread(ScriptQueue scriptQueue)
	{
		queue = scriptQueue;
	}
	
    public final void run() {
    	
    	while (!queue.stopped) {
    		
    		if(queue.thread != this)
    			 return;
    		
        	ScriptFunction func = queue.take();
        	
        	if(func != null)
        	{
        		try {
        			queue.scriptExecutor.executeFunction(func);
					
				} catch (Exception e) {
					
					e.printStackTrace();
					
					queue.queue.clear();
				}
        	}
		}
    	
    	queue.queue.clear();
    	
    }
}
