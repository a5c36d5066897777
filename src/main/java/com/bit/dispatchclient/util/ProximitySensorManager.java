/*
 * Keeps the screen off while something is close to the proximity sensor by holding a proximity
 * screen-off wake lock during zero-distance readings and releasing it on any other reading. The
 * single lazily created instance takes its services from AppProvider's application context, so
 * AppProvider must be ready before the first getInstance call. Callers pair register(), which
 * listens at the fastest rate, with unregister(), which drops a held lock before it stops
 * listening. If the wake lock could not be created, readings are ignored.
 */
package com.bit.dispatchclient.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.PowerManager;

import com.bit.pmcrg.dispatchclient.AppProvider;

import java.lang.reflect.Field;

public class ProximitySensorManager implements SensorEventListener {
    private static ProximitySensorManager instance;
    SensorManager sensorManager;
    PowerManager.WakeLock wakeLock;
    PowerManager powerManager;

    private ProximitySensorManager() {
        Context context = AppProvider.getInstance().getAppContext();
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Any failure in the flag lookup or lock creation is swallowed and leaves wakeLock null,
        // which onSensorChanged and unregister both check.
        try {
            // the wake lock flag is looked up by reflection
            Field proximityWakeLockField = PowerManager.class.getField("PROXIMITY_SCREEN_OFF_WAKE_LOCK");
            int wakeLockFlag = proximityWakeLockField.getInt(null);
            powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(wakeLockFlag, "ProxyManager");
        } catch (Throwable t) {}
    }

    public static synchronized ProximitySensorManager getInstance() {
        if (instance == null) {
            instance = new ProximitySensorManager();
        }
        return instance;
    }

    public void register() {
        Sensor proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_FASTEST);
    }

    public void unregister() {
        if (wakeLock != null && wakeLock.isHeld()) {
            // With reference counting off, this single release frees the lock however many times
            // it was acquired.
            wakeLock.setReferenceCounted(false);
            wakeLock.release();
        }
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @SuppressLint("Wakelock")
    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values;
        // 8 is the value of Sensor.TYPE_PROXIMITY, so readings from any other sensor are ignored.
        if (wakeLock != null && values != null && event.sensor.getType() == 8) {
            // distance 0: something is close to the sensor, turn the screen off
            if (values[0] == 0.0) {
                if (!wakeLock.isHeld()) {
                    wakeLock.acquire();
                }
                return;
            }
            if (wakeLock.isHeld()) {
                wakeLock.setReferenceCounted(false);
                wakeLock.release();
            }
        }
    }
}
