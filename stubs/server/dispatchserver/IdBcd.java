/*
 * The 17-byte BCD id of call control and short messages: the digit count, then two digits per
 * byte from byte 1, high nibble first, padded with 0xF (1234: 04 12 34 FF ... FF).
 */
package dispatchserver;

final class IdBcd {

    static int decode(byte[] frame, int offset) {
        int count = frame[offset] & 0xff;
        int value = 0;
        for (int i = 0; i < count && i < 32; i++) {
            int b = frame[offset + 1 + i / 2] & 0xff;
            value = value * 10 + (i % 2 == 0 ? b >> 4 : b & 0x0f);
        }
        return value;
    }

    /** 0 stands for no id: a count of 0. */
    static byte[] encode(int value) {
        byte[] result = new byte[17];
        java.util.Arrays.fill(result, 1, 17, (byte) 0xff);
        if (value == 0) {
            return result;
        }
        String digits = String.valueOf(value);
        result[0] = (byte) digits.length();
        for (int i = 0; i < digits.length(); i++) {
            int index = 1 + i / 2;
            int digit = digits.charAt(i) - '0';
            result[index] = (byte) (i % 2 == 0 ? (digit << 4) | (result[index] & 0x0f) : (result[index] & 0xf0) | digit);
        }
        return result;
    }
}
