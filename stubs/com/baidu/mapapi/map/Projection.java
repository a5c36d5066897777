/*
 * Stand-in for the Baidu map SDK's Projection: converts between map positions and view pixels.
 * Linear around the map centre (the centre is the middle of the view; the scale comes from the
 * zoom level, with latitude stretched by 1/cos(centre latitude) as on a Mercator map).
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
    private final LatLng center;
    private final int centerX;
    private final int centerY;
    private final double xScale;
    private final double yScale;

    Projection(LatLng center, float zoom, int width, int height) {
        this.center = center;
        centerX = width / 2;
        centerY = height / 2;
        xScale = pixelsPerDegree(zoom);
        yScale = xScale / cosLatitude(center.latitude);
    }

    /** Pixels per degree of longitude at a zoom level (256 pixels around the world at zoom 0). */
    static double pixelsPerDegree(float zoom) {
        return 256.0 * Math.pow(2.0, zoom) / 360.0;
    }

    static double cosLatitude(double latitude) {
        return Math.max(0.05, Math.cos(Math.toRadians(latitude)));
    }

    public Point toScreenLocation(LatLng position) {
        return new Point(
                (int) Math.round(centerX + (position.longitude - center.longitude) * xScale),
                (int) Math.round(centerY - (position.latitude - center.latitude) * yScale));
    }

    public LatLng fromScreenLocation(Point point) {
        return new LatLng(
                center.latitude - (point.y - centerY) / yScale,
                center.longitude + (point.x - centerX) / xScale);
    }

    float metersToPixels(double meters) {
        return (float) (meters / 111320.0 * yScale);
    }
}
