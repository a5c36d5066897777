/*
 * Fetches one user's location on a background thread and reports the outcome. The parent
 * LocationUpdateTask supplies the user index and the fragment, and its attempts counter is shared
 * across runs. A valid location is passed to the fragment's handler as message 0, errors are
 * reported as text, and while location updates stay enabled and the parent is not cancelled the
 * fragment's runnable is posted again after the refresh period.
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

class LocationFetchTask implements Runnable {
    final LocationUpdateTask parent;

    LocationFetchTask(LocationUpdateTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (LoginManager.getInstance().isOnline()) {
            // The request and everything that reports its result run only while logged in; when
            // offline this run only bumps attempts and reschedules.
            ApiData result = MessageService.restClient.getUserLocation(parent.index);

            EventDispatcher.getInstance().dispatch(Integer.valueOf(61447), 4, parent.index);

            if (result != null) {
                if (!result.success) {
                    // Error code 22 gets its own message; any other failure, or a failure without
                    // an error object, gets the generic one.
                    if (result.error != null && result.error.code == 22) {
                        EventDispatcher.sendText(Messages.getString("您没有权限获取该用户位置信息"));
                    }
                    else {
                        EventDispatcher.sendText(Messages.getString("无用户位置信息"));
                    }
                }
                else if (result.data != null && ((ApiDataUserLocation)result.data).isValid()) {
                    // The location object travels as msg.obj with what set to 0 for the fragment's
                    // handler to read.
                    Message msg = parent.fragment.handler.obtainMessage();

                    msg.what = 0;
                    msg.obj = result.data;
                    //do not add a map entry if current location tracking is stopped.
                    if (parent.fragment.isLocationUpdateActive)
                        parent.fragment.handler.sendMessage(msg);
                }
                else {
                    // A successful reply with missing or invalid data is reported only on the
                    // first attempt, so later polls stay quiet.
                    if (parent.attempts == 0) {
                        EventDispatcher.sendText(Messages.getString("无用户位置信息"));
                    }
                }
            }
            else {
                // A null result gets its own message, separate from a reply that reports failure.
                EventDispatcher.sendText(Messages.getString("未得到用户位置信息"));
            }
        }

        // Counted on every run, online or not, so only the first run ever reports invalid data.
        ++parent.attempts;

        // Stopping happens here: turning the setting off or cancelling the parent means the next
        // poll is never posted.
        if (SettingParams.getInstance().getLocationUpdateOn() && !parent.isCancelled()) {
            int timeout = SettingParams.getInstance().getLocationRefreshPeriod();
            parent.fragment.handler.postDelayed(parent.fragment.runnable, timeout);
        }
    }
}
