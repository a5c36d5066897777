/*
 * Holds the EmergencyMap it acts on. The tapped coordinates are not read, so a tap anywhere on the
 * map closes the panel.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;

/**
 * A tap on the emergency map hides the marker's info panel.
 */
class EmergencyMapClickListener implements BaiduMap.OnMapClickListener {
	final EmergencyMap activity;

	EmergencyMapClickListener(EmergencyMap activity) {
		this.activity = activity;
	}

	@Override
	public void onMapClick(LatLng point) {
		activity.markerInfoLayout.setVisibility(View.GONE);
	}
}
