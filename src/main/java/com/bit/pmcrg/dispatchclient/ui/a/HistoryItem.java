/*
 * Row model for one history entry built from a ChatMsgEntity. It takes its initial state from
 * HistoryAdapter.getMessageType and resolves the other party's name or ssi through ContactCache.
 * For transType 1 it also looks up the receiving group's name.
 */
package com.bit.pmcrg.dispatchclient.ui.a;

import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.database.ContactCache;
import com.bit.pmcrg.dispatchclient.database.GroupInfoDao;
import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;

public class HistoryItem {
    ChatMsgEntity entity;
    String individName;
    int state;
    int progress = 0;
    String groupName = null;

    public HistoryItem(ChatMsgEntity entity) {
        this.entity = entity;
        state = HistoryAdapter.getMessageType(entity);

        // for messages of type 0 sent by this user, show the receiver instead
        int existSsi = entity.sendssi;
        if (entity.transType == 0 && MessageService.SessionHolder.ssi.equals(entity.sendssi)) {
            existSsi = entity.receivessi;
        }
        // getNameOrSsi is called with the chosen ssi, so an unknown contact still gets a display
        // value.
        individName = ContactCache.resetParams().getNameOrSsi(existSsi);

        if (entity.transType == 1) {
            // The group name gets a trailing colon; other transType values leave groupName null.
            groupName = GroupInfoDao.resetParams().getGroupName(entity.receivessi) + ":";
        }
    }
}
