/*
 * Click listener whose only action is to call requestAuthKey on the owning AumsSettingActivity.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.view.View;

class AumsResetClickListener implements View.OnClickListener {
    final AumsSettingActivity activity;
    AumsResetClickListener(AumsSettingActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View b) {
        activity.requestAuthKey();
    }
}
