/*
 * Lazily creates one shared executor with double-checked locking; every task it receives goes to a
 * single ten-thread TaskQueue.
 */
package com.pritatec.StartParty.http;

public class TaskExecutor {
	private TaskQueue threadPool = new TaskQueue(10);
	private static TaskExecutor instance;
	
	public static TaskExecutor getInstance() {
		if(instance == null) {
			synchronized (TaskExecutor.class) {
				if(instance == null)
					instance = new TaskExecutor();
			}
		}
		return instance;
	}
	
	private TaskExecutor() {}
	
	public void execute(Runnable runnable) {
		threadPool.enqueue(runnable);
	}
}
