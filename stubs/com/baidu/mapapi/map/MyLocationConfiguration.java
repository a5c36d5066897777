/*
 * Stand-in for the Baidu map SDK's MyLocationConfiguration: how the own position is drawn.
 * FOLLOWING and COMPASS keep the map centred on it.
 */
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public enum LocationMode {
        NORMAL, FOLLOWING, COMPASS
    }

    final LocationMode locationMode;
    final boolean enableDirection;
    final BitmapDescriptor customMarker;

    /** A null mode counts as NORMAL; a null marker draws a plain dot. */
    public MyLocationConfiguration(LocationMode locationMode, boolean enableDirection,
            BitmapDescriptor customMarker) {
        this.locationMode = locationMode;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }
}
