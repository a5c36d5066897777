/*
 * Shows an emergency location on a Baidu map. onCreate initialises the SDK, inflates the map,
 * zooms to level 15 and prepares the location client and orientation tracker. It then places one
 * marker at the latitude and longitude from the launching intent and attaches the intent bundle to
 * that marker. Location and orientation updates run only between onStart and onStop, and the
 * MapView is told about pause, resume and destroy.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.widget.RelativeLayout;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.R;
import com.bit.pmcrg.dispatchclient.ui.a.OrientationListener;
import com.bit.pmcrg.dispatchclient.ui.base.DispatchActivity;

public class EmergencyMap extends DispatchActivity {
	MapView mapView = null;
	BaiduMap baiduMap;
	public MyLocationListener locationListener;
	MyLocationConfiguration.LocationMode locationMode = MyLocationConfiguration.LocationMode.NORMAL;
	private LocationClient locationClient;
	BitmapDescriptor markerIcon;

	private volatile boolean running = true;
	RelativeLayout markerInfoLayout;

	int state;

	float zoomLevel;

	double longitude;
	double latitude;

	private OrientationListener positionTracker;

	 @Override
	 protected void initViews() {
	
	 }
	
	 @Override
	 protected Handler createHandler() {
	 return null;
	 }

	private void registerMapClickListener() {
		baiduMap.setOnMapClickListener(new EmergencyMapClickListener(this));

	}

	private void registerMarkerClickListener() {
		baiduMap.setOnMarkerClickListener(new EmergencyMarkerClickListener(this));

	}

	private void initPositionTracker() {
		positionTracker = new OrientationListener();
		positionTracker.setListener(new TrackerCallback(this));
	}

	/**
	 * Configures the client with GPS on and bd09ll coordinates, which are the ones the Baidu map
	 * uses; the client is only configured here and is started in onStart.
	 */
	private void initLocation() {
		locationClient = new LocationClient(this);
		locationListener = new MyLocationListener(this);
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll"); // 设置坐标类型
		
		// A 1000 ms scan span asks for a new fix about once a second while the client runs.
		int span = 1000;
		option.setScanSpan(span);
		locationClient.setLocOption(option);

	}

	public void showEmergencyMarker() {
		// Clearing first means a repeated call still leaves exactly one marker.
		baiduMap.clear();
		Bundle bundle = getIntent().getExtras();
		Float lat = bundle.getFloat("latitude");
		Float lon = bundle.getFloat("longitude");
		// getFloat and getInt return 0 for a missing key, so an absent position puts the marker at
		// 0,0.
		int ssi = bundle.getInt("ssi");
		// markers of other users can be clicked, the own one cannot
		if(MessageService.SessionHolder.ssi != ssi){
			
			registerMarkerClickListener();
		}
		
		LatLng latLng = new LatLng(lat, lon);
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.maker);

		OverlayOptions option = new MarkerOptions().position(latLng)
				.icon(bitmap).zIndex(5);

		// The cast holds because MarkerOptions add a Marker overlay.
		Marker marker = (Marker) baiduMap.addOverlay(option);
		//设置中心点
		MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
		baiduMap.setMapStatus(msu);
		//保存其它信息
		marker.setExtraInfo(bundle);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The SDK must be initialised before setContentView inflates the MapView.
		SDKInitializer.initialize(getApplicationContext());

		setContentView(R.layout.map_emergency);
		running = true;
		mapView = (MapView) findViewById(R.id.id_bmapView);
		markerInfoLayout = (RelativeLayout) findViewById(R.id.id_marker_info);
		baiduMap = mapView.getMap();
		markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.maker);

		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(15.0f);
		baiduMap.setMapStatus(mapStatusUpdate);

		initLocation();

		initPositionTracker();

		registerMapClickListener();

		// This runs last because it needs baiduMap, and the map click listener is already
		// registered by then.
		showEmergencyMarker();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// 给Menu增加菜单项
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		markerIcon.recycle();

		mapView = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	 @Override
	 protected void onStart() {
		
		
		 // onCreate has already created locationClient and positionTracker; the isStarted check
		 // prevents a second start.
		 baiduMap.setMyLocationEnabled(true); 
		 if (!locationClient.isStarted())
		 {
			 locationClient.start();
		 }
		 positionTracker.register(getApplicationContext());
		
		 super.onStart();
	 }
	 @Override
	 protected void onStop() {
	
		 // Mirrors onStart, so no location or orientation updates arrive while the activity is
		 // hidden.
		 baiduMap.setMyLocationEnabled(false);
		 
		 locationClient.stop();
		 positionTracker.unregister();
	 	
		 super.onStop();
	 }
}
