/*
 * Keeps the tab indicator line under the current ViewPager page. Its left margin is the page
 * position times the tab width. For example, position 0 with offset 0.5 and tabWidth 200 gives 100
 * while scrolling, and onPageSelected snaps it to a whole tab.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

class OfflineMapPageChangeListener implements
		ViewPager.OnPageChangeListener {

	final OfflineMapActivity activity;
	
	OfflineMapPageChangeListener(OfflineMapActivity activity){
		this.activity =  activity;
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	
	@Override
	public void onPageScrolled(int arg0, float arg1,
			int arg2) {

		// Assumes the line's layout params are LinearLayout params.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) activity.tabLine
				.getLayoutParams();
		lp.leftMargin = (int) ((arg0 + arg1) * activity.tabWidth);
		activity.tabLine.setLayoutParams(lp);
	}

	@Override
	public void onPageSelected(int arg0) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) activity.tabLine
				.getLayoutParams();
		lp.leftMargin = arg0 * activity.tabWidth;
		activity.tabLine.setLayoutParams(lp);
	}

}
