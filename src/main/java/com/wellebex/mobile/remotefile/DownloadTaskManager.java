/*
 * Singleton scheduler that runs at most five DownloadTasks at once. It keeps four lists: all live
 * tasks, finished tasks, discarded tasks and the tasks that hold one of the five slots. startTask
 * either takes a free slot and starts the task or marks it IDLED. As an Observer of each task,
 * update runs whenever a task notifies. It frees that task's slot, files finished tasks away and
 * starts the first IDLED task in totalTasks. Pause, resume, cancel and remove change the lists and
 * then forward to the task's own control methods.
 */
package com.wellebex.mobile.remotefile;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import com.wellebex.mobile.remotefile.DownloadTask.TaskStatus;

public final class DownloadTaskManager implements Observer 
{
    /**
     * Created lazily by getInstance; the private constructor makes this the only instance.
     */
    private static DownloadTaskManager instance;
    
    //全部下载任务
    private List totalTasks = new ArrayList();
    
    /**
     * Tasks that finished, moved here by removeTask when they leave totalTasks.
     */
    private List finishedTasks = new ArrayList();
    
    /**
     * Tasks removed by the user. A second removeTask call on the same task takes it out again
     * instead of adding a duplicate.
     */
    private List discardedTasks = new ArrayList();
    
    /**
     * Tasks holding one of the five concurrent slots; its size is compared with 5 before any task
     * is started or resumed.
     */
    private List downloadingTasks = new ArrayList(5);
    
    private static synchronized void createInstance() 
    {
        if (DownloadTaskManager.instance == null)
        {
        	DownloadTaskManager.instance = new DownloadTaskManager();
        }
    }
    
    /**
     * The unsynchronized null check skips locking once the instance exists; creation itself goes
     * through the synchronized createInstance.
     */
    public static DownloadTaskManager getInstance() 
    {
        if (DownloadTaskManager.instance == null)
        {
            DownloadTaskManager.createInstance();
        }
        
        return DownloadTaskManager.instance;
    }
    
    private DownloadTaskManager() {
    	
    }
    
    /**
     * Null tasks are ignored; every other task goes through startTask's slot logic.
     */
    public void addTask(DownloadTask task) 
    {
        if(task != null) {
            startTask(task);
        }
    }
    
    /**
     * Returns true for an empty list. It returns false on the first null entry or the first task
     * not in TASK_FINISHED.
     */
    public boolean allTaskFinished() 
    {
        Boolean result = true;
        Iterator iterator = this.totalTasks.iterator();
        while (iterator.hasNext()) 
        {
            DownloadTask task = (DownloadTask) iterator.next();
            
            if(task == null || task.getStatus() != TaskStatus.TASK_FINISHED) 
            {
                result = false;
                break;
            }
        }
        return result;
    }
    
    /**
     * Cancels from any status; the slot is freed before canceldownload so the task no longer
     * counts toward the limit of five.
     */
    public void cancelTask(DownloadTask task) {
        if(task != null && this.totalTasks.contains(task))
        {
        	if(this.downloadingTasks.contains(task))
            	this.downloadingTasks.remove(task);
        	
       		this.totalTasks.remove(task);
       		task.canceldownload();               
        }
    }

    /**
     * 退出时暂停所有下载任务
     */
    public void exit() 
    {
        this.pauseAllDownloadTasks();
    }
    
    /**
     * These getters return the manager's own lists, so changes a caller makes alter scheduling
     * state directly.
     */
    public List getDiscardTaskList() {
        return this.discardedTasks;
    }
    
    public List getDownloadingTaskList() {
        return this.downloadingTasks;
    }
    
    public List getFinishedTaskList() {
        return this.finishedTasks;
    }
    
    public List getTotalDownloadTaskList() {
        return this.totalTasks;
    }

    /**
     * 暂停所有下载中的任务
     */
    public void pauseAllDownloadTasks() 
    {
        Iterator iterator = this.totalTasks.iterator();
        while (iterator.hasNext()) 
        {
            DownloadTask task = (DownloadTask) iterator.next();
            this.pauseTask(task);
        }
    }
    
    /**
     * Only STARTED, RUNNING or IDLED tasks are paused. An IDLED task is paused too, so update will
     * not promote it until it is resumed.
     */
    public void pauseTask(DownloadTask task) 
    {
        if(task != null && this.totalTasks.contains(task))
        {
            TaskStatus status = task.getStatus();
            if(status == TaskStatus.TASK_STARTED || status == TaskStatus.TASK_RUNNING || TaskStatus.TASK_IDLED==status)
            {
            	if(this.downloadingTasks.contains(task))
                	this.downloadingTasks.remove(task);
                
            	task.pausedownload();
            }
        }
    }
    
    /**
     * Moves a task out of totalTasks according to its status. A FINISHED task goes to
     * finishedTasks and the method returns without touching the discard list. An active or idle
     * task is paused and its slot freed first.
     */
    public void removeTask(DownloadTask task) 
    {
        if(task != null) 
        {
            if(this.totalTasks.contains(task)) 
            {
                TaskStatus status = task.getStatus();
                if(status == TaskStatus.TASK_STARTED || status == TaskStatus.TASK_RUNNING|| TaskStatus.TASK_IDLED==status)
                {
                	if(this.downloadingTasks.contains(task))
                    	this.downloadingTasks.remove(task);
                	
                	task.pausedownload();
                }
                else if(status == TaskStatus.TASK_FINISHED)
                {
                	finishedTasks.add(task);
                	this.totalTasks.remove(task);
                	return;
                }
                // Paused and other non-finished tasks reach here and are dropped from totalTasks
                // before the discard toggle.
                this.totalTasks.remove(task);
            }
            else if(this.finishedTasks.contains(task))
            {
                this.finishedTasks.remove(task);
            }
            
            // Toggle: the first removal adds the task to discardedTasks. Another call for a task
            // already there, for example one no longer in totalTasks or finishedTasks, removes it.
            if(!this.discardedTasks.contains(task))
            {
            	this.discardedTasks.add(task);
            }
            else
            {
            	this.discardedTasks.remove(task);
            }
        }
    }
    
    /**
     * Same flow as removeTask(task), except that a FINISHED task is added to finishedTasks and
     * also continues to the discard toggle.
     */
    public void removeTask(DownloadTask task, boolean deleteFile) 
    {
        if(task != null) 
        {
            if(this.totalTasks.contains(task)) 
            {
                TaskStatus status = task.getStatus();
                if(status == TaskStatus.TASK_STARTED || status == TaskStatus.TASK_RUNNING|| TaskStatus.TASK_IDLED==status)
                {
                	if(this.downloadingTasks.contains(task))
                    	this.downloadingTasks.remove(task);
                	
                	task.pausedownload();
                }
                else if(status == TaskStatus.TASK_FINISHED)
                {
                	finishedTasks.add(task);
                }
                this.totalTasks.remove(task);
            }
            else if(this.finishedTasks.contains(task))
            {
                this.finishedTasks.remove(task);
            }
            
            if(!this.discardedTasks.contains(task))
            {
            	this.discardedTasks.add(task);
            }
            else
            {
            	this.discardedTasks.remove(task);
                // The buffer file is deleted only on the branch where the task was already
                // discarded. A first removal keeps the file; a second removal with deleteFile set
                // drops it from the list and deletes it.
                if(deleteFile)
                {
                	File file=task.getLocalBufferFile();
                	if(file!=null)
                		file.delete();
                }
            }
        }
    }
    
    public void resumeAllPausedTasks()
    {
        Iterator iterator = this.totalTasks.iterator();
        while (iterator.hasNext()) 
        {
            DownloadTask task = (DownloadTask) iterator.next();
            this.resumeTask(task);
        }
    }
    
    /**
     * Only PAUSED tasks resume. Without a free slot the task becomes IDLED and waits for update to
     * promote it when a running task ends.
     */
    public void resumeTask(DownloadTask task) 
    {
        if(task != null && this.totalTasks.contains(task)) 
        {
            if(task.getStatus() == TaskStatus.TASK_PAUSED) 
            { 
            	if(this.downloadingTasks.size()<5)
                {
                	this.downloadingTasks.add(task);
                	task.resumedownload();
                }
                else
                {
                	task.setStatus(TaskStatus.TASK_IDLED);
                }
            }
        }
    }
    
    /**
     * Synchronized with update, so promoting a waiting task and adding a new one cannot both claim
     * the last slot.
     */
    public synchronized void startTask(DownloadTask task) 
    {
        if (task != null) 
        {
    		// Registers before starting, so a task that ends quickly still triggers update and
    		// frees its slot.
    		task.addObserver(this);

            if(this.finishedTasks.contains(task))
            {
                this.finishedTasks.remove(task);
            }
            else if(this.discardedTasks.contains(task))
            {
                this.discardedTasks.remove(task);
            }
            
            // Example: with 5 tasks in downloadingTasks, a sixth is marked IDLED and only added to
            // totalTasks; it starts after one of the five notifies.
            if(this.downloadingTasks.size()<5)
            {
            	this.downloadingTasks.add(task);
            	task.startdownload();
            }
            else
            {
            	task.setStatus(TaskStatus.TASK_IDLED);
            }
            
            this.totalTasks.add(task);
        }
    }


	/**
	 * Runs on whichever thread calls notifyObservers on the task, because java.util.Observable
	 * delivers notifications synchronously.
	 */
	@Override
	public synchronized void update(Observable arg0, Object arg1) 
	{
		if(arg0!=null)
		{
			DownloadTask dl = (DownloadTask)arg0;
			// A task notifies when it finishes, stops or is canceled; it no longer holds a slot.
			this.downloadingTasks.remove(dl);
			// removeTask on a FINISHED task moves it from totalTasks to finishedTasks, so the scan
			// below never sees it.
			if(dl!=null&&dl.getStatus()==TaskStatus.TASK_FINISHED)
			{
				removeTask(dl);
			}
			// Picks the first IDLED task in insertion order that does not already hold a slot.
			DownloadTask next = null;
			Iterator iterator = this.totalTasks.iterator();
			while (next == null && iterator.hasNext())
			{
				DownloadTask task = (DownloadTask) iterator.next();
				if(task != null && task.getStatus() == TaskStatus.TASK_IDLED && !this.downloadingTasks.contains(task))
					next = task;
			}
			// The size check is repeated because freeing a slot above does not guarantee room, for
			// example when the notifying task held none.
			if(next != null && this.downloadingTasks.size()<5)
			{
				this.downloadingTasks.add(next);
				next.startdownload();
			}
		}
		
	}
}
