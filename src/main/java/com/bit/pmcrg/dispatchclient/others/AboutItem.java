/*
 * Grid entry with a localized title and fixed icon that is always visible; a click asks the host
 * to open the activity class returned by AppProvider's getHomeActivity.
 */
package com.bit.pmcrg.dispatchclient.others;

import android.view.View;
import android.widget.AdapterView;

import com.bit.pmcrg.dispatchclient.AppProvider;
import com.bit.pmcrg.dispatchclient.R;
import com.bit.dispatchclient.util.Messages;

public class AboutItem extends BaseOthersItem {

	@Override
	public String getTitle() {
		return Messages.getString("关于");
	}

	@Override
	public void onClick(AdapterView<?> parent, View view, int position, long id) {
		host.openActivity(AppProvider.getInstance().getHomeActivity());
	}

	@Override
	public int getIconRes() {
		return R.drawable.ic_others_about;
	}

	@Override
	public boolean isVisible() {
		return true;
	}
}
