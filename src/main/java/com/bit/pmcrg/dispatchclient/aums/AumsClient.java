/*
 * Each public method fetches the remote interface through service(), which binds on demand. A
 * missing service or a RemoteException is logged and turned into null. The binding state in
 * connection is guarded by the instance lock, while AumsConnection writes service on the main
 * thread and calls read it without the lock. Main-thread calls never wait, so a main-thread call
 * that triggers the bind returns null, because the connection can only be reported after that call
 * returns.
 */
package com.bit.pmcrg.dispatchclient.aums;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.os.RemoteException;

import com.bit.pmcrg.dispatchclient.AppProvider;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import fri.aums.server.aidl.GroupKey;
import fri.aums.server.aidl.IAumsService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client of the AUMS key-management service app, which keeps the terminal's keys on its security
 * card. The service is bound on first use and again after releaseService. Off the main thread a
 * call waits up to 3 s for the connection; without a service every call returns null.
 */
public class AumsClient {
    private static final Logger logger = LoggerFactory.getLogger(AumsClient.class);
    public static final String ACTION_AUMS = "fri.aums.server.action.AUMS";
    private static AumsClient instance;

    /**
     * The field is volatile because the main thread writes it while worker threads read it outside
     * any lock. It is null until the service connects, and null again after a disconnect or
     * releaseService.
     */
    volatile IAumsService service;
    /**
     * This is non-null from a bindService that succeeded until releaseService, even while the
     * remote side is disconnected, and its presence stops service() from binding again.
     */
    private AumsConnection connection;

    public static synchronized AumsClient getInstance() {
        if (instance == null) {
            instance = new AumsClient();
        }
        return instance;
    }

    private IAumsService service() {
        CountDownLatch connected;
        // Checking and binding under the lock keeps two threads from binding twice. The latch is
        // copied out so that the wait happens without holding the lock.
        synchronized (this) {
            if (connection == null) {
                bind();
            }
            // connection stays null when bind found no service or bindService failed. There is
            // then nothing to wait on, and the call returns null at once.
            connected = connection == null ? null : connection.connected;
        }
        // The connection is reported on the main thread, so only other threads can wait for it.
        if (service == null && connected != null && Looper.myLooper() != Looper.getMainLooper()) {
            try {
                // The await result is ignored: after the 3 s timeout service is still null and the
                // caller gets null. Once the latch has counted down, later waits return at once
                // even if the service has since disconnected.
                connected.await(3, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // The interrupt flag is restored for the caller, and the call then returns
                // whatever service holds.
                Thread.currentThread().interrupt();
            }
        }
        return service;
    }

    private void bind() {
        Context context = AppProvider.getInstance().getAppContext();
        Intent intent = new Intent(ACTION_AUMS);
        // When no app answers the action, bind is not attempted and connection stays null, so the
        // next call looks the service up again.
        List<ResolveInfo> found = context.getPackageManager().queryIntentServices(intent, 0);
        if (found == null || found.isEmpty()) {
            logger.error("AUMS service not installed");
            return;
        }
        ServiceInfo info = found.get(0).serviceInfo;
        // An explicit component is set because bindService refuses implicit service intents on
        // newer Android releases.
        intent.setComponent(new ComponentName(info.packageName, info.name));
        // Each bind gets a new latch with a count of 1, so after releaseService, waits block until
        // the new connection reports.
        AumsConnection newConnection = new AumsConnection(this, new CountDownLatch(1));
        // The connection is kept only when bindService accepts it. Otherwise the next call retries
        // the lookup and the bind.
        if (context.bindService(intent, newConnection, Context.BIND_AUTO_CREATE)) {
            connection = newConnection;
        } else {
            logger.error("AUMS service bind failed");
        }
    }

    /**
     * Both fields are cleared under the lock, so the next call binds anew. Without a connection
     * this does nothing.
     */
    public synchronized void releaseService() {
        if (connection != null) {
            AppProvider.getInstance().getAppContext().unbindService(connection);
            connection = null;
            service = null;
        }
    }

    /**
     * Every wrapper below has this shape: a null service gives null without a remote call, and a
     * RemoteException is logged and turned into null, so a caller cannot tell a missing service
     * from a failed call.
     */
    public String getPublicKey() {
        try {
            IAumsService s = service();
            return s == null ? null : s.getPublicKey();
        } catch (RemoteException e) {
            logger.error("AUMS error:", e);
            return null;
        }
    }

    public String getServerInfo() {
        try {
            IAumsService s = service();
            return s == null ? null : s.getServerInfo();
        } catch (RemoteException e) {
            logger.error("AUMS error:", e);
            return null;
        }
    }

    public String signData(String ip, String port, String phone) {
        try {
            IAumsService s = service();
            return s == null ? null : s.signData(ip, port, phone);
        } catch (RemoteException e) {
            logger.error("AUMS error:", e);
            return null;
        }
    }

    public String encryptWithKeys(String ip, String port, String phone) {
        try {
            IAumsService s = service();
            return s == null ? null : s.encryptWithKeys(ip, port, phone);
        } catch (RemoteException e) {
            logger.error("AUMS error:", e);
            return null;
        }
    }

    public String encryptWithDefaults(String keyName) {
        try {
            IAumsService s = service();
            return s == null ? null : s.encryptWithDefaults(keyName);
        } catch (RemoteException e) {
            logger.error("AUMS error:", e);
            return null;
        }
    }

    public String getStatus() {
        try {
            IAumsService s = service();
            return s == null ? null : s.getStatus();
        } catch (RemoteException e) {
            logger.error("AUMS error:", e);
            return null;
        }
    }

    public String signWith(String autn, String rand1) {
        try {
            IAumsService s = service();
            return s == null ? null : s.signWith(autn, rand1);
        } catch (RemoteException e) {
            logger.error("AUMS error:", e);
            return null;
        }
    }

    public String generateHash(String autn) {
        try {
            IAumsService s = service();
            return s == null ? null : s.generateHash(autn);
        } catch (RemoteException e) {
            logger.error("AUMS error:", e);
            return null;
        }
    }

    public String decryptWithKey(String tekKey, String tekVersion) {
        try {
            IAumsService s = service();
            return s == null ? null : s.decryptWithKey(tekKey, tekVersion);
        } catch (RemoteException e) {
            logger.error("AUMS error:", e);
            return null;
        }
    }

    public String encryptPair(String msgKey, String msgVersion) {
        try {
            IAumsService s = service();
            return s == null ? null : s.encryptPair(msgKey, msgVersion);
        } catch (RemoteException e) {
            logger.error("AUMS error:", e);
            return null;
        }
    }

    public String encodeGroupKeys(List<GroupKey> groupKeys) {
        try {
            IAumsService s = service();
            return s == null ? null : s.encodeGroupKeys(groupKeys);
        } catch (RemoteException e) {
            logger.error("AUMS error:", e);
            return null;
        }
    }

    public byte[] encryptBytes(byte[] data) {
        try {
            IAumsService s = service();
            return s == null ? null : s.encryptBytes(data);
        } catch (RemoteException e) {
            logger.error("AUMS error:", e);
            return null;
        }
    }

    public String encryptText(String base64) {
        try {
            IAumsService s = service();
            return s == null ? null : s.encryptText(base64);
        } catch (RemoteException e) {
            logger.error("AUMS error:", e);
            return null;
        }
    }

    public String encryptWithKeyId(String keyId, String base64) {
        try {
            IAumsService s = service();
            return s == null ? null : s.encryptWithKeyId(keyId, base64);
        } catch (RemoteException e) {
            logger.error("AUMS error:", e);
            return null;
        }
    }

    public String decryptText(String base64) {
        try {
            IAumsService s = service();
            return s == null ? null : s.decryptText(base64);
        } catch (RemoteException e) {
            logger.error("AUMS error:", e);
            return null;
        }
    }

    public String decryptWithKeyId(String keyId, String base64) {
        try {
            IAumsService s = service();
            return s == null ? null : s.decryptWithKeyId(keyId, base64);
        } catch (RemoteException e) {
            logger.error("AUMS error:", e);
            return null;
        }
    }

    /**
     * Nothing is returned, so a missing service or a remote failure leaves only the log line.
     */
    public void encryptMessage(byte[] body, byte[] header) {
        try {
            IAumsService s = service();
            if (s != null) {
                s.encryptMessage(body, header);
            }
        } catch (RemoteException e) {
            logger.error("AUMS error:", e);
        }
    }
}
