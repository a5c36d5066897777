/*
 * Hosts a Baidu map through BaiduMapController and follows either this device's position or the
 * positions of tracked users. onCreateView inflates the layout, binds widgets and click listeners,
 * creates a MapMessageHandler and runs MapInitTask. The lifecycle callbacks pass pause, resume and
 * destroy on to the controller, and they start or stop locating and the orientation listener.
 * onReceiveLocation stores each fix of this device in the static newLatitude and newLongitude,
 * which center2myLoc reads. addUserLocation and addGroupLocation replace the single task posted on
 * handler. locationUpdate and groupLocationUpdate redraw the markers, and the isFirst flags limit
 * camera moves to the first result after each reset.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bit.pmcrg.dispatchclient.R;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.entity.SettingParams;
import com.bit.pmcrg.dispatchclient.http.json.ApiDataUserLocation;
import com.bit.pmcrg.dispatchclient.map.BaiduLocator;
import com.bit.pmcrg.dispatchclient.map.BaiduMapController;
import com.bit.pmcrg.dispatchclient.map.UserOverlayManager;
import com.bit.pmcrg.dispatchclient.ui.a.OrientationListener;
import com.bit.dispatchclient.util.Messages;

import java.util.ArrayList;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FragmentMap extends Fragment
{

	public static final int PRIVATE_MSG_USER_LOCATION_UPDATE = 0;
	public static final int PRIVATE_MSG_GROUP_LOCATION_UPDATE = 1;

	/**
	 * Set in onCreateView to the hosting activity and returned by getmContext; being static, it
	 * keeps the activity from the most recent view creation.
	 */
	public static Activity mContext;
	private static final Logger logger = LoggerFactory.getLogger(FragmentMap.class);

	public BaiduMapController mMapBaidu = new BaiduMapController();

	private boolean isFirstClick = true;
	boolean isPoiSearchBarActive = false;
	boolean isLocationUpdateActive = true;

	private boolean isFirstLoc = true; // 第一次定位
	private boolean isFirstAdduserLoc = true;
	private boolean isFirstAddGroupUserLoc = true;
	/**
	 * The last fix of this device, copied here by onReceiveLocation; a value of zero in either
	 * coordinate is treated by center2myLoc as having no fix yet.
	 */
	static double newLatitude;
	static double newLongitude;
	Button btnNextData;
	public Handler handler = null;
	/**
	 * The one tracking task posted on handler; both add methods cancel it and remove it before
	 * posting a replacement.
	 */
	public CancellableTask runnable = null;

	private AutoCompleteTextView editKeyWorldsView = null; // 关键字搜索词条
	public ArrayAdapter<String> sugAdapter = null; // 搜索提示词条
	int load_Index = 0;
	EditText editCity; // 搜索城市

	LinearLayout llSearchInfoGroup = null;
	LinearLayout llSearchButtonGroup = null;
	private ImageButton btnStopLocUpdate;
	private ImageButton btnPoi;

	Button btnSearch;

	// watching sensor changes
	private OrientationListener myOrientationListener;
	// direction
	float mXDirection;
	// location info
	double mCurrentLatitude;
	double mCurrentLongitude;
	float mCurrentAccracy;

	/**
	 * The first call only sends a notice once, guarded by isFirstClick. While the fragment is
	 * attached, it centres on the last stored fix and restarts locating, or sends a weak-signal
	 * notice if no fix exists yet; any exception is printed and swallowed.
	 */
	final void center2myLoc()
	{
		if (isFirstClick)
		{
			EventDispatcher.sendText(Messages.getString("\u6b63\u5728\u5b9a\u4f4d\u4e2d"));
			isFirstClick = false;
		}
		try
		{
			if (isAdded())
			{
                //将地图中心点移动到指定经纬度
                if((newLatitude != 0)&&(newLongitude != 0)){
                    mMapBaidu.moveCamera(newLatitude, newLongitude);
                }

				BaiduLocator.getInstance().startLocating();

				if ((newLatitude != 0) && (newLongitude != 0))
				{
					mMapBaidu.moveCamera(newLatitude, newLongitude);
				}
				else
				{
					EventDispatcher.sendText(Messages.getString("\u5f53\u524d\u4fe1\u53f7\u5dee.\u8bf7\u7a0d\u540e\u518d\u8bd5"));
				}

			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static Activity getmContext()
	{
		return mContext;
	}

	final void initLocation()
	{
		mMapBaidu.hideZoomControls();
	}

	private void initMapClickEvent()
	{
		mMapBaidu.setMapClickHandler(this);
	}

	private void initMapWidgets(View view)
	{
		mMapBaidu.bindMapView(view, R.id.ibmapView);

		editKeyWorldsView = (AutoCompleteTextView) view
				.findViewById(R.id.edit_map_searchkey);
		sugAdapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_dropdown_item_1line);
		editKeyWorldsView.setAdapter(sugAdapter);

		ImageView ivCentre2myloc = (ImageView) view.findViewById(R.id.centre2myloc);
		ivCentre2myloc.setOnClickListener(new MapClickListener(this));

		btnStopLocUpdate = (ImageButton) view.
				findViewById(R.id.btn_map_stopLocUpdate);

		btnPoi = (ImageButton) view.findViewById(R.id.btn_map_poisearch);
		btnSearch = (Button) view.findViewById(R.id.btn_map_search);
		btnNextData = (Button) view.findViewById(R.id.btn_map_nextdata);

		btnStopLocUpdate.setOnClickListener(new MapClickListener(this));
		btnPoi.setOnClickListener(new MapClickListener(this));
		btnSearch.setOnClickListener(new MapClickListener(this));
		btnNextData.setOnClickListener(new MapClickListener(this));

		editCity = (EditText) view.findViewById(R.id.edit_map_seatchcity);
		llSearchInfoGroup = (LinearLayout) view
				.findViewById(R.id.ll_map_searchinfo);
		llSearchButtonGroup = (LinearLayout) view
				.findViewById(R.id.ll_map_searchbtn);
	}

	private void initMarkerClickEvent()
	{
		mMapBaidu.setupMarkerClick(R.layout.map_marker, 
                R.id.iv_map_marker_call,
				R.id.iv_map_marker_chat, R.id.tv_map_marker_name,
				R.id.tv_map_marker_time);
	}

	/**
	 * onStart calls register on myOrientationListener, so this must run before onStart or that
	 * call fails on a null field.
	 */
	final void initOritationListener()
	{
		myOrientationListener = new OrientationListener();
		myOrientationListener.setListener(new MapDirectionListener(this));
	}

	final void initPOIListener()
	{
		mMapBaidu.initSearch(editKeyWorldsView, new CitySearchWatcher(this),
				this);
	}

	final void searchTarget()
	{
		mMapBaidu.searchPoi(editCity, editKeyWorldsView, load_Index);
	}

	/**
	 * Resets isFirstAddGroupUserLoc so the next group result zooms to fit all members, and clears
	 * isFirstLoc so a later fix of this device does not pull the camera away. The handler is
	 * created only if missing.
	 */
	public void addGroupLocation(int memberId)
	{
		isLocationUpdateActive = true;
		isFirstAddGroupUserLoc = true;
		isFirstLoc = false;
		if (mMapBaidu != null)
		{
			mMapBaidu.clearOverlays();
		}

		if (handler == null)
		{
			handler = new MapMessageHandler(this);
		}
		
		// The previous task is cancelled and its pending posts are removed from the queue before
		// the new task is posted.
		if (runnable != null)
		{
			runnable.cancel();
			handler.removeCallbacks(runnable);
		}

      
        runnable = new LocationAlertTask(this, memberId);
        handler.post(runnable);
	}

	/**
	 * Clears all overlays and draws one marker; longitude comes before latitude here and is passed
	 * on in that order.
	 */
	public void addMarker(int levelId, float longtitude, float latitude)
	{
		mMapBaidu.clearOverlays();
		isFirstLoc = false;
		mMapBaidu.addMarker(levelId, longtitude, latitude, R.drawable.maker);
	}

	/**
	 * Works like addGroupLocation for a single member, but it always builds a new handler and
	 * clears overlays only once the underlying map exists.
	 */
	public void addUserLocation(int memberId)
	{
		isLocationUpdateActive = true;
		isFirstAdduserLoc = true;
		isFirstLoc = false;
		
		if(mMapBaidu.baiduMap != null){
	        mMapBaidu.clearOverlays();
        }

        handler = new MapMessageHandler(this);

        if (runnable != null)
		{
			runnable.cancel();
			handler.removeCallbacks(runnable);
		}

      
        runnable = new LocationUpdateTask(this, memberId);
        handler.post(runnable);
	}

	/**
	 * get member's location in a group
	 */
	public void groupLocationUpdate(ArrayList<ApiDataUserLocation> locList)
	{

		// Each update rebuilds the overlay from scratch: it clears the map, creates an overlay
		// manager, registers it with the controller, draws one marker per list entry and adds them
		// to the map.
		mMapBaidu.clearOverlays();

		UserOverlayManager locationOverlay = new UserOverlayManager(
				Objects.requireNonNull(mMapBaidu), mMapBaidu.baiduMap, this);

		mMapBaidu.setOverlayManager(locationOverlay);
		locationOverlay.showUserMarkers(locList,
				R.layout.map_miconview, R.id.tv_map_mIconView_name);
		locationOverlay.addToMap();
		// Marker click handling is set up again after the overlay manager is replaced.
		initMarkerClickEvent();
		if (isFirstAddGroupUserLoc == true)
		{
			// 放大地图到第一次包括所加入群组内的所有成员的坐标
			locationOverlay.zoomToSpan();
		}
		isFirstAddGroupUserLoc = false;

	}

	/**
	 * Redraws one user's marker; the camera centres on it only for the first update after
	 * addUserLocation, so later updates leave the user's panning alone.
	 */
	public void locationUpdate(ApiDataUserLocation sprInfo)
	{
		mMapBaidu.clearOverlays();
		mMapBaidu.addUserMarker(sprInfo, R.drawable.maker);
		if (isFirstAdduserLoc == true)
		{
			mMapBaidu.moveCamera(sprInfo.latitude.doubleValue(),
					sprInfo.longitude.doubleValue());
		}
		isFirstAdduserLoc = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Widgets, and with them the map view, are bound before MapInitTask and the click setup
		// run, because both use the bound map; called from the UI thread, runOnUiThread executes
		// the task at once.
		View view = inflater.inflate(R.layout.fragment_map, container, false);
		mContext = getActivity();

		initMapWidgets(view);

		if (handler == null)
		{
			handler = new MapMessageHandler(this);
		}

      
		getActivity().runOnUiThread(new MapInitTask(this));

		initMarkerClickEvent();
		initMapClickEvent();

		return view;
	}

	@Override
	public void onDestroy()
	{
		// 实现地图生命周期管理
		mMapBaidu.destroyMap();
		super.onDestroy();
	}

	@Override
	public void onPause()
	{
		// 实现地图生命周期管理
		mMapBaidu.pauseMap();
		super.onPause();
	}

	/**
	 * The location is an untyped object that the controller reads for accuracy and coordinates.
	 * The my-location layer is drawn with the latest compass heading mXDirection. If the location
	 * is null or the map is not ready, the call is only logged.
	 */
	public void onReceiveLocation(Object location)
	{
		if ((location != null) && (mMapBaidu.baiduMap != null))
		{
			mCurrentAccracy = mMapBaidu.accuracyOf(location);
			mCurrentLatitude = mMapBaidu.latitudeOf(location);
			mCurrentLongitude = mMapBaidu.longitudeOf(location);
            newLatitude = mCurrentLatitude;
            newLongitude = mCurrentLongitude;

			mMapBaidu.showMyLocation(mCurrentAccracy, mXDirection,
					mCurrentLatitude, mCurrentLongitude,
					R.drawable.navi_map_gps_locked);

			// 是否是第一次定位
			if (isFirstLoc)
			{
				isFirstLoc = false;
				mMapBaidu.moveCamera(mCurrentLatitude, mCurrentLongitude);
			}

			logger.debug("Receive location on FragmentMap end");
		}
		else
		{
			logger.debug("receiveLocation null");
		}
	}

	@Override
	public void onResume()
	{
		// 实现地图生命周期管理
		mMapBaidu.resumeMap();
		super.onResume();
	}

	@Override
	public void onStart()
	{
		// Applies the stored map type, real-time traffic setting and mode before registering for
		// orientation changes and starting to locate.
		mMapBaidu.setMapMode(
				SettingParams.getInstance().getMapType(), 
				SettingParams.getInstance().getRealtimeTransOn(),
				SettingParams.getInstance().getMapMode(), 
				R.drawable.navi_map_gps_locked);
		myOrientationListener.register(getActivity());

		BaiduLocator.getInstance().startLocating();
		super.onStart();
	}

	@Override
	public void onStop()
	{
		// 关闭定位图层
		mMapBaidu.disableMyLocation();
		myOrientationListener.unregister();
		super.onStop();
	}

}
