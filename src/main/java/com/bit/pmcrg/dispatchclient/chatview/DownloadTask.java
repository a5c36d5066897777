/*
 * Background job that fetches one video message by id, then reloads the stored message and opens
 * the file if the download filled in its local path.
 */
package com.bit.pmcrg.dispatchclient.chatview;

import com.bit.pmcrg.dispatchclient.database.ChatMsgDao;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;
import com.bit.pmcrg.dispatchclient.push.PushReceiveSightVideo;
import com.bit.dispatchclient.util.Messages;

class DownloadTask implements Runnable {
    final VideoRenderer owner;
    final int msgId;

    DownloadTask(VideoRenderer owner, int msgId) {
        this.owner = owner;
        this.msgId = msgId;
    }

    @Override
    public void run() {
        EventDispatcher.sendText(Messages.getString("视频开始下载"));
        PushReceiveSightVideo.download(msgId);
        ChatMsgEntity cme = ChatMsgDao.resetParams().queryById(msgId);
        // Content is pipe-separated with the local path at index 2; a record rewritten as 0|x||1
        // splits into 0, x, empty, 1, so an unfilled path opens nothing.
        String[] cnt = cme.content.split("\\|");
        if(!cnt[2].isEmpty()) {
            owner.openVideo(cnt[2]);
        }
    }
}
