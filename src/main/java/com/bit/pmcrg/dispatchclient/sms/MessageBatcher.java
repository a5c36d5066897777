/*
 * Groups chat messages that arrive close together into one dispatch of event 516. enqueue adds
 * each message to pendingMessages. If a FlushTask is already pending, it only records the time;
 * otherwise it either schedules a flush 2000 ms later or flushes at once. pendingMessages is also
 * the lock that FlushTask takes, and the immediate flush here does the same steps as
 * FlushTask.run.
 */
package com.bit.pmcrg.dispatchclient.sms;

import android.os.SystemClock;

import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;
import com.bit.pmcrg.dispatchclient.media.MediaController;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 消息缓发器，对多条短时间内连续发出的消息进行批量处理
 * 
 */
public class MessageBatcher {

    private static long                             lastEnqueueTime         = 0L;
    private static final int                        batchDelay              = 2000;
    static final int                                batchThreshold          = 20;
    static int                                      sendCount               = 0;
    static final List<ChatMsgEntity>                pendingMessages         = new LinkedList<>();
    private static ScheduledExecutorService         scheduler               = new ScheduledThreadPoolExecutor(1);
    private static ScheduledFuture                  pendingFlush            = null;
    private static Runnable                         flushTask               = new FlushTask();

    public static void enqueue(ChatMsgEntity entity) {
        // elapsedRealtime returns milliseconds since boot, so the difference below is in the same
        // unit as batchDelay.
        long nowNs = SystemClock.elapsedRealtime();
        synchronized (pendingMessages) {
            pendingMessages.add(entity);
            // While a flush is pending, new messages just join the batch that flush will send.
            if (pendingFlush != null && !pendingFlush.isDone()) {
                lastEnqueueTime = nowNs;
                return;
            }
        }

        // Example: a message 500 ms after the previous one is rapid, so while sendCount is under
        // 20 it schedules a flush 2000 ms later. A message after 3000 ms of quiet is dispatched at
        // once together with anything already queued.
        boolean rapid = (nowNs - lastEnqueueTime) <= batchDelay;
        if (rapid && sendCount < batchThreshold) {
            pendingFlush = scheduler.schedule(flushTask, batchDelay, TimeUnit.MILLISECONDS);
        } else {
            synchronized (pendingMessages) {
                if (!pendingMessages.isEmpty()) {
                    MediaController.getInstance().setAlert(10, false);
                    EventDispatcher.getInstance().dispatch(Integer.valueOf(516), new LinkedList<ChatMsgEntity>(
                        pendingMessages));
                    pendingMessages.clear();
                    sendCount = 0;
                }
            }
        }

        lastEnqueueTime = nowNs;
    }
    
}
