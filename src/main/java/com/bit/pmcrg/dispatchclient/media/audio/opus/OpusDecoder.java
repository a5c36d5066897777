package com.bit.pmcrg.dispatchclient.media.audio.opus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Opus音频解码
 */
public class OpusDecoder {
    private static final Logger logger = LoggerFactory.getLogger(OpusDecoder.class);

    static {
        try {
            System.loadLibrary("Opus");
        } catch (Exception e) {
            logger.error("Could not load Systemlibrary 'OpusDecoder'");
        }
    }

    public OpusDecoder(int sampleRateIn, int channelCount, int frameSize) {
        nativeInitDecoder(sampleRateIn, channelCount, frameSize);
    }

    private native synchronized boolean nativeInitDecoder(int sampleRateIn, int channelCount, int frameSize);

    /**
     * Writes decoded samples into pcmOut and returns their count, with a value of zero or below
     * treated as failure. A null input with length 0 asks for a synthesized frame to cover a lost
     * packet.
     */
    public native int nativeDecodeBytes(byte[] bytesIn, int offsetIn, int lenIn, short[] pcmOut);

    private native boolean nativeReleaseDecoder();

    public synchronized void release() {
        nativeReleaseDecoder();
    }
}
