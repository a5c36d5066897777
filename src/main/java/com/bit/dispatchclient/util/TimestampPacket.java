/*
 * Builds 26-byte frames, byte 0 being 6 and byte 3 the length, big-endian via ByteUtils2: id at 6,
 * timestamp at 10, eight content bytes at 18. Both parsers read the same big-endian long from
 * bytes 6 to 13.
 */
package com.bit.dispatchclient.util;

public class TimestampPacket {
    public static long parseTimestamp(byte[] data) {
        return ByteUtils2.bytesToLong(ByteUtils.copyBytes(data, 6, 8));
    }

    public static byte[] buildTimestampFrame(int id, long timestamp, byte[] content) {
        byte[] frame = new byte[26];
        frame[0] = 6;
        frame[1] = 0;
        frame[2] = 0;
        frame[3] = 26;

        byte[] idBytes = ByteUtils2.intToBytes(id);
        byte[] tsBytes = ByteUtils2.longToBytes(timestamp);
        System.arraycopy(idBytes, 0, frame, 6, idBytes.length);
        System.arraycopy(tsBytes, 0, frame, 10, tsBytes.length);
        // content must hold at least 8 bytes or arraycopy throws; any bytes after the eighth are
        // not copied.
        System.arraycopy(content, 0, frame, 18, 8);

        return frame;
    }

    public static long parseTimestampEcho(byte[] data) {
        return ByteUtils2.bytesToLong(ByteUtils.copyBytes(data, 6, 8));
    }
}
