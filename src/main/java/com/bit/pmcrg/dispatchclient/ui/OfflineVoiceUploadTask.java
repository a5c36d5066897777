/*
 * Uploads a recorded voice message and records the outcome on its chat entity, then saves the
 * entity through the activity's plugin controller. On success, the local file is renamed to the id
 * the server returned. On failure, the entity keeps the original path and a failure text is sent.
 */
package com.bit.pmcrg.dispatchclient.ui;

import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;
import com.bit.pmcrg.dispatchclient.http.json.ApiData;
import com.bit.pmcrg.dispatchclient.http.json.ApiDataUploadOfflineVoice;
import com.bit.dispatchclient.util.AppUtils;
import com.bit.dispatchclient.util.Messages;

import java.io.File;

import org.springframework.util.LinkedMultiValueMap;

class OfflineVoiceUploadTask implements Runnable {
    final ChatActivity activity;
    final LinkedMultiValueMap params;
    final String filePath;
    final ChatMsgEntity entity;
    final float duration;


    OfflineVoiceUploadTask(ChatActivity activity, LinkedMultiValueMap params, String filePath, ChatMsgEntity entity, float duration) {
        this.activity = activity;
        this.params = params;
        this.filePath = filePath;
        this.entity = entity;
        this.duration = duration;
    }

    @Override
    public void run() {
        ApiData apiData = MessageService.restClient.uploadOfflineVoice(params);
        // A null reply is handled like a reply with success false.
        if (apiData != null && apiData.success) {
            // 发送成功

            new File(filePath).renameTo(
                    new File(AppUtils.getVoiceMessageDir() + "/"
                            + ((ApiDataUploadOfflineVoice) apiData.data).id));

            // Content is a file path and a duration joined by a pipe; with server id 42 and
            // duration 3.0 it becomes the voice directory plus /42|3.0.
            entity.content = AppUtils.getVoiceMessageDir() + "/"
                    + ((ApiDataUploadOfflineVoice) apiData.data).id + "|"
                    + duration;
            entity.status = 1;

        } else {
            entity.content = filePath + "|" + duration;
            // Status is 3 here and 1 on success, and the entity is saved in both cases.
            entity.status = 3;

            EventDispatcher
                    .sendText(Messages
                            .getString("语音留言发送失败"));
        }

        activity.pluginController.saveChatMsg(entity);
    }

}
