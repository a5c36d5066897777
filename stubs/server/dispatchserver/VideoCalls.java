/*
 * Stands in for the dispatch server's individual video calls and their media relay. Call control
 * is main type 4 on the dispatcher link: U-SETUP (04 03) from the caller is answered with
 * D-CALL PROCEEDING (04 04) and offered to the called user as D-SETUP (04 09); a ringing callee's
 * U-ALERT (04 08) becomes D-ALERT (04 05) to the caller; the callee's U-CONNECT (04 0A) gives both
 * D-CONNECT (04 07) with the relay's media port P and each one's floor, the caller talking;
 * U-DISCONNECT (04 15) from either ends the call with D-RELEASE (04 16) to both (the other side's
 * cause as CallSwitch gives it), as does a setup to a user who is not online (cause 3).
 * Terminals punch the media gateway port with their SSI (a 5-byte datagram: function, SSI
 * big-endian) from their audio port and, for video, from the audio port + 1. The relay forwards
 * RTP sent to P (audio) or P + 1 (video) by one party of a call to the other party's punched audio
 * port, or that port + 1 for video; audio with bytes 12..15 set to the call id, as MediaRelay does.
 */
package dispatchserver;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;

class VideoCalls {
    private static final Logger log = Logger.getLogger(VideoCalls.class.getName());

    private static class Call {
        final int id;
        final int caller;
        final int callee;
        final byte duplex;
        final byte cookie;

        Call(int id, int caller, int callee, byte duplex, byte cookie) {
            this.id = id;
            this.caller = caller;
            this.callee = callee;
            this.duplex = duplex;
            this.cookie = cookie;
        }

        int peer(int ssi) {
            return ssi == caller ? callee : caller;
        }
    }

    private final Map<Integer, DispatcherLink> links;
    private final Map<Integer, Call> calls = new ConcurrentHashMap<>();
    /** The source addresses of each SSI's punches. */
    private final Map<Integer, Set<InetSocketAddress>> punches = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(0x4000);
    private final DatagramSocket audio;
    private final DatagramSocket video;

    VideoCalls(Map<Integer, DispatcherLink> links, InetAddress address) throws SocketException {
        this.links = links;
        DatagramSocket[] pair = pair(address);
        audio = pair[0];
        video = pair[1];
        start("AudioRelay", audio, packet -> relay(packet, audio, 0));
        start("VideoRelay", video, packet -> relay(packet, video, 1));
    }

    /** Two sockets on neighbouring ports, P and P + 1. */
    private static DatagramSocket[] pair(InetAddress address) throws SocketException {
        while (true) {
            DatagramSocket first = new DatagramSocket(0, address);
            try {
                return new DatagramSocket[]{first, new DatagramSocket(first.getLocalPort() + 1, address)};
            } catch (SocketException e) {
                first.close();
            }
        }
    }

    void close() {
        audio.close();
        video.close();
    }

    private interface Receiver {
        void receive(DatagramPacket packet) throws IOException;
    }

    private static void start(String name, DatagramSocket socket, Receiver receiver) {
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[4096];
            while (!socket.isClosed()) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(packet);
                    receiver.receive(packet);
                } catch (IOException e) {
                    // closed by close()
                }
            }
        }, name);
        thread.setDaemon(true);
        thread.start();
    }

    /** A punch the media gateway (MediaRelay) received. */
    void punched(DatagramPacket packet) {
        if (packet.getLength() == 5) {
            byte[] data = packet.getData();
            int ssi = (data[1] & 0xff) << 24 | (data[2] & 0xff) << 16 | (data[3] & 0xff) << 8 | data[4] & 0xff;
            punches.computeIfAbsent(ssi, key -> new CopyOnWriteArraySet<>())
                    .add((InetSocketAddress) packet.getSocketAddress());
        }
    }

    /** Forwards a packet from one party of a call to the other; offset 0 audio, 1 video. */
    private void relay(DatagramPacket packet, DatagramSocket socket, int offset) throws IOException {
        for (Call call : calls.values()) {
            for (int party : new int[]{call.caller, call.callee}) {
                if (isFrom(party, packet.getSocketAddress(), offset)) {
                    InetSocketAddress to = audioPort(call.peer(party));
                    if (to != null && offset == 0) {
                        MediaRelay.send(socket, packet.getData(), packet.getLength(), to, call.id);
                    } else if (to != null) {
                        socket.send(new DatagramPacket(packet.getData(), packet.getLength(),
                                to.getAddress(), to.getPort() + offset));
                    }
                    return;
                }
            }
        }
    }

    /** A packet is a party's when it comes from one of its punched ports or the port above. */
    private boolean isFrom(int ssi, SocketAddress source, int offset) {
        InetSocketAddress address = (InetSocketAddress) source;
        for (InetSocketAddress punched : punches.getOrDefault(ssi, Set.of())) {
            if (punched.getAddress().equals(address.getAddress())
                    && (punched.getPort() == address.getPort() || punched.getPort() + offset == address.getPort())) {
                return true;
            }
        }
        return false;
    }

    /** The punched audio port: the lowest port a terminal punched from (its video port is one above). */
    private InetSocketAddress audioPort(int ssi) {
        InetSocketAddress lowest = null;
        for (InetSocketAddress punched : punches.getOrDefault(ssi, Set.of())) {
            if (lowest == null || punched.getPort() < lowest.getPort()) {
                lowest = punched;
            }
        }
        return lowest;
    }

    /** Main type 4 frames from the logged-in user ssi. */
    void handle(int ssi, byte[] frame) throws IOException {
        switch (frame[1]) {
            case 0x03:
                if (frame.length >= 33) {
                    setup(ssi, frame);
                }
                break;
            case 0x08:
                Call alerted = call(frame, ssi);
                if (alerted != null) {
                    send(alerted.caller, header(0x05, 12, alerted.id));
                }
                break;
            case 0x0A:
                Call connected = call(frame, ssi);
                if (connected != null && ssi == connected.callee) {
                    send(connected.caller, connect(connected, connected.caller));
                    send(connected.callee, connect(connected, connected.callee));
                }
                break;
            case 0x15:
                Call ended = call(frame, ssi);
                if (ended != null) {
                    calls.remove(ended.id);
                    byte cause = frame.length > 11 ? frame[11] : 1;
                    byte other = (byte) CallSwitch.hangUpCause(false, false);
                    send(ended.caller, release(ended.id, ended.callee, ssi == ended.caller ? cause : other, ended.cookie));
                    send(ended.callee, release(ended.id, ended.caller, ssi == ended.callee ? cause : other, ended.cookie));
                }
                break;
            default:
                break;
        }
    }

    private void setup(int caller, byte[] frame) throws IOException {
        int callee = IdBcd.decode(frame, 15);
        byte hook = frame[6];
        byte cookie = frame[32];
        if (!links.containsKey(callee) || callee == caller) {
            send(caller, release(0, callee, (byte) 3, cookie));
            return;
        }
        Call call = new Call(nextId.incrementAndGet(), caller, callee, frame[7], cookie);
        // ports punched before are of earlier calls
        punches.remove(caller);
        punches.remove(callee);
        calls.put(call.id, call);
        log.info("video call " + call.id + ": " + caller + " to " + callee);
        byte[] proceeding = header(0x04, 24, call.id);
        proceeding[23] = cookie;
        send(caller, proceeding);

        byte[] offer = header(0x09, 49, call.id);
        offer[10] = hook;
        offer[11] = call.duplex;
        System.arraycopy(IdBcd.encode(callee), 0, offer, 14, 17);
        System.arraycopy(IdBcd.encode(caller), 0, offer, 31, 17);
        send(callee, offer);
    }

    /** D-CONNECT to the SSI: duplex, its floor (the caller talking), the relay's audio port at 0x26. */
    private byte[] connect(Call call, int ssi) {
        byte[] frame = header(0x07, 51, call.id);
        frame[10] = call.duplex;
        frame[13] = CallSwitch.floor(call.caller, ssi);
        System.arraycopy(IdBcd.encode(call.caller), 0, frame, 14, 17);
        frame[0x26] = (byte) (audio.getLocalPort() >> 8);
        frame[0x27] = (byte) audio.getLocalPort();
        return frame;
    }

    private static byte[] release(int id, int party, byte cause, byte cookie) {
        byte[] frame = header(0x16, 37, id);
        System.arraycopy(IdBcd.encode(party), 0, frame, 10, 17);
        frame[35] = cause;
        frame[36] = cookie;
        return frame;
    }

    private static byte[] header(int sub, int length, int id) {
        byte[] frame = new byte[length];
        frame[0] = 4;
        frame[1] = (byte) sub;
        frame[2] = (byte) (length >> 8);
        frame[3] = (byte) length;
        frame[6] = (byte) (id >> 24);
        frame[7] = (byte) (id >> 16);
        frame[8] = (byte) (id >> 8);
        frame[9] = (byte) id;
        return frame;
    }

    /** The call the frame's id (bytes 6..9) names, if the user is one of its parties. */
    private Call call(byte[] frame, int ssi) {
        int id = (frame[6] & 0xff) << 24 | (frame[7] & 0xff) << 16 | (frame[8] & 0xff) << 8 | frame[9] & 0xff;
        Call call = calls.get(id);
        return call != null && (call.caller == ssi || call.callee == ssi) ? call : null;
    }

    private void send(int ssi, byte[] frame) throws IOException {
        DispatcherLink link = links.get(ssi);
        if (link != null) {
            link.send(frame);
        }
    }
}
