/*
 * Completion hook for paired playback, set on the primary player. When the longer file ends it
 * cancels the timers to report completion, stops and releases both players, and clears the playing
 * id.
 */
package com.bit.pmcrg.dispatchclient.media;

import android.media.MediaPlayer;

class SecondaryCompletionListener implements MediaPlayer.OnCompletionListener {
    final HistoryPlayer owner;

    SecondaryCompletionListener(HistoryPlayer owner) {
        this.owner = owner;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        this.owner.primaryPlayer.cancelTimers();
        this.owner.stop();
        this.owner.primaryPlayer = null;
        this.owner.playingId = null;
    }
}
