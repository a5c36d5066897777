/*
 * Handles the accept button on the busy overlay shown by MessageHandler.showBusyDialog. Under the
 * handler's lock it removes busyView and clears the handler's window manager. It then starts a
 * point-to-point call to gms through CallController with byte value 14.
 */
package com.bit.pmcrg.dispatchclient;

import android.view.View;

import com.bit.dispatchclient.util.CallController;

class BusyDialogAcceptListener implements View.OnClickListener {
    final MessageHandler handler;
    final int gms;

    BusyDialogAcceptListener(MessageHandler handler, int gms) {
        this.handler = handler;
        this.gms = gms;
    }

    @Override
    public void onClick(View v) {
        if (handler.windowManager != null) {
            synchronized (handler.lock) {
                handler.windowManager.removeView(handler.busyView);
                handler.windowManager = null;
                handler.callView = null;
                CallController.startP2pCall(gms, (byte) 14);
            }
        }
    }
}
