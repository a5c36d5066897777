/*
 * Runnable that writes its whole payload, from offset 0 to its length, through the SocketClient
 * singleton.
 */
package com.bit.dispatchclient.util;

final class ByteSendTask implements Runnable
{
    final byte[] payload;
    
    ByteSendTask(final byte[] payload) {
        this.payload = payload;
    }
    
    @Override
    public void run() {
        SocketClient.getInstance().send(this.payload, 0, this.payload.length);
    }
}
