/*
 * Downloads the group messages for a session id after a random 3 to 6 second delay. Each record's
 * start and end times are shifted by CookieInterceptor.timeOffset, stored as a new row and
 * announced under event 45058. MessageHandler runs it on a thread named getMuteCallFromWeb; a null
 * or failed response does nothing, and any exception is printed.
 */
package com.bit.pmcrg.dispatchclient;

import com.bit.pmcrg.dispatchclient.database.ChatMsgDao;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;
import com.bit.pmcrg.dispatchclient.http.CookieInterceptor;
import com.bit.pmcrg.dispatchclient.http.json.ApiData;

import java.util.List;
import java.util.Random;

class FetchHistoryTask implements Runnable {
    final MessageHandler handler;
    final int historyId;

    FetchHistoryTask(MessageHandler handler, int historyId) {
        this.handler = handler;
        this.historyId = historyId;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(3000 + new Random().nextInt(3000));
            ApiData<List<ChatMsgEntity>> apiData = MessageService.restClient.getGroupMessages(historyId);
            if (apiData != null && apiData.success && apiData.data != null) {
                for (ChatMsgEntity item : apiData.data) {
                    // Server times are in milliseconds, timeOffset in seconds.
                    long star = Long.valueOf(item.starttime) + CookieInterceptor.timeOffset * 1000;
                    // Example: starttime "1000" with timeOffset 2 becomes "3000". A non-numeric
                    // time throws NumberFormatException, which ends the loop at that record.
                    long end = Long.valueOf(item.endTime) + CookieInterceptor.timeOffset * 1000;
                    item.starttime = String.valueOf(star);
                    item.endTime = String.valueOf(end);
                    ChatMsgDao.resetParams().insert3(item);
                    EventDispatcher.getInstance().dispatch(45058, item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
