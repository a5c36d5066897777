/*
 * Receives HistoryPlayer's playback events for one play click. On completion it posts
 * ShowPauseViewsTask to the activity so the button changes run on the UI thread.
 */
package com.bit.pmcrg.dispatchclient.chatview;

import android.app.Activity;

import com.bit.pmcrg.dispatchclient.media.PlaybackProgressListener;

class VoicePlaybackCallback implements PlaybackProgressListener{
    final VoicePlayClickListener clickHandler;
    VoicePlaybackCallback(VoicePlayClickListener clickHandler){
        this.clickHandler = clickHandler;
    }

    @Override
    public void onPlaybackCompleted() {
        ((Activity)clickHandler.adapter.context).runOnUiThread(new ShowPauseViewsTask(this));
    }

    @Override
    public void onProgress(int curPlays, int allPlays) {

    }
}
