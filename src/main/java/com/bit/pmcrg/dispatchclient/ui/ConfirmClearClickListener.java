/*
 * Confirm button for clearing history: it empties the stored chat messages and all sessions, then
 * dispatches event 36881 through EventDispatcher and closes the dialog.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.app.AlertDialog;
import android.view.View;

import com.bit.pmcrg.dispatchclient.database.ChatMsgDao;
import com.bit.pmcrg.dispatchclient.database.SessionService;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;

class ConfirmClearClickListener implements View.OnClickListener {

	final ClearHistoryClickListener parent;
	final AlertDialog dialog;

	ConfirmClearClickListener(ClearHistoryClickListener parent, AlertDialog dialog2) {
		this.parent = parent;
		dialog = dialog2;
	}

	@Override
	public void onClick(View button) {
		// The event is dispatched only after both clear calls have returned.
		ChatMsgDao.resetParams().clear();
		SessionService.resetParams().clearAll();
		EventDispatcher.getInstance().dispatch(Integer.valueOf(36881));
		dialog.dismiss();
	}
}
