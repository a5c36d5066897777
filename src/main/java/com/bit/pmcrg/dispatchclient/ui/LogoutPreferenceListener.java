/*
 * Preference click handler that asks for logout confirmation. It builds an AlertDialog from the
 * fragment's activity. It then passes it to showAlertDialog with a confirm listener that logs out
 * and a dismiss listener that only closes it.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.app.AlertDialog;
import android.preference.Preference;
import android.view.LayoutInflater;

import com.bit.dispatchclient.util.Messages;

class LogoutPreferenceListener implements Preference.OnPreferenceClickListener {
	
	final SettingActivity.PrefApplicationFragment fragment;
	
	LogoutPreferenceListener(SettingActivity.PrefApplicationFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public boolean onPreferenceClick(Preference arg0) {
		// Both the inflater and the dialog need the fragment to be attached, because getActivity
		// supplies their Context.
		LayoutInflater factory = LayoutInflater.from(fragment.getActivity());
		final AlertDialog alertDialog = new AlertDialog.Builder(
				fragment.getActivity()).create();
		SettingActivity uthis = new SettingActivity();
		uthis.showAlertDialog(factory, alertDialog, Messages.getString("注销"),
				Messages.getString("注销后您将不会再收到任何消息.确定注销"),
				new LogoutConfirmListener(this),
				new DismissLogoutDialogListener(this,alertDialog));
		// Returning false leaves the click unconsumed, so any default preference handling still
		// runs.
		return false;
	}

}
