/*
 * Queues outgoing frames on one single-threaded executor, so the SendBytesTasks run in submission
 * order and the caller never waits on the link. Text is cut into frames by SmsPacketBuilder, which
 * assigns their cookies. Status messages take the next value of ChatHolder's shared counter here.
 * That counter is shared with the splitter, so both paths must wrap it the same way.
 */
package com.bit.pmcrg.dispatchclient.sms;

import com.bit.dispatchclient.util.ChatHolder;
import com.bit.dispatchclient.util.SmsPacketBuilder;
import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends text (02 03) and status (02 00) messages on the dispatcher link. Frames go out in order on
 * one sender thread. The message is kept in ChatHolder under its cookie until the server's
 * delivery report (02 01) names that cookie.
 */
public class MessageSender {

    private static final MessageSender instance = new MessageSender();

    private final ExecutorService sender = Executors.newSingleThreadExecutor();

    public static MessageSender getInstance() {
        return instance;
    }

    /**
     * Text longer than 70 characters goes out in parts; only the first part's cookie maps back to
     * the message.
     */
    public void sendMessage(ChatMsgEntity msg) {
        // transType 1 passes true to the splitter. Each packet becomes its own task, so the parts
        // of one text leave in order and never interleave with a later message.
        for (byte[] packet : SmsPacketBuilder.splitSmsPackets(msg.receivessi, msg.transType == 1, msg)) {
            sender.execute(new SendBytesTask(this, packet));
        }
    }

    /**
     * Status message: content holds the status code, sent in one frame with the next cookie.
     */
    public void sendWithCookie(ChatMsgEntity msg) {
        // The cookie is read before the increment; the counter then advances for the next message.
        int cookie = ChatHolder.counter;
        // The entry is parked before the frame is queued, so a delivery report can never arrive
        // before it.
        ChatHolder.chatMessages.put(String.valueOf(cookie), msg);
        // Same wrap as splitSmsPackets: after 255 the counter restarts at 1.
        if (ChatHolder.counter++ == 255) {
            ChatHolder.counter = 1;
        }
        // content must parse as an int. Non-numeric content throws NumberFormatException here,
        // after the cookie has been taken and the entry parked.
        sender.execute(new SendBytesTask(this,
                SmsPacketBuilder.buildShortPacket(msg.receivessi, Integer.parseInt(msg.content), cookie)));
    }
}
