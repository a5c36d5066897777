/*
 * Wraps a Concentus Opus decoder behind the method names the player calls. It turns each Opus
 * packet into 16-bit PCM, or turns a null or empty input into one concealment frame. Decode errors
 * are logged and returned as -1, and release drops the decoder.
 */
package com.bit.pmcrg.dispatchclient.media.audio.opus;

import io.github.jaredmdobson.concentus.OpusException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Opus音频解码 (pure-Java Concentus codec)
 */
public class OpusDecoder {
    private static final Logger logger = LoggerFactory.getLogger(OpusDecoder.class);

    private io.github.jaredmdobson.concentus.OpusDecoder decoder;
    private int frameSize;

    public OpusDecoder(int sampleRateIn, int channelCount, int frameSize) {
        nativeInitDecoder(sampleRateIn, channelCount, frameSize);
    }

    /**
     * An init error is logged, and the boolean result is ignored by the constructor.
     */
    private synchronized boolean nativeInitDecoder(int sampleRateIn, int channelCount, int frameSize) {
        try {
            decoder = new io.github.jaredmdobson.concentus.OpusDecoder(sampleRateIn, channelCount);
            this.frameSize = frameSize;
            return true;
        } catch (OpusException e) {
            logger.error("Opus decoder init failed", e);
            return false;
        }
    }

    /**
     * Returns the number of samples written per channel.
     */
    public int nativeDecodeBytes(byte[] bytesIn, int offsetIn, int lenIn, short[] pcmOut) {
        try {
            // Concealment fills exactly one frame; a packet may fill the whole output array.
            int maxSamples = (bytesIn == null || lenIn == 0) ? frameSize : pcmOut.length;
            // The final false asks for normal decoding rather than in-band FEC recovery from this
            // packet.
            return decoder.decode(bytesIn, offsetIn, lenIn, pcmOut, 0, maxSamples, false);
        } catch (OpusException e) {
            logger.error("Opus decode failed", e);
            return -1;
        }
    }

    private boolean nativeReleaseDecoder() {
        decoder = null;
        return true;
    }

    public synchronized void release() {
        nativeReleaseDecoder();
    }
}
