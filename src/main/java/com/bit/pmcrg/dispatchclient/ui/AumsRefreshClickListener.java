/*
 * Click listener that forwards every click to writeKey on the owning AumsSettingActivity, keeping
 * no state of its own.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.view.View;

class AumsRefreshClickListener implements View.OnClickListener {
    final AumsSettingActivity activity;
    AumsRefreshClickListener(AumsSettingActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View b) {
        activity.writeKey();
    }

}
