/*
 * Connects to a paired Bluetooth push-to-talk button over an RFCOMM socket and turns its text
 * messages into press and release broadcasts. searchButton scans bonded devices and calls
 * connectDevice for each name match. connectDevice opens the socket and runs the reader's loop on
 * the calling thread, and that loop calls readButtonEvent once per read until it ends. The lazily
 * created singleton owns the single socket field, which closeSocket closes whether it is called
 * directly, by a disconnect task or by the reader's adapter check.
 */
package com.bit.pmcrg.dispatchclient.receiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.io.InputStream;
import java.util.Set;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BluetoothButtonManager {
    private static final Logger logger = LoggerFactory.getLogger(BluetoothButtonManager.class);
    private static BluetoothButtonManager instance = null;

    private BluetoothAdapter bluetoothAdapter = null;
    private Set<BluetoothDevice> bondedDevices = null;
    private BluetoothSocket socket = null;
    private BluetoothReaderThread readerThread = new BluetoothReaderThread();
    private String receivedData = "";

    /**
     * Created on the first call; synchronized so concurrent first calls share one instance.
     */
    public static synchronized BluetoothButtonManager getInstance() {
        if (instance != null) return instance;
        instance = new BluetoothButtonManager();
        return instance;
    }

    public void searchButton(Context context) {
        // Closes any earlier connection before a fresh scan replaces the socket field.
        closeSocket();
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (bluetoothAdapter == null) {
            logger.info(" Bluetooth is not supported");
        } else {
            // Get paired device
            bondedDevices = bluetoothAdapter.getBondedDevices();
            // Every bonded device whose name matches exactly is connected in turn, and each
            // connect blocks while its socket is read, so a second match waits until reading from
            // the first stops.
            if (bondedDevices != null && bondedDevices.size() > 0) {
                for (BluetoothDevice device : bondedDevices) {
                    //here we check the name
                    String deviceName = device.getName();

                    if (deviceName.equals("PDDS PTT")) {
                        logger.info("Bluetooth button has been found.");
                        connectDevice(context, device);
                    }
                }
            }
        }
    }

    public void connectDevice(Context context, BluetoothDevice bluetoothDevice) {
        // Fixed paired devices UUID
        UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
        // Get socket
        try {
            if (bluetoothDevice != null) {
                socket = bluetoothDevice.createInsecureRfcommSocketToServiceRecord(uuid);
                socket.connect();
                // Runs the read loop on this thread, so the log line below and the return happen
                // only after reading stops.
                readerThread.readLoop(socket, context);
                logger.info("Bluetooth button's socket has been built.");
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void readButtonEvent(Context context, InputStream input) throws IOException {
        try {
            byte[] readBuffer = new byte[6];
            // One read fills at most six bytes; if it returns fewer, the unfilled tail stays zero
            // and the decoded text matches neither message below.
            input.read(readBuffer);
            //bluetooth button sends "+PTT=P" and "+PTT=R"
            receivedData = new String(readBuffer, "UTF-8");
            logger.info("Contents received from bluetooth button:" + receivedData);
            // A press maps to the PTT.down broadcast and a release to PTT.up; any other text is
            // only logged.
            if (receivedData.equals("+PTT=P")) {
                context.sendBroadcast(new Intent("android.intent.action.PTT.down"));
                logger.info("Press bluetooth button.");
                receivedData = "";
            }
            if (receivedData.equals("+PTT=R")) {
                context.sendBroadcast(new Intent("android.intent.action.PTT.up"));
                logger.info("Release bluetooth button.");
                receivedData = "";
            }

        } catch (IOException e) {
            e.printStackTrace();
            // readLoop ends reading on it.
            throw e;
        }
    }

    public void closeSocket() {
        if (socket != null) {
            try {
                socket.close();
                // Cleared only after a successful close, so a failed close leaves the old socket
                // in the field.
                socket = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
