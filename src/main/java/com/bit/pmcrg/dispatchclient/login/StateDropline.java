/*
 * On entering, either clears the fsm's enabled flag or starts the drop timer and dispatches an
 * event, then always dispatches a second event and switches to StateWaitConnect.
 */
package com.bit.pmcrg.dispatchclient.login;

import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;

public class StateDropline extends BaseState {

    public StateDropline(LoginFsm fsm) {
        super(fsm);
    }

    @Override
    public void enter() {

        if (fsm.enabled) {
            fsm.enabled = false;
        } else {
            fsm.startDropTimer();
            EventDispatcher.getInstance().dispatch(53251, true);
        }
        EventDispatcher.getInstance().dispatch(515);
        fsm.changeToState("StateWaitConnect");
    }

    @Override
    public void exit() {

    }
}
