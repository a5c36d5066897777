/*
 * Timer task that fires a delayed state change. It logs the source and target with the stack
 * captured at scheduling time, then queues the change through changeState. fromState is only
 * logged; the change is not checked against it.
 */
package com.bit.pmcrg.dispatchclient.FSM;

import com.bit.pmcrg.dispatchclient.MessageService;

import java.util.TimerTask;

class TimeoutTask extends TimerTask {
    final FSM f;
    final String fromState;
    final String toState;
    final Exception stackTrace;
    final Object[] args;

    TimeoutTask(FSM f, String fromState, String toState, Exception stackTrace, Object[] args) {
        this.f = f;
        this.fromState = fromState;
        this.toState = toState;
        this.stackTrace = stackTrace;
        this.args = args;
    }

    @Override
    public void run() {
        FSM.logger.error("Fire timeout event from {} to {}. Stacktrace:{}", new Object[]{fromState, toState, stackTrace});
        f.changeState(toState, args);
        // Set right after queuing, before the change itself runs on the FSM thread.
        if("StateDisconnect".equals(toState)) {
            MessageService.voiceFsm.callStatus.state = 13;
        }
    }
}
