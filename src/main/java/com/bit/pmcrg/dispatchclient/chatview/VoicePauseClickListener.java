/*
 * Swaps the row's pause button for play and pauses the shared HistoryPlayer.
 * VoicePlayClickListener later resumes the player if the same message id is still the one playing.
 */
package com.bit.pmcrg.dispatchclient.chatview;

import android.view.View;

import com.bit.pmcrg.dispatchclient.media.HistoryPlayer;

class VoicePauseClickListener implements View.OnClickListener{
    final VoiceCallRenderer adapter;
    final VoiceViewHolder holder;
    VoicePauseClickListener(VoiceCallRenderer adapter, VoiceViewHolder holder){
        this.adapter = adapter;
        this.holder = holder;
    }
    @Override
    public void onClick(View v) {
        holder.pauseButton.setVisibility(View.GONE);
        holder.playButton.setVisibility(View.VISIBLE);
        HistoryPlayer.getInstance().pause();
    }
}
