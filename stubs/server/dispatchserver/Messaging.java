/*
 * Stands in for the dispatcher's short messages (main type 2): a text (02 03) or status message
 * (02 00) is forwarded to its target terminal or to the online members of its group (02 04,
 * 02 02), the sender gets a delivery report (02 01) once a receiver acks a text (02 09) or at
 * once for a status message, and what an offline receiver misses is kept for the web API's unread
 * call. It also pushes the notices of uploaded attachments (05 02) to the online receivers, on
 * their push link where they have one.
 */
package dispatchserver;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Logger;

class Messaging {
    private static final Logger log = Logger.getLogger(Messaging.class.getName());

    /** A text's delivery report, sent once for the first receiver's ack. */
    private static final class Report {
        final DispatcherLink sender;
        final int cookie;
        final AtomicBoolean sent = new AtomicBoolean();

        Report(DispatcherLink sender, int cookie) {
            this.sender = sender;
            this.cookie = cookie;
        }
    }

    private final Directory directory;
    private final Map<Integer, DispatcherLink> links;
    /** Cookies of forwarded texts, awaiting the receiver's ack. */
    private final Map<Integer, Report> awaitingAck = new ConcurrentHashMap<>();
    private int nextCookie;

    Messaging(Directory directory, Map<Integer, DispatcherLink> links) {
        this.directory = directory;
        this.links = links;
    }

    void handle(DispatcherLink from, int ssi, byte[] frame) throws IOException {
        int sub = frame[1];
        if (sub == 0x03 && frame.length >= 50) {
            text(from, ssi, frame);
        } else if (sub == 0x00 && frame.length >= 26) {
            status(from, ssi, frame);
        } else if (sub == 0x09 && frame.length >= 10) {
            Report report = awaitingAck.remove(readInt(frame, 6));
            if (report != null && report.sent.compareAndSet(false, true)) {
                report(report.sender, 0, report.cookie);
            }
        }
    }

    /** 02 03: [6..22] target, [24] 1 for a group, [46..47] body bits, body from [48], cookie last. */
    private void text(DispatcherLink from, int ssi, byte[] frame) throws IOException {
        int target = IdBcd.decode(frame, 6);
        Directory.Group group = frame[24] == 1 ? directory.group(target) : null;
        int cookie = frame[frame.length - 1] & 0xff;
        if (frame[24] == 1 ? group == null : directory.userBySsi(target) == null) {
            report(from, 1, cookie);
            return;
        }
        byte[] out = frame.clone();
        out[1] = 0x04;
        System.arraycopy(IdBcd.encode(ssi), 0, out, 6, 17);
        if (group != null) {
            System.arraycopy(IdBcd.encode(group.gssi), 0, out, 29, 17);
        }
        Report report = new Report(from, cookie);
        List<Integer> receivers = receivers(ssi, target, group);
        List<Integer> offline = new ArrayList<>();
        for (int receiver : receivers) {
            DispatcherLink link = links.get(receiver);
            if (link == null) {
                offline.add(receiver);
                continue;
            }
            int serverCookie = nextCookie();
            out[out.length - 1] = (byte) serverCookie;
            awaitingAck.put(serverCookie, report);
            link.send(out.clone());
        }
        int bits = (frame[46] & 0xff) << 8 | frame[47] & 0xff;
        String body = new String(frame, 48, Math.min(bits / 8, frame.length - 50), StandardCharsets.UTF_16LE);
        keep(ssi, target, group != null, 0, body, offline);
        if (offline.size() == receivers.size()) {
            report.sent.set(true);
            report(from, 0, cookie);
        }
    }

    /** 02 00: [6..22] target, [23..24] status code, [25] cookie. */
    private void status(DispatcherLink from, int ssi, byte[] frame) throws IOException {
        int target = IdBcd.decode(frame, 6);
        Directory.Group group = directory.group(target);
        int cookie = frame[25] & 0xff;
        if (group == null && directory.userBySsi(target) == null) {
            report(from, 1, cookie);
            return;
        }
        byte[] out = new byte[group == null ? 26 : 43];
        out[0] = 0x02;
        out[1] = 0x02;
        out[3] = (byte) out.length;
        System.arraycopy(IdBcd.encode(ssi), 0, out, 6, 17);
        out[23] = frame[23];
        out[24] = frame[24];
        if (group != null) {
            System.arraycopy(IdBcd.encode(group.gssi), 0, out, 26, 17);
        }
        List<Integer> offline = new ArrayList<>();
        for (int receiver : receivers(ssi, target, group)) {
            DispatcherLink link = links.get(receiver);
            if (link == null) {
                offline.add(receiver);
            } else {
                link.send(out);
            }
        }
        keep(ssi, target, group != null, 4, String.valueOf((frame[23] & 0xff) << 8 | frame[24] & 0xff), offline);
        report(from, 0, cookie);
    }

    /**
     * Pushes an uploaded attachment's notice ({"type":..,"data":{sender, receiver, ..}}) to the
     * receivers online and keeps the message (type and content as the client stores them) for
     * the others.
     */
    void attachment(int sender, int target, boolean toGroup, String type, Map<String, Object> data,
                    int messageType, String content) {
        Directory.Group group = toGroup ? directory.group(target) : null;
        Map<String, Object> notice = new LinkedHashMap<>();
        notice.put("type", type);
        notice.put("data", data);
        byte[] json;
        try {
            json = new ObjectMapper().writeValueAsBytes(notice);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        byte[] frame = new byte[7 + json.length];
        frame[0] = 0x05;
        frame[1] = 0x02;
        frame[2] = (byte) (frame.length >>> 24);
        frame[3] = (byte) (frame.length >>> 16);
        frame[4] = (byte) (frame.length >>> 8);
        frame[5] = (byte) frame.length;
        System.arraycopy(json, 0, frame, 7, json.length);
        List<Integer> offline = new ArrayList<>();
        for (int receiver : receivers(sender, target, group)) {
            DispatcherLink link = links.get(receiver);
            try {
                if (link == null) {
                    offline.add(receiver);
                } else if (!directory.push.pushTo(receiver, type, data)) {
                    link.send(frame);
                }
            } catch (IOException e) {
                offline.add(receiver);
            }
        }
        keep(sender, target, group != null, messageType, content, offline);
    }

    private List<Integer> receivers(int sender, int target, Directory.Group group) {
        if (group == null) {
            return Collections.singletonList(target);
        }
        List<Integer> result = new ArrayList<>(group.members);
        result.remove(Integer.valueOf(sender));
        return result;
    }

    /** Stores the message, as the client's ChatMsgEntity JSON, for the given offline receivers. */
    private void keep(int sender, int target, boolean toGroup, int type, String content, List<Integer> offline) {
        if (offline.isEmpty()) {
            return;
        }
        String now = String.valueOf(System.currentTimeMillis());
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("sender", sender);
        message.put("receiver", target);
        message.put("transtype", toGroup ? 1 : 0);
        message.put("starttime", now);
        message.put("endtime", now);
        message.put("content", content);
        message.put("type", type);
        message.put("status", 0);
        message.put("pending", offline);
        synchronized (directory.data.messages) {
            directory.data.messages.add(message);
        }
        log.info("kept message from " + sender + " for " + offline);
    }

    /** 02 01: [6] result, 0 delivered; [7..10] the sender's cookie. */
    private static void report(DispatcherLink link, int result, int cookie) throws IOException {
        link.send(new byte[]{0x02, 0x01, 0x00, 0x0B, 0x00, 0x00, (byte) result, 0, 0, 0, (byte) cookie});
    }

    private synchronized int nextCookie() {
        nextCookie = nextCookie % 255 + 1;
        return nextCookie;
    }

    private static int readInt(byte[] bytes, int offset) {
        return (bytes[offset] & 0xff) << 24 | (bytes[offset + 1] & 0xff) << 16
                | (bytes[offset + 2] & 0xff) << 8 | bytes[offset + 3] & 0xff;
    }
}
