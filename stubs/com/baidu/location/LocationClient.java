/*
 * Stand-in for the Baidu location SDK's LocationClient. While started it delivers a BDLocation to
 * the registered listeners on the main thread, once per requestLocation() and every scan span
 * (if > 0). The fix is Android's last known GPS or network location when there is one, otherwise
 * a fixed point from the context's default shared preferences ("stub_latitude",
 * "stub_longitude", as strings or numbers; default 39.96, 116.31), reported as a GPS fix.
 */
package com.baidu.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private static final double DEFAULT_LATITUDE = 39.96;
    private static final double DEFAULT_LONGITUDE = 116.31;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable requested = this::deliver;
    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            deliver();
            if (started && scanSpan > 0) {
                handler.postDelayed(this, scanSpan);
            }
        }
    };

    private volatile boolean started;
    private volatile int scanSpan;
    private volatile BDLocation lastLocation;

    public LocationClient(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        scanSpan = option.scanSpan;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        // Any positive span schedules repeats here, while the real client treats spans under 1000
        // ms as a single fix.
        if (scanSpan > 0) {
            handler.postDelayed(scan, scanSpan);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(scan);
        handler.removeCallbacks(requested);
    }

    /** Returns 0 when a fix will be delivered, 1 when the client is not started. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        handler.removeCallbacks(requested);
        handler.post(requested);
        return 0;
    }

    /** The last fix delivered, or null before the first one. */
    public BDLocation getLastKnownLocation() {
        return lastLocation;
    }

    private void deliver() {
        if (!started) {
            return;
        }
        BDLocation location = fromLocationManager();
        if (location == null) {
            location = fromPreferences();
        }
        lastLocation = location;
        for (BDLocationListener listener : listeners) {
            listener.onReceiveLocation(location);
        }
    }

    private BDLocation fromLocationManager() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        int[] types = {BDLocation.TypeGpsLocation, BDLocation.TypeNetWorkLocation};
        for (int i = 0; i < providers.length; i++) {
            Location fix;
            try {
                fix = manager.getLastKnownLocation(providers[i]);
            } catch (SecurityException | IllegalArgumentException e) {
                fix = null; // no permission, or no such provider
            }
            if (fix != null) {
                BDLocation location = new BDLocation();
                // The fix is copied unconverted: Android gives WGS-84 coordinates, whereas the
                // real client reports in the type set by setCoorType, which this stub ignores.
                location.latitude = fix.getLatitude();
                location.longitude = fix.getLongitude();
                location.radius = fix.hasAccuracy() ? fix.getAccuracy() : 0f;
                location.speed = fix.hasSpeed() ? fix.getSpeed() * 3.6f : 0f;
                location.direction = fix.hasBearing() ? fix.getBearing() : -1f;
                location.locType = types[i];
                return location;
            }
        }
        return null;
    }

    private BDLocation fromPreferences() {
        // The default shared preferences (what PreferenceManager.getDefaultSharedPreferences opens).
        SharedPreferences prefs = context.getSharedPreferences(
                context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        BDLocation location = new BDLocation();
        location.latitude = readDouble(prefs, "stub_latitude", DEFAULT_LATITUDE);
        location.longitude = readDouble(prefs, "stub_longitude", DEFAULT_LONGITUDE);
        location.radius = 10f;
        location.locType = BDLocation.TypeGpsLocation;
        return location;
    }

    private static double readDouble(SharedPreferences prefs, String key, double fallback) {
        Object value = prefs.getAll().get(key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String) {
            try {
                return Double.parseDouble(((String) value).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
        return fallback;
    }
}
