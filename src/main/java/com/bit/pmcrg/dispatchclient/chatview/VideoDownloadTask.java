/*
 * Downloads a video message's recording in the background. It reloads the message row by id; when
 * the row's content is empty and a server id exists, it fills the content from the server. It then
 * splits the content on commas and asks HistoryPlayer.downloadHistory for each file, blocking on a
 * CountDownLatch until the count reaches zero. If the shared AtomicBoolean is still true
 * afterwards, it posts a button update to the UI thread. When no path can be found, it sends an
 * EventDispatcher text instead.
 */
package com.bit.pmcrg.dispatchclient.chatview;

import android.app.Activity;

import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.database.ChatMsgDao;
import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.http.json.ApiData;
import com.bit.pmcrg.dispatchclient.media.HistoryPlayer;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

class VideoDownloadTask implements Runnable {
	final VideoDownloadClickListener parent;

	VideoDownloadTask(VideoDownloadClickListener parent) {
		super();
		this.parent = parent;
	}

	@Override
	public void run() {
		//从数据库重新查询视频路径
		ChatMsgEntity chatEntity = ChatMsgDao.resetParams().queryById(parent.entity._id);
		// The click listener's entity is used only for its id. A missing row ends the task with a
		// notice.
		if (chatEntity == null) {
			EventDispatcher.sendText("历史记录不存在");
			return;
		}
		String videoPath = chatEntity.content;
		if (videoPath.equals("")){
			// A null or -1 serverId means there is no server copy to fetch, so the task stops.
			if(chatEntity.serverId != null && chatEntity.serverId != -1){
				ApiData historyData = MessageService.restClient.getChatMessage(chatEntity.serverId);
				if (historyData != null && historyData.success){
					ChatMsgEntity serverMsg = (ChatMsgEntity)historyData.data;
					chatEntity.content = serverMsg.content;
					// The fetched content is written back to the database, so
					// VideoPlayClickListener and later taps find the path when they re-query the
					// row.
					ChatMsgDao.resetParams().update3(chatEntity);
					videoPath = chatEntity.content;
				} else {
					EventDispatcher.sendText("历史记录不存在");
					return;
				}
			} else {
				EventDispatcher.sendText("历史记录不存在");
				return;
			}
	    }

		if(videoPath != null && !videoPath.equals("")){
			String[] pathSplit = videoPath.split(",");
			if (pathSplit.length == 1){
				// The flag starts true and is handed to downloadHistory together with the latch.
				// Only its value after await decides whether the play button is shown.
				AtomicBoolean errorOccurred = new AtomicBoolean(true);
				try {
					CountDownLatch latch = new CountDownLatch(1);
					HistoryPlayer.downloadHistory(errorOccurred, latch, parent.owner.context, parent.entity._id, pathSplit[0]);
					// This blocks the worker thread started by the click listener, not the UI
					// thread, until the latch count reaches zero.
					latch.await();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (errorOccurred.get()){
					//下载完成，显示播放按钮
					((Activity)parent.owner.context).runOnUiThread(new VideoDownloadSuccessUpdater(this));
				}
			} else {
				AtomicBoolean errorOccurred = new AtomicBoolean(true);
				try {
	        String audioPathOne = pathSplit[0];
	        String audioPathTwo = pathSplit[1];
	        //已是本地路径（含/data）的文件不再下载
					ArrayList<String> voicePath = new ArrayList<String>();
					// Only the first two parts are used. For example, "a.mp4,/data/x/b.mp4"
					// requests only a.mp4.
					if (!audioPathOne.contains("/data")) {
						voicePath.add(audioPathOne);
					}
					if (!audioPathTwo.contains("/data")) {
						voicePath.add(audioPathTwo);
					}
					// The count equals the number of downloads requested. When both paths are
					// already local, it is 0 and await returns at once.
					CountDownLatch latch = new CountDownLatch(voicePath.size());
					for(String fileName : voicePath){
						HistoryPlayer.downloadHistory(errorOccurred, latch, parent.owner.context, parent.entity._id, fileName);
					}
					latch.await();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (errorOccurred.get()) {
					//下载完成，显示播放按钮
					((Activity)parent.owner.context).runOnUiThread(new VideoDownloadFallbackUpdater(this));
				}
			}
		}else{
			// Reached when the content fetched from the server is null.
			EventDispatcher.sendText("历史记录不存在");
		}
	}
}
