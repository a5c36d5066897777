/*
 * Runs tasks one at a time, in submission order, on a single background thread and queues the rest
 * without limit. The thread exits after 60 idle seconds and is started again for the next task.
 */
package com.bit.pmcrg.dispatchclient.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BackgroundExecutor {
    private static ExecutorService executor = new ThreadPoolExecutor(0, 1, 60, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
