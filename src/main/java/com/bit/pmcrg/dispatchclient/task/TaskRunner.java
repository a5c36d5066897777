package com.bit.pmcrg.dispatchclient.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskRunner {
	
	// runs tasks one after another on a single thread that ends after 60 seconds idle
	private static ExecutorService executor = new ThreadPoolExecutor(0, 1, 60L,
			TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
	
	/**
	 * The queue is unbounded, so tasks are never turned away for lack of room. A slow task holds
	 * up every later one.
	 */
	public static void execute(Runnable runnable) {
		executor.execute(runnable);
	}
	
}
