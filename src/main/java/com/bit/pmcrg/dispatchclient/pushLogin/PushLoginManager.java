/*
 * Builds the push login machine once, on first getInstance, and tears it down with the push link
 * in destroy. It also derives the key that authenticates the push login.
 */
package com.bit.pmcrg.dispatchclient.pushLogin;

import com.bit.dispatchclient.util.PushSocket;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Owns the push-server login machine while the push server is in use: getInstance() starts it in
 * StatePushLogin, destroy() ends it and the push link.
 */
public class PushLoginManager {
    private static PushLoginManager instance;
    private final PushLoginFsm fsm;

    private PushLoginManager() {
        fsm = new PushLoginFsm("PushLogin");
        fsm.registerStates(new String[]{"StatePushLogin", "StatePushOnline", "StatePushLoginWithHistory"});
    }

    public static synchronized PushLoginManager getInstance() {
        if (instance == null) {
            instance = new PushLoginManager();
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance == null) {
            return;
        }
        // Order matters. Clearing running first stops the receive loop, closing the socket wakes a
        // blocked receive, and cancelling the pending timeout keeps a delayed reconnect from
        // firing after stop.
        instance.fsm.running = false;
        // Unblocks a receive in progress.
        PushSocket.getInstance().close();
        instance.fsm.cancelPendingTimeout();
        instance.fsm.stop();
        // Clearing the instance lets the next getInstance build a fresh machine.
        instance = null;
    }

    /**
     * MD5 of ssi, timestamp (ms) and password as text; the auth frame carries its first 8 bytes.
     */
    public static byte[] buildAuthKey(int ssi, long timestamp, String password) {
        try {
            return MessageDigest.getInstance("MD5")
                    .digest((ssi + "" + timestamp + password).getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide MD5, so this exception is not expected.
            throw new IllegalStateException(e);
        }
    }
}
