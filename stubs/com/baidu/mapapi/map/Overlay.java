/*
 * Stand-in for the Baidu map SDK's Overlay: base type of what BaiduMap.addOverlay puts on the map.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {
    Overlay() {
    }
}
