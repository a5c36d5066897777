/*
 * Binds one datagram socket to a single remote endpoint and moves RtpPackets over it without
 * copying. send transmits the packet's buffer up to its length, and receive fills the buffer and
 * sets the packet length to what arrived. close releases the socket, which also ends a receive
 * blocked on it in another thread.
 */
package com.bit.pmcrg.dispatchclient.media;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends RtpPackets to one remote endpoint and receives them into the packet's own buffer.
 */
public class UdpSocketWrapper {
    private static final Logger logger = LoggerFactory.getLogger(UdpSocketWrapper.class);

    private final DatagramSocket socket;
    private final InetAddress remoteAddress;
    private final int remotePort;

    public UdpSocketWrapper(DatagramSocket socket, InetAddress remoteAddress, int remotePort) {
        this.socket = socket;
        this.remoteAddress = remoteAddress;
        this.remotePort = remotePort;
    }

    /**
     * Receive only: send needs a remote endpoint.
     */
    public UdpSocketWrapper(DatagramSocket socket) {
        this(socket, null, 0);
    }

    public void send(RtpPacket packet) throws IOException {
        socket.send(new DatagramPacket(packet.getBuffer(), packet.getLength(), remoteAddress, remotePort));
    }

    /**
     * Blocks until a datagram arrives or the timeout passes (SocketTimeoutException).
     */
    public void receive(RtpPacket packet) throws IOException {
        // The whole buffer is offered, so a longer datagram is cut off at the buffer's length.
        DatagramPacket datagram = new DatagramPacket(packet.getBuffer(), packet.getBuffer().length);
        socket.receive(datagram);
        packet.setLength(datagram.getLength());
    }

    public void setTimeout(int timeoutMs) {
        try {
            socket.setSoTimeout(timeoutMs);
        } catch (SocketException e) {
            // A failed timeout change is only logged, and receive keeps the socket's previous
            // timeout.
            logger.error("Error:", e);
        }
    }

    public void close() {
        socket.close();
    }
}
