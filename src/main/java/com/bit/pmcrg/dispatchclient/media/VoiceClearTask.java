/*
 * Failure action for a history download. It loads the chat message by id, empties its content,
 * saves it, and dispatches event 36882 with the entity. Last it clears the caller's downloading
 * flag.
 */
package com.bit.pmcrg.dispatchclient.media;

import com.bit.pmcrg.dispatchclient.database.ChatMsgDao;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;

import java.util.concurrent.atomic.AtomicBoolean;

final class VoiceClearTask implements Runnable {
    final int historyId;
    final AtomicBoolean downloading;

    VoiceClearTask(int historyId, AtomicBoolean downloading) {
        this.historyId  = historyId;
        this.downloading = downloading;
    }

    @Override
    public void run() {
        ChatMsgEntity entity = ChatMsgDao.resetParams().queryById(this.historyId);
        entity.content = "";
        ChatMsgDao.resetParams().update3(entity);
        EventDispatcher.getInstance().dispatch(Integer.valueOf(36882), entity);
        downloading.set(false);
    }
}
