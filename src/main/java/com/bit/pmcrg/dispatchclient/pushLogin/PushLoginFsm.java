/*
 * Drives StatePushLogin, StatePushOnline and StatePushLoginWithHistory through the FSM base class,
 * which is given this package's name to find them. reconnectLater stops the receive loop and
 * schedules the login with history after a delay chosen by counter. resetReconnectTimer sets
 * counter back.
 */
package com.bit.pmcrg.dispatchclient.pushLogin;

import com.bit.pmcrg.dispatchclient.FSM.FSM;
import com.bit.pmcrg.dispatchclient.entity.SettingParams;

/**
 * Push-server login machine. After a failed login or a dropped push link it logs in again, with
 * the messages missed meanwhile, once the next reconnect delay has passed.
 */
class PushLoginFsm extends FSM {
    /**
     * -1 means no reconnect yet, so the first delay is taken from the first slot.
     */
    private int counter = -1;
    long resumeToken;
    /**
     * Keeps StatePushOnline's receive loop going; volatile because destroy() clears it from another
     * thread.
     */
    volatile boolean running;
    /**
     * When the push link was left, in server seconds; the unread messages since then are fetched
     * after the next login.
     */
    long userSsi;

    PushLoginFsm(String name) {
        super(name, PushLoginFsm.class.getPackage().getName());
    }

    void goOnline() {
        changeToState("StatePushOnline");
    }

    /**
     * Called on the FSM thread from inside a state's enter(), so it also ends the receive loop.
     */
    void reconnectLater() {
        running = false;
        // Pre-increment means the first reconnect reads slot 0 and the second slot 1, until a
        // reset returns counter to -1.
        changeStateDelayed(SettingParams.getInstance().getReconnectTime(++counter), "StatePushLoginWithHistory");
    }

    void resetReconnectTimer() {
        counter = -1;
    }
}
