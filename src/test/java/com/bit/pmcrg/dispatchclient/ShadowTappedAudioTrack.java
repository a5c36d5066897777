/*
 * Records every 16-bit sample the app plays so a test can measure how loud the playback was.
 * Writes are appended to one shared static list under its own lock, and level() reads that same
 * list under the same lock; a test clears it before each run.
 */
package com.bit.pmcrg.dispatchclient;

import android.media.AudioTrack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * Robolectric's AudioTrack with its 16-bit writes kept: the stock shadow takes byte writes only
 * and drops short[] ones.
 */
@Implements(AudioTrack.class)
public class ShadowTappedAudioTrack extends ShadowAudioTrack {
    /**
     * Static, so it outlives each test and must be cleared between runs. It is guarded by
     * synchronizing on itself.
     */
    static final List<short[]> written = new ArrayList<>();

    @Implementation
    protected int native_write_short(short[] audioData, int offsetInShorts, int sizeInShorts, int format, boolean isBlocking) {
        synchronized (written) {
            // Only the written slice is copied, so the samples are kept even if the caller reuses
            // its buffer afterwards.
            written.add(Arrays.copyOfRange(audioData, offsetInShorts, offsetInShorts + sizeInShorts));
        }
        // Reports every short as written, so the caller never sees a short write.
        return sizeInShorts;
    }

    /** Root mean square of everything written so far. */
    static double level() {
        synchronized (written) {
            double sum = 0;
            long count = 0;
            for (short[] samples : written) {
                for (short sample : samples) {
                    sum += (double) sample * sample;
                }
                count += samples.length;
            }
            // For example, writes {3} and {4} give sqrt((9 + 16) / 2) ≈ 3.54; with nothing written
            // the result is 0 rather than NaN.
            return count == 0 ? 0 : Math.sqrt(sum / count);
        }
    }
}
