/*
 * Confirm-button handler for the logout dialog. It calls the fragment's logout through the parent
 * listener and does not close the dialog itself.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.view.View;

class LogoutConfirmListener implements View.OnClickListener {
	
	final LogoutPreferenceListener parent;
	
	LogoutConfirmListener(LogoutPreferenceListener parent){
		this.parent = parent;
	}
	
	@Override
	public void onClick(View arg0) {
		parent.fragment.logout();
	}

}
