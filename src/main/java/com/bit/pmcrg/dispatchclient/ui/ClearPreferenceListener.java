/*
 * Preference click handler that starts the fragment's update check. It returns false, so the click
 * is not reported as consumed.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.preference.Preference;

class ClearPreferenceListener implements Preference.OnPreferenceClickListener {
	
	final SettingActivity.PrefApplicationFragment fragment;
	
	ClearPreferenceListener(SettingActivity.PrefApplicationFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public boolean onPreferenceClick(Preference arg0) {
		fragment.checkUpdate();
		return false;
	}

}
