/*
 * Registers the push-to-talk broadcast receivers at start-up. A private JSON file lists
 * configurable key broadcasts, each mapped by pttType to one of three receivers and their filters.
 * Fixed receivers for a vendor headset event, one model's key event and Bluetooth device events
 * are then added. A background scan for the Bluetooth button starts, and the key monitor is set
 * up. JSON errors stop only the configurable part.
 */
package com.bit.pmcrg.dispatchclient.receiver;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.provider.Settings;

import java.io.FileInputStream;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReceiverRegistrar {
    private static final Logger logger = LoggerFactory.getLogger(ReceiverRegistrar.class);
    /**
     * Static, so if the file cannot be read, this call parses whatever an earlier call read.
     */
    private static String lastJson = "";

    public static void registerPttReceivers(Context context) {
        PttReceiverType1 pttReceiver1 = new PttReceiverType1();
        PttReceiverType2 pttReceiver2 = new PttReceiverType2();
        PttReceiverType3 pttReceiver3 = new PttReceiverType3();
        PttReceiverType4 pttReceiver4 = new PttReceiverType4();
        PttReceiverType5 pttReceiver5 = new PttReceiverType5();
        // Press and release distinguished by action
        IntentFilter iFilter1 = new IntentFilter();
        // Up and down distinguished by an extra string
        IntentFilter iFilter2 = new IntentFilter();
        // Up and down distinguished by an extra int
        IntentFilter iFilter3 = new IntentFilter();
        // Bluetooth headset vendor event receiver
        IntentFilter iFilter4 = new IntentFilter();
        IntentFilter iFilter5 = new IntentFilter();

        try {
            FileInputStream fin = context.openFileInput("PttBroadcastList.json");// Read app's private file
            // available() is taken as the file length and a single read fills the buffer; any
            // failure here is printed, and parsing goes on with lastJson.
            byte[] b = new byte[fin.available()];
            fin.read(b);
            fin.close();
            lastJson = new String(b, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any JSONException, including a missing key in a single entry, aborts the remaining
        // entries. The fixed receivers below and initKeyMonitor still run.
        try {
            JSONObject object = new JSONObject(lastJson);
            JSONArray array = object.getJSONArray("pttBroadcastList");
            for (int i = 0; i < array.length(); i++) {
                // Each entry's pttType picks case 1, 2 or 3; other values are skipped, and a
                // missing or non-numeric pttType throws.
                object = (JSONObject) array.get(i);
                switch (object.getInt("pttType")) {
                    case 1:
                        String press = object.getString("press");
                        String release = object.getString("release");
                        // Both actions go into one shared filter, so several type 1 entries add up
                        // on the same receiver, which is registered again after each entry.
                        iFilter1.addAction(press);
                        iFilter1.addAction(release);
                        iFilter1.setPriority(Integer.MAX_VALUE);
                        pttReceiver1.registerKeys(press, release);
                        context.registerReceiver(pttReceiver1, iFilter1);
                        break;
                    case 2:
                        // The extra's key comes from extraAction and its down and up values from
                        // actionDown and actionUp; only the action itself goes into the filter.
                        String keyName2 = object.getString("action");
                        String actionDown2 = object.getString("actionDown");
                        String actionUp2 = object.getString("actionUp");
                        String extraKey2 = object.getString("extraAction");
                        iFilter2.addAction(keyName2);
                        iFilter2.setPriority(Integer.MAX_VALUE);
                        pttReceiver2.registerKeys(keyName2, extraKey2, actionDown2, actionUp2);
                        context.registerReceiver(pttReceiver2, iFilter2);
                        break;
                    case 3:
                        String keyName3 = object.getString("action");
                        // Same as type 2, but the down and up values are read as ints, so a
                        // non-numeric value throws and ends the loop.
                        Integer actionDown3 = object.getInt("actionDown");
                        Integer actionUp3 = object.getInt("actionUp");
                        String extraKey3 = object.getString("extraAction");
                        iFilter3.addAction(keyName3);
                        iFilter3.setPriority(Integer.MAX_VALUE);
                        pttReceiver3.registerKeys(keyName3, extraKey3, actionDown3, actionUp3);
                        context.registerReceiver(pttReceiver3, iFilter3);
                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Registered on every call, whatever the JSON file held.
        iFilter4.addAction("android.bluetooth.headset.action.VENDOR_SPECIFIC_HEADSET_EVENT");
        iFilter4.addCategory("android.bluetooth.headset.intent.category.companyid.85");
        iFilter4.setPriority(Integer.MAX_VALUE);
        context.registerReceiver(pttReceiver4, iFilter4);
        if (Build.MODEL.equals("NDP910")) {
            logger.info("The device's MODEL is NDP91");
            // On this model only, a system setting is set to 1 before the key event receiver is
            // added.
            Settings.System.putInt(context.getContentResolver(), "its_app_running_state", 1);
            iFilter5.addAction("com.neolink.action.filter.keyevent");
            iFilter5.setPriority(Integer.MAX_VALUE);
            context.registerReceiver(pttReceiver5, iFilter5);
        }

        // Device-found and ACL connect and disconnect events all go to one PttReceiverBluetooth.
        IntentFilter iFilter6 = new IntentFilter();
        iFilter6.addAction(BluetoothDevice.ACTION_FOUND);
        iFilter6.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        iFilter6.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        iFilter6.setPriority(Integer.MAX_VALUE);
        PttReceiverBluetooth receiver6 = new PttReceiverBluetooth();
        context.registerReceiver(receiver6, iFilter6);
        // The scan runs on a pool thread because connecting to the button blocks while its socket
        // is read; each call creates a new pool.
        Executors.newCachedThreadPool().execute(new BluetoothSearchTask(context));
        // Key monitor setup runs last and does not depend on the JSON.
        ReceiverManager.initKeyMonitor(context);
    }

}
