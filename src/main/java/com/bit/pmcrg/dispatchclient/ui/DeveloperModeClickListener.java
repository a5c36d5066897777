/*
 * Toggles developer mode after a burst of rapid taps on the about screen. The tap count is kept on
 * AboutActivity.pressCount while this listener keeps the time of the previous tap. In a debug
 * build the tenth quick tap flips the DevSettings flag, reports the new state as text and starts
 * the count over.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.view.View;

import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.dispatchclient.util.BuildVariant;
import com.bit.dispatchclient.util.DevSettings;

class DeveloperModeClickListener implements View.OnClickListener {
    final AboutActivity activity;
    long lastClickTime;

    DeveloperModeClickListener(AboutActivity activity) {
        this.activity = activity;
        this.lastClickTime = 0;
    }

    @Override
    public void onClick(View view) {
        // The very first tap ever has no earlier time to compare with, so it always counts.
        if (lastClickTime == 0) {
            ++activity.pressCount;
        }
        else {
            if (System.currentTimeMillis() - lastClickTime < 200) {
                ++activity.pressCount;
            }
            else {
                // A gap of 200 ms or more resets the count to zero and this tap itself is not
                // counted, so the next quick tap yields 1.
                activity.pressCount = 0;
            }
        }

        // Only an exact count of 10 triggers; in a non-debug build the count keeps rising past 10
        // and nothing happens until a slow tap resets it.
        if (activity.pressCount == 10 && BuildVariant.isDebugBuild()) {
            if (DevSettings.getInstance().isDevMode()) {
                DevSettings.getInstance().setDevMode(false);
                EventDispatcher.sendText("已退出开发者模式");
            }
            else {
                DevSettings.getInstance().setDevMode(true);
                EventDispatcher.sendText("已进入开发者模式");
            }

            activity.pressCount = 0;
        }

        lastClickTime = System.currentTimeMillis();
    }
}
