/*
 * Receives orientation changes, stores the heading in the map fragment, and redraws the user's
 * marker with the last known accuracy and position.
 */
package com.bit.pmcrg.dispatchclient.ui;

import com.bit.pmcrg.dispatchclient.R;
import com.bit.pmcrg.dispatchclient.ui.a.OrientationCallback;

import java.lang.ref.WeakReference;

class MapDirectionListener implements OrientationCallback {
    private WeakReference<FragmentMap> mapRef;

    MapDirectionListener(FragmentMap map) {
        this.mapRef = new WeakReference<FragmentMap>(map);
    }

    @Override
    public void onOrientationChanged(float x) {
        FragmentMap map = mapRef.get();
        if (map != null) {
            map.mXDirection = x;
            map.mMapBaidu.showMyLocation(map.mCurrentAccracy, map.mXDirection, map.mCurrentLatitude, map.mCurrentLongitude, R.drawable.navi_map_gps_locked);
            // Copies the current position into the static fields on every orientation change, so
            // they follow the latest drawn location.
            FragmentMap.newLatitude = map.mCurrentLatitude;
            FragmentMap.newLongitude = map.mCurrentLongitude;
        }
    }
}
