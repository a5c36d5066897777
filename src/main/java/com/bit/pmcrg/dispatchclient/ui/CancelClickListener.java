/*
 * Cancel button of the clear-history confirmation dialog: it dismisses the dialog without clearing
 * anything, unlike ConfirmClearClickListener.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.app.AlertDialog;
import android.view.View;

class CancelClickListener implements View.OnClickListener {

	final ClearHistoryClickListener parent;
	final AlertDialog dialog;

	CancelClickListener(ClearHistoryClickListener parent, AlertDialog dialog2) {
		this.parent = parent;
		dialog = dialog2;
	}

	@Override
	public void onClick(View button) {
		dialog.dismiss();
	}
}
