/*
 * Starts a reconnect attempt from the offline progress button, switching it to indeterminate
 * progress and sending code 49154 to the service once the login counter reaches the configured
 * reconnect array length.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.view.View;

import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.entity.SettingParams;
import com.bit.pmcrg.dispatchclient.login.LoginManager;

class ProgressClickListener implements View.OnClickListener {
    final MainActivity activity;

    ProgressClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int progress = activity.offlineButton.getProgress();
        // Clicks act only at progress -1 or 0, so repeat clicks during any other value, such as
        // the 50 set here, are ignored.
        if (progress == -1 || progress == 0) {
            activity.offlineButton.setProgress(50);
            activity.offlineButton.setIndeterminateProgressMode(true);
            // For example, a counter of 3 with an array length of 3 sends the code, while a
            // counter of 2 only shows progress.
            if (LoginManager.getInstance().getCounter() >= SettingParams.getInstance()
                    .getReconnectArrayLength()) {
                EventDispatcher.getInstance().sendToService(49154);
            }
        }
    }
}
