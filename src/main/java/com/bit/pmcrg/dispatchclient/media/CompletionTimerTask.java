/*
 * Timer task that reports playback completion to the player's listener;
 * TimedMediaPlayer.cancelTimers schedules it one second later when cancelling the progress task
 * returns false.
 */
package com.bit.pmcrg.dispatchclient.media;

import java.util.TimerTask;

class CompletionTimerTask extends TimerTask {
    final TimedMediaPlayer player;

    CompletionTimerTask(TimedMediaPlayer player) {
        super();
        this.player = player;
    }

    @Override
    public void run() {
        this.player.progressListener.onPlaybackCompleted();
    }
}
