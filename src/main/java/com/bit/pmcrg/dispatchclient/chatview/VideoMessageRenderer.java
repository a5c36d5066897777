/*
 * Builds and drives the chat row for a video call record. buildView sets the caption from the call
 * status and duration. It shows either the download or the play button, depending on whether
 * HistoryPlayer accepts entity.content as a file. Each button gets a listener holding the same
 * button references, so the listeners can swap visibility for one another. onItemClick turns a tap
 * on the whole row into a click on whichever button is visible.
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
import com.bit.pmcrg.dispatchclient.media.HistoryPlayer;
import com.bit.dispatchclient.util.TimeFormatter;

public class VideoMessageRenderer extends ChatItemRenderer {

	public VideoMessageRenderer(Context context, LayoutInflater inflater) {
		super(context, inflater);
	}

	@Override
	public View buildView(ChatMsgEntity entity) {
	    View root = inflater.inflate(R.layout.chatmsg_template_video, null);
	    TextView videoMsgText = (TextView) root.findViewById(R.id.video_msg_content);
	    final ImageButton downloadImage = (ImageButton) root.findViewById(R.id.ic_video_download);
	    final ImageButton playImage = (ImageButton)root.findViewById(R.id.ic_video_play);
	    final ImageButton pauseImage = (ImageButton)root.findViewById(R.id.ic_video_pause);
	    ImageButton stopImage = (ImageButton)root.findViewById(R.id.ic_video_stop);
	    
	    // Status 2 or 3 gets the not-connected caption and no duration. VideoDownloadClickListener
	    // and describe use the same test.
	    if (entity.status == 2 || entity.status == 3) {
	    	videoMsgText.setText("未接通的视频通话");
	    } else {
	      //获取两个时间的时间差 
	      String videoTimeDesc = "视频通话，时长" + TimeFormatter.formatDurationBetween(entity.starttime, entity.endTime);
	      videoMsgText.setText(videoTimeDesc);
	    }

	    // A valid local file means no download is needed. Otherwise only the download button
	    // shows, and the download task switches it to play once the download completes.
	    if (HistoryPlayer.isValidFile(entity.content)) {
	    	downloadImage.setVisibility(View.GONE);
	    	playImage.setVisibility(View.VISIBLE);
	    	pauseImage.setVisibility(View.GONE);
	    } else {
	    	downloadImage.setVisibility(View.VISIBLE);
	    	playImage.setVisibility(View.GONE);
	    	pauseImage.setVisibility(View.GONE);
	    }

		//下载
		downloadImage.setOnClickListener(new VideoDownloadClickListener(this,entity, downloadImage, playImage, pauseImage));

		//当前正在播放
		pauseImage.setOnClickListener(new VideoPauseClickListener(this,pauseImage, playImage));

	    //点击播放
	    playImage.setOnClickListener(new VideoPlayClickListener(this, playImage, pauseImage, entity));
	    
	    stopImage.setOnClickListener(new VideoStopClickListener(this));
	    
	    return root;
	}

	@Override
	public String describe(SessionItemEntity entity) {
		return (entity.status == 2 || entity.status == 3) ? "未接通的视频通话" 
	    		: entity.groupCaller + "发起的视频通话";
	}

	@Override
	public void onItemClick(ChatMsgEntity entity, View v) {
	    // Buttons are checked in download, play, pause order, and at most one is clicked. If none
	    // is visible, the tap does nothing.
	    if (v.findViewById(R.id.ic_video_download).getVisibility() == View.VISIBLE){
	      v.findViewById(R.id.ic_video_download).performClick();
	    }else if (v.findViewById(R.id.ic_video_play).getVisibility() == View.VISIBLE){
	    	v.findViewById(R.id.ic_video_play).performClick();
		}else if(v.findViewById(R.id.ic_video_pause).getVisibility() == View.VISIBLE){
			v.findViewById(R.id.ic_video_pause).performClick();
		}
	}
}
