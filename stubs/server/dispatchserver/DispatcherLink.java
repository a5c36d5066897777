/*
 * Stands in for the dispatcher's TCP signalling link: one connection per client, frames of a
 * 6-byte header (main type, sub type, big-endian length) and a body. It answers the login frame
 * after checking SSI, user name and password (and, for AUMS users, the card: Aums.Login), acks
 * supervision, attaches the selected group and handles logout, telling the other terminals through
 * Presence. It never sends the remote-wipe
 * frame (03 12).
 */
package dispatchserver;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

class DispatcherLink extends Thread {
    private static final Logger log = Logger.getLogger(DispatcherLink.class.getName());

    private final Socket socket;
    private final Directory directory;
    /** The logged-in links by SSI, shared by all links. */
    private final Map<Integer, DispatcherLink> links;
    private final Messaging messaging;
    private final CallSwitch calls;
    private int ssi;
    /** The card authentication of a login in progress. */
    private Aums.Login aums;

    DispatcherLink(Socket socket, Directory directory, Map<Integer, DispatcherLink> links, Messaging messaging,
                   CallSwitch calls) {
        super("DispatcherLink-" + socket.getPort());
        this.socket = socket;
        this.directory = directory;
        this.links = links;
        this.messaging = messaging;
        this.calls = calls;
    }

    @Override
    public void run() {
        try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
            while (true) {
                byte[] header = new byte[6];
                in.readFully(header);
                int length = header[0] == 5 ? readInt(header, 2) : (header[2] & 0xff) << 8 | header[3] & 0xff;
                byte[] frame = new byte[Math.max(length, 6)];
                System.arraycopy(header, 0, frame, 0, 6);
                in.readFully(frame, 6, frame.length - 6);
                if (!handle(frame)) {
                    break;
                }
            }
        } catch (IOException e) {
            log.fine("link closed: " + e);
        } finally {
            close();
        }
    }

    /** Returns false once the link is to end. */
    private boolean handle(byte[] frame) throws IOException {
        int main = frame[0];
        int sub = frame[1];
        if (main == 0 && sub == 0x00 && frame.length >= 53) {
            return login(decodeBcd(frame, 6), text(frame, 12, 20), text(frame, 32, 20));
        } else if (main == 0 && sub == 0x0C && frame.length >= 83) {
            return login(decodeBcd(frame, 6), text(frame, 12, 50), text(frame, 62, 20));
        } else if (main == 0 && sub == 0x04) {
            send(new byte[]{0x00, 0x05, 0x00, 0x06, 0x00, 0x00});
        } else if (main == 0 && sub == 0x02) {
            log.info("logout " + decodeBcd(frame, 6));
            return false;
        } else if (main == 0 && (sub == 0x08 || sub == 0x0A || sub == 0x0B) && aums != null) {
            return aums.answer(frame);
        } else if (main == 3 && sub == 0x0B && ssi != 0) {
            attach(decodeBcd(frame, 6));
        } else if (main == 1 && ssi != 0) {
            calls.handle(ssi, frame);
        } else if (Locations.isReport(frame) && ssi != 0) {
            directory.locations.report(ssi, frame);
        } else if (main == 4 && ssi != 0) {
            directory.videoCalls.handle(ssi, frame);
        } else if (main == 2 && ssi != 0) {
            messaging.handle(this, ssi, frame);
        }
        return true;
    }

    /**
     * Result 0 ok, 10 no such user, 14 SSI not the user's, 2 wrong password. A user logging in
     * again from elsewhere ends the earlier link with a forced logout (00 06, code 1).
     */
    private boolean login(int loginSsi, String name, String password) throws IOException {
        Directory.User user = directory.userBySsi(loginSsi);
        int result;
        if (user == null) {
            result = directory.userByName(name) == null ? 10 : 14;
        } else if (!name.isEmpty() && !name.equals(user.name)) {
            result = 14;
        } else if (!user.password.equals(password)) {
            result = 2;
        } else {
            result = 0;
        }
        log.info("login " + loginSsi + " " + name + ": " + result);
        if (result == 0 && user.aums) {
            aums = new Aums.Login(this, directory, user);
            aums.challenge();
            return true;
        }
        return admit(loginSsi, result);
    }

    /** Answers the login; result 0 puts the link online. */
    boolean admit(int loginSsi, int result) throws IOException {
        byte[] reply = {0x00, 0x01, 0x00, 0x0D, 0x00, 0x00, 0, 0, 0, 0, 0, 0, (byte) result};
        if (loginSsi > 0) {
            System.arraycopy(encodeBcd(loginSsi), 0, reply, 6, 6);
        }
        if (result != 0) {
            send(reply);
            return false;
        }
        DispatcherLink earlier = links.put(loginSsi, this);
        if (earlier != null && earlier != this) {
            try {
                earlier.send(new byte[]{0x00, 0x06, 0x00, 0x07, 0x00, 0x00, 0x01});
            } catch (IOException ignored) {
            }
            earlier.close();
        }
        ssi = loginSsi;
        directory.online.put(ssi, 0);
        send(reply);
        Presence.login(directory, links, ssi);
        return true;
    }

    /** 03 0C echoes the group; byte 12 is 0 when the user is one of its members. */
    private void attach(int gssi) throws IOException {
        Directory.Group group = directory.group(gssi);
        boolean member = group != null && group.members.contains(ssi);
        Integer prev = member ? directory.online.put(ssi, gssi) : null;
        byte[] reply = {0x03, 0x0C, 0x00, 0x0D, 0x00, 0x00, 0, 0, 0, 0, 0, 0, (byte) (member ? 0 : 1)};
        System.arraycopy(encodeBcd(gssi), 0, reply, 6, 6);
        send(reply);
        if (member) {
            Presence.select(directory, links, ssi, prev == null ? 0 : prev, gssi);
        }
    }

    synchronized void send(byte[] frame) throws IOException {
        OutputStream out = socket.getOutputStream();
        out.write(frame);
        out.flush();
    }

    void close() {
        if (ssi != 0 && links.remove(ssi, this)) {
            Presence.logout(directory, links, ssi, directory.online.remove(ssi));
            calls.drop(ssi);
        }
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    private static int readInt(byte[] bytes, int offset) {
        return (bytes[offset] & 0xff) << 24 | (bytes[offset + 1] & 0xff) << 16
                | (bytes[offset + 2] & 0xff) << 8 | bytes[offset + 3] & 0xff;
    }

    /** NUL-padded text field. */
    private static String text(byte[] frame, int offset, int size) {
        int end = offset;
        while (end < offset + size && frame[end] != 0) {
            end++;
        }
        return new String(frame, offset, end - offset, StandardCharsets.UTF_8);
    }

    /**
     * 6-byte BCD: the digit count in the high nibble of byte 0 and the first digit in its low
     * nibble, then two digits per byte, high nibble first, padded with 0xF (1234: 41 23 4F FF FF FF).
     */
    static int decodeBcd(byte[] frame, int offset) {
        int count = (frame[offset] & 0xff) >> 4;
        int value = 0;
        for (int i = 0; i < count; i++) {
            int b = frame[offset + (i + 1) / 2] & 0xff;
            value = value * 10 + (i == 0 ? b & 0x0f : i % 2 == 1 ? b >> 4 : b & 0x0f);
        }
        return value;
    }

    static byte[] encodeBcd(int value) {
        String digits = String.valueOf(value);
        byte[] result = {(byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff};
        result[0] = (byte) (digits.length() << 4 | (digits.charAt(0) - '0'));
        for (int i = 1; i < digits.length(); i++) {
            int index = (i + 1) / 2;
            int digit = digits.charAt(i) - '0';
            result[index] = (byte) (i % 2 == 1 ? (digit << 4) | (result[index] & 0x0f) : (result[index] & 0xf0) | digit);
        }
        return result;
    }
}
