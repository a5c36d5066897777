/*
 * Stand-in for the Baidu map SDK's BaiduMap: the controller of one MapView. Every call changes
 * the state kept by the MapView (centre, zoom, type, traffic, markers, own location, info window,
 * click listeners), which redraws itself.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.List;

public class BaiduMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnPolylineClickListener {
        boolean onPolylineClick(Polyline polyline);
    }

    private final MapView view;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        // Only markers are kept and drawn. Any other overlay, such as a polyline, is returned but
        // never shown or clicked, unlike on the real map.
        if (overlay instanceof Marker) {
            view.addMarker((Marker) overlay);
        }
        return overlay;
    }

    /** The markers on the map whose position lies in the bounds. */
    public List<Marker> getMarkersInBounds(LatLngBounds bounds) {
        return view.markersIn(bounds);
    }

    /** Removes all markers and the info window. */
    public void clear() {
        view.clear();
    }

    public void setMapStatus(MapStatusUpdate update) {
        view.apply(update);
    }

    /** Same as setMapStatus: the stand-in does not animate. */
    public void animateMapStatus(MapStatusUpdate update) {
        view.apply(update);
    }

    /** 1 = normal, 2 = satellite (drawn darker); other values draw as normal. */
    public void setMapType(int mapType) {
        view.mapType = mapType;
        view.invalidate();
    }

    public void setTrafficEnabled(boolean enabled) {
        view.trafficEnabled = enabled;
        view.invalidate();
    }

    public void setMyLocationEnabled(boolean enabled) {
        view.myLocationEnabled = enabled;
        view.invalidate();
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        view.myLocationConfiguration = configuration;
        view.invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        view.setMyLocation(data);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        view.markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        view.mapClickListener = listener;
    }

    /** Replaces any info window already shown. */
    public void showInfoWindow(InfoWindow window) {
        view.showInfoWindow(window);
    }

    public void hideInfoWindow() {
        view.hideInfoWindow();
    }

    /** A snapshot for the current centre, zoom and view size. */
    public Projection getProjection() {
        return view.projection();
    }
}
