/*
 * Starts or resumes playback of a video message. If the player's playing id is this message's id,
 * it resumes in place. Otherwise it reloads the row, turns the comma-separated content into one or
 * two Files and passes them to HistoryPlayer. A VideoPlaybackListener is attached so the buttons
 * are restored when playback completes.
 */
package com.bit.pmcrg.dispatchclient.chatview;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;

import com.bit.pmcrg.dispatchclient.database.ChatMsgDao;
import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.media.HistoryPlayer;

import java.io.File;

class VideoPlayClickListener implements View.OnClickListener {

	final VideoMessageRenderer owner;

	final ImageButton playImage;
	final ImageButton pauseImage;
	private final ChatMsgEntity entity;


	VideoPlayClickListener(VideoMessageRenderer owner, ImageButton playImage, ImageButton pauseImage, ChatMsgEntity entity) {
		this.owner = owner;
		this.playImage = playImage;
		this.pauseImage = pauseImage;
		this.entity = entity;
	}

	private void playFiles(File ...files) {
		((Activity) owner.context).runOnUiThread(new VideoPlayStartUiUpdater(this));
	    boolean succ = HistoryPlayer.getInstance().play(files, entity._id, new VideoPlaybackListener(this));
	    if (!succ){
	    	EventDispatcher.sendText("历史记录格式有误");
	    }
	}
	
	@Override
	public void onClick(View v) {
	    if (entity._id.equals(HistoryPlayer.getInstance().getPlayingId())) {
	    	HistoryPlayer.getInstance().resume();
	    	playImage.setVisibility(View.GONE);
	    	pauseImage.setVisibility(View.VISIBLE);
	    } else {
			//从数据库重新查询视频路径
			ChatMsgEntity chatEntity = ChatMsgDao.resetParams().queryById(entity._id);
				if (chatEntity == null){
					EventDispatcher.sendText("历史记录不存在");
					return;
			    }
			    String videoPath = chatEntity.content;
				String[] pathSplit = videoPath.split(",");
				// One part plays that path, and exactly two parts play both files in that order.
				// Three or more parts start nothing.
				if (pathSplit.length == 1){
					File f1 = new File(videoPath);
					playFiles(f1);
				} else {
					String[] fileSplit = videoPath.split(",");
					if(fileSplit.length == 2){
						File f1 = new File(fileSplit[0]);
						File f2 = new File(fileSplit[1]);
						playFiles(f1,f2);
					}
				}
	    }
	}
}
