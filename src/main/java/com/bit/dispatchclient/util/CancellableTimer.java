/*
 * Wraps a single TimerTask for one-shot use: schedule starts it only from IDLE, and cancel ends
 * both task and timer for good, leaving STOPPED.
 */
package com.bit.dispatchclient.util;

import java.util.Timer;
import java.util.TimerTask;

public class CancellableTimer {
    public final int STOPPED = 0;
    public final int IDLE = 1;
    public final int SCHEDULED = 2;
    private int state = IDLE;
    private Timer timer;
    private TimerTask task;

    public CancellableTimer(TimerTask aTask) {
        timer = new Timer();
        task = aTask;
    }

    public synchronized void cancel() {
        if (state != IDLE) {
            try {
                task.cancel();
                task = null;
                timer.cancel();
                timer.purge();
                timer = null;
                state = STOPPED;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized void schedule(int delay) {
        // Also blocks a second schedule, since a TimerTask can be scheduled only once and the
        // timer is null after cancel.
        if (state != SCHEDULED && state != STOPPED) {
            state = SCHEDULED;
            timer.schedule(task,delay);
        }
    }
}
