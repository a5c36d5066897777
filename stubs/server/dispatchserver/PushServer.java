/*
 * Stands in for the dispatch system's push server, used by clients when "info" says isPushEnable:
 * a loopback TCP port where a client authenticates with a timestamp frame (06 00: SSI int, time in
 * ms long, the first 8 bytes of MD5 over the text ssi + time + password) and then gets push data
 * (05 02, 4-byte length, one skipped byte, JSON {"type", "data"}): its contacts logging in and out.
 * Answers 06 01 with a resume token, 06 02 with the server's time when the client's time is too
 * far off (the client signs again with it), 06 03 for a wrong key.
 */
package dispatchserver;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

class PushServer {
    private static final Logger log = Logger.getLogger(PushServer.class.getName());
    /** How far the client's time may be from the server's. */
    private static final long TIME_WINDOW_MS = 30000;

    private final Directory directory;
    private final ServerSocket socket;
    private final SecureRandom random = new SecureRandom();
    /** The authenticated push links by SSI. */
    final Map<Integer, Socket> links = new ConcurrentHashMap<>();

    PushServer(Directory directory) throws IOException {
        this.directory = directory;
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::accept, "PushAccept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** The push server entry of "info". */
    Map<String, Object> address(String host) {
        Map<String, Object> address = new LinkedHashMap<>();
        address.put("addr", host);
        address.put("port", socket.getLocalPort());
        return address;
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket link = socket.accept();
                Thread reader = new Thread(() -> serve(link), "PushLink-" + link.getPort());
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                // closed by close()
            }
        }
    }

    private void serve(Socket link) {
        int ssi = 0;
        try (DataInputStream in = new DataInputStream(link.getInputStream())) {
            while (true) {
                byte[] frame = new byte[6];
                in.readFully(frame);
                int length = (frame[2] & 0xff) << 8 | frame[3] & 0xff;
                frame = Arrays.copyOf(frame, Math.max(length, 6));
                in.readFully(frame, 6, frame.length - 6);
                if (frame[0] == 6 && frame[1] == 0 && frame.length >= 26 && ssi == 0) {
                    ssi = authenticate(link, ByteBuffer.wrap(frame));
                }
            }
        } catch (IOException e) {
            log.fine("push link closed: " + e);
        } finally {
            if (ssi != 0) {
                links.remove(ssi, link);
            }
            close(link);
        }
    }

    /** Returns the SSI once the frame checks out, else 0. */
    private int authenticate(Socket link, ByteBuffer frame) throws IOException {
        int ssi = frame.getInt(6);
        long time = frame.getLong(10);
        byte[] key = Arrays.copyOfRange(frame.array(), 18, 26);
        Directory.User user = directory.userBySsi(ssi);
        long now = System.currentTimeMillis();
        if (user != null && Math.abs(now - time) > TIME_WINDOW_MS) {
            send(link, ByteBuffer.allocate(14).put(new byte[]{6, 2, 0, 14, 0, 0}).putLong(now).array());
            return 0;
        }
        if (user == null || !Arrays.equals(key, Arrays.copyOf(authKey(ssi, time, user.password), 8))) {
            log.info("push login " + ssi + ": wrong key");
            send(link, new byte[]{6, 3, 0, 6, 0, 0});
            return 0;
        }
        log.info("push login " + ssi);
        Socket earlier = links.put(ssi, link);
        if (earlier != null) {
            close(earlier);
        }
        send(link, ByteBuffer.allocate(14).put(new byte[]{6, 1, 0, 14, 0, 0}).putLong(random.nextLong()).array());
        return ssi;
    }

    static byte[] authKey(int ssi, long time, String password) {
        try {
            return MessageDigest.getInstance("MD5")
                    .digest((ssi + "" + time + password).getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Tells the user's contacts on the push server that the user logged in or out. */
    /** Sends push data on the user's push link; false when the user has none. */
    boolean pushTo(int ssi, String type, Object data) {
        Socket link = links.get(ssi);
        if (link != null) {
            push(link, type, data);
        }
        return link != null;
    }

    /** Sends a frame as it is on the user's push link; false when the user has none. */
    boolean sendTo(int ssi, byte[] frame) {
        Socket link = links.get(ssi);
        try {
            if (link != null) {
                send(link, frame);
            }
        } catch (IOException e) {
            close(link);
        }
        return link != null;
    }

    private void push(Socket link, String type, Object data) {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("type", type);
        message.put("data", data);
        try {
            byte[] json = new ObjectMapper().writeValueAsBytes(message);
            send(link, ByteBuffer.allocate(7 + json.length).put(new byte[]{5, 2}).putInt(7 + json.length)
                    .put((byte) 0).put(json).array());
        } catch (IOException e) {
            close(link);
        }
    }

    private static void send(Socket link, byte[] frame) throws IOException {
        synchronized (link) {
            OutputStream out = link.getOutputStream();
            out.write(frame);
            out.flush();
        }
    }

    private static void close(Socket link) {
        try {
            link.close();
        } catch (IOException ignored) {
        }
    }

    /** Closes the user's push link, as a lost connection would. */
    void drop(int ssi) {
        Socket link = links.get(ssi);
        if (link != null) {
            close(link);
        }
    }

    void close() {
        close(socket);
        for (Socket link : links.values()) {
            close(link);
        }
    }

    private static void close(ServerSocket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
