/*
 * Acts as a second logged-in terminal on the test server's TCP dispatcher port and on its HTTP
 * API. The constructor connects, sends a login frame built by the client's own packet builders and
 * insists on a zero result, so every later call assumes a logged-in socket. Outgoing frames go
 * through send(), and incoming frames are read one at a time by next(), which throws away frames
 * of other types. nextNotice() builds on next() to pick out push data by its JSON type. close()
 * logs out before closing the socket, so it should be the last call.
 */
package com.bit.pmcrg.dispatchclient;

import static org.junit.Assert.assertEquals;

import com.bit.dispatchclient.util.DevicePacketBuilder;
import com.bit.dispatchclient.util.GroupPacketBuilder;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.CRC32;

/**
 * Another user's terminal on the server stand-in's dispatcher link, sending the frames the client
 * itself builds: log in, select a group, log out; send text and status frames and read the frames
 * it is sent; and on the web API upload and download attachments with the user's cookie.
 */
final class Terminal implements Closeable {
    private final int ssi;
    private final String name;
    private final String password;
    private final Socket socket;
    private final DataInputStream in;

    Terminal(Harness harness, int ssi, String user, String password) throws IOException {
        this.ssi = ssi;
        this.name = user;
        this.password = password;
        // Connects to the loopback port where the harness's server listens.
        socket = new Socket(InetAddress.getLoopbackAddress(), harness.server.getTcpPort());
        // With a 10-second read timeout, a frame that never arrives makes readFully throw instead
        // of hanging the test.
        socket.setSoTimeout(10000);
        in = new DataInputStream(socket.getInputStream());
        send(DevicePacketBuilder.buildStringPacket(ssi, user, password, 0));
        // The login reply is a fixed 13 bytes, and its last byte is the result, where 0 means
        // success.
        byte[] reply = new byte[13];
        in.readFully(reply);
        assertEquals("login result", 0, reply[12]);
    }

    void select(int gssi) throws IOException {
        // Selects the group with the client's own mode packet, passing false as its second
        // argument.
        send(GroupPacketBuilder.buildModePacket(gssi, false));
    }

    void send(byte[] frame) throws IOException {
        // Each frame is flushed at once so the server sees it without waiting for more writes.
        OutputStream out = socket.getOutputStream();
        out.write(frame);
        out.flush();
    }

    void sendText(int target, boolean group, String text, int cookie) throws IOException {
        send(textFrame(target, group, text, cookie));
    }

    /** A 02 03 text frame to target, as the client's SmsPacketBuilder lays it out. */
    static byte[] textFrame(int target, boolean group, String text, int cookie) {
        // The text is carried as UTF-16LE. For example, "hi" becomes 4 bytes, so the frame is 54
        // bytes long.
        byte[] body = text.getBytes(StandardCharsets.UTF_16LE);
        byte[] frame = new byte[50 + body.length];
        frame[0] = 2;
        frame[1] = 3;
        // The total frame length, header included, goes big-endian in bytes 2 and 3. For "hi"
        // these are 0x00 and 0x36.
        frame[2] = (byte) (frame.length >> 8);
        frame[3] = (byte) frame.length;
        // The target's 17-byte BCD fills bytes 6 to 22.
        System.arraycopy(bcd(target), 0, frame, 6, 17);
        frame[24] = (byte) (group ? 1 : 0);
        // Bytes 30 to 45 are all 0xff, while the other bytes not set here stay zero.
        Arrays.fill(frame, 30, 46, (byte) 0xff);
        // The body length is given in bits, not bytes, so "hi" gives 32 here.
        frame[46] = (byte) (body.length * 8 >> 8);
        frame[47] = (byte) (body.length * 8);
        System.arraycopy(body, 0, frame, 48, body.length);
        // The cookie's low byte goes in the last byte of the frame.
        frame[frame.length - 1] = (byte) cookie;
        return frame;
    }

    /**
     * Uploads an attachment as the client does (POST api/file/{kind}, multipart receiver, type,
     * file) and returns the id the server gives it.
     */
    String upload(int webPort, String kind, int receiver, String filename, byte[] bytes) throws IOException {
        // The same path is used for the URL and for the cookie's token, so the two must match.
        String path = "/api/file/" + kind;
        HttpURLConnection connection = (HttpURLConnection) new URL("http",
                InetAddress.getLoopbackAddress().getHostAddress(), webPort, path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Cookie", cookie(path));
        connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=b0undary");
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Three parts in the client's order: the receiver, a type fixed at 0 and the file's bytes.
        // The closing boundary follows them.
        body.write(("--b0undary\r\nContent-Disposition: form-data; name=\"receiver\"\r\n"
                + "Content-Type: application/json\r\n\r\n" + receiver + "\r\n"
                + "--b0undary\r\nContent-Disposition: form-data; name=\"type\"\r\n"
                + "Content-Type: application/json\r\n\r\n0\r\n"
                + "--b0undary\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + filename + "\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(bytes);
        body.write("\r\n--b0undary--\r\n".getBytes(StandardCharsets.UTF_8));
        connection.getOutputStream().write(body.toByteArray());
        // Any reply other than 200 fails the test before the body is read.
        assertEquals(200, connection.getResponseCode());
        try (InputStream reply = connection.getInputStream()) {
            // Reads the id from the "data" object of the JSON reply.
            return new ObjectMapper().readTree(reply).get("data").get("id").asText();
        }
    }

    /** GET api/{path} with this user's cookie. */
    byte[] download(int webPort, String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http",
                InetAddress.getLoopbackAddress().getHostAddress(), webPort, "/api/" + path).openConnection();
        // The token covers the full "/api/" path, the same one requested.
        connection.setRequestProperty("Cookie", cookie("/api/" + path));
        try (InputStream reply = connection.getInputStream()) {
            return reply.readAllBytes();
        }
    }

    /** The client's cookie: the token is the CRC32 of path, SSI, password, a key and the time. */
    private String cookie(String path) {
        // Uses the time in whole seconds. The same value goes into both the token and the time
        // field, so they agree.
        long time = System.currentTimeMillis() / 1000;
        CRC32 crc = new CRC32();
        // The CRC input is the plain concatenation of path, SSI, password, key and time, encoded
        // as ASCII.
        crc.update((path + ssi + password + "dispatchClientToken" + time).getBytes(StandardCharsets.US_ASCII));
        return "user=" + name + ";time=" + time + ";issi=" + ssi + ";token=" + crc.getValue() + ";";
    }

    /** The JSON of the next push data (05 02) of the given type. */
    JsonNode nextNotice(String type) throws IOException {
        while (true) {
            // Other frames, and 05 02 frames of any other type, are read and dropped, so this
            // blocks until a match arrives or the read times out.
            byte[] frame = next(5, 2);
            // The JSON starts at byte 7 and runs to the end of the frame.
            JsonNode notice = new ObjectMapper().readTree(Arrays.copyOfRange(frame, 7, frame.length));
            if (notice.get("type").asText().equals(type)) {
                return notice;
            }
        }
    }

    /** Reads frames until one of the given main and sub type arrives, and returns it. */
    byte[] next(int main, int sub) throws IOException {
        while (true) {
            byte[] header = new byte[6];
            in.readFully(header);
            // Frames with main type 5 carry a 4-byte big-endian length in bytes 2 to 5, while
            // other frames carry 2 bytes in bytes 2 and 3. The length counts the whole frame, so
            // header 02 03 00 36 means 54 bytes in all.
            int length = header[0] == 5 ? (header[2] & 0xff) << 24 | (header[3] & 0xff) << 16
                    | (header[4] & 0xff) << 8 | header[5] & 0xff : (header[2] & 0xff) << 8 | header[3] & 0xff;
            // Never shorter than the header. A length field below 6 just yields the 6 header
            // bytes, so reading does not go backwards.
            byte[] frame = Arrays.copyOf(header, Math.max(length, 6));
            in.readFully(frame, 6, frame.length - 6);
            // A frame that does not match is dropped whole, which keeps the stream aligned on
            // frame boundaries.
            if (frame[0] == main && frame[1] == sub) {
                return frame;
            }
        }
    }

    /** 17-byte BCD as the client's ByteUtils writes it: digit count, then two digits a byte. */
    static byte[] bcd(int value) {
        // Example: 1001 gives {4, 0x1F, 0x10, 0x01, 0xFF, …}. Byte 0 holds the digit count, and
        // each even digit first sets its byte's high nibble with the low nibble 0xF. An odd digit
        // count leaves that 0xF filler in the last used byte.
        String digits = String.valueOf(value);
        byte[] result = new byte[17];
        Arrays.fill(result, 1, 17, (byte) 0xff);
        result[0] = (byte) digits.length();
        for (int i = 0; i < digits.length(); i++) {
            int index = 1 + i / 2;
            int digit = digits.charAt(i) - '0';
            // An odd index keeps the high nibble already written and puts its digit in the low
            // nibble.
            result[index] = (byte) (i % 2 == 0 ? digit << 4 | 0x0f : result[index] & 0xf0 | digit);
        }
        return result;
    }

    /**
     * Reads the BCD that bcd() writes, with the digit count at offset and the digits after it. For
     * example, 04 10 01 gives 1001.
     */
    static int ssi(byte[] frame, int offset) {
        int value = 0;
        for (int i = 0; i < frame[offset]; i++) {
            int b = frame[offset + 1 + i / 2] & 0xff;
            value = value * 10 + (i % 2 == 0 ? b >> 4 : b & 0x0f);
        }
        return value;
    }

    /** Logs out. */
    @Override
    public void close() throws IOException {
        // The SSI packet is sent first while the socket is still open, and then the connection is
        // closed.
        send(DevicePacketBuilder.buildSsiPacket(ssi));
        socket.close();
    }
}
