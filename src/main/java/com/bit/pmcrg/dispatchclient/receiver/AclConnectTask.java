/*
 * Runnable that passes the receiver's device, read when run rather than when built, and the stored
 * context to the shared manager's connectDevice, which blocks while the socket is read.
 */
package com.bit.pmcrg.dispatchclient.receiver;

import android.content.Context;

class AclConnectTask implements Runnable {
    final PttReceiverBluetooth receiver;
    final Context context;

    AclConnectTask(PttReceiverBluetooth receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void run() {
        BluetoothButtonManager.getInstance().connectDevice(this.context, this.receiver.device);
    }
}
