/*
 * State with no behaviour: every message is ignored and enter and exit do nothing.
 */
package com.bit.pmcrg.dispatchclient.FSM.states;

public class StateExample extends BaseState {
    public StateExample(VoiceFSM fsm) {
        super(fsm);
    }

    @Override
    public void onMessage(byte[] message, int offset) {

    }

    @Override
    public void enter() {

    }

    @Override
    public void exit() {

    }
}
