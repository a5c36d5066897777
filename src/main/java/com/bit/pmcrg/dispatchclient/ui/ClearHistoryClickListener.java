/*
 * Shows a confirmation dialog before chat history is cleared. The confirm button is wired to
 * ConfirmClearClickListener and the cancel button to CancelClickListener, and both dismiss the
 * same AlertDialog.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.app.AlertDialog;
import android.preference.Preference;
import android.view.LayoutInflater;

import com.bit.dispatchclient.util.Messages;

class ClearHistoryClickListener implements Preference.OnPreferenceClickListener {

	final SettingActivity.PrefSelfFragment fragment;

	ClearHistoryClickListener(SettingActivity.PrefSelfFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		LayoutInflater inflater = LayoutInflater.from(fragment.getActivity());
		AlertDialog alert = new AlertDialog.Builder(fragment.getActivity())
				.create();
		// The inflater and AlertDialog come from the fragment's Activity, which the dialog
		// attaches to; the new SettingActivity object serves only as the receiver of
		// showAlertDialog.
		new SettingActivity().showAlertDialog(inflater, alert,
				Messages.getString("清空"),
				Messages.getString("清空历史记录后无法恢复.确定清空"),
				new ConfirmClearClickListener(this, alert),
				new CancelClickListener(this, alert));
		return false;
	}
}
