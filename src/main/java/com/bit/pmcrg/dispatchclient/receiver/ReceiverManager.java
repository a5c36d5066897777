/*
 * Hooks push-to-talk keys on one device model through the system key monitor service.
 * initKeyMonitor installs a new PttGotaHandler and keeps the handler that setHandler returns.
 * reapplyHandler later passes that kept handler back to the monitor.
 */
package com.bit.pmcrg.dispatchclient.receiver;

import android.app.IGotaKeyHandler;
import android.app.IGotaKeyMonitor;
import android.content.Context;
import android.os.Build;
import android.os.RemoteException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReceiverManager {
    private static final Logger logger = LoggerFactory.getLogger(ReceiverManager.class);
    /**
     * Both fields are set only by initKeyMonitor, so reapplyHandler does nothing until
     * initKeyMonitor has run on that model.
     */
    static IGotaKeyMonitor keyMonitor;
    static IGotaKeyHandler keyHandler;

    public static void reapplyHandler() {
        if (Build.MODEL.equals("GH650") && keyMonitor != null) {
            try {
                keyMonitor.setHandler(keyHandler);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public static void initKeyMonitor(Context context) {
        if (Build.MODEL.equals("GH650")) {
            //GH650 PTT Implement
            keyMonitor = (IGotaKeyMonitor) context.getSystemService("gotakeymonitor");
            if (keyMonitor != null) {
                try {
                    keyHandler = keyMonitor.setHandler(new PttGotaHandler());
                } catch (RemoteException e) {
                    // A failed remote call leaves keyHandler as it was.
                    e.printStackTrace();
                }
            } else {
                logger.error("keymonitor is null");
            }
        }
    }
}
