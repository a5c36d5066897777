/*
 * Sends punch datagrams from the local media port and keeps a 30 s keep-alive timer running.
 * sendPunch rebuilds the shared punchData on every call and hands the sending to a
 * PunchingHoleTask thread, so callers never block on the network. getLocalPort fixes the port
 * once. Every method takes the class lock before touching the shared statics.
 */
package com.bit.pmcrg.dispatchclient.media;

import com.bit.pmcrg.dispatchclient.entity.LoginParams;

import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Punches the NAT towards the media gateway from the local media port, so the gateway learns
 * where to send media. A punch is 5 bytes: [0] function (0 re-punch while receiving, 1 media
 * start, 2 keep-alive, 3 logout), [1..4] own SSI big-endian.
 */
public class PunchingHole {
    static final Logger LOG = LoggerFactory.getLogger(PunchingHole.class);
    private static final long KEEP_ALIVE_PERIOD = 30000;

    static DatagramSocket socket;
    static int localPort;
    static byte[] punchData;
    private static Timer keepAliveTimer;

    public static synchronized void sendPunch(byte func, int remotePort, int count, boolean altPort) {
        int ssi = LoginParams.getInstance().getSsi();
        // Example: ssi 0x01020304 with func 2 gives the bytes 02 01 02 03 04.
        punchData = new byte[]{func, (byte) (ssi >> 24), (byte) (ssi >> 16), (byte) (ssi >> 8), (byte) ssi};
        getLocalPort();
        // A logout punch ends the keep-alive timer, so no further punch follows it.
        if (func == 3 && keepAliveTimer != null) {
            keepAliveTimer.cancel();
            keepAliveTimer = null;
        }
        new Thread(new PunchingHoleTask(altPort, count, func, remotePort)).start();
    }

    /**
     * The first use picks a free port.
     */
    public static synchronized Integer getLocalPort() {
        // Opens a throwaway socket on an ephemeral port and keeps its number. If that fails the
        // port stays 0 and the next call tries again.
        if (localPort == 0) {
            try {
                DatagramSocket probe = new DatagramSocket();
                localPort = probe.getLocalPort();
                probe.close();
            } catch (SocketException e) {
                LOG.error("Error:", e);
            }
        }
        return localPort;
    }

    public static synchronized void setLocalPort(int port) {
        localPort = port;
    }

    /**
     * Keeps the hole open while online; a logout punch stops it.
     */
    public void scheduleAlarm() {
        synchronized (PunchingHole.class) {
            if (keepAliveTimer != null) {
                keepAliveTimer.cancel();
            }
            keepAliveTimer = new Timer("PunchingHole");
            // The first keep-alive goes out after 30 s, then every 30 s. Cancelling the old timer
            // first keeps only one running.
            keepAliveTimer.schedule(new KeepAliveTask(), KEEP_ALIVE_PERIOD, KEEP_ALIVE_PERIOD);
        }
    }

    static class KeepAliveTask extends TimerTask {
        @Override
        public void run() {
            // One keep-alive punch to the gateway's media port, without the alternate port.
            sendPunch((byte) 2, LoginParams.getInstance().getMediaGatewayPort(), 1, false);
        }
    }
}
