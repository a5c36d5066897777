/*
 * Creates chat and call records and keeps them in ChatMsgDao. buildMessage inserts each new row,
 * the create and log helpers only choose its type code and times, and the mark helpers rewrite the
 * status of an existing entity. For types 1 and 2, the new row id is kept in
 * voiceFsm.callStatus.seqNumber, and updateCallRecord later updates that row. Every insert and
 * update also calls LoginParams.updateLastLogoutTime.
 */
package com.bit.dispatchclient.util;

import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.database.ChatMsgDao;
import com.bit.pmcrg.dispatchclient.database.GroupInfoDao;
import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;
import com.bit.pmcrg.dispatchclient.entity.LoginParams;

public class ChatMessageFactory
{
    /**
     * A single DAO taken at class load and shared by every method here.
     */
    static ChatMsgDao chatDao;
    
    static {
        ChatMessageFactory.chatDao = ChatMsgDao.resetParams();
    }
    
    public static ChatMsgEntity buildMessage(final int sendSsi, final int receivessi, final int type, final int status, final String startTime, final String endTime, final String content, final int id) {
        final GroupInfoDao resetParams = GroupInfoDao.resetParams();
        final ChatMsgEntity chatMsgEntity = new ChatMsgEntity();
        // transType is 1 when GroupInfoDao knows receivessi as a group, otherwise 0.
        if (resetParams.contains(receivessi)) {
            chatMsgEntity.setTransType(1);
        }
        else {
            chatMsgEntity.setTransType(0);
        }
        chatMsgEntity.setReceivessi(receivessi);
        chatMsgEntity.setSendSsi(sendSsi);
        chatMsgEntity.setType(type);
        chatMsgEntity.setStatus(status);
        chatMsgEntity.setStartTime(startTime);
        chatMsgEntity.setEndTime(endTime);
        chatMsgEntity.setContent(content);
        chatMsgEntity.set_id(null);
        chatMsgEntity.callId = id;
        chatMsgEntity.serverId = -1;
        // The id returned by insert3 is cast to int and becomes both the entity's id and, for call
        // types, seqNumber.
        final int insert3 = (int)ChatMessageFactory.chatDao.insert3(chatMsgEntity);
        // types 1 and 2 are call records; remember the row so it can be updated later
        if (type == 1 || type == 2) {
            // This overwrites the seqNumber of any earlier call record and needs voiceFsm to be
            // non-null.
            MessageService.voiceFsm.callStatus.seqNumber = insert3;
        }
        chatMsgEntity.set_id(insert3);
        LoginParams.getInstance().updateLastLogoutTime();
        return chatMsgEntity;
    }
    
    public static ChatMsgEntity createTextMessage(final int n, final int n2, final int n3, final String s, final String s2) {
        // A text record is type 0, uses s as both start and end time, and takes callId -1.
        return buildMessage(n, n2, 0, n3, s, s, s2, -1);
    }
    
    public static void saveMessage(final ChatMsgEntity chatMsgEntity) {
        ChatMessageFactory.chatDao.update3(chatMsgEntity);
    }
    
    public static void logIncomingCall(final int n, final int n2, final int n3) {
        final String value = String.valueOf(System.currentTimeMillis());
        // A type 2 record with empty content, so buildMessage also stores its id in seqNumber.
        buildMessage(n, n2, 2, n3, value, value, "", -1);
    }
    
    /**
     * Updates the row held in seqNumber and does nothing when there is none. true stamps the start
     * time, callId, and status from speaker (0 gives 0, 1 gives 1, others leave it unset). false
     * stamps only the end time.
     */
    public static void updateCallRecord(final boolean b) {
        final ChatMsgEntity chatMsgEntity = new ChatMsgEntity();
        final Integer seqNumber = MessageService.voiceFsm.callStatus.seqNumber;
        if (seqNumber == null) {
            return;
        }
        // Only the id and the fields set below are filled on this fresh entity before update3
        // runs.
        chatMsgEntity.set_id(seqNumber);
        final String value = String.valueOf(System.currentTimeMillis());
        if (b) {
            chatMsgEntity.setStartTime(value);
            if (MessageService.voiceFsm.callStatus.speaker == 0) {
                chatMsgEntity.setStatus(0);
            }
            else if (MessageService.voiceFsm.callStatus.speaker == 1) {
                chatMsgEntity.setStatus(1);
            }
            chatMsgEntity.callId = MessageService.voiceFsm.callStatus.callId;
        }
        else {
            chatMsgEntity.setEndTime(value);
        }
        ChatMessageFactory.chatDao.update3(chatMsgEntity);
        LoginParams.getInstance().updateLastLogoutTime();
    }
    
    public static void markDelivered(final ChatMsgEntity chatMsgEntity) {
        // Status 2 is written into the caller's entity, which is then saved in full.
        chatMsgEntity.status = 2;
        saveMessage(chatMsgEntity);
    }
    
    public static void logSystemMessage(final int n, final int n2, final int n3) {
        final String value = String.valueOf(System.currentTimeMillis());
        // Type 1 is a call record type, so this row also becomes the current seqNumber.
        buildMessage(n, n2, 1, n3, value, value, "", -1);
    }
    
    public static void markFailed(final ChatMsgEntity chatMsgEntity) {
        // Status 0 is written into the caller's entity, which is then saved in full.
        chatMsgEntity.status = 0;
        saveMessage(chatMsgEntity);
    }
    
    public static ChatMsgEntity createStatusMessage(final int n, final int n2, final int n3, final String s, final String s2) {
        // The type codes used by these helpers are 4 here, 6 for voice, 3 for image, 5 for file
        // and 7 for video.
        return buildMessage(n, n2, 4, n3, s, s, s2, -1);
    }
    
    public static ChatMsgEntity createVoiceMessage(final int n, final int n2, final int n3, final String s, final String s2) {
        return buildMessage(n, n2, 6, n3, s, s, s2, -1);
    }
    
    public static ChatMsgEntity createImageMessage(final int n, final int n2, final int n3, final String s, final String s2) {
        return buildMessage(n, n2, 3, n3, s, s, s2, -1);
    }
    
    public static ChatMsgEntity createFileMessage(final int n, final int n2, final int n3, final String s, final String s2) {
        return buildMessage(n, n2, 5, n3, s, s, s2, -1);
    }
    
    public static ChatMsgEntity createVideoMessage(final int n, final int n2, final int n3, final String s, final String s2) {
        return buildMessage(n, n2, 7, n3, s, s, s2, -1);
    }
}
