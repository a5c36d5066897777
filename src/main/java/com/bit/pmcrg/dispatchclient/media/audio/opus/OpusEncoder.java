package com.bit.pmcrg.dispatchclient.media.audio.opus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Opus音频编码
 */
public class OpusEncoder {
    private static final Logger logger = LoggerFactory.getLogger(OpusEncoder.class);

    static {
        try {
            System.loadLibrary("Opus");
        } catch (Exception e) {
            logger.error("Could not load Systemlibrary 'OpusEncoder'");
        }
    }

    public OpusEncoder(int sampleRateIn, int channelCount, int frameSize) {
        // Every encoder gets a fixed target bitrate of 8000, whatever the sample rate or frame
        // size.
        nativeInitEncoder(sampleRateIn, channelCount, frameSize, 8000);
    }

    private native synchronized boolean nativeInitEncoder(int sampleRateIn, int channelCount, int frameSize, int target_bitrate);

    public native int nativeEncodeBytes(short[] pcmIn, byte[] bytesOut);

    /**
     * Returns the number of encoded bytes in bytes; the sender only builds and sends a packet when
     * this is above zero.
     */
    public int encode(short[] pcm, byte[] bytes) {
        int result = nativeEncodeBytes(pcm, bytes);
        return result;
    }

    private native boolean nativeReleaseEncoder();

    public synchronized void release() {
        nativeReleaseEncoder();
    }
}
