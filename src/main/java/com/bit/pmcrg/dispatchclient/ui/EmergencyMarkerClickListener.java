/*
 * Opens the same panel whichever marker is tapped, since the marker argument is not read.
 * Returning true consumes the click, so the map does not apply its default marker handling.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;

/**
 * A tap on the emergency marker shows its info panel.
 */
class EmergencyMarkerClickListener implements BaiduMap.OnMarkerClickListener {
	final EmergencyMap activity;

	EmergencyMarkerClickListener(EmergencyMap activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		activity.markerInfoLayout.setVisibility(View.VISIBLE);
		return true;
	}
}
