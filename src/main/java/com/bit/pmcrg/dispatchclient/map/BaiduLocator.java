/*
 * Takes a single Baidu location fix on demand and uploads it. setContext must run first: it
 * replaces the LocationClient, registers this singleton as its listener and sets the options.
 * startLocating and stopLocating post StartLocationTask and StopLocationTask to the top activity's
 * UI thread. onReceiveLocation either asks for another fix or encodes the fix, sends it on a new
 * thread and dispatches it as an event, then stops the client.
 */
package com.bit.pmcrg.dispatchclient.map;

import android.app.Activity;
import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bit.pmcrg.dispatchclient.AppProvider;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.entity.SettingParams;
import com.bit.pmcrg.dispatchclient.http.json.ApiDataUserLocation;
import com.bit.pmcrg.dispatchclient.login.LoginManager;
import com.bit.dispatchclient.util.ContextHolder;
import com.bit.dispatchclient.util.SmsPacketBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaiduLocator extends ContextHolder implements BDLocationListener {
	private final  static Logger logger = LoggerFactory.getLogger(BaiduLocator.class);

	private static BaiduLocator instance = null;

	LocationClient locationClient = null;

	private BaiduLocator(){}

	public static synchronized BaiduLocator getInstance(){
		if(instance == null)
			instance = new BaiduLocator();
		return instance;
	}

	/**
	 * Does nothing until setContext has created the client, or when no activity is on top.
	 */
	public void startLocating(){
		if(locationClient != null) {
			Activity activity = AppProvider.getInstance().getTopActivity();

			if (activity != null)
				activity.runOnUiThread(new StartLocationTask(this));
		}
	}

	public void stopLocating(){
		if(locationClient != null  && locationClient.isStarted()) {
			Activity activity = AppProvider.getInstance().getTopActivity();

			if (activity != null)
				activity.runOnUiThread(new StopLocationTask(this));
			else
				locationClient.stop();
		}
	}

	/**
	 * Reads the client's cached fix without starting a request; with no fix the result keeps 0, 0
	 * and a null address. setContext must have run first.
	 */
	public LocationResult getLastLocation(){
		LocationResult result = new LocationResult();

		BDLocation location = locationClient.getLastKnownLocation();

		if(location != null){
			result.longitude = location.getLongitude();
			result.latitude = location.getLatitude();
			result.address = location.getAddrStr();

			logger.trace("location:{}", result.address);
		}

		return result;

	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		try {
			logger.trace("Receive Location ({}, {}), accuracy:{},  type:{}", location.getLatitude(), location.getLongitude(), location.getRadius(), location.getLocType());

			// A fix is uploaded only while logged in and only for the GPS, network, offline or
			// cache fix types; any other type, or being offline, asks the client for another fix
			// instead.
			if (!LoginManager.getInstance().isOnline()
					|| !(location.getLocType() == BDLocation.TypeGpsLocation
					|| location.getLocType() == BDLocation.TypeNetWorkLocation
					|| location.getLocType() == BDLocation.TypeOffLineLocation
					|| location.getLocType() == BDLocation.TypeCacheLocation))
				locationClient.requestLocation();
			else {
				ApiDataUserLocation l = new ApiDataUserLocation();

				l.latitude = location.getLatitude();
				l.longitude = location.getLongitude();
				l.period = 0;
				l.accuracy = location.getRadius();
				l.velocity = location.getSpeed();
				l.direction = location.getDirection();

				// Packed with a leading byte 0 and the coordinates, accuracy, speed and direction;
				// the socket send runs on its own thread so this callback does not wait on network
				// I/O.
				byte[] b = SmsPacketBuilder.encodeLocation((byte) 0, l.longitude.doubleValue(),
						l.latitude.doubleValue(), l.accuracy.floatValue(),
						l.velocity.floatValue(), l.direction);

				new Thread(new SendLocationTask(this, b)).start();

				EventDispatcher.getInstance().dispatch(61443, location);
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
		finally {
			// Runs after either branch and after a failure, so the client is stopped after every
			// callback.
			stopLocating();
		}
	}
	
	@Override
	public void setContext(Context context) {
		// Stops the previous client, if it is started, before the field is overwritten and the old
		// reference is lost.
		stopLocating();
		locationClient = new LocationClient(context);

		locationClient.registerLocationListener(this);

		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");
		option.setScanSpan(0);
		option.setTimeOut(5000);
		option.setLocationNotify(false);
		int locateMode = SettingParams.getInstance().getLocateMode();
		// 0, 1 and 2 pick high accuracy, battery saving and device sensors; any other value leaves
		// the option's default mode.
		switch (locateMode){
			case 0:
				option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
				break;
			case 1:
				option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
				break;
			case 2:
				option.setLocationMode(LocationClientOption.LocationMode.Device_Sensors);
				break;
		}

		option.setIsNeedAddress(true);
		option.setIsNeedLocationDescribe(false);
		option.setIsNeedLocationPoiList(false);
		option.setNeedDeviceDirect(true);
		option.setIgnoreKillProcess(true);
		option.SetIgnoreCacheException(false);
		option.setIsNeedAltitude(false);
		
		locationClient.setLocOption(option);
	}
	
	

}
