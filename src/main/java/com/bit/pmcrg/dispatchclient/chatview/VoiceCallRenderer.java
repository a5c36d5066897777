/*
 * Renders voice-call records as a text line plus download, play, pause and stop buttons kept in a
 * VoiceViewHolder. Whether download or play shows depends on whether HistoryPlayer.isValidFile
 * accepts the stored content. Each button gets its own listener holding this renderer, the holder
 * and, where needed, the entity. Clicking the row itself forwards to whichever control is visible.
 */
package com.bit.pmcrg.dispatchclient.chatview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bit.pmcrg.dispatchclient.R;
import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;
import com.bit.pmcrg.dispatchclient.entity.SessionItemEntity;
import com.bit.dispatchclient.util.TimeFormatter;
import com.bit.pmcrg.dispatchclient.media.HistoryPlayer;

public class VoiceCallRenderer extends ChatItemRenderer
{
    public VoiceCallRenderer(Context context, LayoutInflater inflater)
    {
        super(context, inflater);
    }

    @Override
    public View buildView(ChatMsgEntity entity)
    {
        final View convertView = inflater.inflate(R.layout.chatmsg_template_call, null);
        VoiceViewHolder viewHolder = new VoiceViewHolder(this);

        TextView contentText = (TextView) convertView.findViewById(R.id.voice_msg_content);
        viewHolder.downloadButton = (ImageButton) convertView.findViewById(R.id.ic_voice_download);
        viewHolder.playButton = (ImageButton) convertView.findViewById(R.id.ic_voice_play);
        viewHolder.pauseButton = (ImageButton) convertView.findViewById(R.id.ic_voice_pause);
        viewHolder.stopButton = (ImageButton) convertView.findViewById(R.id.ic_voice_stop);
        // Status 2 and 3 mark a call that was never connected, so no length is shown and
        // VoiceDownloadClickListener ignores such rows.
        if (entity.status == 2 || entity.status == 3)
            contentText.setText("未接通的语音通话");
        else
            contentText.setText("语音通话，时长" + TimeFormatter.formatDurationBetween(entity.starttime, entity.endTime));
        // Valid content means the recording is already local, so the row opens on play; otherwise
        // only the download button is visible.
        if (HistoryPlayer.isValidFile(entity.content)) {
            viewHolder.downloadButton.setVisibility(View.GONE);
            viewHolder.playButton.setVisibility(View.VISIBLE);
            viewHolder.pauseButton.setVisibility(View.GONE);
        } else {
            //显示下载按钮
            viewHolder.downloadButton.setVisibility(View.VISIBLE);
            viewHolder.playButton.setVisibility(View.GONE);
            viewHolder.pauseButton.setVisibility(View.GONE);
        }
        //下载按钮点击事件
        viewHolder.downloadButton.setOnClickListener(new VoiceDownloadClickListener(this, viewHolder, entity));
        //暂停按钮点击事件
        viewHolder.pauseButton.setOnClickListener(new VoicePauseClickListener(this, viewHolder));
        //播放按钮点击事件
        viewHolder.playButton.setOnClickListener(new VoicePlayClickListener(this, viewHolder, entity));
        //停止按钮点击事件
        viewHolder.stopButton.setOnClickListener(new VoiceStopClickListener(this));
        return convertView;
    }

    @Override
    public String describe(SessionItemEntity entity)
    {
        if (entity.status == 2 || entity.status == 3)
            return "未接通的呼叫";
        else {
            // A groupCaller of 0 gets the fixed 迟入呼叫 text; any other value is put in front of the
            // text, so 1002 gives "1002发起的呼叫".
            if (entity.groupCaller == 0)
                return "迟入呼叫";
            return entity.groupCaller + "发起的呼叫";
        }
    }

    @Override
    public void onItemClick(ChatMsgEntity item, View view) {
        // The view here is the row's content area from ChatMsgAdapter, so findViewById finds this
        // row's buttons. Download is tried first, then play, then pause; stop is never triggered
        // this way.
        if (view.findViewById(R.id.ic_voice_download).getVisibility() == View.VISIBLE) {
            view.findViewById(R.id.ic_voice_download).performClick();
        } else if (view.findViewById(R.id.ic_voice_play).getVisibility() == View.VISIBLE) {
            view.findViewById(R.id.ic_voice_play).performClick();
        } else if (view.findViewById(R.id.ic_voice_pause).getVisibility() == View.VISIBLE) {
            view.findViewById(R.id.ic_voice_pause).performClick();
        }
    }
}
