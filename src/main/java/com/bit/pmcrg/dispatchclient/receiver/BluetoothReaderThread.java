/*
 * Reads button messages from a connected Bluetooth socket until the adapter is off or disabled, or
 * a read throws. The class extends Thread, but readLoop is called directly, so the loop runs on
 * the caller's thread.
 */
package com.bit.pmcrg.dispatchclient.receiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class BluetoothReaderThread extends Thread {

    /**
     * Once the adapter check sets this false it stays false, so every later readLoop call on this
     * object returns at once.
     */
    private boolean running = true;
    private BluetoothAdapter bluetoothAdapter = null;

    public BluetoothReaderThread() {
        super();
        // Default Bluetooth adapter
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    public void readLoop(BluetoothSocket socket, Context context) {
        // The socket parameter never changes here, so the loop ends only through the adapter check
        // or an IOException.
        while ((socket != null) && running) {
            if (bluetoothAdapter == null
                    || bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF
                    || !bluetoothAdapter.isEnabled()) {
                BluetoothButtonManager.getInstance().closeSocket();
                running = false;
                break;
            }
            // Get socket receive contents
            try {
                InputStream inputStream = socket.getInputStream();
                BluetoothButtonManager.getInstance().readButtonEvent(context, inputStream);
            } catch (IOException e) {
                e.printStackTrace();
                break;
            }
        }
    }
}
