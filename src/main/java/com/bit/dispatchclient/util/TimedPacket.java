/*
 * Builds 34-byte frames, byte 0 being 7 and byte 3 the length, using ByteUtils2's big-endian
 * encoding: id at 6, timestamp at 10, eight content bytes at 18 and extra at 26. parseTimedStamp
 * reads a big-endian long from bytes 6 to 13.
 */
package com.bit.dispatchclient.util;

public class TimedPacket {
    public static long parseTimedStamp(byte[] data) {
        return ByteUtils2.bytesToLong(ByteUtils.copyBytes(data, 6, 8));
    }

    public static byte[] buildTimedFrame(int id, long timestamp, byte[] content, long extra) {
        byte[] frame = new byte[34];
        frame[0] = 7;
        frame[1] = 0;
        frame[2] = 0;
        frame[3] = 34;

        byte[] idBytes = ByteUtils2.intToBytes(id);
        byte[] tsBytes = ByteUtils2.longToBytes(timestamp);
        byte[] extraBytes = ByteUtils2.longToBytes(extra);
        System.arraycopy(idBytes, 0, frame, 6, idBytes.length);
        System.arraycopy(tsBytes, 0, frame, 10, tsBytes.length);
        // content needs at least 8 bytes or arraycopy throws; only the first 8 are copied.
        System.arraycopy(content, 0, frame, 18, 8);
        System.arraycopy(extraBytes, 0, frame, 26, extraBytes.length);

        return frame;
    }
}
