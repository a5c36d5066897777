/*
 * Handles the configuration popup menu of AumsSettingActivity. The four key entries show what
 * AumsClient returns for a fixed key name. The clear-device entry resets the activity's form to
 * its first step.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.bit.pmcrg.dispatchclient.R;
import com.bit.pmcrg.dispatchclient.aums.AumsClient;

class AumsKeyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener{
    final AumsSettingActivity activity;
    AumsKeyMenuItemClickListener(AumsSettingActivity activity) {
        this.activity = activity;
    }
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Any exception from AumsClient or the views is printed and swallowed; when it occurs
        // before dismiss, the menu stays open.
        try {
            switch (item.getItemId()) {
                case R.id.authKeyInfo:
                    // Each key entry passes a different fixed key name to the same AumsClient
                    // call, shows the result, then closes the menu.
                    activity.showInfo(AumsClient.getInstance().encryptWithDefaults("authKey"));
                    activity.configMenu.dismiss();
                    break;
                case R.id.tekKeyInfo:
                    activity.showInfo(AumsClient.getInstance().encryptWithDefaults("tkey"));
                    activity.configMenu.dismiss();
                    break;
                case R.id.groupKeyInfo:
                    activity.showInfo(AumsClient.getInstance().encryptWithDefaults("gkey"));
                    activity.configMenu.dismiss();
                    break;
                case R.id.msgKeyInfo:
                    activity.showInfo(AumsClient.getInstance().encryptWithDefaults("msgkey"));
                    activity.configMenu.dismiss();
                    break;
                case R.id.clearDevice:
                    String message = AumsClient.getInstance().getStatus();
                    // A null status leaves the form and menu untouched. Otherwise the CID and
                    // public key fields are emptied and only the get-CID button stays visible, so
                    // the user starts over from the first step.
                    if (message != null) {
                        activity.cidEdit.setText("");
                        activity.publicKeyEdit.setText("");
                        activity.getCidButton.setVisibility(View.VISIBLE);
                        activity.authKeyButton.setVisibility(View.GONE);
                        activity.submitButton.setVisibility(View.GONE);
                        activity.showMessage(message);
                        activity.configMenu.dismiss();
                    }
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Returning false reports the click as not consumed by this listener.
        return false;
    }
}
