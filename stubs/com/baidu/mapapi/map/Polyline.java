/*
 * Stand-in for the Baidu map SDK's Polyline. Only named by the overlay click listener; the
 * stand-in map never makes one.
 */
package com.baidu.mapapi.map;

public final class Polyline extends Overlay {
    private Polyline() {
    }
}
