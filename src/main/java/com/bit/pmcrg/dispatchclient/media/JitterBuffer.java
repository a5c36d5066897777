/*
 * Holds the packets received for one stream until a play thread takes them, and tracks whether
 * playback should wait for more. insert is called by the receiving side. Play threads read
 * nextPacketId, take packets with getPacket and advance lastPacketId. The concurrent skip-list map
 * lets both sides work without locks, while the volatile buffering flag gates playback until the
 * buffer fills again.
 */
package com.bit.pmcrg.dispatchclient.media;

import java.util.concurrent.ConcurrentSkipListMap;

/**
 * Received packets of one stream, keyed by sequence number and taken smallest first by a play
 * thread. Buffering is on at the start and again whenever the buffer runs dry; insert clears it
 * once more than MIN_FILL packets wait, as the PCM PlaybackThread does with its frames.
 */
public class JitterBuffer {
    private static final int MIN_FILL = 5;

    public final Settings settings = new Settings();
    private final ConcurrentSkipListMap<Integer, PooledBuffer> packets =
            new ConcurrentSkipListMap<Integer, PooledBuffer>(new DescendingIntegerComparator(this));
    private volatile boolean buffering = true;
    private volatile boolean collecting = false;
    private volatile int lastPacketId;
    private int firstPacketId;
    private Long ssrc;

    /**
     * A new SSRC starts a new stream, so its first packet is the next one expected; an earlier
     * packet of the stream arriving before any is played is expected first instead.
     */
    public void insert(int seq, long timestamp, PooledBuffer buffer, Long ssrc, boolean video) {
        // collecting is true only while insert runs, so a play thread can see that a packet is
        // being added.
        collecting = true;
        // Example: packet 100 of a new SSRC sets first to 100 and last to 99. If 98 then arrives
        // before anything is played, last still equals first minus 1, so first becomes 98 and last
        // 97.
        if (!ssrc.equals(this.ssrc) || seq < firstPacketId && lastPacketId == firstPacketId - 1) {
            this.ssrc = ssrc;
            firstPacketId = seq;
            lastPacketId = seq - 1;
        }
        packets.put(seq, buffer);
        // More than MIN_FILL means six or more waiting packets, which ends buffering right away.
        if (packets.size() > MIN_FILL) {
            buffering = false;
        }
        collecting = false;
    }

    /**
     * True when no packet is left.
     */
    public boolean isClosed() {
        return packets.isEmpty();
    }

    /**
     * The play threads set buffering back on after each wait while running, so more than MIN_FILL
     * waiting packets always end it.
     */
    public boolean isBuffering() {
        return buffering && packets.size() <= MIN_FILL;
    }

    /**
     * The play threads set it back to their running flag after each wait, so it stays on only
     * while the buffer is still short of its fill.
     */
    public void setBuffering(boolean buffering) {
        this.buffering = buffering && packets.size() <= MIN_FILL;
    }

    public boolean isCollecting() {
        return collecting;
    }

    public int nextPacketId() {
        // Throws NoSuchElementException when no packet waits, so isClosed must be checked first.
        return packets.lastKey();
    }

    /**
     * Removes the packet; taking the last one turns buffering back on.
     */
    public PooledBuffer getPacket(int packetId) {
        PooledBuffer buffer = packets.remove(packetId);
        // An empty map means playback has caught up with reception, so it must wait for a new
        // fill.
        if (packets.isEmpty()) {
            buffering = true;
        }
        return buffer;
    }

    public int lastPacketId() {
        return lastPacketId;
    }

    public void setLastPacketId(int lastPacketId) {
        this.lastPacketId = lastPacketId;
    }

    public int size() {
        return packets.size();
    }

    /**
     * Pacing values for the video play thread.
     */
    public static class Settings {
        public int getJitterBufferLength() {
            return 100;
        }

        /**
         * Expected gap between video packets, in ms.
         */
        public long getVideoArrInterval() {
            return 10;
        }
    }
}
