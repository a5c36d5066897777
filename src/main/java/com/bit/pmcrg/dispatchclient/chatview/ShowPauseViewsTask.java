/*
 * Runs on the UI thread after playback completes and puts the row back to showing play, with pause
 * hidden.
 */
package com.bit.pmcrg.dispatchclient.chatview;

import android.view.View;

class ShowPauseViewsTask implements Runnable{
    final VoicePlaybackCallback playback;
    ShowPauseViewsTask(VoicePlaybackCallback playback){
        this.playback = playback;
    }
    @Override
    public void run() {
        playback.clickHandler.holder.playButton.setVisibility(View.VISIBLE);
        playback.clickHandler.holder.pauseButton.setVisibility(View.GONE);
    }
}
