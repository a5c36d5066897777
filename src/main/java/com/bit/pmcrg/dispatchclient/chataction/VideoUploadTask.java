/*
 * Runs one sight-video upload at minimum thread priority, then stamps the message with status 1 on
 * success or 3 on failure and an end time in epoch milliseconds, saves it and dispatches event
 * 257.
 */
package com.bit.pmcrg.dispatchclient.chataction;

import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;

class VideoUploadTask implements Runnable {

	final VideoItem owner;
	final String path;
	final ChatMsgEntity entity;
	final String fileName;

	VideoUploadTask(VideoItem owner, String filePath, ChatMsgEntity entity,
			String fileName) {
		this.owner = owner;
		this.path = filePath;
		this.entity = entity;
		this.fileName = fileName;
	}

	@Override
	public void run() {
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
		if (VideoItem.uploadSightVideo(path, entity, fileName, owner.host)) {
			entity.status = 1;
		} else {
			entity.status = 3;
		}
		entity.endTime = String.valueOf(System.currentTimeMillis());
		owner.host.saveChatMsg(entity);
		EventDispatcher.getInstance().dispatch(
				Integer.valueOf(257));
	}
}
