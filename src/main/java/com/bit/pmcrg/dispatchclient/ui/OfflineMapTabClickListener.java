/*
 * Maps each tab label to its pager page: city list to page 0 and management to page 1, switching
 * without smooth scrolling. Other view ids do nothing. These indexes must match the order of the
 * activity's fragments list.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.view.View;

import com.bit.pmcrg.dispatchclient.R;

class OfflineMapTabClickListener implements View.OnClickListener {
	
	final OfflineMapActivity activity;
	
	OfflineMapTabClickListener(OfflineMapActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.txt_label_citylist:
			activity.pager.setCurrentItem(0, false);
			break;
		case R.id.txt_label_management:
			activity.pager.setCurrentItem(1, false);
			break;
		}

	}

}
