/*
 * Click listener that forwards every click to loadKeyInfo on the owning AumsSettingActivity,
 * keeping no state.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.view.View;

class AumsSaveClickListener implements View.OnClickListener {
    final AumsSettingActivity activity;
    AumsSaveClickListener(AumsSettingActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View b) {
        activity.loadKeyInfo();
    }
}
