/*
 * Preference click handler that opens the app's home activity. It uses the class supplied by the
 * AppProvider singleton and starts it from the fragment.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.content.Intent;
import android.preference.Preference;

import com.bit.pmcrg.dispatchclient.AppProvider;

class OpenActivityPreferenceListener implements Preference.OnPreferenceClickListener {
	
	final SettingActivity.PrefApplicationFragment fragment;
	
	OpenActivityPreferenceListener(SettingActivity.PrefApplicationFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public boolean onPreferenceClick(Preference p) {
		Intent intent = new Intent();
		intent.setClass(fragment.getActivity(),AppProvider.getInstance().getHomeActivity());
		fragment.startActivity(intent);
		return false;
	}

}
