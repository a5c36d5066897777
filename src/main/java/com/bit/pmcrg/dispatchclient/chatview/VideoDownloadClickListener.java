/*
 * Handles a tap on a video message's download button. It disables the button and starts a
 * background thread running VideoDownloadTask, which reads the entity and buttons held here and
 * later changes their visibility on the UI thread.
 */
package com.bit.pmcrg.dispatchclient.chatview;

import android.view.View;
import android.widget.ImageButton;

import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;

class VideoDownloadClickListener implements View.OnClickListener {
    final ChatMsgEntity entity;
	final ImageButton downloadImage;
	final ImageButton playImage;
	final ImageButton pauseImage;
	final VideoMessageRenderer owner;

	VideoDownloadClickListener(VideoMessageRenderer owner, ChatMsgEntity entity, ImageButton downloadImage, ImageButton playImage,
			ImageButton pauseImage) {
		super();
		this.owner = owner;
		this.entity = entity;
		this.downloadImage = downloadImage;
		this.playImage = playImage;
		this.pauseImage = pauseImage;
	}

	@Override
	public void onClick(View v) {
	    // VideoMessageRenderer labels status 2 or 3 as a call that never connected, so there is
	    // nothing to download.
	    if (entity.status == 2 || entity.status == 3)
	    	return;
	    
	    // 禁用按钮，避免重复点击
		v.setEnabled(false);
	    
	    // 从服务器下载视频数据
	    Thread downThread = new Thread(new VideoDownloadTask(this),"DownloadVoiceThread");
	    downThread.start();
	}
}
