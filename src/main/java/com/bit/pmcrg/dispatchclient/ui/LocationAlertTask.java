/*
 * Scheduled step that hands a LocationPollTask, given this task as its parent, to the background
 * executor; it is cancellable through CancellableTask.
 */
package com.bit.pmcrg.dispatchclient.ui;

import com.bit.pmcrg.dispatchclient.http.BackgroundTaskExecutor;

class LocationAlertTask extends CancellableTask {
    final FragmentMap fragment;
    final int index;

    LocationAlertTask(FragmentMap fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public synchronized void run() {
        BackgroundTaskExecutor.execute(new LocationPollTask(this));
    }
}
