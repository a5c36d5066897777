package com.bit.pmcrg.dispatchclient;

import com.bit.pmcrg.dispatchclient.database.ChatMsgDao;
import com.bit.pmcrg.dispatchclient.database.SessionService;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;
import com.bit.pmcrg.dispatchclient.entity.SessionItemEntity;
import com.bit.pmcrg.dispatchclient.http.CookieInterceptor;
import com.bit.pmcrg.dispatchclient.http.json.ApiData;
import com.bit.pmcrg.dispatchclient.push.PushReceiveImage;
import com.bit.pmcrg.dispatchclient.push.PushReceiveSightVideo;
import com.bit.pmcrg.dispatchclient.push.PushReceiveVoiceMessage;
import com.bit.dispatchclient.util.Messages;

import java.text.MessageFormat;
import java.util.ArrayList;

public class FetchUnreadTask implements Runnable {

    final long sinceTime;
    final MessageHandler handler;

    FetchUnreadTask(MessageHandler handler, long sinceTime) {
        this.handler = handler;
        this.sinceTime = sinceTime;
    }

    @Override
    public void run() {
        ApiData<ArrayList<ChatMsgEntity>> apiData = MessageService.restClient.getChatMessages(sinceTime);
        if (apiData == null ||!apiData.success) {
            return;
        }
        storeUnread(apiData.data);
    }

    /**
     * Stores messages that arrived while offline, counts them unread in their sessions and fetches
     * their thumbnails or voice.
     */
    public static void storeUnread(ArrayList<ChatMsgEntity> list) {
        int id;
        for (ChatMsgEntity item : list) {
            // Server times are in milliseconds, timeOffset in seconds.
            long cali = CookieInterceptor.timeOffset * 1000 + Long.valueOf(item.starttime);
            item.starttime = String.valueOf(cali);
            cali = CookieInterceptor.timeOffset * 1000 + Long.valueOf(item.endTime);
            item.endTime = String.valueOf(cali);
            int owner;
            if (item.transType == 1) {
                owner = item.receivessi;
            } else {
                owner = item.sendssi;
            }
            long row = ChatMsgDao.resetParams().insert3(item);
            id = (int) row;
            item._id = id;
            SessionItemEntity session = SessionService.resetParams().getSession(owner);
            SessionItemEntity newSession;
            if (session == null) {
                newSession = SessionItemEntity.valueOf(item);
                newSession.unread = 1;
                SessionService.resetParams().saveSession(newSession);
            } else {
                if (Long.valueOf(item.starttime) > Long.valueOf(session.time)) {
                    session = SessionItemEntity.valueOf(item);
                }
                session.unread = session.unread + 1;
                SessionService.resetParams().saveSession(session);
            }
            // 3: image, 6: voice message, 7: sight video
            if (item.type == 3) {
                PushReceiveImage.downloadThumbnail(item);
            }
            if (item.type == 6) {
                PushReceiveVoiceMessage.downloadUnreadVoiceMessage(item);
            }
            if (item.type == 7) {
                PushReceiveSightVideo.downloadThumbnail(item);
            }
        }
        int unreadSize = list.size();
        if (unreadSize > 0) {
            String exception = MessageFormat.format(Messages.getString("获取到.0.条未读消息"), unreadSize);
            EventDispatcher.sendText(exception);
            EventDispatcher.getInstance().dispatch(257);
        }
    }
}
