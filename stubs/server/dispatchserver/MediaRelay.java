/*
 * Stands in for the media gateway: one UDP socket that learns each terminal's media endpoint from
 * its punch packets ([0] function: 0 re-punch, 1 media start, 2 keep-alive, 3 logout; [1..4] SSI
 * big-endian) and relays RTP from a call's talker (both ways in a duplex call) to the call's
 * other parties, with bytes 12..15 set to each receiver's own call id. It keeps a record of each
 * call: its parties, start and end, and the audio payloads it relayed, each with its sender and time.
 */
package dispatchserver;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

class MediaRelay extends Thread {
    private static final Logger log = Logger.getLogger(MediaRelay.class.getName());

    /** A relayed call. */
    static class Record {
        final int id;
        /** GSSI of a group call, called SSI of an individual one. */
        final int target;
        final boolean group;
        final List<Integer> parties = new CopyOnWriteArrayList<>();
        /** The parties' call ids, in the order of parties. */
        final List<Integer> callIds = new CopyOnWriteArrayList<>();
        final long start = System.currentTimeMillis();
        volatile long end;
        /** Opus payloads in relay order. */
        final List<Payload> payloads = Collections.synchronizedList(new ArrayList<Payload>());

        Record(int id, int target, boolean group) {
            this.id = id;
            this.target = target;
            this.group = group;
        }
    }

    /** An Opus payload (RTP bytes 16..) the relay passed on from the sender at the time (ms). */
    static class Payload {
        final int sender;
        final long time = System.currentTimeMillis();
        final byte[] opus;

        Payload(int sender, byte[] opus) {
            this.sender = sender;
            this.opus = opus;
        }
    }

    private final DatagramSocket socket;
    private final CallSwitch calls;
    private final Map<Integer, SocketAddress> endpoints = new ConcurrentHashMap<>();
    private final Map<SocketAddress, Integer> senders = new ConcurrentHashMap<>();
    final List<Record> records = new CopyOnWriteArrayList<>();

    MediaRelay(InetAddress address, CallSwitch calls) throws SocketException {
        super("MediaRelay");
        setDaemon(true);
        this.calls = calls;
        socket = new DatagramSocket(null);
        // Terminals bind their media port with address reuse too, and after a call they take this
        // port number as their own: this socket holds only its own address.
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(address, 0));
    }

    InetAddress address() {
        return socket.getLocalAddress();
    }

    int port() {
        return socket.getLocalPort();
    }

    Record open(int id, int target, boolean group) {
        Record record = new Record(id, target, group);
        records.add(record);
        return record;
    }

    void close(Record record) {
        record.end = System.currentTimeMillis();
    }

    @Override
    public void run() {
        byte[] buffer = new byte[1600];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
                if (packet.getLength() == 5) {
                    punch(packet);
                } else if (packet.getLength() > 16 && (buffer[0] & 0xC0) == 0x80) {
                    relay(packet);
                }
            } catch (IOException e) {
                log.fine("relay: " + e);
            }
        }
    }

    private void punch(DatagramPacket packet) {
        calls.directory.videoCalls.punched(packet);
        int ssi = CallSwitch.readInt(packet.getData(), 1);
        SocketAddress source = packet.getSocketAddress();
        SocketAddress earlier = packet.getData()[0] == 3 ? endpoints.remove(ssi) : endpoints.put(ssi, source);
        if (earlier != null) {
            senders.remove(earlier);
        }
        if (packet.getData()[0] != 3) {
            senders.put(source, ssi);
        }
    }

    private void relay(DatagramPacket packet) throws IOException {
        Integer sender = senders.get(packet.getSocketAddress());
        if (sender == null) {
            return;
        }
        Record[] record = new Record[1];
        List<int[]> receivers = calls.route(sender, record);
        if (receivers.isEmpty()) {
            return;
        }
        byte[] data = java.util.Arrays.copyOf(packet.getData(), packet.getLength());
        record[0].payloads.add(new Payload(sender, java.util.Arrays.copyOfRange(data, 16, data.length)));
        for (int[] receiver : receivers) {
            SocketAddress endpoint = endpoints.get(receiver[0]);
            if (endpoint != null) {
                send(socket, data, data.length, endpoint, receiver[1]);
            }
        }
    }

    /** Sends RTP to a receiver with bytes 12..15 set to the receiver's call id. */
    static void send(DatagramSocket socket, byte[] data, int length, SocketAddress endpoint, int callId) throws IOException {
        CallSwitch.writeInt(data, 12, callId);
        socket.send(new DatagramPacket(data, length, endpoint));
    }

    void shutdown() {
        socket.close();
    }
}
