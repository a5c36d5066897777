/*
 * Click handler that only closes the given dialog. Its activity reference is not used in onClick.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.app.AlertDialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
	
	final SettingActivity activity;
	
	final AlertDialog dialog;
	
	DismissDialogClickListener(SettingActivity activity,AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View arg0) {
		dialog.dismiss();
	}

}
