/*
 * Stands in for the dispatcher's group assignment: the frames that add a group to a terminal
 * (03 0D, the terminal then fetches GET group/{gssi}) or take one away (03 0F), both asking for
 * the terminal's ack (03 10 / 03 11). Group numbers are 17-byte BCD: the digit count in byte 0,
 * then two digits per byte, high nibble first, padded with 0xF.
 */
package dispatchserver;

class Assignment {

    /** One 42-byte entry from byte 10: BCD17, then byte 29 = 04 when the group is to be selected. */
    static byte[] assign(int gssi, boolean select) {
        byte[] frame = header(0x0D, 52);
        frame[8] = 1;
        System.arraycopy(IdBcd.encode(gssi), 0, frame, 10, 17);
        frame[29] = (byte) (select ? 0x04 : 0x00);
        return frame;
    }

    /** One 18-byte entry from byte 9: BCD17 and a flag byte. */
    static byte[] deassign(int gssi) {
        byte[] frame = header(0x0F, 27);
        frame[7] = 1;
        System.arraycopy(IdBcd.encode(gssi), 0, frame, 9, 17);
        return frame;
    }

    private static byte[] header(int sub, int length) {
        byte[] frame = new byte[length];
        frame[0] = 0x03;
        frame[1] = (byte) sub;
        frame[2] = (byte) (length >> 8);
        frame[3] = (byte) length;
        frame[6] = 1;
        return frame;
    }
}
