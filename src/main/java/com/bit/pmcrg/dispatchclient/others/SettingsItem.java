/*
 * Grid entry with a localized title and fixed icon that is always visible; a click has the host
 * open the activity class returned by AppProvider's getSettingsActivity.
 */
package com.bit.pmcrg.dispatchclient.others;

import android.view.View;
import android.widget.AdapterView;

import com.bit.pmcrg.dispatchclient.AppProvider;
import com.bit.pmcrg.dispatchclient.R;
import com.bit.dispatchclient.util.Messages;

public class SettingsItem extends BaseOthersItem {

	@Override
	public String getTitle() {
		return Messages.getString("设置");
	}

	@Override
	public void onClick(AdapterView<?> parent, View view, int position, long id) {
		host.openActivity(AppProvider.getInstance().getSettingsActivity());
	}

	@Override
	public int getIconRes() {
		return R.drawable.ic_others_setting;
	}

	@Override
	public boolean isVisible() {
		return true;
	}
}
