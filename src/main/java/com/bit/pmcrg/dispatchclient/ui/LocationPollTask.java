/*
 * Runs one polling step for a LocationAlertTask. When logged in and not cancelled, it fetches
 * locations for the parent's index, dispatches event 61447, and passes a non-empty list to the
 * fragment's handler as message 1, but only while location updates are active. It then counts the
 * attempt and reposts the fragment's runnable after the configured period if updates are on in
 * settings, which keeps the loop going.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.os.Message;

import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.entity.SettingParams;
import com.bit.pmcrg.dispatchclient.http.json.ApiData;
import com.bit.pmcrg.dispatchclient.http.json.ApiDataUserLocation;
import com.bit.pmcrg.dispatchclient.login.LoginManager;
import com.bit.dispatchclient.util.Messages;

import java.util.ArrayList;

class LocationPollTask implements Runnable {
    final LocationAlertTask parent;

    LocationPollTask(LocationAlertTask task) {
        this.parent = task;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        if (LoginManager.getInstance().isOnline() && !parent.isCancelled()) {

            ApiData response = MessageService.restClient.getUserLocations(parent.index);
            EventDispatcher.getInstance().dispatch(Integer.valueOf(61447), 4, parent.index);
            if (response == null) {
                // Nothing was returned; the attempt is still counted and the next poll scheduled below.
            } else if (response.data != null && ((ArrayList<ApiDataUserLocation>) response.data).size() > 0) {
                Message msg = parent.fragment.handler.obtainMessage();
                msg.what = 1;
                msg.obj = response.data;
                if (parent.fragment.isLocationUpdateActive) {
                    parent.fragment.handler.sendMessage(msg);
                }
            } else {
                // The no-location text appears only on the first attempt, so repeated empty polls
                // don't repeat it.
                if (parent.attempts == 0) {
                    EventDispatcher.sendText(Messages.getString("无用户位置信息"));
                }
            }
        }
        // This step runs whether or not the fetch did, so being offline skips a poll without
        // ending the loop.
        parent.attempts++;
        if (SettingParams.getInstance().getLocationUpdateOn()) {
            int refreshPeriod = SettingParams.getInstance().getLocationRefreshPeriod();
            parent.fragment.handler.postDelayed(parent.fragment.runnable, refreshPeriod);
        }
    }
}
