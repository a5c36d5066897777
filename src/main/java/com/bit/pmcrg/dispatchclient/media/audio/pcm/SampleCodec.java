/*
 * Converts between 16-bit linear samples and A-law bytes inside an RTP buffer. Both directions
 * start right after the 12-byte header, and the caller must size the arrays for count samples.
 */
package com.bit.pmcrg.dispatchclient.media.audio.pcm;

/**
 * G.711 A-law (RTP payload type 8), one byte per sample, placed after the 12-byte RTP header.
 */
public class SampleCodec {
    private static final int HEADER_LENGTH = 12;

    public static void encode(short[] samples, int offset, byte[] packet, int count) {
        for (int i = 0; i < count; i++) {
            packet[HEADER_LENGTH + i] = linearToAlaw(samples[offset + i]);
        }
    }

    public static void decode(byte[] packet, short[] samples, int count) {
        for (int i = 0; i < count; i++) {
            samples[i] = alawToLinear(packet[HEADER_LENGTH + i]);
        }
    }

    private static byte linearToAlaw(short sample) {
        // Drops 3 bits to reach the 13-bit range. Negative values use ones' complement with sign
        // bit 0. Example: 1000 gives pcm 125, segment 2, value 0x2F and finally byte 0xFA.
        int pcm = sample >> 3;
        int sign = 0x80;
        if (pcm < 0) {
            pcm = -pcm - 1;
            sign = 0;
        }
        int segment = 0;
        while (segment < 8 && pcm > (0x20 << segment) - 1) {
            segment++;
        }
        int value;
        if (segment >= 8) {
            value = 0x7F;
        } else if (segment < 2) {
            value = (segment << 4) | ((pcm >> 1) & 0x0F);
        } else {
            value = (segment << 4) | ((pcm >> segment) & 0x0F);
        }
        return (byte) ((value | sign) ^ 0x55);
    }

    private static short alawToLinear(byte alaw) {
        int value = (alaw ^ 0x55) & 0xFF;
        int segment = (value & 0x70) >> 4;
        int sample = (value & 0x0F) << 4;
        if (segment == 0) {
            sample += 8;
        } else {
            // Decoding 0xFA gives segment 2 and (240 + 264) << 1 = 1008, so a sample of 1000 comes
            // back as 1008.
            sample = (sample + 0x108) << (segment - 1);
        }
        return (short) ((value & 0x80) != 0 ? sample : -sample);
    }
}
