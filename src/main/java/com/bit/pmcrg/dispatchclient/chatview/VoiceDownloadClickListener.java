/*
 * Starts DownloadVoiceTask on a new thread when a call row's download button is pressed. Nothing
 * happens if a download for that holder is already running or the call was never connected. The
 * button is disabled first so repeated taps are dropped.
 */
package com.bit.pmcrg.dispatchclient.chatview;

import android.view.View;

import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;

class VoiceDownloadClickListener implements View.OnClickListener{
    final VoiceCallRenderer adapter;
    final VoiceViewHolder holder;
    final ChatMsgEntity entity;
    VoiceDownloadClickListener(VoiceCallRenderer adapter, VoiceViewHolder holder, ChatMsgEntity entity){
        this.adapter = adapter;
        this.holder = holder;
        this.entity = entity;
    }

    @Override
    public void onClick(View v)
    {
        if (holder.downloading)
            return;
        if (entity.status == 2 || entity.status == 3)
            return;
        v.setEnabled(false);
        //播放前先下载
        Thread thread = new Thread(new DownloadVoiceTask(this), "DownloadVoiceThread");
        thread.start();
    }
}
