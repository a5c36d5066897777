/*
 * Returns a new six-byte frame on each call; byte 3 holds the frame length, 6, as in the other
 * frame builders.
 */
package com.bit.dispatchclient.util;

public class HeartbeatPacket {
    public static byte[] buildHeartbeat() {
        return new byte[] { 8, 0, 0, 6, 0, 0 };
    }
}
