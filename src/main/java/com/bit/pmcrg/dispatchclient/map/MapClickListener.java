/*
 * Closes whatever marker info window is open on the Baidu map when the user taps anywhere on it.
 * It does this through the fragment's map field.
 */
package com.bit.pmcrg.dispatchclient.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;
import com.bit.pmcrg.dispatchclient.ui.FragmentMap;

/**
 * A tap on the map closes the marker info window.
 */
class MapClickListener implements BaiduMap.OnMapClickListener {
	final FragmentMap map;

	MapClickListener(FragmentMap map) {
		this.map = map;
	}

	@Override
	public void onMapClick(LatLng point) {
		map.mMapBaidu.hideInfoWindow();
	}
}
