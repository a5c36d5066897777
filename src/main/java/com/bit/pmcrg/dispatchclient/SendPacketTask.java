/*
 * Runnable that hands a packet to the shared SocketClient with offset 0 and length 12;
 * MessageHandler uses it during shutdown.
 */
package com.bit.pmcrg.dispatchclient;

import com.bit.dispatchclient.util.SocketClient;

class SendPacketTask implements Runnable {
    final MessageHandler handler;
    final byte[] packet;

    SendPacketTask(MessageHandler handler, byte[] packet) {
        this.handler = handler;
        this.packet = packet;
    }

    @Override
    public void run() {
        SocketClient.getInstance().send(packet, 0, 12);
    }
}
