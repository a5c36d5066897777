/*
 * Opens SettingActivity on a long press of the attached view and returns true, so the long press
 * is consumed and no click follows.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.content.Intent;
import android.view.View;

class SettingLongClickListener implements View.OnLongClickListener {
    final LoginActivity activity;

    SettingLongClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        Intent intent = new Intent();
        intent.setClass(activity, SettingActivity.class);
        activity.startActivity(intent);
        return true;
    }
}
