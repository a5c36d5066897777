package com.bit.pmcrg.dispatchclient;

import com.bit.pmcrg.dispatchclient.FSM.FSM;
import com.bit.pmcrg.dispatchclient.login.LinkManager;
import com.bit.pmcrg.dispatchclient.login.LoginManager;

import java.lang.reflect.Field;

/**
 * The login state machine outlives a test (a static of LoginManager) and changes state on its own
 * thread. Logging out as the app's exit does, and waiting until that has run, keeps a stopped
 * server from being a dropped link and lets the next test log in from offline.
 */
final class Offline {

    static void logOut() throws Exception {
        LinkManager.getInstance().stop();
        LoginManager.getInstance().setOffline();
        Field field = LoginManager.class.getDeclaredField("fsm");
        field.setAccessible(true);
        FSM fsm = (FSM) field.get(null);
        Harness.await("offline", () -> "StateOffline".equals(fsm.getCurrentState()));
    }
}
