package com.bit.pmcrg.dispatchclient.map;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.bit.pmcrg.dispatchclient.http.json.ApiDataUserLocation;

/**
 * Every method has an empty default body. A subclass overrides only what its map supports, and
 * calls it does not override silently do nothing.
 */
public abstract class BaseMapController {

	public void clearOverlays() {};

	public void moveCamera(double latitude, double longitude){};

	public void addUserMarker(ApiDataUserLocation location, int resource_id){};

	public void disableMyLocation(){};

	public void pauseMap(){};
	public void resumeMap(){};
	public void destroyMap(){};

	public void searchPoi(EditText city, AutoCompleteTextView keyword, int page_num){};

	//map type: index of the map type, handed to the map as index + 1
	//traffic: true = show traffic layer, false = hide traffic layer
	//location_type: select from the options of 0 = NORMAL, 1 = FOLLOWING, 2 = COMPASS
	public void setMapMode(int map_type, boolean traffic, int location_type, int icon_id){};

	public void addMarker(int ssi, float lat, float lon, int resource_id){};

	public void bindMapView(View view, int resource_id){};

}
