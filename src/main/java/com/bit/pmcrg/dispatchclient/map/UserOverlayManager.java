/*
 * Draws other users' positions as a Baidu overlay and shows their info windows. showUserMarkers
 * turns a list of user locations into marker options, each icon rendered from an inflated layout
 * showing the contact name. The OverlayManager base reads that list through getOverlayOptions.
 * Marker clicks, routed here once BaiduMapController.setOverlayManager installs this manager, open
 * an info window with call and chat buttons.
 */
package com.bit.pmcrg.dispatchclient.map;

import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.R;
import com.bit.pmcrg.dispatchclient.database.ContactCache;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.http.json.ApiDataUserLocation;
import com.bit.pmcrg.dispatchclient.ui.FragmentMap;
import com.bit.dispatchclient.util.Messages;
import com.bit.dispatchclient.util.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

public class UserOverlayManager extends OverlayManager {
	/**
	 * Replaced, not cleared, on each showUserMarkers call, so a list already returned by
	 * getOverlayOptions keeps the old options.
	 */
	private List<OverlayOptions> overlayOptions = new ArrayList<OverlayOptions>();
	final BaiduMapController controller;

	/**
	 * Supplies the activity for inflating views and, in onMarkerClick, the map whose projection
	 * places the info window.
	 */
	FragmentMap fragment;

	/**
	 * 构造函数
	 *
	 * @param baiduMap 该类所管理的地图对象
	 */
	public UserOverlayManager(BaiduMapController controller, BaiduMap baiduMap, FragmentMap fragment) {
		super(baiduMap);
		this.controller = controller;
		this.fragment = fragment;
	}

	public void showUserMarkers(ArrayList<ApiDataUserLocation> listUsers, int layout_id, int name_tag){
		overlayOptions = new ArrayList<OverlayOptions>();

		int count = 0;

		for (ApiDataUserLocation location: listUsers) {
			// Skips locations that fail isValid and the session user's own entry, so only other
			// users get markers.
			if (location.isValid() && !location.ssi.equals(MessageService.SessionHolder.ssi)) {

				LatLng LatLng = new LatLng(location.latitude, location.longitude);

				View view = LayoutInflater.from(fragment.getActivity()).inflate(layout_id, null);

				((TextView) view.findViewById(name_tag)).setText(ContactCache.resetParams().getNameOrSsi(location.ssi.intValue()));

				// The inflated view is turned into a bitmap icon, so the name label is part of the
				// marker image rather than a live view.
				BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(view);

				Bundle bundle = new Bundle();
				bundle.putSerializable("info", location);
				OverlayOptions option = new MarkerOptions().position(LatLng).icon(descriptor)
						.zIndex(5).extraInfo(bundle);
				overlayOptions.add(option);

				count++;
			}
		}

		// count holds only the kept markers, so a list whose entries are all invalid or the user's
		// own also triggers the notice.
		if(count == 0){
			EventDispatcher.sendText(Messages.getString("无其他用户位置信息"));
		}
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		return overlayOptions;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		ApiDataUserLocation location = (ApiDataUserLocation)marker.getExtraInfo().get("info");

		if(location != null)
		{
			View v = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.map_marker, null);
			// Unlike MarkerClickListener, fixed button ids are used and no action row is hidden;
			// own markers are never created by showUserMarkers.
			ImageButton ibtnCall = (ImageButton)v.findViewById(R.id.iv_map_marker_call);
			ImageButton ibtnChat = (ImageButton)v.findViewById(R.id.iv_map_marker_chat);

			TextView tvName = ((TextView)v.findViewById(R.id.tv_map_marker_name));
			TextView tvTime = ((TextView)v.findViewById(R.id.tv_map_marker_time));

			ibtnCall.setOnClickListener(new OverlayCallClickListener(this,location));
			ibtnChat.setOnClickListener(new UserLocationChatClickListener(this,location));

			tvName.setText(ContactCache.resetParams().getNameOrSsi(location.ssi.intValue()));
			// Seconds scaled to milliseconds; with no time the text view keeps whatever text the
			// layout gives it.
			if(location.time != null)
				tvTime.setText(TimeFormatter.formatTimestamp(location.time.longValue() * 1000L));

			//info window top position should on the top of marker
			LatLng marker_position = marker.getPosition();
			Point p = fragment.mMapBaidu.baiduMap.getProjection().toScreenLocation(marker_position);
			// Moves the anchor 47 screen pixels up before converting it back to map coordinates.
			p.y -= 47;
			LatLng pt = fragment.mMapBaidu.baiduMap.getProjection().fromScreenLocation(p);

			InfoWindow window = new InfoWindow(v, pt, 0);

			fragment.mMapBaidu.baiduMap.showInfoWindow(window);
		}

		return true;
	}

	@Override
	public boolean onPolylineClick(Polyline polyline) {
		// Polyline clicks are left unhandled.
		return false;
	}
}
