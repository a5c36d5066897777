/*
 * Detects a likely fall from device motion and notifies a DetectionListener once. A sharp
 * acceleration spike records an impact, and a low smoothed acceleration records a fall. A fast
 * gyroscope rotation after an impact sets rotationDetected, and the next sensor event of any type
 * fires the listener. From one second after the impact or fall, orientation events check whether
 * the device stays tilted and clear the state if it does not. The detection fields are shared by
 * all sensor callbacks and are cleared only by resetState.
 */
package com.bit.dispatchclient.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.bit.pmcrg.dispatchclient.AppProvider;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SensorDetector implements SensorEventListener
{
    /**
     * Log reference for log related method calls.
     */
    private static final Logger logger = LoggerFactory.getLogger(SensorDetector.class);

    /**
     * Created on the first getInstance call; the constructor needs AppProvider's context to obtain
     * the SensorManager.
     */
    private static SensorDetector instance;


    private DetectionListener listener;
    /**
     * Number of filled acceleration slots; it grows only during the first 600 ms and is capped at
     * 256.
     */
    private int sampleCount = 0;
    private int sampleIndex = 0;
    private int angleCount = 0;

    private long firstSampleTime = 0;
    private long angleWindowStart = 0;
    private float[] angleSamples = new float[256];
    private float[] accelSamples = new float[256];

    /**
     * The impact, fall, rotation and trigger fields persist across events until resetState clears
     * them.
     */
    protected long impactTime = 0;
    protected float impactPeak = 0f;
    protected long fallTime = 0;
    protected float fallAccel = 0;
    protected boolean rotationDetected = false;
    protected boolean triggered = false;
    private volatile boolean registered = false;

    private SensorManager sensorManager;

    private SensorDetector()
    {
        Context context = AppProvider.getInstance().getAppContext();
        sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
    }

    public static SensorDetector getInstance()
    {
        if (instance == null){
            instance = new SensorDetector();
        }
        return instance;
    }
    public boolean startDetection(DetectionListener l)
    {
        // If already registered, returns true without replacing the listener.
        if (registered){
            return true;
        }
        List<Sensor> supportedSensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
        Set<Integer> supported = new HashSet<>();
        for (Sensor s : supportedSensors){
            supported.add(s.getType());
        }
        // All four sensor types must be present; otherwise a message is dispatched and nothing is
        // registered.
        if (!(supported.contains(Sensor.TYPE_ACCELEROMETER)
                && supported.contains(Sensor.TYPE_GYROSCOPE)
                && supported.contains(Sensor.TYPE_MAGNETIC_FIELD)
                && supported.contains(Sensor.TYPE_ORIENTATION))){
            EventDispatcher.sendText(Messages.getString("传感器不支持.该功能无法使用"));
            return false;
        }
        logger.info("sensor,register");
        listener = l;
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) , SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE)      , SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) , SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION)    , SensorManager.SENSOR_DELAY_UI);
        registered = true;
        return true;
    }
    public void stopDetection(){
        if (registered){
            logger.info("sensor,unregister");
            sensorManager.unregisterListener(this);
            registered = false;
        }
    }
    /**
     * Clears the detection flags only; the acceleration samples, the angle samples and any open
     * tilt window remain.
     */
    public void resetState(){
        impactTime = 0;
        fallTime = 0;
        impactPeak = fallAccel = 0;
        rotationDetected = false;
        triggered = false;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
    }


    /**
     *
     * <p>Method checkVerticalTilt.</p> Check the angle of inclination.
     *
     * @param z float
     * @param y float
     * @param x float
     * @param currentTime long
     */
    private void checkVerticalTilt(float z, float y, float x, long currentTime)
    {
        // values[1] is the pitch in degrees, and the angle is 90 minus its magnitude: y = -10
        // gives 80, which is above the threshold of 60, and y = 80 gives 10.
        float angle = 90 - Math.abs(y);
        long diff = 0;
        // The impact time takes precedence over the fall time as the reference; with neither set,
        // diff stays 0 and nothing happens.
        if(impactTime != 0) {
            diff = currentTime - impactTime;
        } else if (fallTime != 0) {
            diff = currentTime - fallTime;
        }
        if (diff >= 1000){
            if (angleWindowStart == 0){
                angleWindowStart = currentTime;
            } else if (currentTime - angleWindowStart < 2000){
                if (angleCount < angleSamples.length){
                    angleSamples[angleCount++] = angle;
                }
            } else{
                int cnt = 0;
                for (int i = 0; i < angleCount; i++){
                    if (angleSamples[i] > 60){
                        cnt++;
                    }
                }
                // After two seconds the window is judged. If 6 of 8 samples are over 60, the ratio
                // is 0.75 and the state is kept; if 5 of 8 are, the ratio is 0.625 and resetState
                // runs. With no samples the ratio is NaN, the comparison fails, and the state is
                // reset.
                float overThreshold = ((float)cnt / angleCount);
                boolean nonePassed = !(overThreshold >= 0.75f);
                if (nonePassed) {
                    resetState();
                }
                // The window closes either way, so a kept state is checked again in the next
                // window.
                angleCount = 0;
                angleWindowStart = 0;
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent evt) {
        // This check runs outside the lock and before the event is processed, so the listener
        // fires on the event after the one that set rotationDetected, and only once until
        // resetState clears triggered.
        if (rotationDetected && !triggered) {
            triggered = true;
            listener.onDetected();
        }
        synchronized (this){
            Date date = new Date();
            if(evt.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            //单位m/s2
            float gx=evt.values[0];
            float gy=evt.values[1];
            float gz=evt.values[2];

            //计算加速度
            float acceleration = (float)Math.sqrt(Math.pow(gx, 2) + Math.pow(gy, 2) + Math.pow(gz, 2));
            // Only the first spike above 21.57463 counts, and only while no impact or fall has
            // been recorded.
            if (acceleration > 21.57463f && impactTime == 0 && fallTime == 0) {
                impactPeak = acceleration;
                impactTime = date.getTime();
            }

            // During the first 600 ms each event appends a slot, up to 256. After that the index
            // cycles over the filled slots, so with 30 slots filled the mean always covers the
            // latest 30 samples.
            if (firstSampleTime == 0) {
                firstSampleTime = date.getTime();
                sampleCount++;
            } else {
                if (date.getTime() - firstSampleTime <= 600.0f
                        && sampleCount < accelSamples.length) {
                    sampleIndex = sampleCount;
                    sampleCount++;
                } else {
                    sampleIndex = (sampleIndex + 1) % sampleCount;
                }
            }
            // Subtracting 9.80665, standard gravity, makes a device at rest read near zero.
            accelSamples[sampleIndex] = acceleration - 9.80665f;
            float weightedAcceleration = 0;
            for (int i = 0; i < sampleCount; i++) {
                weightedAcceleration += accelSamples[i];
            }
            // The mean of the filled slots is scaled by 0.6, and a result below -6.864655 records
            // the fall once.
            weightedAcceleration = weightedAcceleration * 0.6f / sampleCount;
            if (weightedAcceleration < -6.864655f && fallTime == 0) {
                fallAccel = weightedAcceleration;
                fallTime = date.getTime();
            }

        }else if(evt.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            //单位rad/s
            float wX=evt.values[0];
            float wY=evt.values[1];
            float wZ=evt.values[2];

            float speed = (float)Math.sqrt(Math.pow(wX, 2) + Math.pow(wY, 2) + Math.pow(wZ, 2));
            // Rotation counts only after an impact peak, not after a fall alone.
            if (speed > 5.5f && impactPeak != 0) {
                rotationDetected = true;
            }
        } else if(evt.sensor.getType() == Sensor.TYPE_ORIENTATION){
            checkVerticalTilt(evt.values[0], evt.values[1], evt.values[2], date.getTime());
        }
        }
    }
}
