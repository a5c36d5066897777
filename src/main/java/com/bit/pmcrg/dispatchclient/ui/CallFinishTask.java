/*
 * Finishes the call activity it was built with when its timer schedule fires, which closes the
 * call screen.
 */
package com.bit.pmcrg.dispatchclient.ui;

import java.util.TimerTask;

class CallFinishTask extends TimerTask {
    final CallHandler callHandler;
    final CallActivity activity;

    CallFinishTask(CallHandler callHandler, CallActivity activity) {
        this.callHandler = callHandler;
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.finish();
    }
}
