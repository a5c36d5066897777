/*
 * Completion hook for single-file playback. It cancels the primary's timers, which reports
 * completion to the listener, then releases everything through HistoryPlayer.stop and clears the
 * playing id. The null check means a completion after an explicit stop only clears the id.
 */
package com.bit.pmcrg.dispatchclient.media;

import android.media.MediaPlayer;

class PrimaryCompletionListener implements MediaPlayer.OnCompletionListener {
    final HistoryPlayer owner;

    PrimaryCompletionListener(HistoryPlayer owner) {
        this.owner = owner;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (this.owner.primaryPlayer != null) {
            this.owner.primaryPlayer.cancelTimers();
            this.owner.stop();
            this.owner.primaryPlayer = null;
        }

        this.owner.playingId = null;
    }
}
