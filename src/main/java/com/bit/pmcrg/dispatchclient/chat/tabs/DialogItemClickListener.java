/*
 * Turns a ListView item click inside a custom dialog into a DialogInterface click. It passes the
 * clicked position as the which argument, with a null dialog, and then dismisses the dialog.
 */
package com.bit.pmcrg.dispatchclient.chat.tabs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

class DialogItemClickListener implements AdapterView.OnItemClickListener {
	
	final DialogInterface.OnClickListener listener;
	final AlertDialog dialog;
	
	final ChatInputController owner;
	
	DialogItemClickListener(ChatInputController owner,
			DialogInterface.OnClickListener listener, AlertDialog dialog) {
		this.owner = owner;
		this.listener = listener;
		this.dialog = dialog;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		listener.onClick(null, position);
		dialog.dismiss();
	}
	
}
