/*
 * Passes the binding callbacks on to AumsClient. On connect it stores the binder's interface in
 * client.service and counts down the latch that service() waits on. On disconnect it only clears
 * service, so the latch stays counted down.
 */
package com.bit.pmcrg.dispatchclient.aums;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.CountDownLatch;

import fri.aums.server.aidl.IAumsService;

/**
 * Hands the bound AUMS service to the client and wakes the calls waiting for it.
 */
class AumsConnection implements ServiceConnection {
    final AumsClient client;
    final CountDownLatch connected;

    AumsConnection(AumsClient client, CountDownLatch connected) {
        this.client = client;
        this.connected = connected;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        client.service = IAumsService.Stub.asInterface(binder);
        connected.countDown();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        client.service = null;
    }
}
