/*
 * Stand-in for the Baidu map SDK's MKOfflineMap. It offers a small fixed city list and keeps the
 * download state of the cities started, updated or removed. There is nothing to download, so a
 * started or updated city is finished (ratio 100) at once; the listener hears of it (type 0,
 * state = city id) on the main thread.
 */
package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class MKOfflineMap {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<MKOLSearchRecord> cities = new ArrayList<>();
    private final Map<Integer, MKOLUpdateElement> downloads = new LinkedHashMap<>();
    private MKOfflineMapListener listener;

    public MKOfflineMap() {
        cities.add(city(131, "北京市", 60 * 1024 * 1024, null));
        cities.add(city(289, "上海市", 55 * 1024 * 1024, null));
        ArrayList<MKOLSearchRecord> guangdong = new ArrayList<>();
        guangdong.add(city(257, "广州市", 40 * 1024 * 1024, null));
        guangdong.add(city(340, "深圳市", 35 * 1024 * 1024, null));
        cities.add(city(7, "广东省", 75 * 1024 * 1024, guangdong));
    }

    private static MKOLSearchRecord city(int id, String name, int size, ArrayList<MKOLSearchRecord> children) {
        MKOLSearchRecord record = new MKOLSearchRecord();
        record.cityID = id;
        record.cityName = name;
        record.size = size;
        record.childCities = children;
        return record;
    }

    public boolean init(MKOfflineMapListener listener) {
        this.listener = listener;
        return true;
    }

    public ArrayList<MKOLSearchRecord> getOfflineCityList() {
        return new ArrayList<>(cities);
    }

    public synchronized boolean start(int cityID) {
        MKOLSearchRecord record = find(cityID);
        if (record == null) {
            return false;
        }
        MKOLUpdateElement element = new MKOLUpdateElement();
        element.cityID = cityID;
        element.cityName = record.cityName;
        finish(element);
        downloads.put(cityID, element);
        return true;
    }

    public synchronized boolean update(int cityID) {
        MKOLUpdateElement element = downloads.get(cityID);
        if (element == null) {
            return false;
        }
        finish(element);
        return true;
    }

    public synchronized boolean remove(int cityID) {
        return downloads.remove(cityID) != null;
    }

    /** Null if the city was never started (or was removed). */
    public synchronized MKOLUpdateElement getUpdateInfo(int cityID) {
        return downloads.get(cityID);
    }

    public synchronized ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
        return new ArrayList<>(downloads.values());
    }

    /** Lets go of the listener and any notice still pending for it. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }

    private void finish(final MKOLUpdateElement element) {
        element.ratio = 100;
        element.status = MKOLUpdateElement.FINISHED;
        element.update = false;
        final MKOfflineMapListener current = listener;
        if (current != null) {
            handler.post(() -> current.onGetOfflineMapState(0, element.cityID));
        }
    }

    private MKOLSearchRecord find(int cityID) {
        for (MKOLSearchRecord record : cities) {
            if (record.cityID == cityID) {
                return record;
            }
            if (record.childCities != null) {
                for (MKOLSearchRecord child : record.childCities) {
                    if (child.cityID == cityID) {
                        return child;
                    }
                }
            }
        }
        return null;
    }
}
