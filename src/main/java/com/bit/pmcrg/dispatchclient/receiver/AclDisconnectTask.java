/*
 * Runnable that, when run, closes the socket held by the shared BluetoothButtonManager singleton.
 */
package com.bit.pmcrg.dispatchclient.receiver;

class AclDisconnectTask implements Runnable {
    final PttReceiverBluetooth receiver;
    AclDisconnectTask(PttReceiverBluetooth receiver) {
        this.receiver = receiver;
    }
    @Override
    public void run() {
        BluetoothButtonManager.getInstance().closeSocket();
    }
}
