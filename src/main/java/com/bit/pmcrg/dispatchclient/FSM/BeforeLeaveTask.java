/*
 * Runs the leave half of a state change on the FSM thread. It hands the change's arguments to the
 * state being left and asks the condition taken from that state whether leaving is allowed. It
 * calls exit() only when leaving is allowed.
 */
package com.bit.pmcrg.dispatchclient.FSM;

import com.bit.pmcrg.dispatchclient.FSM.states.State;

import java.util.concurrent.Callable;

class BeforeLeaveTask implements Callable {

    final FSM f;
    final Object[] args;
    final State oldState;

    BeforeLeaveTask(FSM f, Object[] args, State oldState) {
        this.f = f;
        this.args = args;
        this.oldState = oldState;
    }

    public Boolean runBeforeLeave() {
        boolean canEnter;
        if (args != null) {
            oldState.setParams(args);
        }
        Callable<Boolean> event = oldState.takeCondition();
        canEnter = true;
        if (event != null) {
            try {
                canEnter = event.call();
            } catch (Exception e) {
                FSM.logger.error("OnBeforeLeaveCallback:", e);
                canEnter = false;
            }
        }
        if (canEnter) {
            oldState.exit();
            return true;
        }
        return false;
    }

    @Override
    public Object call() {
        return runBeforeLeave();
    }
}
