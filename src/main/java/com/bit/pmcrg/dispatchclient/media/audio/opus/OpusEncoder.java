/*
 * Wraps a Concentus Opus encoder tuned for voice at an 8000 bit/s target, turning one frame of
 * 16-bit PCM at a time into an Opus packet. encode delegates to nativeEncodeBytes, which logs
 * errors and returns -1, and release drops the encoder.
 */
package com.bit.pmcrg.dispatchclient.media.audio.opus;

import io.github.jaredmdobson.concentus.OpusApplication;
import io.github.jaredmdobson.concentus.OpusException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Opus音频编码 (pure-Java Concentus codec)
 */
public class OpusEncoder {
    private static final Logger logger = LoggerFactory.getLogger(OpusEncoder.class);

    private io.github.jaredmdobson.concentus.OpusEncoder encoder;
    private int frameSize;

    public OpusEncoder(int sampleRateIn, int channelCount, int frameSize) {
        nativeInitEncoder(sampleRateIn, channelCount, frameSize, 8000);
    }

    private synchronized boolean nativeInitEncoder(int sampleRateIn, int channelCount, int frameSize, int target_bitrate) {
        try {
            // OPUS_APPLICATION_VOIP tunes the codec for speech; setBitrate takes bits per second.
            encoder = new io.github.jaredmdobson.concentus.OpusEncoder(sampleRateIn, channelCount, OpusApplication.OPUS_APPLICATION_VOIP);
            encoder.setBitrate(target_bitrate);
            this.frameSize = frameSize;
            return true;
        } catch (OpusException e) {
            logger.error("Opus encoder init failed", e);
            return false;
        }
    }

    /**
     * Encodes one frame of frameSize samples; a negative result is an error.
     */
    public int nativeEncodeBytes(short[] pcmIn, byte[] bytesOut) {
        try {
            // Reads exactly frameSize samples from the start of pcmIn, which must hold at least
            // that many. Output is capped at bytesOut.length, and the result is the packet's byte
            // count.
            return encoder.encode(pcmIn, 0, frameSize, bytesOut, 0, bytesOut.length);
        } catch (OpusException e) {
            logger.error("Opus encode failed", e);
            return -1;
        }
    }

    public int encode(short[] pcm, byte[] bytes) {
        int result = nativeEncodeBytes(pcm, bytes);
        return result;
    }

    private boolean nativeReleaseEncoder() {
        encoder = null;
        return true;
    }

    public synchronized void release() {
        nativeReleaseEncoder();
    }
}
