package com.bit.pmcrg.dispatchclient;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * A second terminal on the server stand-in's dispatcher link, speaking the frames a handset sends:
 * login (00 00) and any frame the test builds.
 */
final class Terminal implements AutoCloseable {
    private final Socket socket;
    private final DataInputStream in;

    Terminal(int port, int ssi, String name, String password) throws IOException {
        socket = new Socket(InetAddress.getLoopbackAddress(), port);
        socket.setSoTimeout(10000);
        in = new DataInputStream(socket.getInputStream());
        byte[] login = new byte[53];
        login[3] = 53;
        System.arraycopy(bcd6(ssi), 0, login, 6, 6);
        byte[] user = name.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(user, 0, login, 12, user.length);
        byte[] secret = password.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(secret, 0, login, 32, secret.length);
        send(login);
        byte[] reply = read();
        if (reply[1] != 1 || reply[12] != 0) {
            throw new IOException("login refused: " + reply[12]);
        }
    }

    void send(byte[] frame) throws IOException {
        OutputStream out = socket.getOutputStream();
        out.write(frame);
        out.flush();
    }

    /** The next frame from the server (6-byte header with a 2-byte length at 2..3). */
    byte[] read() throws IOException {
        byte[] header = new byte[6];
        in.readFully(header);
        int length = (header[2] & 0xff) << 8 | header[3] & 0xff;
        byte[] frame = new byte[Math.max(length, 6)];
        System.arraycopy(header, 0, frame, 0, 6);
        in.readFully(frame, 6, frame.length - 6);
        return frame;
    }

    /** The next frame of the given main and sub type, skipping others. */
    byte[] read(int main, int sub) throws IOException {
        while (true) {
            byte[] frame = read();
            if (frame[0] == main && frame[1] == sub) {
                return frame;
            }
        }
    }

    /** 6-byte BCD as the login frame carries it: digit count and first digit in byte 0. */
    private static byte[] bcd6(int value) {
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

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
