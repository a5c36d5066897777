/*
 * Stand-in for the OverlayManager helper that ships with the Baidu map SDK's demo code: a
 * subclass supplies OverlayOptions, addToMap puts them on a BaiduMap and zoomToSpan fits the
 * map to the markers. Subclasses also answer marker and polyline clicks.
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager
        implements BaiduMap.OnMarkerClickListener, BaiduMap.OnPolylineClickListener {
    private final BaiduMap baiduMap;
    private final List<Overlay> overlays = new ArrayList<>();

    public OverlayManager(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public abstract List<OverlayOptions> getOverlayOptions();

    /** Adds the current options to the map (BaiduMap.clear() takes them off again). */
    public final void addToMap() {
        // Drops earlier overlays from the list without taking them off the map, unlike the SDK
        // demo's OverlayManager, whose addToMap removes them from the map first.
        overlays.clear();
        List<OverlayOptions> options = getOverlayOptions();
        if (baiduMap == null || options == null) {
            return;
        }
        for (OverlayOptions option : options) {
            overlays.add(baiduMap.addOverlay(option));
        }
    }

    /** Centres and zooms the map so that all markers added by addToMap are in view. */
    public void zoomToSpan() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        boolean any = false;
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker) {
                builder.include(((Marker) overlay).getPosition());
                any = true;
            }
        }
        if (any) {
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
        }
    }
}
