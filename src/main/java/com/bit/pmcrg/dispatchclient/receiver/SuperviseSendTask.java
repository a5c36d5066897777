package com.bit.pmcrg.dispatchclient.receiver;

import com.bit.dispatchclient.util.SocketClient;

/**
 * Runnable that writes the whole supervise packet through the shared SocketClient singleton;
 * SuperviseReceiver starts it for the first send of a period.
 */
class SuperviseSendTask implements Runnable {
    final SuperviseReceiver receiver;
    final byte[] data;

    SuperviseSendTask(SuperviseReceiver receiver, byte[] data) {
        this.receiver = receiver;
        this.data = data;
    }

    @Override
    public void run() {
        SocketClient.getInstance().send(this.data, 0, this.data.length);
    }
}
