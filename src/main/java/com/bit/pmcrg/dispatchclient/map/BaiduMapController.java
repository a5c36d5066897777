/*
 * Wraps a Baidu MapView for the map screen. bindMapView must run first, since every map call goes
 * through the baiduMap it sets, and initSearch must run before searchPoi or requestSuggestion.
 * Markers carry an ApiDataUserLocation under the bundle key "info", which the marker click
 * handlers read back. setMapMode stores the my-location mode that showMyLocation reuses, and the
 * lifecycle methods forward to the MapView, so they must be driven from the host's resume, pause
 * and destroy.
 */
package com.bit.pmcrg.dispatchclient.map;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.bit.pmcrg.dispatchclient.http.json.ApiDataUserLocation;
import com.bit.pmcrg.dispatchclient.ui.FragmentMap;

public class BaiduMapController extends BaseMapController {

	/**
	 * Replaced on each accuracyOf, latitudeOf or longitudeOf call with the location passed in.
	 */
	BDLocation lastLocation = new BDLocation();

	PoiSearch poiSearch = null;
	private MapView mapView;
	private SuggestionSearch suggestionSearch = null;
	public MyLocationConfiguration.LocationMode locationMode;
    public BaiduMap baiduMap;

	/**
	 * Casts the argument to BDLocation, so any other type throws ClassCastException; the cast
	 * value also becomes lastLocation.
	 */
	public float accuracyOf(Object location){
		lastLocation = (BDLocation)location;
		return lastLocation.getRadius();
	}

	@Override
	public void clearOverlays()
	{
		// Skipped before bindMapView, while baiduMap is still null.
		if(baiduMap != null)
			baiduMap.clear();
	}

	@Override
    public void moveCamera(double latitude, double longitude){

        MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(new LatLng(latitude, longitude));
        // Animated pan; the zoom level is left as it is.
        baiduMap.animateMapStatus(update);
    }

    public void showMyLocation(float accuracy, float direction, double latitude, double longitude, int icon_id){
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(accuracy)
                .direction(direction)
                .latitude(latitude)
                .longitude(longitude).build();
        baiduMap.setMyLocationData(locData);

        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(icon_id);

        // Uses the mode last set by setMapMode; before any setMapMode call it is null.
        MyLocationConfiguration configuration
                = new MyLocationConfiguration(locationMode, true, descriptor);
        baiduMap.setMyLocationConfigeration(configuration);
    }

	@Override
    public void addMarker(int ssi, float latitude, float longitude, int drawable){
        LatLng point = new LatLng(latitude, longitude);
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(drawable);
        MarkerOptions options
                = new MarkerOptions().position(point).icon(descriptor)
                .zIndex(5);

        Marker marker = (Marker) baiduMap.addOverlay(options);

        // Unlike addUserMarker, each marker added here also recentres the map on its point at
        // once, without animation.
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(point);
        baiduMap.setMapStatus(update);

        ApiDataUserLocation apiData = new ApiDataUserLocation();
        apiData.ssi = ssi;
        // Float coordinates are widened to double, so they keep only float precision, about seven
        // significant digits.
        apiData.longitude = (double) longitude;
        apiData.latitude = (double) latitude;

        Bundle bundle = new Bundle();
        // Stored under "info" so MarkerClickListener can rebuild the info window from it.
        bundle.putSerializable("info", apiData);
        marker.setExtraInfo(bundle);
    }

    public void setupMarkerClick(int layout_id, int button_call_id, int button_chat_id, int name_tag, int time_tag){
        BaiduMap.OnMarkerClickListener listener = new MarkerClickListener(this, button_call_id, button_chat_id);
        setMarkerClickHandler(listener);
    }

    @Override
    public void setMapMode(int map_type, boolean traffic, int location_type, int icon_id){
        baiduMap.setMapType(map_type + 1);
        baiduMap.setTrafficEnabled(traffic);

        // Any value other than 0, 1 or 2 keeps the previous locationMode, which may still be null.
        switch (location_type)
        {
            case 0:
                locationMode = MyLocationConfiguration.LocationMode.NORMAL;
                break;
            case 1:
                locationMode = MyLocationConfiguration.LocationMode.FOLLOWING;
                break;
            case 2:
                locationMode = MyLocationConfiguration.LocationMode.COMPASS;
                break;
        }

        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(icon_id);
        baiduMap.setMyLocationConfigeration(
                new MyLocationConfiguration(locationMode, true, descriptor)
        );
        // The my-location layer is switched on here; disableMyLocation turns it off.
        baiduMap.setMyLocationEnabled(true);
    }

    @Override
    public void bindMapView(View v, int resource_id){
        mapView = (MapView) v.findViewById(resource_id);
        baiduMap = mapView.getMap();
        // Starts at zoom level 15, without animation.
        MapStatusUpdate update = MapStatusUpdateFactory.zoomTo(15.0f);
        baiduMap.setMapStatus(update);
    }

	public void initSearch(AutoCompleteTextView chat, TextWatcher watcher, FragmentMap map){
		// Creates both searchers; POI and suggestion results go to listeners built with the
		// fragment, and the text watcher is attached to the input field.
		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(new PoiSearchResultListener(map));
		suggestionSearch = SuggestionSearch.newInstance();
		suggestionSearch.setOnGetSuggestionResultListener(new SuggestionResultListener(map));
		chat.addTextChangedListener(watcher);
	}
    @Override
	public void searchPoi(EditText city, AutoCompleteTextView keyword, int page_num) {
		// City and keyword are read from the fields at call time; page_num selects the result
		// page.
		poiSearch.searchInCity((new PoiCitySearchOption())
				.city(city.getText().toString())
				.keyword(keyword.getText().toString())
				.pageNum(page_num));
	}

	public void setMarkerClickHandler(BaiduMap.OnMarkerClickListener listener){
		baiduMap.setOnMarkerClickListener(listener);
	}

	/**
	 * Marker clicks go to the new overlay manager until another handler is installed.
	 */
	public void setOverlayManager(UserOverlayManager manager){
		setMarkerClickHandler(manager);
	}

	/**
	 * Takes the tracked users' markers off the map.
	 */
	public void stopLocationUpdate(){
		clearOverlays();
	}

    @Override
	public void addUserMarker(ApiDataUserLocation location, int drawable ) {
		// Same marker as addMarker, but the caller's location object goes into the bundle and the
		// map is not moved.
		LatLng point = new LatLng(location.latitude, location.longitude);
		BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(drawable);
		MarkerOptions options
				= new MarkerOptions().position(point).icon(descriptor)
				.zIndex(5);

		Marker marker = (Marker) baiduMap.addOverlay(options);

		Bundle bundle = new Bundle();
		bundle.putSerializable("info", location);
		marker.setExtraInfo(bundle);
	}

	public void setMapClickHandler(FragmentMap map){
		baiduMap.setOnMapClickListener(new MapClickListener(map));
	}

	public boolean requestSuggestion(CharSequence s, String city){
		// Returns the searcher's own result; suggestions arrive later through the listener set in
		// initSearch.
		return suggestionSearch.requestSuggestion(
				(new SuggestionSearchOption())
						.keyword(s.toString())
						.city(city)
		);
	}

	public double latitudeOf(Object location) {
		// Same cast and caching as accuracyOf.
		lastLocation = (BDLocation)location;
		return lastLocation.getLatitude();
	}

	@Override
	public void disableMyLocation() {
		baiduMap.setMyLocationEnabled(false);
	}

	public double longitudeOf(Object location) {
		lastLocation = (BDLocation)location;
		return lastLocation.getLongitude();
	}

    @Override
	public void resumeMap(){
        mapView.onResume();
    }

    @Override
	public void pauseMap(){
        mapView.onPause();
    }

    @Override
	public void destroyMap(){
        mapView.onDestroy();
    }

	public void hideInfoWindow(){
		baiduMap.hideInfoWindow();
	}

	public void hideZoomControls(){
		// Walks only the MapView's direct children; INVISIBLE hides the zoom buttons but keeps
		// their layout space.
		int count = mapView.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = mapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				child.setVisibility(View.INVISIBLE);
			}
		}
	}
    
	
}
