/*
 * Success action for a history download. It loads the chat message, replaces every literal
 * occurrence of the remote voice path in its content with the local file path, saves it, and
 * dispatches event 36882 with the entity. Example: content "abc" with newPath
 * <filesDir>/voice/abc.wav becomes that path, which HistoryPlayer.isValidFile then checks for
 * existence.
 */
package com.bit.pmcrg.dispatchclient.media;

import com.bit.pmcrg.dispatchclient.database.ChatMsgDao;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;

final class VoicePathUpdateTask implements Runnable {
    final int historyId;
    final String oldPath;
    final String newPath;

    VoicePathUpdateTask(int historyId, String oldPath, String newPath) {
        this.historyId = historyId;
        this.oldPath = oldPath;
        this.newPath = newPath;
    }

    @Override
    public void run() {
        ChatMsgEntity entity = ChatMsgDao.resetParams().queryById(this.historyId);
        entity.content = entity.content.replace(this.oldPath, this.newPath);
        ChatMsgDao.resetParams().update3(entity);
        EventDispatcher.getInstance().dispatch(Integer.valueOf(36882), entity);
    }
}
