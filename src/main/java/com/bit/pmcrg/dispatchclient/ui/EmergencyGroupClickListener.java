/*
 * Picks the current group as the emergency target. It returns that group's ssi with type 1, in the
 * same extras a normal contact pick uses, sets the emergency-current-group setting and finishes
 * the picker.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bit.pmcrg.dispatchclient.entity.SettingParams;
import com.bit.pmcrg.dispatchclient.group.GroupManager;

class EmergencyGroupClickListener implements View.OnClickListener {
    final ContactSelectActivity activity;

    EmergencyGroupClickListener(ContactSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final Intent intent = new Intent();
        intent.putExtra("ssi", GroupManager.getInstance().getCurrentGroup().ssi);
        intent.putExtra("type", 1);
        activity.setResult(Activity.RESULT_OK, intent);

        // 设置为当前组呼
        SettingParams.getInstance().setIsEmergencyCurrentGroup(true);
        activity.finish();
    }
}
