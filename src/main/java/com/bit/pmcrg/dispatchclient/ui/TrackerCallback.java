/*
 * Rebuilds the my-location data from the angle and the position last stored by MyLocationListener.
 * Before the first fix, that position is whatever the activity fields hold.
 */
package com.bit.pmcrg.dispatchclient.ui;

import com.baidu.mapapi.map.MyLocationData;
import com.bit.pmcrg.dispatchclient.ui.a.OrientationCallback;

/**
 * Turns the own-position marker of the emergency map to the compass heading.
 */
class TrackerCallback implements OrientationCallback {
	final EmergencyMap activity;

	TrackerCallback(EmergencyMap activity) {
		this.activity = activity;
	}

	@Override
	public void onOrientationChanged(float x) {
		MyLocationData data = new MyLocationData.Builder()
				.direction(x)
				.latitude(activity.latitude)
				.longitude(activity.longitude).build();
		activity.baiduMap.setMyLocationData(data);
	}
}
