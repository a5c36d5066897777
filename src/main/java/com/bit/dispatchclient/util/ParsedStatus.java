/*
 * Holds the error code and sub-code that GroupPacketBuilder.parseStatus reads from offsets 6 and
 * 7.
 */
package com.bit.dispatchclient.util;

public class ParsedStatus {
    public byte errorCode;
    public byte errorSubCode;
}
