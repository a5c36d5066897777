/*
 * Shows the cities whose offline map data can be downloaded, in an expandable list filled from the
 * shared offline map held by OfflineMapActivity, which must be set before this view is created. A
 * failed load shows a toast. startDownload starts a city's download and posts a text notice
 * through EventDispatcher.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.bit.dispatchclient.util.Messages;
import com.bit.pmcrg.dispatchclient.R;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;

import java.util.ArrayList;

/**
 * 离线地图可下载城市列表
 */
public class FragmentCitylist extends Fragment {

	ArrayList<MKOLSearchRecord> offlineCities;
	MKOfflineMap offlineMap;
	private ExpandableListView cityListView;
	private ExpandableListAdapter cityAdapter;
	LayoutInflater inflater;

	/**
	 * 加载可下载离线地图城市列表
	 */
	private boolean loadCityList() {
		offlineCities = offlineMap.getOfflineCityList();
		// A null city list leaves no adapter attached and makes onCreateView show the failure
		// toast.
		if (null == offlineCities) {
			return false;
		}
		cityAdapter = new CityListAdapter(this);
		cityListView.setAdapter(cityAdapter);
		return true;
	}

	/**
	 * 格式化数值，返回字符串
	 */
	public String formatSize(int size) {
		// Below 1 MiB the size is in whole kilobytes, truncated: 524288 gives "512K" and 1023
		// gives "0K". From 1 MiB up it is megabytes with one decimal, so 1572864 gives "1.5M".
		if (size < 1024 * 1024) {
			return String.format("%dK", size / 1024);
		} else {
			return String.format("%.1fM", (double) size / (1024 * 1024));
		}
	}

	/**
	 * 启动下载对应城市ID的地图
	 */
	public void startDownload(int cityID) {
		offlineMap.start(cityID);
		EventDispatcher.sendText(Messages.getString("开始下载离线地图"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_offlinemap_citylist, container, false);
		this.inflater = inflater;
		cityListView = (ExpandableListView) view.findViewById(R.id.exlist_map_allcity);
		offlineMap = OfflineMapActivity.offlineMap;
		if (!loadCityList()) {
			Toast.makeText(getActivity(), Messages.getString("初始化离线城市列表失败"), Toast.LENGTH_SHORT).show();
		}
		return view;
	}
}
