/*
 * Timer task that finishes the given VideoActivity when its Timer runs it.
 */
package com.bit.pmcrg.dispatchclient.ui;

import java.util.TimerTask;

final class AutoFinishTask extends TimerTask {

    final VideoActivity activity;

    AutoFinishTask(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }

}
