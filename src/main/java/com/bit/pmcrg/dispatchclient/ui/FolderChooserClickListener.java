/*
 * Opens FileChooserActivity with the action extra set to folder, for a result under request code
 * 1. ChangePasswordClickListener uses the same request code, so the fragment cannot tell the two
 * results apart by code alone.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.content.Intent;
import android.preference.Preference;

class FolderChooserClickListener implements Preference.OnPreferenceClickListener {

	final SettingActivity.PrefSelfFragment fragment;

	FolderChooserClickListener(SettingActivity.PrefSelfFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		Intent intent = new Intent();
		intent.setClass(fragment.getActivity(), FileChooserActivity.class);
		intent.putExtra("action", "folder");
		fragment.startActivityForResult(intent, 1);
		return false;
	}
}
