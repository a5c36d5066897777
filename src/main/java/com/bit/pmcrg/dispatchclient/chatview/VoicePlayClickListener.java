/*
 * Handles the play button of a call row. If HistoryPlayer is already on this message, it resumes.
 * Otherwise it rereads the message and plays its content as one file, or as two files when the
 * content holds two comma-separated paths.
 */
package com.bit.pmcrg.dispatchclient.chatview;

import android.app.Activity;
import android.view.View;

import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.database.ChatMsgDao;
import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;
import com.bit.pmcrg.dispatchclient.media.HistoryPlayer;

import java.io.File;

class VoicePlayClickListener implements View.OnClickListener{
    final VoiceCallRenderer adapter;
    final VoiceViewHolder holder;
    final ChatMsgEntity entity;
    VoicePlayClickListener(VoiceCallRenderer adapter, VoiceViewHolder holder, ChatMsgEntity entity){
        this.adapter = adapter;
        this.holder = holder;
        this.entity = entity;
    }

    /**
     * Called on the UI thread, where runOnUiThread runs the task at once, so the buttons switch to
     * pause before playback starts.
     */
    private void playFiles(File ...clips){
        ((Activity)adapter.context).runOnUiThread(new ResetDownloadButtonTask(this));
        //点击开始播放
        boolean flag = HistoryPlayer.getInstance().play(clips, entity._id,
                new VoicePlaybackCallback(this));
        // A false result from play is reported with the format-error notice.
        if (!flag)
            EventDispatcher.sendText("历史记录格式有误");
    }
    @Override
    public void onClick(View v) {
        if(entity._id.equals(HistoryPlayer.getInstance().getPlayingId())){
            HistoryPlayer.getInstance().resume();
            holder.playButton.setVisibility(View.GONE);
            holder.pauseButton.setVisibility(View.VISIBLE);
        }else {
            ChatMsgDao chatMsgDao = ChatMsgDao.resetParams();
            ChatMsgEntity currentEntity = chatMsgDao.queryById(entity._id);
            if (currentEntity == null) {
                EventDispatcher.sendText("历史记录不存在");
                return;
            }
            String content = currentEntity.content;
            String[] fileUrls = content.split(",");
            // A single entry, including empty content, is played as one path made from the whole
            // string; three or more entries play nothing.
            if (fileUrls.length == 1) {
                playFiles(new File(content));
            } else {
                fileUrls = content.split(",");
                if (fileUrls.length == 2) {
                    playFiles(new File(fileUrls[0]), new File(fileUrls[1]));
                }
            }
        }
    }
}
