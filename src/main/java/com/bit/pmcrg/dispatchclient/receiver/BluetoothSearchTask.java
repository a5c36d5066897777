/*
 * Runnable that scans bonded devices for the button off the registering thread, since connecting
 * blocks while the socket is read.
 */
package com.bit.pmcrg.dispatchclient.receiver;

import android.content.Context;

class BluetoothSearchTask implements Runnable {
    final Context context;

    BluetoothSearchTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        BluetoothButtonManager.getInstance().searchButton(this.context);
    }
}
