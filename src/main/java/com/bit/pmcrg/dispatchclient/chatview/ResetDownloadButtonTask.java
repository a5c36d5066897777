/*
 * Posted by VoicePlayClickListener before playback. It re-enables the play button, clears the
 * holder's downloading flag and shows pause in place of play.
 */
package com.bit.pmcrg.dispatchclient.chatview;

import android.view.View;

class ResetDownloadButtonTask implements Runnable{
    final VoicePlayClickListener voiceClick;
    ResetDownloadButtonTask(VoicePlayClickListener voiceClick){
        this.voiceClick = voiceClick;
    }
    @Override
    public void run() {
        voiceClick.holder.playButton.setEnabled(true);
        voiceClick.holder.downloading = false;
        voiceClick.holder.playButton.setVisibility(View.GONE);
        voiceClick.holder.pauseButton.setVisibility(View.VISIBLE);
    }
}
