/*
 * Fetches the recordings behind a voice-call row on a background thread. It rereads the message,
 * and if the content is empty it asks the REST client for the message by serverId and stores the
 * returned content. The content is a comma-separated list of file locations. Each one to fetch
 * goes to HistoryPlayer.downloadHistory with a shared CountDownLatch and success flag, and this
 * thread waits on the latch. If the flag is still true afterwards, it switches the row to its play
 * button on the UI thread.
 */
package com.bit.pmcrg.dispatchclient.chatview;

import android.app.Activity;

import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.database.ChatMsgDao;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;
import com.bit.pmcrg.dispatchclient.http.json.ApiData;
import com.bit.pmcrg.dispatchclient.media.HistoryPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

class DownloadVoiceTask implements Runnable{
    final VoiceDownloadClickListener clickListener;
    DownloadVoiceTask(VoiceDownloadClickListener clickListener){
        this.clickListener = clickListener;
    }

    @Override
    public void run()
    {
        //查询数据库中最新的语音内容
        ChatMsgEntity currentEntity = ChatMsgDao.resetParams().queryById(this.clickListener.entity._id);
        String content = currentEntity.content;
        if (content.equals("")){
            // A null or -1 serverId gives nothing to ask the server for, so the user only gets the
            // not-found notice.
            if (currentEntity.serverId == null || currentEntity.serverId == -1) {
                EventDispatcher.sendText("历史记录不存在");
                return;
            }
            //尝试从服务器获取fileurl
            ApiData result = MessageService.restClient.getChatMessage(currentEntity.serverId);
            if (result == null || !result.success) {
                EventDispatcher.sendText("历史记录不存在");
                return;
            }else{
                //保存到DB
                currentEntity.content = ((ChatMsgEntity)result.data).content;
                // Persisting the fetched content lets the next click find it in the database
                // without a server request.
                ChatMsgDao.resetParams().update3(currentEntity);
            }
            content = currentEntity.content;
        }
        if (content == null || content.equals("")) {
            EventDispatcher.sendText("历史记录不存在");
            return;
        }
        // Set before any download starts. VoiceDownloadClickListener ignores clicks while it is
        // true, and ResetDownloadButtonTask clears it.
        this.clickListener.holder.downloading = true;
        String[] fileUrls = content.split(",");
        if (fileUrls.length == 1) {
            AtomicBoolean flagSuccess = new AtomicBoolean(true);
            try {
                final CountDownLatch walkie1 = new CountDownLatch(1);
                HistoryPlayer.downloadHistory(flagSuccess, walkie1, clickListener.adapter.context,
                        clickListener.entity._id, fileUrls[0]);
                // Blocks this worker thread until the latch is counted down; an interrupt ends the
                // wait, and the flag is still read afterwards.
                walkie1.await();
            }catch(InterruptedException e){
                e.printStackTrace();
            }
            if (flagSuccess.get())
                ((Activity) this.clickListener.adapter.context).runOnUiThread(new ShowPlayViewsTask(this));
        }else{
            AtomicBoolean flagSuccess = new AtomicBoolean(true);
            try {
                List<String> downloadList = new ArrayList<>();
                // Only the first two entries are considered, and any containing "/data" is left
                // out. If both are left out, the latch count is 0 and await returns at once.
                if (!fileUrls[0].contains("/data"))
                    downloadList.add(fileUrls[0]);
                if (!fileUrls[1].contains("/data"))
                    downloadList.add(fileUrls[1]);
                final CountDownLatch walkie2 = new CountDownLatch(downloadList.size());
                for (String filepath : downloadList) {
                    HistoryPlayer.downloadHistory(flagSuccess, walkie2, clickListener.adapter.context,
                            clickListener.entity._id, filepath);
                }
                walkie2.await();
            }catch(InterruptedException e){
                e.printStackTrace();
            }
            if (flagSuccess.get())
                ((Activity) this.clickListener.adapter.context).runOnUiThread(new ShowPlayViewsAfterFailureTask(this));
        }
    }
}
