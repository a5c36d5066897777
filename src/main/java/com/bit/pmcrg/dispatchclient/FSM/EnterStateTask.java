/*
 * Runs the enter half of a state change on the FSM thread, after the leave check passes. It
 * records the new current state, shifting the old one to previous, and gives the state its
 * arguments. It then calls enter() and runs any action stored on the state by postToState.
 */
package com.bit.pmcrg.dispatchclient.FSM;

import com.bit.pmcrg.dispatchclient.FSM.states.State;

class EnterStateTask implements Runnable {
    final FSM f;
    final String newState;
    final Object[] args;
    final State newS;

    EnterStateTask(FSM f, String newState, Object[] args, State newS) {
        this.f = f;
        this.newState = newState;
        this.args = args;
        this.newS = newS;
    }

    @Override
    public void run() {
        f.setCurrentState(newState);
        if(args != null){
            newS.setParams(args);
        }
        newS.enter();
        Runnable event = newS.takeRunnable();
        if (event != null) {
            event.run();
        }
    }
}
