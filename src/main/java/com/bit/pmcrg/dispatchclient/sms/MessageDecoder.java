/*
 * Turns incoming dispatcher frames into chat entities or immediate replies. Delivery reports
 * settle a message that MessageSender parked in ChatHolder under its cookie. Status and text
 * frames are read from fixed byte offsets into new entities, which storeReceived saves with one
 * more unread and posts. The two cookie requests are answered at once on the shared SocketClient.
 * The class keeps no state of its own: it reads ChatHolder's pending map, the session's own SSI
 * and the current group.
 */
package com.bit.pmcrg.dispatchclient.sms;

import com.bit.dispatchclient.util.ByteUtils;
import com.bit.dispatchclient.util.ChatHolder;
import com.bit.dispatchclient.util.ChatMessageFactory;
import com.bit.dispatchclient.util.SmsPacketBuilder;
import com.bit.dispatchclient.util.SocketClient;
import com.bit.pmcrg.dispatchclient.AppProvider;
import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.aums.AumsClient;
import com.bit.pmcrg.dispatchclient.database.SessionService;
import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;
import com.bit.pmcrg.dispatchclient.entity.SessionItemEntity;
import com.bit.pmcrg.dispatchclient.group.GroupManager;

import java.nio.charset.StandardCharsets;

/**
 * Reads the dispatcher's message frames (main type 2). Their layouts mirror the client's own
 * frames in SmsPacketBuilder, with the sender's SSI where the client puts the destination.
 */
public class MessageDecoder {

    private static final MessageDecoder instance = new MessageDecoder();

    public static MessageDecoder getInstance() {
        return instance;
    }

    /**
     * 02 01 delivery report: result 0 is delivered, anything else failed. Returns null for a
     * cookie with no message waiting, such as the later parts of a split text.
     */
    public ChatMsgEntity getCachedEntity(byte result, int cookie) {
        // remove rather than get, so a repeated report for the same cookie finds nothing and
        // returns null; the key is the decimal string of the cookie, matching how MessageSender
        // stores it.
        ChatMsgEntity entity = ChatHolder.chatMessages.remove(String.valueOf(cookie));
        if (entity == null) {
            return null;
        }
        // Result 0 gives status 1 and any other value gives 2; for example, result 3 gives 2.
        entity.status = result == 0 ? 1 : 2;
        ChatMessageFactory.saveMessage(entity);
        return entity;
    }

    /**
     * 02 02 status message, the 02 00 layout: [6..22] sender, [23..24] status code. A group
     * status carries the group's SSI at [26..42].
     */
    public ChatMsgEntity handleDirectMessage(byte[] data) {
        // The 17 bytes at [6..22] decode to the sender's SSI.
        int sender = ByteUtils.decodeBcdChecked(ByteUtils.copyBytes(data, 6, 17));
        // Big-endian 16-bit code: bytes 0x01 0x2C give 256 + 44 = 300, which is stored as the
        // message content string "300".
        int status = ((data[23] & 0xff) << 8) | (data[24] & 0xff);
        // Only a frame of at least 43 bytes reaches offset 42, so only then is a group SSI read; a
        // shorter frame is treated as addressed to this client's own SSI.
        int target = data.length >= 43 ? ByteUtils.decodeBcdChecked(ByteUtils.copyBytes(data, 26, 17))
                : MessageService.SessionHolder.ssi;
        ChatMsgEntity entity = ChatMessageFactory.createStatusMessage(sender, target, 0,
                String.valueOf(System.currentTimeMillis()), String.valueOf(status));
        storeReceived(entity);
        return entity;
    }

    /**
     * 02 06 asks with a 4-byte cookie at [24..27]; the answer is the 02 05 frame with that cookie.
     */
    public void handleCookieReport(byte[] data) {
        // The flag is true when the current group's SSI is not -1. The 4 cookie bytes at [24..27]
        // are passed on unchanged.
        byte[] packet = SmsPacketBuilder.buildStatusPacket(MessageService.SessionHolder.ssi,
                GroupManager.getInstance().getCurrentGroup().ssi != -1, ByteUtils.copyBytes(data, 24, 4));
        SocketClient.getInstance().send(packet, 0, packet.length);
    }

    /**
     * 02 08 carries data from [27]; the answer is the 02 07 frame with the same data.
     */
    public void handleCookieResponse(byte[] data) {
        // Everything from offset 27 to the end is echoed; for example, a 30-byte frame echoes 3
        // bytes.
        byte[] packet = SmsPacketBuilder.buildDataPacket(MessageService.SessionHolder.ssi,
                ByteUtils.copyBytes(data, 27, data.length - 27));
        SocketClient.getInstance().send(packet, 0, packet.length);
    }

    /**
     * 02 04 text message, the 02 03 layout: [6..22] sender, [23] 0x10 for a body encrypted with the
     * message key, [24] 1 for a group with the group's SSI at [29..45], [46..47] body length in
     * bits, UTF-16LE body from [48], cookie last. It is acknowledged with 02 09 carrying that cookie.
     */
    public ChatMsgEntity decodeMessage(byte[] data) {
        int sender = ByteUtils.decodeBcdChecked(ByteUtils.copyBytes(data, 6, 17));
        // Byte [24] equal to 1 selects the group SSI as target; any other value targets this
        // client's own SSI.
        int target = data[24] == 1 ? ByteUtils.decodeBcdChecked(ByteUtils.copyBytes(data, 29, 17))
                : MessageService.SessionHolder.ssi;
        // The length is in bits, so 0x00 0x50 (80 bits) copies 10 bytes, five UTF-16 characters; a
        // bit count that is not a multiple of 8 loses its remainder to the integer division.
        int bits = ((data[46] & 0xff) << 8) | (data[47] & 0xff);
        byte[] body = ByteUtils.copyBytes(data, 48, bits / 8);
        // Undoes SmsPacketBuilder's encryptBytes: the body, one character a byte, with the message key.
        if (data[23] == 0x10) {
            // Without an AUMS service there is no decryption, and the body is kept as it arrived.
            String plain = AumsClient.getInstance().decryptWithKeyId("msgkey", new String(body, StandardCharsets.ISO_8859_1));
            // ISO-8859-1 maps byte values 0..255 one-to-one onto chars, so converting to a string
            // and back neither loses nor changes bytes.
            if (plain != null) {
                body = plain.getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        String text = SmsPacketBuilder.decodeUcs2(body);
        ChatMsgEntity entity = ChatMessageFactory.createTextMessage(sender, target, 0,
                String.valueOf(System.currentTimeMillis()), text);
        storeReceived(entity);

        // The acknowledgement cookie is three zero bytes followed by the frame's last byte.
        byte[] ack = SmsPacketBuilder.buildAckPacket(new byte[]{0, 0, 0, data[data.length - 1]});
        // Sent only after the entity is stored and posted.
        SocketClient.getInstance().send(ack, 0, ack.length);
        return entity;
    }

    /**
     * Counts the message unread in its session and posts the notification.
     */
    private void storeReceived(ChatMsgEntity entity) {
        // The session row is derived from the message, and its unread count goes up by one before
        // it is saved, so the notification posted next sees the updated session.
        SessionItemEntity session = SessionItemEntity.valueOf(entity);
        session.increaseUnread();
        SessionService.resetParams().saveSession(session);
        AppProvider.getInstance().postMessage(entity);
    }
}
