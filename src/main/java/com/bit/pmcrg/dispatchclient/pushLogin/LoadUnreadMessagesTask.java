/*
 * Runs a blocking REST call for the chat messages missed while the push link was down and hands
 * them to FetchUnreadTask.storeUnread. A null or unsuccessful answer stores nothing and is not
 * retried here.
 */
package com.bit.pmcrg.dispatchclient.pushLogin;

import com.bit.pmcrg.dispatchclient.FetchUnreadTask;
import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;
import com.bit.pmcrg.dispatchclient.http.json.ApiData;

import java.util.ArrayList;

/**
 * Fetches the messages missed while the push link was down and stores them as FetchUnreadTask does
 * after a login.
 */
class LoadUnreadMessagesTask implements Runnable {

    final StatePushLoginWithHistory owner;

    LoadUnreadMessagesTask(StatePushLoginWithHistory owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The machine's userSsi field is passed as the request's argument.
        ApiData<ArrayList<ChatMsgEntity>> apiData = MessageService.restClient.getNewChatMessages(owner.fsm.userSsi);
        if (apiData == null ||!apiData.success) {
            return;
        }
        FetchUnreadTask.storeUnread(apiData.data);
    }
}
