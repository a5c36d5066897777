/*
 * Delivers an action posted to a named state, and is run under the event thread's lock. If that
 * state is current, the action becomes the thread's pending runnable, which runs before any queued
 * work. Otherwise it is stored on the state, and EnterStateTask runs it right after that state's
 * enter().
 */
package com.bit.pmcrg.dispatchclient.FSM;

import com.bit.pmcrg.dispatchclient.FSM.states.State;

class DeferredActionTask implements Runnable {
    final FSM f;
    final String stateName;
    final Runnable action;

    DeferredActionTask(FSM f, String stateName, Runnable action) {
        this.f = f;
        this.stateName = stateName;
        this.action = action;
    }

    @Override
    public void run() {
        State fromState = f.states.get(stateName);
        State currentState = f.states.get(f.currentState);
        if (currentState != null && currentState.equals(fromState)) {
            f.eventThread.setPendingRunnable(action);
        } else {
            fromState.setRunnable(action);
        }
    }
}
