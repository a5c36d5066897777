/*
 * Click handler for the logout dialog's dismiss button. It closes the dialog and leaves the user
 * logged in.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.app.AlertDialog;
import android.view.View;

class DismissLogoutDialogListener implements
		View.OnClickListener {


	final LogoutPreferenceListener parent;
	
	final AlertDialog dialog;
	
	DismissLogoutDialogListener(LogoutPreferenceListener parent,AlertDialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View arg0) {
		dialog.dismiss();
	}

}
