package com.bit.pmcrg.dispatchclient.ui;

/**
 * Convenient way to cancel scheduled tasks with delayed posting to handler in iterations.
 */
public abstract class CancellableTask implements Runnable {
    /**
     * Counts runs. Subclasses compare it with zero to detect the first run.
     */
    protected int attempts = 0;
    private boolean cancelled = false;

    protected CancellableTask() {
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public synchronized void cancel() {
        this.cancelled = true;
    }
}
