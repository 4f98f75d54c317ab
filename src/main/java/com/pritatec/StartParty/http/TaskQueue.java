/*
 * Hands tasks to a fixed thread pool through a private Looper thread. enqueue appends a task and
 * sends one message; for each message the looper thread's handler takes the oldest task and
 * submits it to the pool, so tasks are submitted in enqueue order.
 */
package com.pritatec.StartParty.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

public class TaskQueue {
	private ExecutorService executor;
	private Handler handler;
	private LinkedList<Runnable> taskList;
	private Thread looperThread;
	private int threadCount = 2;
	
	/**
	 * Starts with no permits; the looper thread releases one once handler exists.
	 */
	private volatile Semaphore semaphore = new Semaphore(0);
	
	public TaskQueue(int count) {
		threadCount = count;
		init();
	}
	
	private void init() {
		looperThread = new Thread(){
			@Override
			public void run() {
				Looper.prepare();
				handler = new Handler(){
					@Override
					public void handleMessage(Message msg) {
						executor.execute(dequeue());
					} 
				};
				semaphore.release();
				Looper.loop();
			}
		};
		looperThread.start();
		executor = Executors.newFixedThreadPool(threadCount);
		taskList = new LinkedList<Runnable>();
	}

	public synchronized void enqueue(Runnable r) {
		try {
			// The first enqueue may run before the looper thread has built handler, so it blocks
			// on the semaphore until then.
			if(handler == null)
				semaphore.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		taskList.add(r);
		handler.sendEmptyMessage(0x110);
	}

	private synchronized Runnable dequeue() {
		return taskList.removeFirst();
	}
}
