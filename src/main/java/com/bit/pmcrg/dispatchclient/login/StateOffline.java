/*
 * On entering, stops the fsm's drop timer and, when the dropped flag is set, destroys the
 * PushLoginManager singleton.
 */
package com.bit.pmcrg.dispatchclient.login;

import com.bit.pmcrg.dispatchclient.pushLogin.PushLoginManager;

public class StateOffline extends BaseState {

    public StateOffline(LoginFsm fsm) {
        super(fsm);
    }

    @Override
    public void enter() {
        fsm.stopDropTimer();
        if (fsm.dropped) {
            PushLoginManager.destroy();
        }
    }

    @Override
    public void exit() {

    }
}
