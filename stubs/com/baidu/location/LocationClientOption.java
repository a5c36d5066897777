/*
 * Stand-in for the Baidu location SDK's LocationClientOption. The stand-in client only uses the
 * scan span; the other settings are accepted and ignored.
 */
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    int scanSpan;

    /** Milliseconds between fixes while the client is started; 0 = only on requestLocation(). */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    /**
     * Ignored here; the real option chooses the coordinate system of the fixes, such as bd09ll.
     */
    public void setCoorType(String coorType) {
    }

    public void setTimeOut(int timeOut) {
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setIsNeedAddress(boolean need) {
    }

    public void setIsNeedLocationDescribe(boolean need) {
    }

    public void setIsNeedLocationPoiList(boolean need) {
    }

    public void setNeedDeviceDirect(boolean need) {
    }

    public void setIgnoreKillProcess(boolean ignore) {
    }

    public void SetIgnoreCacheException(boolean ignore) {
    }

    public void setIsNeedAltitude(boolean need) {
    }

    public void setOpenGps(boolean open) {
    }
}
