/*
 * Pulls a call's server-side records for one local chat message and merges them into the local
 * database. After a random delay it loads the message by id and fetches group messages by its
 * callId through the shared REST client. Once no record has an endTime equal to its starttime, the
 * first record updates the existing row and the rest become new rows, each announced through
 * EventDispatcher. MessageHandler starts it on its own thread; any exception is printed and the
 * task ends.
 */
package com.bit.pmcrg.dispatchclient;

import android.os.SystemClock;

import com.bit.pmcrg.dispatchclient.database.ChatMsgDao;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;
import com.bit.pmcrg.dispatchclient.http.json.ApiData;
import com.bit.dispatchclient.util.BuildVariant;

import java.util.List;
import java.util.Random;

class FetchCallRecordTask implements Runnable {
    final MessageHandler handler;
    final int chatMsgId;
    final int retryCount;

    FetchCallRecordTask(MessageHandler handler, int chatMsgId, int retryCount) {
        this.handler = handler;
        this.chatMsgId = chatMsgId;
        this.retryCount = retryCount;
    }

    @Override
    public void run() {
        try {
            // Waits between 3000 and 5999 ms before querying.
            Thread.sleep(3000 + new Random().nextInt(3000));
            ChatMsgEntity chatMsgEntity = ChatMsgDao.resetParams().queryById(chatMsgId);
            // A callId of -1 ends the task without a server request.
            if (chatMsgEntity.callId == -1) {
                return;
            }
            ApiData<List<ChatMsgEntity>> apiData = MessageService.restClient.getGroupMessages(chatMsgEntity.callId);
            if (apiData == null) {
                return;
            }
            if (apiData.success && apiData.data != null) {
                List<ChatMsgEntity> data = apiData.data;
                for (ChatMsgEntity pending : data) {
                    // A record whose endTime equals its starttime triggers a retry: after 3 more
                    // seconds a fresh task with retryCount + 1 runs on this same thread, including
                    // its own random delay. Starting from 0, at most three retries happen; after
                    // that the records are merged as they are.
                    if ((pending.endTime).equals((pending.starttime)) && retryCount < 3) {
                        SystemClock.sleep(3000);
                        new FetchCallRecordTask(handler, chatMsgId, retryCount + 1).run();
                        return;
                    }
                }
                for (int i = 0; i < data.size(); i++) {
                    final ChatMsgEntity item = data.get(i);
                    if (i == 0) {
                        // The server duration is re-based on the local start time: server start
                        // 1000 and end 5000 with local start 20000 give endTime 24000.
                        chatMsgEntity.endTime = String.valueOf(Long.valueOf(item.endTime) -
                                Long.valueOf(item.starttime) + Long.valueOf(chatMsgEntity.starttime));
                        chatMsgEntity.content = item.content;
                        chatMsgEntity.serverId = item.serverId;
                        ChatMsgDao.resetParams().update3(chatMsgEntity);
                        EventDispatcher.getInstance().dispatch(45058, chatMsgEntity);
                    } else {
                        // Each further record becomes a new row that copies the message's transfer
                        // type, both parties, type, status, start time and callId; its id is then
                        // taken from insert3's return value.
                        ChatMsgEntity chatMsgEntity1 = new ChatMsgEntity();
                        chatMsgEntity1.setTransType(chatMsgEntity.transType);
                        chatMsgEntity1.setReceivessi(chatMsgEntity.receivessi);
                        chatMsgEntity1.setSendSsi(chatMsgEntity.sendssi);
                        chatMsgEntity1.setType(chatMsgEntity.type);
                        chatMsgEntity1.setStatus(chatMsgEntity.status);
                        chatMsgEntity1.setStartTime(chatMsgEntity.starttime);
                        chatMsgEntity1.setEndTime(String.valueOf(Long.valueOf(item.endTime)
                                - Long.valueOf(item.starttime) + Long.valueOf(chatMsgEntity.starttime)));
                        chatMsgEntity1.callId = chatMsgEntity.callId;
                        chatMsgEntity1.serverId = item.serverId;
                        chatMsgEntity1.setContent(item.content);
                        chatMsgEntity1.set_id(null);
                        chatMsgEntity1.set_id((int) ChatMsgDao.resetParams().insert3(chatMsgEntity1));
                        // Variant 1 re-announces the updated original message under 45058; other
                        // variants announce the new row under 40963.
                        if (BuildVariant.getVariant() == 1) {
                            EventDispatcher.getInstance().dispatch(45058, chatMsgEntity);
                        } else {
                            EventDispatcher.getInstance().dispatch(40963, chatMsgEntity1);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
