/*
 * Reads and writes RTP header fields directly in a byte array shared with the socket layer, so
 * nothing is copied between receive and parse. length marks the end of valid data. Payload bytes
 * are appended at length, and the header fields sit in bytes 1 to 11 in network byte order.
 */
package com.bit.pmcrg.dispatchclient.media;

import java.util.Random;

/**
 * RTP packet over a caller-owned buffer: a 12-byte header (version 2, no CSRC) followed by the
 * payload. The length is that of the whole packet; getPayloadLength gives the payload part.
 */
public class RtpPacket {
    private static final int HEADER_LENGTH = 12;
    private static final Random random = new Random();

    private byte[] packet;
    private int length;

    /**
     * Writes a fresh header with a random SSRC into the buffer, so a sending packet is ready to
     * use. A receiving packet has the header overwritten by each receive.
     */
    public RtpPacket(byte[] buffer, int length) {
        this.packet = buffer;
        // At least 12, so a buffer shorter than the header still counts as an empty payload.
        this.length = Math.max(length, HEADER_LENGTH);
        // 0x80 sets version 2, with padding, extension and CSRC count all zero.
        packet[0] = (byte) 0x80;
        setPayloadType(0);
        setSequenceNumber(0);
        setTimestamp(0);
        // Masking into a long gives an unsigned 32-bit SSRC from 0 to 4294967295.
        setSsrc(random.nextInt() & 0xFFFFFFFFL);
    }

    public byte[] getBuffer() {
        return packet;
    }

    public int getLength() {
        return length;
    }

    void setLength(int length) {
        this.length = length;
    }

    public int getPayloadLength() {
        return length - HEADER_LENGTH;
    }

    public void setPayloadSize(int size) {
        length = HEADER_LENGTH + size;
    }

    public byte[] getPayload() {
        byte[] payload = new byte[getPayloadLength()];
        System.arraycopy(packet, HEADER_LENGTH, payload, 0, payload.length);
        return payload;
    }

    /**
     * Replaces the payload through appendPayload, so a subclass can prefix it.
     */
    public void setPayload(byte[] payload, int size) {
        length = HEADER_LENGTH;
        appendPayload(payload, size);
    }

    public void appendPayload(byte[] payload, int size) {
        // The buffer must have room for size bytes past length, or arraycopy throws
        // IndexOutOfBoundsException.
        System.arraycopy(payload, 0, packet, length, size);
        length += size;
    }

    public void setPayloadType(int type) {
        // Keeps the marker bit, the top bit of byte 1, and replaces only the 7-bit type.
        packet[1] = (byte) ((packet[1] & 0x80) | (type & 0x7F));
    }

    public int getSequenceNumber() {
        // Example: bytes 0x12 and 0x34 at offsets 2 and 3 give 4660.
        return (int) readUnsigned(packet, 2, 4);
    }

    public void setSequenceNumber(int seq) {
        writeUnsigned(seq, packet, 2, 4);
    }

    public long getTimestamp() {
        return readUnsigned(packet, 4, 8);
    }

    public void setTimestamp(long timestamp) {
        writeUnsigned(timestamp, packet, 4, 8);
    }

    public long getSsrc() {
        return readUnsigned(packet, 8, 12);
    }

    private void setSsrc(long ssrc) {
        writeUnsigned(ssrc, packet, 8, 12);
    }

    /**
     * A control packet carries a single payload byte instead of audio.
     */
    public boolean isControl() {
        return getPayloadLength() == 1;
    }

    /**
     * Big-endian unsigned value of data[begin..end).
     */
    public static long readUnsigned(byte[] data, int begin, int end) {
        long value = 0;
        for (int i = begin; i < end; i++) {
            value = (value << 8) | (data[i] & 0xFF);
        }
        return value;
    }

    private static void writeUnsigned(long value, byte[] data, int begin, int end) {
        // Fills bytes from the end backwards. Bits beyond the field width are dropped, so 0x12345
        // stored in two bytes becomes 0x2345.
        for (int i = end - 1; i >= begin; i--) {
            data[i] = (byte) value;
            value >>= 8;
        }
    }
}
