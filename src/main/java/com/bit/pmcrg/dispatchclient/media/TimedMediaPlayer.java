/*
 * MediaPlayer subclass with a progress timer. start schedules ProgressTimerTask 500 ms after
 * starting and then every second, unless progress is disabled. pause cancels the timer quietly,
 * while stop and cancelTimers cancel it and report completion. owner ties it to the HistoryPlayer
 * that built it.
 */
package com.bit.pmcrg.dispatchclient.media;

import android.media.MediaPlayer;

import java.util.Timer;
import java.util.TimerTask;

class TimedMediaPlayer extends MediaPlayer {
    final HistoryPlayer owner;
    private Timer progressTimer;
    private TimerTask progressTask;
    public boolean progressDisabled = false;
    PlaybackProgressListener progressListener;

    TimedMediaPlayer(HistoryPlayer owner) {
        super();
        this.owner = owner;
    }

    public void disableProgress() {
        this.progressDisabled = true;
    }

    public void setProgressListener(PlaybackProgressListener listener) {
        this.progressListener = listener;
    }

    /**
     * success stays true when no task exists, so the listener hears of completion at once. When
     * cancel returns false, the notice is put off by one second on a new Timer. Every call with a
     * listener set notifies it, so a completion listener that calls this and then stop notifies
     * twice.
     */
    public void cancelTimers() {
        boolean success = true;
        if (this.progressTask != null) {
            success = this.progressTask.cancel();
            this.progressTask = null;
        }

        if (this.progressTimer != null) {
            this.progressTimer.cancel();
            this.progressTimer.purge();
            this.progressTimer = null;
        }

        if (this.progressListener != null) {
            if (success) {
                this.progressListener.onPlaybackCompleted();
            } else {
                Timer timer = new Timer();
                timer.schedule(new CompletionTimerTask(this), 1000L);
            }
        }
    }

    @Override
    public void pause() {
        // Unlike stop, pause drops the timer without telling the listener; the next start creates
        // a new one.
        if (this.progressTask != null) {
            this.progressTask.cancel();
            this.progressTask = null;
        }

        if (this.progressTimer != null) {
            this.progressTimer.cancel();
            this.progressTimer.purge();
            this.progressTimer = null;
        }
        super.pause();
    }

    @Override
    public void start() {
        // The error listener is reattached on every start.
        this.setOnErrorListener(new PlayerErrorListener(this));
        super.start();
        if (!this.progressDisabled) {
            this.progressTimer = new Timer();
            this.progressTask = new ProgressTimerTask(this);
            // Example: started at time 0, ticks fall at 0.5 s, 1.5 s, 2.5 s and so on.
            this.progressTimer.schedule(this.progressTask, 500L, 1000L);
        }
    }

    @Override
    public void stop() {
        this.cancelTimers();
        super.stop();
    }
}
