/*
 * Preference click handler that opens ChangePasswordActivity for a result under request code 1, so
 * the settings fragment gets the outcome in onActivityResult; returning false leaves the click
 * unconsumed.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.content.Intent;
import android.preference.Preference;

class ChangePasswordClickListener implements Preference.OnPreferenceClickListener {

	final SettingActivity.PrefSelfFragment fragment;

	ChangePasswordClickListener(SettingActivity.PrefSelfFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		Intent intent = new Intent();
		intent.setClass(fragment.getActivity(), ChangePasswordActivity.class);
		fragment.startActivityForResult(intent, 1);
		return false;
	}
}
