/*
 * Runnable that sends its whole byte payload, from offset 0 to its length, through the
 * SocketClient singleton on whatever thread runs it.
 */
package com.bit.pmcrg.dispatchclient.sms;

import com.bit.dispatchclient.util.SocketClient;

class SendBytesTask implements Runnable {
    final MessageSender     owner;
    final byte[]            payload;
    
    SendBytesTask(MessageSender owner, byte[] payload) {
        this.owner = owner;
        this.payload = payload;
    }
    
    @Override
    public void run() {
        SocketClient.getInstance().send(payload, 0, payload.length);
    }
    
}
