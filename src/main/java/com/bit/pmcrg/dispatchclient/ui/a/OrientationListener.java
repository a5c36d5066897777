/*
 * Forwards the orientation sensor's first value to one OrientationCallback when it moves more than
 * one degree. register attaches the listener to the SensorManager and unregister detaches it.
 */
package com.bit.pmcrg.dispatchclient.ui.a;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class OrientationListener  implements SensorEventListener{

	private SensorManager sensorManager;
	private Sensor sensor;
	/**
	 * Previous reading, initially 0, so a first reading above 1 is reported.
	 */
	private float lastValue;
	private OrientationCallback listener;
	
	public void unregister(){
		sensorManager.unregisterListener(this);
	}
	
	public void register(Context context){
		sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
		if(sensorManager != null)
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		// The listener stays unregistered when there is no SensorManager or no orientation sensor.
		if(sensor != null)
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
	}
	
	public void setListener(OrientationCallback listener){
		this.listener = listener;
		
	}
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if(event.sensor.getType() == Sensor.TYPE_ORIENTATION){
			float value = event.values[0];
			// only report changes larger than one degree
			if(Math.abs(value - lastValue) > 1)
				listener.onOrientationChanged(value);
			// Updated on every event, reported or not, so each event is compared with the one
			// before it: 10 then 10.5 is not reported, while 359 then 1 differs by 358 and is.
			lastValue = value;
		}
	}

}
