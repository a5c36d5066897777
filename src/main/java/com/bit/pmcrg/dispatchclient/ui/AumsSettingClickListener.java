/*
 * Opens AumsSettingActivity from the login screen whenever the attached view is clicked, using an
 * explicit intent built on the held LoginActivity.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.content.Intent;
import android.view.View;

class AumsSettingClickListener implements View.OnClickListener {
    final LoginActivity activity;

    AumsSettingClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, AumsSettingActivity.class);
        activity.startActivity(intent);
    }
}
