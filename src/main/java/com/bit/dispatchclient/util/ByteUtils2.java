/*
 * Converts between Java integers and big-endian byte arrays: intToBytes and longToBytes write the
 * most significant byte first, and bytesToLong reads the first eight bytes back in that order.
 */
package com.bit.dispatchclient.util;

public class ByteUtils2 {
    public static long bytesToLong(byte[] bytes) {
        // The cast sign-extends each byte, so the mask after each shift keeps only that byte's
        // eight bits; an array shorter than eight bytes throws ArrayIndexOutOfBoundsException.
        return ((long) bytes[0] << 56 & 0xFF00000000000000L)
                | ((long) bytes[1] << 48 & 0xFF000000000000L)
                | ((long) bytes[2] << 40 & 0xFF0000000000L)
                | ((long) bytes[3] << 32 & 0xFF00000000L)
                | ((long) bytes[4] << 24 & 0xFF000000L)
                | ((long) bytes[5] << 16 & 0xFF0000L)
                | ((long) bytes[6] << 8 & 0xFF00L)
                | (long) bytes[7] & 0xFFL;
    }

    public static byte[] intToBytes(int value) {
        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            // The shift is 24, 16, 8 and 0 for i = 0 to 3, so 0x01020304 gives {1, 2, 3, 4}.
            bytes[i] = (byte) ((value >> 32 - (i + 1) * 8 & 0xFF));
        }
        return bytes;
    }

    public static byte[] longToBytes(long value) {
        byte[] bytes = new byte[8];
        for (int i = 0; i < 8; i++) {
            bytes[i] = (byte) ((value >> 64 - (i + 1) * 8 & 0xFF));
        }
        return bytes;
    }
}
