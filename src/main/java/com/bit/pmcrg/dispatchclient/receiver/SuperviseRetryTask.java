/*
 * Runnable that writes the whole supervise packet, from offset 0 to its length, through the shared
 * SocketClient; SuperviseReceiver starts it for each retry send.
 */
package com.bit.pmcrg.dispatchclient.receiver;

import com.bit.dispatchclient.util.SocketClient;

class SuperviseRetryTask implements Runnable {
    final SuperviseReceiver receiver;
    final byte[] data;

    SuperviseRetryTask(SuperviseReceiver receiver, byte[] data) {
        this.receiver = receiver;
        this.data = data;
    }

    @Override
    public void run() {
        SocketClient.getInstance().send(this.data, 0, this.data.length);
    }
}
