/*
 * Shows an info window for a clicked marker built by BaiduMapController. It reads the
 * ApiDataUserLocation stored under "info" and inflates the map_marker layout. It wires the call
 * and chat buttons to CallClickListener and ChatClickListener, fills in the contact name and time,
 * and anchors the window just above the marker.
 */
package com.bit.pmcrg.dispatchclient.map;

import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.R;
import com.bit.pmcrg.dispatchclient.database.ContactCache;
import com.bit.pmcrg.dispatchclient.http.json.ApiDataUserLocation;
import com.bit.pmcrg.dispatchclient.ui.FragmentMap;
import com.bit.dispatchclient.util.TimeFormatter;

class MarkerClickListener implements BaiduMap.OnMarkerClickListener {
	final BaiduMapController controller;
	/**
	 * Button ids inside map_marker, supplied by setupMarkerClick.
	 */
	final int callButtonId;
	final int chatButtonId;

	MarkerClickListener(BaiduMapController controller, int callButtonId, int chatButtonId) {
		this.controller = controller;
		this.callButtonId = callButtonId;
		this.chatButtonId = chatButtonId;
	}

	@Override
	public boolean onMarkerClick(final Marker marker) {
		ApiDataUserLocation location = (ApiDataUserLocation)marker.getExtraInfo().get("info");

		if(location != null)
		{
			View v = LayoutInflater.from(FragmentMap.getmContext()).inflate(R.layout.map_marker, null);
			ImageButton ibtnCall = (ImageButton)v.findViewById(callButtonId);
			ImageButton ibtnChat = (ImageButton)v.findViewById(chatButtonId);
			ibtnCall.setOnClickListener(new CallClickListener(this,location));
			ibtnChat.setOnClickListener(new ChatClickListener(this,location));

			View actionLayout = v.findViewById(R.id.ll_map_marker_action);
			// The action row is hidden on the marker for the session's own ssi, so no call or chat
			// to oneself is offered.
			if(location.ssi.equals(MessageService.SessionHolder.ssi)) {
				actionLayout.setVisibility(View.GONE);
			} else {
				actionLayout.setVisibility(View.VISIBLE);
			}

			TextView tvName = ((TextView)v.findViewById(R.id.tv_map_marker_name));
			TextView tvTime = ((TextView)v.findViewById(R.id.tv_map_marker_time));

			tvName.setText(ContactCache.resetParams().getNameOrSsi(location.ssi.intValue()));

			// The timestamp is in seconds and is scaled to milliseconds, e.g. 1500 becomes
			// 1500000; without one the time line is hidden.
			if(location.time != null)
				tvTime.setText(TimeFormatter.formatTimestamp(location.time.longValue() * 1000L));
			else
				tvTime.setVisibility(View.GONE);

			//info window top position should on the top of marker
			LatLng marker_position = marker.getPosition();
			Point p = controller.baiduMap.getProjection().toScreenLocation(marker_position);
			// Screen y grows downward, so subtracting 47 pixels moves the anchor up; the point is
			// then converted back to map coordinates for the window.
			p.y -= 47;
			LatLng pt = controller.baiduMap.getProjection().fromScreenLocation(p);

			InfoWindow window = new InfoWindow(v, pt, 0);

			controller.baiduMap.showInfoWindow(window);
		}

		// Returning true marks the click as handled, even when the marker had no location.
		return true;
	}
}
