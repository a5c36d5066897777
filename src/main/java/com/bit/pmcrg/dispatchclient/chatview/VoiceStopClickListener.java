/*
 * Stops the shared HistoryPlayer when a row's stop button is pressed; the row's play and pause
 * buttons are left as they are.
 */
package com.bit.pmcrg.dispatchclient.chatview;

import android.view.View;

import com.bit.pmcrg.dispatchclient.media.HistoryPlayer;

class VoiceStopClickListener implements View.OnClickListener{
    final VoiceCallRenderer adapter;
    VoiceStopClickListener(VoiceCallRenderer adapter){
        this.adapter = adapter;
    }
    @Override
    public void onClick(View v){
        HistoryPlayer.getInstance().stop();
    }
}
