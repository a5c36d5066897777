/*
 * Scheduled step that starts one location fetch by handing a LocationFetchTask for this task to
 * the background executor; cancellation is inherited from CancellableTask.
 */
package com.bit.pmcrg.dispatchclient.ui;

import com.bit.pmcrg.dispatchclient.http.BackgroundTaskExecutor;

class LocationUpdateTask extends CancellableTask {
    final FragmentMap fragment;
    final int index;

    LocationUpdateTask(FragmentMap fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public synchronized void run() {
        BackgroundTaskExecutor.execute(new LocationFetchTask(this));
    }
}
