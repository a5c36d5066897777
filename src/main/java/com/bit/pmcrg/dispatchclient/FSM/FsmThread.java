/*
 * Single worker thread that serializes all work of one FSM. Producers add a state-change pair, a
 * packet or a pending runnable, and release one semaphore permit for each. The loop takes a
 * permit, holds the lock and handles one item in priority order: the pending runnable first, then
 * one state change, then one packet for the current state. runLocked uses the same lock, so
 * outside tasks run only between items.
 */
package com.bit.pmcrg.dispatchclient.FSM;

import android.util.Pair;

import com.bit.pmcrg.dispatchclient.MessageService;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.Semaphore;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FsmThread extends Thread {
    private FSM fsm;
    private static final Logger logger = LoggerFactory.getLogger(FsmThread.class);
    private Runnable pendingRunnable = null;
    private final Queue<Pair<Callable<Boolean>, Runnable>> callbackQueue = new LinkedList<>();
    private final Queue<byte[]> byteQueue = new LinkedList<>();
    private final Object queueLock = new Object();
    private final Lock lock = new ReentrantLock();
    /**
     * Fair and starting at zero, with one permit released per item added.
     */
    private Semaphore semaphore = new Semaphore(0, true);

    public FsmThread(FSM fsm) {
        this.fsm = fsm;
    }

    /**
     * Semaphore permits are not drained here. Their later wakeups reach the empty check in run and
     * do nothing.
     */
    void clearQueues() {
        synchronized (callbackQueue) {
            callbackQueue.clear();
        }
        synchronized (byteQueue) {
            byteQueue.clear();
        }
    }

    void enqueueCallback(Pair<Callable<Boolean>, Runnable> callable) {
        synchronized (callbackQueue) {
            callbackQueue.add(callable);
        }
        semaphore.release();
    }

    /**
     * Replaces a runnable that has not run yet, but still releases a permit each time, so the loop
     * can wake with nothing pending.
     */
    public void setPendingRunnable(Runnable runnable) {
        synchronized (queueLock) {
            pendingRunnable = runnable;
            semaphore.release();
            return;
        }
    }

    void enqueueBytes(byte[] data) {
        synchronized (byteQueue) {
            byteQueue.add(data);
        }
        semaphore.release();
    }

    /**
     * The lock is reentrant, so a call from inside the loop does not deadlock. An example is a
     * state's onMessage calling postToState.
     */
    public void runLocked(Runnable r) {
        lock.lock();
        try {
            r.run();
            return;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void run() {
        try {
            this.setName("FsmThread-" + fsm.getName2() + "-" + Thread.currentThread().getId());
            // Thread.interrupted() clears the interrupt flag. An interrupt during acquire throws
            // and ends the thread through the outer catch.
            while (!this.interrupted()) {
                semaphore.acquire();
                lock.lock();
                try {
                    // A pending runnable goes first, then state changes, then incoming packets
                    synchronized (queueLock) {
                        if (pendingRunnable != null) {
                            Runnable pending = pendingRunnable;
                            pendingRunnable = null;
                            pending.run();
                            continue;
                        }
                    }
                    boolean callbackQueueIsEmpty = callbackQueue.isEmpty();
                    boolean byteCallbackQueueIsEmpty = byteQueue.isEmpty();
                    if (callbackQueueIsEmpty && byteCallbackQueueIsEmpty) {
                        continue;
                    }
                    if (!callbackQueueIsEmpty) {
                        Pair<Callable<Boolean>, Runnable> poll;
                        synchronized (callbackQueue) {
                            poll = callbackQueue.poll();
                        }
                        // A null leave check, queued for the very first state, lets the enter step
                        // run unconditionally. A false result drops the enter step.
                        if (poll.first != null && !poll.first.call()) {
                            logger.error("StateChange is canceled, current state:{}", MessageService.voiceFsm.getCurrentState());
                            continue;
                        }
                        poll.second.run();
                        continue;
                    }
                    byte[] pkt;
                    synchronized (byteQueue) {
                        pkt = byteQueue.poll();
                    }
                    // Packets go to whatever state is current when they are dequeued, which may
                    // differ from the state current when they were queued.
                    fsm.states.get(fsm.getCurrentState()).onMessage(pkt, pkt.length);
                } catch (Exception ex) {
                    // Only an interrupt ends the loop. Every other exception from a task or state
                    // is logged, and the next item is processed.
                    if (ex instanceof InterruptedException) {
                        throw (InterruptedException) ex;
                    }
                    logger.error("Error:", ex);
                } finally {
                    lock.unlock();
                }
            }
        } catch (InterruptedException interruptedException) {
        }
    }
}
