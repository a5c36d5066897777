/*
 * Stand-in for the Baidu map SDK's OverlayOptions: base type of the descriptions passed to
 * BaiduMap.addOverlay.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    OverlayOptions() {
    }

    abstract Overlay createOverlay();
}
