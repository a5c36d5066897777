/*
 * Click listener that shows the owning activity's configMenu popup, the same menu
 * AumsKeyMenuItemClickListener dismisses after an entry runs.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.view.View;

class AumsShowDialogClickListener implements View.OnClickListener {
    final AumsSettingActivity activity;
    AumsShowDialogClickListener(AumsSettingActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        activity.configMenu.show();
    }
}
