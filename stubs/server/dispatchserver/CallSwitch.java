/*
 * Stands in for the dispatcher's call control (main type 1 frames on the signalling link): group
 * and individual calls, the floor of each call, release causes and priority-15 calls that are
 * offered even to busy terminals. Every party of a call has a call id of its own; frames to a
 * party carry it in bytes 6..9, as does the media relay in bytes 12..15 of the RTP it forwards.
 */
package dispatchserver;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

class CallSwitch {
    private static final Logger log = Logger.getLogger(CallSwitch.class.getName());
    static final int NONE = 0xFF;

    static class Party {
        final int ssi;
        final int callId;
        final Call call;
        final byte cookie;
        boolean joined;

        Party(int ssi, int callId, Call call, byte cookie) {
            this.ssi = ssi;
            this.callId = callId;
            this.call = call;
            this.cookie = cookie;
        }
    }

    static class Call {
        final boolean group;
        /** GSSI of a group call, called SSI of an individual one. */
        final int target;
        final byte hook;
        final byte duplex;
        final byte encrypt;
        final int priority;
        final List<Party> parties = new ArrayList<>();
        final Deque<Party> queue = new ArrayDeque<>();
        final MediaRelay.Record record;
        /** SSI holding the floor, 0 for none. */
        int talker;
        TimerTask hang;

        Call(boolean group, int target, byte hook, byte duplex, byte encrypt, int priority, MediaRelay.Record record) {
            this.group = group;
            this.target = target;
            this.hook = hook;
            this.duplex = duplex;
            this.encrypt = encrypt;
            this.priority = priority;
            this.record = record;
        }

        Party origin() {
            return parties.get(0);
        }
    }

    final Directory directory;
    private final Map<Integer, DispatcherLink> links;
    private final Map<Integer, Party> parties = new ConcurrentHashMap<>();
    private final Timer timer = new Timer("CallSwitch", true);
    final MediaRelay relay;
    private int nextId = 0x100;

    CallSwitch(Directory directory, Map<Integer, DispatcherLink> links, InetAddress mediaAddress) throws SocketException {
        this.directory = directory;
        this.links = links;
        this.relay = new MediaRelay(mediaAddress, this);
    }

    synchronized void handle(int ssi, byte[] frame) {
        Party party = frame.length >= 10 ? parties.get(readInt(frame, 6)) : null;
        switch (frame[1]) {
            case 3:
                if (frame.length >= 33) {
                    setup(ssi, frame);
                }
                break;
            case 8:
                if (party != null && party.ssi == ssi) {
                    send(party.call.origin(), simple(5, party.call.origin().callId));
                }
                break;
            case 10:
                if (party != null && party.ssi == ssi) {
                    connect(party);
                }
                break;
            case 11:
                if (party != null && party.ssi == ssi && party.joined) {
                    demand(party);
                }
                break;
            case 13:
                if (party != null && party.ssi == ssi) {
                    cease(party);
                }
                break;
            case 21:
                if (party == null && frame.length >= 12) {
                    party = byCookie(ssi, frame[10]);
                }
                if (party != null && party.ssi == ssi) {
                    disconnect(party);
                }
                break;
            default:
                break;
        }
    }

    /** U-SETUP: [6] hook, [7] duplex, [8] encrypt, [9] 1 group, [11] priority, [15..31] called, [32] cookie. */
    private void setup(int ssi, byte[] frame) {
        boolean group = frame[9] == 1;
        int target = IdBcd.decode(frame, 15);
        byte cookie = frame[32];
        // The record takes the originator's call id, the one join gives next.
        Call call = new Call(group, target, frame[6], frame[7], frame[8], frame[11] & 0xff, relay.open(nextId, target, group));
        Party origin = join(call, ssi, cookie);
        send(origin, proceeding(origin.callId, cookie));
        log.info("setup " + ssi + " -> " + target + (group ? " (group)" : "") + ", priority " + call.priority);
        if (group) {
            Directory.Group g = directory.group(target);
            if (g == null || !g.members.contains(ssi)) {
                release(call, 8);
                return;
            }
            origin.joined = true;
            call.talker = ssi;
            send(origin, connected(origin));
            for (int member : g.members) {
                Integer selected = directory.online.get(member);
                if (member != ssi && selected != null && selected == target && links.containsKey(member)) {
                    Party party = join(call, member, (byte) 0);
                    send(party, offer(call, party));
                }
            }
        } else if (!links.containsKey(target)) {
            release(call, 3);
        } else if (busy(target) && call.priority != 15) {
            release(call, 2);
        } else {
            Party callee = join(call, target, (byte) 0);
            send(callee, offer(call, callee));
        }
    }

    /** Adds the SSI to the call once; a second call for the same SSI returns its party. */
    private Party join(Call call, int ssi, byte cookie) {
        for (Party party : call.parties) {
            if (party.ssi == ssi) {
                return party;
            }
        }
        Party party = new Party(ssi, nextId++, call, cookie);
        call.parties.add(party);
        call.record.parties.add(ssi);
        call.record.callIds.add(party.callId);
        parties.put(party.callId, party);
        return party;
    }

    /** In an individual call that is not yet released. */
    private boolean busy(int ssi) {
        for (Party party : parties.values()) {
            if (party.ssi == ssi && !party.call.group) {
                return true;
            }
        }
        return false;
    }

    /** U-CONNECT: a group member joins; the callee of an individual call answers. */
    private void connect(Party party) {
        Call call = party.call;
        party.joined = true;
        if (call.group) {
            send(party, connected(party));
            return;
        }
        call.origin().joined = true;
        call.talker = call.origin().ssi;
        for (Party p : call.parties) {
            send(p, connected(p));
        }
    }

    /** U-TX DEMAND: granted if the floor is free, refused against an emergency caller, else queued. */
    private void demand(Party party) {
        Call call = party.call;
        if (call.talker == 0 || call.talker == party.ssi) {
            grant(call, party);
        } else if (call.priority == 15 && call.talker == call.origin().ssi) {
            send(party, granted(party.callId, 1, call.talker));
        } else {
            if (!call.queue.contains(party)) {
                call.queue.add(party);
            }
            send(party, granted(party.callId, 2, call.talker));
        }
    }

    private void grant(Call call, Party party) {
        if (call.hang != null) {
            call.hang.cancel();
            call.hang = null;
        }
        call.talker = party.ssi;
        for (Party p : call.parties) {
            if (p.joined) {
                send(p, granted(p.callId, p == party ? 0 : 3, party.ssi));
            }
        }
    }

    /**
     * U-TX CEASE: the talker frees the floor (D-TX CEASED to all), which goes to the first queued
     * party; a free group floor ends the call after the hang time. A queued party leaves the queue.
     */
    private void cease(Party party) {
        Call call = party.call;
        call.queue.remove(party);
        if (call.talker != party.ssi) {
            return;
        }
        call.talker = 0;
        for (Party p : call.parties) {
            if (p.joined) {
                send(p, simple(14, p.callId));
            }
        }
        Party next = call.queue.poll();
        if (next != null) {
            grant(call, next);
        } else if (call.group) {
            call.hang = new TimerTask() {
                @Override
                public void run() {
                    synchronized (CallSwitch.this) {
                        if (call.hang == this) {
                            release(call, 1);
                        }
                    }
                }
            };
            timer.schedule(call.hang, directory.data.hangTime);
        }
    }

    /**
     * U-DISCONNECT (or a reject of an offered call): the originator of a group call ends it for
     * all, another member only leaves; either side ends an individual call, the other side
     * hearing "peer hung up".
     */
    private void disconnect(Party party) {
        Call call = party.call;
        if (!call.group || party == call.origin()) {
            for (Party p : new ArrayList<>(call.parties)) {
                leave(p, hangUpCause(call.group, p == party));
            }
            relay.close(call.record);
            return;
        }
        leave(party, 1);
        if (call.talker == party.ssi) {
            cease(party);
        }
    }

    /**
     * The release cause of a hang-up: 1 for the side hanging up and in group calls, 11 (peer hung
     * up) for the other side of an individual call.
     */
    static int hangUpCause(boolean group, boolean hangingUp) {
        return hangingUp || group ? 1 : 11;
    }

    private void release(Call call, int cause) {
        for (Party p : new ArrayList<>(call.parties)) {
            leave(p, cause);
        }
        relay.close(call.record);
    }

    private void leave(Party party, int cause) {
        party.call.parties.remove(party);
        party.call.queue.remove(party);
        parties.remove(party.callId);
        send(party, released(party, cause));
    }

    /** A terminal gone from the link leaves its calls as if it had hung up. */
    synchronized void drop(int ssi) {
        for (Party party : new ArrayList<>(parties.values())) {
            if (party.ssi == ssi && parties.containsKey(party.callId)) {
                disconnect(party);
            }
        }
    }

    private Party byCookie(int ssi, byte cookie) {
        for (Party party : parties.values()) {
            if (party.ssi == ssi && party.cookie == cookie && party == party.call.origin()) {
                return party;
            }
        }
        return null;
    }

    /**
     * The receivers of media from the SSI: the other joined parties of the call the SSI is joined
     * in, if it holds that call's floor or the call is duplex. Each entry is {ssi, call id}.
     */
    synchronized List<int[]> route(int ssi, MediaRelay.Record[] record) {
        List<int[]> receivers = new ArrayList<>();
        for (Party party : parties.values()) {
            Call call = party.call;
            if (party.ssi == ssi && party.joined && (call.talker == ssi || call.duplex == 1)) {
                for (Party p : call.parties) {
                    if (p != party && p.joined) {
                        receivers.add(new int[]{p.ssi, p.callId});
                    }
                }
                record[0] = call.record;
                break;
            }
        }
        return receivers;
    }

    private void send(Party party, byte[] frame) {
        DispatcherLink link = links.get(party.ssi);
        if (link != null) {
            try {
                link.send(frame);
            } catch (IOException e) {
                log.fine("send to " + party.ssi + ": " + e);
            }
        }
    }

    private static byte[] frame(int type, int length, int callId) {
        byte[] frame = new byte[length];
        frame[0] = 1;
        frame[1] = (byte) type;
        frame[2] = (byte) (length >> 8);
        frame[3] = (byte) length;
        writeInt(frame, 6, callId);
        return frame;
    }

    /** D-ALERT (5), queued (6), D-TX CEASED (14). */
    private static byte[] simple(int type, int callId) {
        return frame(type, 10, callId);
    }

    /** D-CALL PROCEEDING: [23] the setup's cookie. */
    private static byte[] proceeding(int callId, byte cookie) {
        byte[] frame = frame(4, 24, callId);
        frame[23] = cookie;
        return frame;
    }

    /**
     * D-CONNECT: [10] duplex, [11] encrypt, [13] floor (0 yours, 3 another's, 0xFF none), [14..30]
     * talker, [38..39] media port, [48] alert 0, [49] priority, [50..84] key data (none here).
     */
    private byte[] connected(Party party) {
        Call call = party.call;
        byte[] frame = frame(7, 85, party.callId);
        frame[10] = call.duplex;
        frame[11] = call.encrypt;
        frame[13] = floor(call.talker, party.ssi);
        System.arraycopy(IdBcd.encode(call.talker), 0, frame, 14, 17);
        frame[38] = (byte) (relay.port() >> 8);
        frame[39] = (byte) relay.port();
        frame[49] = (byte) call.priority;
        return frame;
    }

    /** The floor as the SSI's D-CONNECT gives it: 0 yours, 3 another's, 0xFF none (talker 0). */
    static byte floor(int talker, int ssi) {
        return (byte) (talker == 0 ? NONE : talker == ssi ? 0 : 3);
    }

    /**
     * D-SETUP: [5] auto-join (group), [10] hook, [11] duplex, [12] encrypt, [13] 1 group, [14..30]
     * GSSI or called SSI, [31..47] caller, [48] priority, [57..91] key data (none here).
     */
    private static byte[] offer(Call call, Party party) {
        byte[] frame = frame(9, 92, party.callId);
        frame[5] = (byte) (call.group ? 1 : 0);
        frame[10] = call.hook;
        frame[11] = call.duplex;
        frame[12] = call.encrypt;
        frame[13] = (byte) (call.group ? 1 : 0);
        System.arraycopy(IdBcd.encode(call.target), 0, frame, 14, 17);
        System.arraycopy(IdBcd.encode(call.origin().ssi), 0, frame, 31, 17);
        frame[48] = (byte) call.priority;
        return frame;
    }

    /** D-TX GRANTED: [11] 0 yours, 1 refused, 2 queued, 3 another's; [12..28] talker. */
    private static byte[] granted(int callId, int grant, int talker) {
        byte[] frame = frame(12, 29, callId);
        frame[11] = (byte) grant;
        System.arraycopy(IdBcd.encode(talker), 0, frame, 12, 17);
        return frame;
    }

    /** D-RELEASE: [10..26] called, [35] cause, [36] the party's setup cookie. */
    private static byte[] released(Party party, int cause) {
        byte[] frame = frame(22, 37, party.callId);
        System.arraycopy(IdBcd.encode(party.call.target), 0, frame, 10, 17);
        frame[35] = (byte) cause;
        frame[36] = party.cookie;
        return frame;
    }

    static int readInt(byte[] bytes, int offset) {
        return (bytes[offset] & 0xff) << 24 | (bytes[offset + 1] & 0xff) << 16
                | (bytes[offset + 2] & 0xff) << 8 | bytes[offset + 3] & 0xff;
    }

    static void writeInt(byte[] bytes, int offset, int value) {
        bytes[offset] = (byte) (value >> 24);
        bytes[offset + 1] = (byte) (value >> 16);
        bytes[offset + 2] = (byte) (value >> 8);
        bytes[offset + 3] = (byte) value;
    }
}
