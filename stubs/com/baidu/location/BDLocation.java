/*
 * Stand-in for the Baidu location SDK's BDLocation: one location fix as delivered by the
 * LocationClient stand-in. Only the getters and type constants the app reads.
 */
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCacheLocation = 65;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;

    double latitude;
    double longitude;
    float radius;
    float speed;
    float direction = -1f;
    int locType;
    String addrStr;

    public BDLocation() {
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy radius in metres. */
    public float getRadius() {
        return radius;
    }

    /** Speed in km/h. */
    public float getSpeed() {
        return speed;
    }

    /** Course in degrees, -1 when unknown. */
    public float getDirection() {
        return direction;
    }

    public int getLocType() {
        return locType;
    }

    /** Always null here: the stand-in has no address lookup. */
    public String getAddrStr() {
        return addrStr;
    }
}
