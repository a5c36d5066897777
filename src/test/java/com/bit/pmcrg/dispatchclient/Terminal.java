package com.bit.pmcrg.dispatchclient;

import static org.junit.Assert.assertEquals;

import com.bit.dispatchclient.util.DevicePacketBuilder;
import com.bit.dispatchclient.util.GroupPacketBuilder;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

/**
 * Another user's terminal on the server stand-in's dispatcher link, sending the frames the client
 * itself builds: log in, select a group, log out.
 */
final class Terminal implements Closeable {
    private final int ssi;
    private final Socket socket;

    Terminal(Harness harness, int ssi, String user, String password) throws IOException {
        this.ssi = ssi;
        socket = new Socket(InetAddress.getLoopbackAddress(), harness.server.getTcpPort());
        send(DevicePacketBuilder.buildStringPacket(ssi, user, password, 0));
        byte[] reply = new byte[13];
        new DataInputStream(socket.getInputStream()).readFully(reply);
        assertEquals("login result", 0, reply[12]);
    }

    void select(int gssi) throws IOException {
        send(GroupPacketBuilder.buildModePacket(gssi, false));
    }

    private void send(byte[] frame) throws IOException {
        OutputStream out = socket.getOutputStream();
        out.write(frame);
        out.flush();
    }

    /** Logs out. */
    @Override
    public void close() throws IOException {
        send(DevicePacketBuilder.buildSsiPacket(ssi));
        socket.close();
    }
}
