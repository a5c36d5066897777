/*
 * Sends a burst of identical UDP packets from the local media port to the media gateway address
 * held in LoginParams. It works through PunchingHole's static socket, localPort and punchData
 * fields, so those must be set before the task runs. Because the socket field is static and
 * shared, tasks that overlap would replace each other's socket.
 */
package com.bit.pmcrg.dispatchclient.media;

import com.bit.pmcrg.dispatchclient.entity.LoginParams;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

final class PunchingHoleTask implements Runnable {
    final boolean useAltPort;
    final int packetCount;
    final byte funcCode;
    final int remotePort;

    PunchingHoleTask(boolean useAltPort, int packetCount, byte funcCode, int remotePort) {
        this.useAltPort = useAltPort;
        this.packetCount = packetCount;
        this.funcCode = funcCode;
        this.remotePort = remotePort;
    }

    @Override
    public void run() {
        try {
            // Address reuse must be set before bind; it lets this socket bind a port that another
            // socket on the device may also be using.
            PunchingHole.socket = new DatagramSocket(null);
            PunchingHole.socket.setReuseAddress(true);
            if (this.useAltPort) {
                // The alternate port is one above: localPort 5000 binds 5001.
                PunchingHole.socket.bind(new InetSocketAddress(PunchingHole.localPort + 1));
            } else {
                PunchingHole.socket.bind(new InetSocketAddress(PunchingHole.localPort));
            }

            // Connecting fixes the destination, so the packet needs no address of its own.
            PunchingHole.socket.connect(new InetSocketAddress(LoginParams.getInstance().getMediaGatewayIp(), LoginParams.getInstance().getMediaGatewayPort()));
            DatagramPacket packet = new DatagramPacket(PunchingHole.punchData, PunchingHole.punchData.length);

            for (int index = 0; index < this.packetCount; ++index) {
                PunchingHole.socket.send(packet);
            }

            // Closed and cleared right away, so the finally block only acts when an exception cut
            // the loop short.
            PunchingHole.socket.close();
            PunchingHole.socket = null;
            PunchingHole.LOG.trace("send the punchingpacket,func={}, localPort={}, remotePort={}", this.funcCode, PunchingHole.localPort, this.remotePort);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // On failure the shared socket is closed and cleared, so a later task does not find a
            // stale one.
            if (PunchingHole.socket != null) {
                try {
                    PunchingHole.socket.close();
                    PunchingHole.socket = null;
                } catch (Exception ex) {
                    PunchingHole.LOG.error("Error:", ex);
                }
            }

        }
    }
}
