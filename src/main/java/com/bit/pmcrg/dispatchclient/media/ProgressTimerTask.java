/*
 * Periodic task, scheduled by TimedMediaPlayer.start, that reports the current position and
 * duration to the listener. Exceptions are caught because an uncaught one would end the Timer's
 * thread and stop all later ticks.
 */
package com.bit.pmcrg.dispatchclient.media;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {
    final TimedMediaPlayer player;

    ProgressTimerTask(TimedMediaPlayer player) {
        super();
        this.player = player;
    }

    @Override
    public void run() {
        if (this.player.progressListener != null) {
            try {
                this.player.progressListener.onProgress(this.player.getCurrentPosition(), this.player.getDuration());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
