/*
 * Builds outgoing signalling frames and takes incoming ones apart. Every builder writes 1 in byte
 * 0, a frame type in byte 1, 0 in byte 2 and the frame length in byte 3, and all but
 * buildSessionFrame put the int argument in bytes 6 to 9 through SmsPacketBuilder.intToBytes.
 * Parsers return Object arrays whose field order is fixed per method, so callers must read them by
 * position, and most take the call id from bytes 6 to 9 with ByteUtils.bytesToInt. The two media
 * parsers also resolve the media gateway address from LoginParams, and buildMediaRequest sends a
 * reply through SocketClient.
 */
package com.bit.dispatchclient.util;

import com.bit.pmcrg.dispatchclient.FSM.StateVars;
import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.entity.LoginParams;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.media.PunchingHole;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class SignalPacket {
    /**
     * Codes 0 and 1 give the same text; 6, 7, 12, anything above 14 and negative values (bytes
     * over 127 arrive negative) fall to the default.
     */
    public static String getCauseText(byte b) {
        switch (b) {
        case 1: return Messages.getString("通话结束");
        case 2: return Messages.getString("被呼方占线");
        case 3: return Messages.getString("被呼方不在线");
        case 4: return Messages.getString("不支持加密");
        case 5: return Messages.getString("基础设施阻塞");
        case 0: return Messages.getString("通话结束");
        case 8: return Messages.getString("通话被限制");
        case 9: return Messages.getString("呼叫被抢占");
        case 10: return Messages.getString("非法callid");
        case 11: return Messages.getString("被呼方挂断");
        case 13: return Messages.getString("等待超时");
        case 14: return Messages.getString("交换请求断开");
        default: return Messages.getString("其他挂断原因");
        }
    }

    /**
     * Type 13, ten bytes, with bytes 4 and 5 zero; buildMediaRequest sends this frame as its
     * reply.
     */
    public static byte[] buildRequestFrame(int i) {
        byte[] frame = new byte[10];
        frame[0] = 1;
        frame[1] = 13;
        frame[2] = 0;
        frame[3] = 10;
        frame[4] = 0;
        frame[5] = 0;

        byte[] idBytes = SmsPacketBuilder.intToBytes(i);
        System.arraycopy(idBytes, 0, frame, 6, 4);
        return frame;
    }

    /**
     * Type 8, twelve bytes: bytes 4 and 5 stay at the array default 0, b goes in byte 10 and byte
     * 11 is 0.
     */
    public static byte[] buildCommandFrame(int i, byte b) {
        byte[] frame = new byte[12];
        frame[0] = 1;
        frame[1] = 8;
        frame[2] = 0;
        frame[3] = 12;
        frame[10] = b;
        frame[11] = 0;

        byte[] idBytes = SmsPacketBuilder.intToBytes(i);
        System.arraycopy(idBytes, 0, frame, 6, 4);
        return frame;
    }

    /**
     * Type 21, twelve bytes, with b and b1 in bytes 10 and 11.
     */
    public static byte[] buildTwoByteFrame(int i, byte b, byte b1) {
        byte[] frame = new byte[12];
        frame[0] = 1;
        frame[1] = 21;
        frame[2] = 0;
        frame[3] = 12;
        frame[10] = b;
        frame[11] = b1;

        byte[] idBytes = SmsPacketBuilder.intToBytes(i);
        System.arraycopy(idBytes, 0, frame, 6, 4);
        return frame;
    }

    /**
     * Type 10, sixteen bytes: b and b1 in bytes 10 and 11, byte 12 zero, b2 to b4 in bytes 13 to
     * 15.
     */
    public static byte[] buildGroupCallFrame(int i, byte b, byte b1, byte b2, byte b3, byte b4) {
        byte[] frame = new byte[16];
        frame[0] = 1;
        frame[1] = 10;
        frame[2] = 0;
        frame[3] = 16;
        frame[10] = b;
        frame[11] = b1;
        frame[12] = 0;
        frame[13] = b2;
        frame[14] = b3;
        frame[15] = b4;

        byte[] idBytes = SmsPacketBuilder.intToBytes(i);
        System.arraycopy(idBytes, 0, frame, 6, 4);
        return frame;
    }

    /**
     * Arguments do not follow the layout: b1 to b4 fill bytes 6 to 9, b5 and b6 bytes 11 and 12,
     * byte 14 is fixed at 1, and b is the last byte, 32.
     */
    public static byte[] buildSessionFrame(int i, byte b, byte b1, byte b2, byte b3, byte b4, byte b5, byte b6) {
        byte[] frame = new byte[33];
        frame[0] = 1;
        frame[1] = 3;
        frame[2] = 0;
        frame[3] = 33;
        frame[6] = b1;
        frame[7] = b2;
        frame[8] = b3;
        frame[9] = b4;
        frame[10] = 0;
        frame[11] = b5;
        frame[12] = b6;
        frame[13] = 0;
        frame[14] = 1;
        frame[32] = b;

        // 17-byte encoded id at offset 15
        byte[] idBytes = ByteUtils.encodeIdBcd(i);
        // encodeIdBcd must return at least 17 bytes or arraycopy throws.
        System.arraycopy(idBytes, 0, frame, 15, 17);
        return frame;
    }

    /**
     * Result slots: 0 call id, 1 and 2 bytes 10 and 11, 3 byte 13, 4 and 5 decoded 17-byte fields
     * at 14 and 31, 6 byte 48, 7 and 8 whether bytes 5 and 4 equal 1, 9 isVersion4, 10 byte 12, 11
     * an optional 35-byte block.
     */
    public static Object[] parseStatusFrame(byte[] frame) {
        Object[] result = new Object[12];
        result[0] = ByteUtils.bytesToInt(ByteUtils.copyBytes(frame, 6, 4));
        result[1] = ByteUtils.copyBytes(frame, 10, 1)[0];
        result[2] = ByteUtils.copyBytes(frame, 11, 1)[0];

        byte b3 = ByteUtils.copyBytes(frame, 12, 1)[0];
        byte b4 = ByteUtils.copyBytes(frame, 13, 1)[0];

        result[3] = b4;
        result[4] = ByteUtils.decodeBcdChecked(ByteUtils.copyBytes(frame, 14, 17));
        result[5] = ByteUtils.decodeBcdChecked(ByteUtils.copyBytes(frame, 31, 17));
        result[6] = ByteUtils.copyBytes(frame, 48, 1)[0];
        result[7] = Boolean.valueOf(ByteUtils.copyBytes(frame, 5, 1)[0] == 1);
        result[8] = Boolean.valueOf(ByteUtils.copyBytes(frame, 4, 1)[0] == 1);
        result[9] = Boolean.valueOf(ByteUtils.isVersion4(frame));
        result[10] = Byte.valueOf(b3);
        // Bytes 57 to 91 are copied only when byte 12 is 1 and byte 13 is 0; for example byte 12 =
        // 1 with byte 13 = 2 leaves slot 11 null.
        if (b3 == 1 && b4 == 0) {
            result[11] = ByteUtils.copyBytes(frame, 57, 35);
        } else {
            result[11] = null;
        }
        return result;
    }

    /**
     * Type 11, twelve bytes; bytes 4, 5, 10 and 11 stay 0.
     */
    public static byte[] buildCancelFrame(int i) {
        byte[] frame = new byte[12];
        frame[0] = 1;
        frame[1] = 11;
        frame[2] = 0;
        frame[3] = 12;

        byte[] idBytes = SmsPacketBuilder.intToBytes(i);
        System.arraycopy(idBytes, 0, frame, 6, 4);
        return frame;
    }

    public static Object[] parseCallIdFrame(byte[] frame) {
        int callId = ByteUtils.bytesToInt(ByteUtils.copyBytes(frame, 6, 4));
        // Direct indexing throws ArrayIndexOutOfBoundsException for a frame shorter than 24 bytes.
        byte b = frame[23];
        return new Object[] { Integer.valueOf(callId), Byte.valueOf(b) };
    }

    /**
     * The gateway host comes from LoginParams, so getByName may do a blocking DNS lookup when it
     * is a name rather than a literal address.
     */
    public static Object[] resolveMediaGateway(byte[] frame) {
        try {
            InetAddress remoteAddr = InetAddress.getByName(LoginParams.getInstance().getMediaGatewayIp());
            Integer localPort = PunchingHole.getLocalPort();
            byte[] portBytes = ByteUtils.copyBytes(frame, 38, 2);
            // The port is big-endian and masking drops sign extension, so bytes 0x1F and 0x90 give
            // 31 * 256 + 144 = 8080.
            Integer remotePort = ((portBytes[0] & 0xFF) * 256) + (portBytes[1] & 0xFF);
            Integer callId = ByteUtils.bytesToInt(ByteUtils.copyBytes(frame, 6, 4));
            byte mode = frame[13];
            Integer sessionId = ByteUtils.decodeBcdChecked(ByteUtils.copyBytes(frame, 14, 17));
            byte callFlag = frame[10];
            byte callType = frame[11];
            byte priority = frame[48];
            byte extra;
            // Only byte 49 is guarded: a 49-byte frame yields extra 0, while a frame without byte
            // 48 still throws at frame[48].
            try {
                extra = frame[49];
            } catch (Exception e) {
                e.printStackTrace();
                extra = 0;
            }
            byte[] payload = null;
            // The 35-byte block at offset 50 is copied only for call type 1 when callStatus is
            // enabled and in slot 0; otherwise the last slot is null.
            if (callType == 1) {
                StateVars vars = MessageService.voiceFsm.callStatus;
                if (vars.enabled && vars.slot == 0) {
                    payload = ByteUtils.copyBytes(frame, 50, 35);
                }
            }
            // Result order differs from read order: address, local port, remote port, call id,
            // byte 13, session, byte 10, priority, extra, call type, block.
            return new Object[] { remoteAddr, localPort, remotePort, callId, mode, sessionId, callFlag, priority, extra, callType, payload };
        } catch (UnknownHostException e) {
            ByteUtils.logger.error("Resolve mgs address error:{}", LoginParams.getInstance().getMediaGatewayIp());
            EventDispatcher.sendText(Messages.getString("媒体网关地址错误.请联系管理员"));
            return null;
        }
    }

    /**
     * Reads through byte 36: the session as 17 decoded bytes at offset 10, then bytes 35 and 36.
     */
    public static Object[] parseSetupResponse(byte[] frame) {
        Integer callId = ByteUtils.bytesToInt(ByteUtils.copyBytes(frame, 6, 4));
        Integer sessionId = ByteUtils.decodeBcdChecked(ByteUtils.copyBytes(frame, 10, 17));
        byte status = frame[35];
        byte cause = frame[36];
        return new Object[] { callId, sessionId, status, cause };
    }

    public static Object[] parseShortReply(byte[] frame) {
        int callId = ByteUtils.bytesToInt(ByteUtils.copyBytes(frame, 6, 4));
        byte arg = frame[10];
        return new Object[] { Integer.valueOf(callId), Byte.valueOf(arg) };
    }

    /**
     * Parses the incoming frame and, as a side effect, sends a type 13 frame with the same call
     * id; getByName runs first, so an UnknownHostException propagates before anything is sent.
     */
    public static Object[] buildMediaRequest(byte[] frame) throws UnknownHostException {
        InetAddress remoteAddr = InetAddress.getByName(LoginParams.getInstance().getMediaGatewayIp());
        ByteUtils.copyBytes(frame, 32, 2);
        Integer localPort = PunchingHole.getLocalPort();
        byte[] remotePortBytes = ByteUtils.copyBytes(frame, 34, 2);
        Integer remotePort = ((remotePortBytes[0] & 0xFF) * 256) + (remotePortBytes[1] & 0xFF);
        Integer callId = ByteUtils.bytesToInt(ByteUtils.copyBytes(frame, 6, 4));
        // Bytes 36 to 43 are returned unchanged as the last slot.
        byte[] payload = ByteUtils.copyBytes(frame, 36, 8);

        byte[] reply = buildRequestFrame(callId);
        SocketClient.getInstance().send(reply, 0, reply.length);

        return new Object[] { remoteAddr, localPort, remotePort, callId, payload };
    }

    /**
     * Unlike the other parsers the call id comes last: session, state byte from offset 11, call
     * id.
     */
    public static Object[] parseStateFrame(byte[] frame) {
        int callId = ByteUtils.bytesToInt(ByteUtils.copyBytes(frame, 6, 4));
        int sessionId = ByteUtils.decodeBcdChecked(ByteUtils.copyBytes(frame, 12, 17));
        byte state = ByteUtils.copyBytes(frame, 11, 1)[0];
        return new Object[] { sessionId, Byte.valueOf(state), callId };
    }

    /**
     * Reads the same bytes 6 to 9 as parseSessionId below, so both return the same number for a
     * given frame.
     */
    public static int parseCallId(byte[] frame) {
        return ByteUtils.bytesToInt(ByteUtils.copyBytes(frame, 6, 4));
    }

    public static int parseSessionId(byte[] frame) {
        return ByteUtils.bytesToInt(ByteUtils.copyBytes(frame, 6, 4));
    }
}
