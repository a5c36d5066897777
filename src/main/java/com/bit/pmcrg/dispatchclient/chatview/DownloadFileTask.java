/*
 * Runs off the UI thread: it announces the download and calls PushReceiveFile.download for the
 * message id. It then reloads that message from the database and opens the file once the third
 * "|"-separated part of the content, the local path, is no longer empty.
 */
package com.bit.pmcrg.dispatchclient.chatview;

import com.bit.dispatchclient.util.Messages;
import com.bit.pmcrg.dispatchclient.database.ChatMsgDao;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;
import com.bit.pmcrg.dispatchclient.push.PushReceiveFile;

class DownloadFileTask implements Runnable{
    final FileMsgRenderer renderer;
    final int msgId;
    DownloadFileTask(FileMsgRenderer renderer, int msgId){
        this.renderer = renderer;
        this.msgId = msgId;
    }
    @Override
    public void run() {
        EventDispatcher.sendText(Messages.getString("文件开始下载"));
        PushReceiveFile.download(msgId);
        //查询最新更新的文件信息
        ChatMsgEntity currentEntity = ChatMsgDao.resetParams().queryById(msgId);
        //[1].文件名,[2].文件完整路径,[3].是否正在下载中
        String[] fileInfo = currentEntity.content.split("\\|");
        if (!fileInfo[2].isEmpty())  // 4、已下载完毕：打开文件
            renderer.openFile(fileInfo[2]);
    }
}
