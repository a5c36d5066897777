/*
 * A location SDK callback that copies each fix's latitude and longitude into EmergencyMap, where
 * TrackerCallback reads them for heading-only updates. It then pushes accuracy, heading and
 * position to the map's my-location layer.
 */
package com.bit.pmcrg.dispatchclient.ui;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;

/**
 * Draws each own-position fix on the emergency map and keeps it for the heading updates.
 */
class MyLocationListener implements BDLocationListener {
	final EmergencyMap activity;

	MyLocationListener(EmergencyMap activity) {
		this.activity = activity;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Fixes that arrive after onDestroy find no map view.
		if (location == null || activity.mapView == null) {
			return;
		}
		activity.latitude = location.getLatitude();
		activity.longitude = location.getLongitude();
		MyLocationData data = new MyLocationData.Builder()
				.accuracy(location.getRadius())
				.direction(location.getDirection())
				.latitude(activity.latitude)
				.longitude(activity.longitude).build();
		activity.baiduMap.setMyLocationData(data);
		// Reapplied on every fix with the activity's current mode and icon, so a change to either
		// shows at the next fix.
		activity.baiduMap.setMyLocationConfigeration(
				new MyLocationConfiguration(activity.locationMode, true, activity.markerIcon));
	}
}
