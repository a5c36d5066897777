/*
 * Plays a second terminal against the test dispatch server over two channels: a TCP dispatcher
 * link and a UDP media socket bound to loopback. On the TCP link, a daemon reader thread splits
 * incoming frames by their length header and queues them. The constructor logs in and can select a
 * group, checking each reply through expect. expect drains the queue while idling the Robolectric
 * main looper, so the app under test keeps running. Media goes to relay, which mediaTo can
 * retarget; logout or close shuts both sockets, which also ends the reader.
 */
package com.bit.pmcrg.dispatchclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bit.dispatchclient.util.ByteUtils;
import com.bit.dispatchclient.util.DevicePacketBuilder;
import com.bit.dispatchclient.util.GroupPacketBuilder;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import dispatchserver.DispatchServer;

/**
 * A second terminal, played by the test: logs in on the dispatcher link, selects a group (none for
 * 0) and speaks the frames built with the app's own packet builders; its media socket punches the
 * relay and sends or receives RTP.
 */
final class PeerTerminal implements AutoCloseable {
    final int ssi;
    private final Socket socket;
    /**
     * Written only by the reader thread and consumed by expect on the test thread; frames that
     * expect skips are removed and lost.
     */
    private final BlockingQueue<byte[]> frames = new LinkedBlockingQueue<>();
    final DatagramSocket media;
    /**
     * Not final: mediaTo replaces it to send to another port of the same address.
     */
    private InetSocketAddress relay;

    PeerTerminal(DispatchServer server, int ssi, String user, String password, int gssi) throws IOException {
        this.ssi = ssi;
        socket = new Socket(InetAddress.getLoopbackAddress(), server.getTcpPort());
        // The reader starts before the login frame goes out, so the reply is already being queued
        // when expect waits for it; as a daemon it cannot keep the JVM alive if a test ends
        // without closing.
        Thread reader = new Thread(this::read, "PeerTerminal-" + ssi);
        reader.setDaemon(true);
        reader.start();
        send(DevicePacketBuilder.buildStringPacket(ssi, user, password, 2));
        // Waits up to 10 s for the main 0 / type 0x01 reply and requires its byte 12 to be 0; a
        // failed check stops construction before the media socket exists.
        assertEquals(0, expect(0, 0x01)[12]);
        if (gssi != 0) {
            select(gssi);
        }
        media = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        // With this timeout, receiveMedia returns null after 50 ms without a packet instead of
        // blocking.
        media.setSoTimeout(50);
        relay = new InetSocketAddress(server.getMediaAddress(), server.getMediaPort());
    }

    void select(int gssi) throws IOException {
        send(GroupPacketBuilder.buildModePacket(gssi, false));
        assertEquals(0, expect(3, 0x0C)[12]);
    }

    private void read() {
        try {
            // not closed here: the test still logs out on this socket
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                byte[] header = new byte[6];
                in.readFully(header);
                // Push data (main 5) carries a 4-byte length, the others a 2-byte one.
                int length = header[0] == 5 ? ByteUtils.readIntBigEndian(header, 2)
                        : (header[2] & 0xff) << 8 | header[3] & 0xff;
                // The length counts the whole frame including its 6-byte header: a 2-byte length
                // of 0x0020 gives a 32-byte frame, of which 26 more bytes are read. Math.max keeps
                // at least the header when a length below 6 arrives, so the copy and the read
                // never go negative.
                byte[] frame = new byte[Math.max(length, 6)];
                System.arraycopy(header, 0, frame, 0, 6);
                in.readFully(frame, 6, frame.length - 6);
                frames.add(frame);
            }
        } catch (IOException e) {
            // closed
        }
    }

    void send(byte[] frame) throws IOException {
        socket.getOutputStream().write(frame);
        socket.getOutputStream().flush();
    }

    /** The next call frame of the type, skipping others; the main looper runs meanwhile. */
    byte[] expect(int type) {
        return expect(1, type);
    }

    byte[] expect(int main, int type) {
        // Each round first runs the pending main-looper tasks, then waits at most 20 ms for a
        // frame, so app code posted to the main thread can answer between polls; the whole wait
        // ends after 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                byte[] frame = frames.poll(20, TimeUnit.MILLISECONDS);
                // Frames that match neither byte are dropped, not requeued, so a later expect
                // cannot see them.
                if (frame != null && frame[0] == main && frame[1] == type) {
                    return frame;
                }
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // fail throws, so the return below is never reached.
        fail("peer " + ssi + " got no frame " + main + "/" + type);
        return null;
    }

    static int callId(byte[] frame) {
        // The call id is the four bytes at offsets 6 to 9, read big-endian.
        return ByteUtils.readIntBigEndian(frame, 6);
    }

    static int bcd(byte[] frame, int offset) {
        // Decodes the 17 bytes starting at offset with the checked BCD decoder.
        return ByteUtils.decodeBcdChecked(ByteUtils.copyBytes(frame, offset, 17));
    }

    /** Punch packet: [0] function, [1..4] SSI big-endian. */
    void punch(int function) throws IOException {
        // For SSI 1001 (0x000003E9) and function f this sends the bytes f, 00, 00, 03, E9.
        byte[] data = {(byte) function, (byte) (ssi >> 24), (byte) (ssi >> 16), (byte) (ssi >> 8), (byte) ssi};
        media.send(new DatagramPacket(data, data.length, relay));
    }

    /** Sends media from now on to the port of the relay's address (a video call's audio port). */
    void mediaTo(int port) {
        relay = new InetSocketAddress(relay.getAddress(), port);
    }

    void sendMedia(byte[] rtp, int length) throws IOException {
        media.send(new DatagramPacket(rtp, length, relay));
    }

    /** The next RTP packet relayed to this terminal, or null within the socket timeout. */
    DatagramPacket receiveMedia() throws IOException {
        // A datagram longer than this 1600-byte buffer is cut to that size by the receive.
        DatagramPacket packet = new DatagramPacket(new byte[1600], 1600);
        try {
            media.receive(packet);
            return packet;
        } catch (java.net.SocketTimeoutException e) {
            return null;
        }
    }

    void logout() throws IOException {
        // The logout frame is sent before closing; closing the socket also makes the reader's
        // readFully throw and end its thread.
        send(DevicePacketBuilder.buildSsiPacket(ssi));
        close();
    }

    @Override
    public void close() throws IOException {
        socket.close();
        media.close();
    }
}
