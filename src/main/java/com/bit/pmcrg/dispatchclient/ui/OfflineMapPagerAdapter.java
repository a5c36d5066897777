/*
 * Pager adapter backed by the activity's fragments list. The count and each page are read live
 * from that list, so its order sets the page order.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class OfflineMapPagerAdapter extends
		FragmentPagerAdapter {
	
	final OfflineMapActivity activity;
	
	OfflineMapPagerAdapter(OfflineMapActivity activity,FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.fragments.size();
	}

	@Override
	public Fragment getItem(int arg0) {

		return activity.fragments.get(arg0);
	}

}
