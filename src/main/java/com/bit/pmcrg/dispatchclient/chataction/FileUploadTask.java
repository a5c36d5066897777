/*
 * Background job that runs FilePlugin.uploadFile and records the outcome on the message: status 1
 * after success, 3 after failure, and an end time in epoch milliseconds. It then saves the message
 * through the plugin's host and dispatches event 257.
 */
package com.bit.pmcrg.dispatchclient.chataction;

import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;

class FileUploadTask implements Runnable {
    final FilePlugin            plugin;
    final String                filePath;
    final ChatMsgEntity         entity;
    final String                fileName;
    
    FileUploadTask(FilePlugin plugin, String filePath, ChatMsgEntity entity, String fileName) {
        this.plugin = plugin;
        this.filePath = filePath;
        this.entity = entity;
        this.fileName = fileName;
    }
    
    @Override
    public void run() {
        // The upload thread runs at minimum priority so it does not compete with the UI thread.
        Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
        if (plugin.uploadFile(filePath, entity, fileName)) {
            entity.status = 1;
        } else {
            entity.status = 3;
        }
        entity.endTime = String.valueOf(System.currentTimeMillis());

        plugin.host.saveChatMsg(entity);
        EventDispatcher.getInstance().dispatch(Integer.valueOf(257));
    }
}
