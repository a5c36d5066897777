/*
 * Byte-array helpers for a binary protocol: reading unsigned big- and little-endian integers at an
 * offset, and encoding or decoding decimal ids as packed BCD digits. One layout is a 6-byte form
 * whose first nibble holds the digit count (encodeGssi/decodeBcd). The other is a 17-byte form
 * whose first byte holds the count (encodeIdBcd/decodeBcdChecked). bytesToHex renders bytes for
 * logs and for the error report sent to CrashHandler.
 */
package com.bit.dispatchclient.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ByteUtils {
    final static Logger logger = LoggerFactory.getLogger(ByteUtils.class);

    /**
     * The byte is returned signed, so 0xFF gives -1, the same value as the empty-array case.
     */
    public static int firstByteAsInt(byte[] bytes) {
        if (bytes.length < 1) {
            return -1;
        }

        return (int)bytes[0];
    }

    /**
     * Returns -1 for any array shorter than 6 bytes, not just shorter than 2.
     */
    public static int secondByteAsInt(byte[] bytes) {
        if (bytes.length < 6) {
            return -1;
        }

        return (int)bytes[1];
    }

    public static byte[] copyBytes(byte[] bytes, int offset, int length) {
        if (bytes.length < offset + length) {
            throw new IllegalArgumentException();
        }
        byte[] result = new byte[length];
        System.arraycopy(bytes, offset, result, 0, length);
        return result;
    }

    public static int bytesToInt(byte[] bytes) {
        if (bytes.length != 4) {
            throw new IllegalArgumentException();
        }

        int b1 = (0xff & (int)bytes[0]);
        int b2 = (0xff & (int)bytes[1]);
        int b3 = (0xff & (int)bytes[2]);
        int b4 = (0xff & (int)bytes[3]);

        // Big-endian. A first byte of 0x80 or more wraps the int negative: {0x80,0,0,0} gives
        // Integer.MIN_VALUE.
        return b1 * 0x01000000 + b2 * 0x00010000 + b3 * 0x00000100 + b4;
    }

    public static int readIntBigEndian(byte[] bytes, int offset) {
        if (bytes.length < offset + 4) {
            throw new ArrayIndexOutOfBoundsException();
        }

        int b1 = (0xff & (int)bytes[offset]);
        int b2 = (0xff & (int)bytes[offset + 1]);
        int b3 = (0xff & (int)bytes[offset + 2]);
        int b4 = (0xff & (int)bytes[offset + 3]);

        return b1 * 0x01000000 + b2 * 0x00010000 + b3 * 0x00000100 + b4;
    }

    /**
     * {0x01,0x02} gives 0x0102 = 258. readShortLittleEndian reads the same bytes as 0x0201 = 513.
     */
    public static int readShortBigEndian(byte[] bytes, int offset) {
        if (bytes.length < offset + 2) {
            throw new ArrayIndexOutOfBoundsException();
        }
        int b1 = (0xff & (int)bytes[offset]);
        int b2 = (0xff & (int)bytes[offset + 1]);
        return b1 * 0x100 + b2;
    }

    public static int readShortLittleEndian(byte[] bytes, int offset) {
        if (bytes.length < offset + 2) {
            throw new ArrayIndexOutOfBoundsException();
        }

        int b1 = (0xff & (int)bytes[offset]);
        int b2 = (0xff & (int)bytes[offset + 1]);

        return b1 + b2 * 0x100;

    }

    /**
     * Byte 0 holds the digit count in its high nibble and the first digit in its low nibble. The
     * other digits are packed two per byte, high nibble first, into bytes 1–5, and unused nibbles
     * are filled with 0xF. For example, 12345 encodes as 0x51, 0x23, 0x45, 0xFF, 0xFF, 0xFF.
     */
    static byte[] encodeGssi(int gssi) {
        if (gssi <= 0) {
            throw new IllegalArgumentException("GSSI must great than 0");
        }

        byte[] result = new byte[6];
        byte[] gssiBytes = String.valueOf(gssi).getBytes();
        byte[] gssiSeq = new byte[]{0xf, 0xf, 0xf, 0xf, 0xf, 0xf, 0xf, 0xf, 0xf, 0xf};
        int length = gssiBytes.length;

        for (int i = 1; i < length; ++i) {
            gssiBytes[i] -= 0x30;
            gssiSeq[i - 1] = gssiBytes[i];
        }

        for (int i = 0; i < 10; ++i) {
            if (i % 2 == 0) {
                result[i / 2 + 1] += gssiSeq[i] << 4;
            } else {
                result[(i + 1) / 2] += gssiSeq[i];
            }
        }

        result[0] = (byte) ((length << 4) + gssiBytes[0] - 0x30);
        return result;
    }

    /**
     * Reverses encodeGssi. Digit 0 is the low nibble of byte 0, then digits alternate between the
     * high and low nibbles of the following bytes. For example, 0x51, 0x23, 0x45 gives 1, 2, 3, 4,
     * 5, which is 12345.
     */
    public static int decodeBcd(byte[] bytes) {
        int result = 0;
        int length = (bytes[0] & 0xff) >> 4;
        for (int i = 0; i < length; ++i) {
            result *= 10;
            if (i % 2 == 0) {
                result += bytes[i / 2] & 0x0f;
            } else {
                result += ((bytes[i / 2 + 1] & 0xff) >>> 4) & 0x0f;
            }
        }
        return result;
    }

    /**
     * Byte 0 is the digit count, and the digits start at byte 1, high nibble first. A count
     * outside 0–32 or an array that is not 17 bytes long is reported to CrashHandler with a hex
     * dump, and 0 is returned.
     */
    public static int decodeBcdChecked(byte[] bytes) {
        int result = 0;
        int length = bytes[0];
        if (length < 0 || length > 32 || bytes.length != 17) {
            CrashHandler.getInstance().reportError(new Exception(bytesToHex(bytes)), false);
            return result;
        }

        for (int i = 0; i < length; ++i) {
            result *= 10;
            if (i % 2 == 0) {
                result += (bytes[i / 2 + 1] >>> 4) & 0x0f;
            } else {
                result += (bytes[i / 2 + 1]) & 0x0f;
            }
        }
        return result;
    }

    /**
     * Writes the digit count to byte 0 and packs the digits from byte 1, high nibble first, with
     * 0xF padding. For example, 507 becomes 3, 0x50, 0x7F, and then 0xFF through byte 16.
     */
    static byte[] encodeIdBcd(int id) {
        byte[] result = new byte[17];
        byte[] idBytes = String.valueOf(id).getBytes();
        byte[] idSeq = new byte[]{0xf, 0xf, 0xf, 0xf, 0xf, 0xf, 0xf, 0xf,
                0xf, 0xf, 0xf, 0xf, 0xf, 0xf, 0xf, 0xf,
                0xf, 0xf, 0xf, 0xf, 0xf, 0xf, 0xf, 0xf,
                0xf, 0xf, 0xf, 0xf, 0xf, 0xf, 0xf, 0xf};
        int length = idBytes.length;
        for (int i = 0; i < length; ++i) {
            idBytes[i] -= 0x30;
            idSeq[i] = idBytes[i];
        }

        for (int i = 0; i < 32; ++i) {
            if (i % 2 == 0) {
                result[i / 2 + 1] += idSeq[i] << 4;
            } else {
                result[(i + 1) / 2] += idSeq[i];
            }
        }
        result[0] = (byte)length;
        return result;
    }

    public static boolean isVersion4(byte[] bytes) {
        return bytes[0] == 4;
    }

    /**
     * Renders each byte as two lower-case hex digits, padding single digits with a zero. For
     * example, {0x0A, (byte)0xFF} gives "0aff".
     */
    public static String bytesToHex(byte[] bytes) {
        String hexString = "";
        for (byte b : bytes) {
            int value = b & 0xff;
            String hex = Integer.toHexString(value);
            if (hex.length() == 1) {
                hex = "0" + hex;
            }
            hexString += hex;
        }
        return hexString;
    }
}
