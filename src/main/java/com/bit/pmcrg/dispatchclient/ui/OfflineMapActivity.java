/*
 * Creates the offline-map service in onCreate and publishes it through the static field before the
 * two pages exist. It then sizes the tab indicator to one page's share of the screen and hooks the
 * labels, pager adapter and page listener to this activity. onDestroy releases the service and
 * clears the field, so the service lives only as long as this activity.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.bit.pmcrg.dispatchclient.R;
import com.bit.pmcrg.dispatchclient.ui.base.DispatchFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线地图: page 0 lists the cities to download, page 1 the downloaded maps. A tab line under the
 * two labels follows the pager.
 */
public class OfflineMapActivity extends DispatchFragmentActivity {
	/**
	 * Set before the pages are built; the fragments and their listeners read it.
	 */
	static MKOfflineMap offlineMap = null;
	final List<Fragment> fragments = new ArrayList<Fragment>();
	Fragment downloadFragment;
	ViewPager pager;
	View tabLine;
	int tabWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline_map);

		offlineMap = new MKOfflineMap();
		// init runs before any page is created, so the fragments always find an initialized
		// service; its listener is given this activity.
		offlineMap.init(new OfflineMapListener(this));

		downloadFragment = new FragmentDownloadManagement();
		fragments.add(new FragmentCitylist());
		fragments.add(downloadFragment);

		// The screen width is split evenly: 1080 px over 2 pages gives a 540 px tab line.
		tabWidth = getResources().getDisplayMetrics().widthPixels / fragments.size();
		tabLine = findViewById(R.id.view_offlinemap_tabline);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabLine.getLayoutParams();
		lp.width = tabWidth;
		tabLine.setLayoutParams(lp);

		OfflineMapTabClickListener tabClickListener = new OfflineMapTabClickListener(this);
		findViewById(R.id.txt_label_citylist).setOnClickListener(tabClickListener);
		findViewById(R.id.txt_label_management).setOnClickListener(tabClickListener);

		pager = (ViewPager) findViewById(R.id.vp_offlinemap);
		// The adapter is set before the page listener, and both read the fragments list filled
		// above.
		pager.setAdapter(new OfflineMapPagerAdapter(this, getSupportFragmentManager()));
		pager.setOnPageChangeListener(new OfflineMapPageChangeListener(this));
	}

	@Override
	protected void onDestroy() {
		if (offlineMap != null) {
			// The service is destroyed before the field is cleared; the null check makes a second
			// onDestroy do nothing.
			offlineMap.destroy();
			offlineMap = null;
		}
		super.onDestroy();
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected Handler createHandler() {
		// A plain Handler that processes no events.
		return new Handler();
	}
}
