/*
 * Lists the offline map packages reported by OfflineMapActivity's shared offline map, reloading
 * that list on every resume. It can also store a map archive, fetched through the message
 * service's REST client, in the map SDK's storage folder. The adapter is created with the fragment
 * and attached once in onCreateView; later refreshes only replace updateElements and notify the
 * adapter.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.bit.dispatchclient.util.AppUtils;
import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FragmentDownloadManagement extends Fragment {
	
	final static Logger logger=LoggerFactory.getLogger(FragmentDownloadManagement.class);
	private ListView listView = null;
	ArrayList<MKOLUpdateElement> updateElements = null;
	private DownloadManagementAdapter adapter = new DownloadManagementAdapter(this);
	
	/**
	 * 绑定adapter
	 */
	private void bindAdapter() {
		// A null result becomes an empty list, so updateElements is never null after this method
		// or refreshUpdates.
		updateElements = OfflineMapActivity.offlineMap.getAllUpdateInfo();
		if (updateElements == null)
			updateElements = new ArrayList<MKOLUpdateElement>();
		listView.setAdapter(adapter);
	}
	
	/**
	 * 刷新已下载数据
	 */
	public void refreshUpdates() {
		updateElements = OfflineMapActivity.offlineMap.getAllUpdateInfo();
		if (updateElements == null)
			updateElements = new ArrayList<MKOLUpdateElement>();
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 保存地图zip文件
	 */
	public boolean saveMapZip(String file) {
		// Creates the target folder when it is missing; a name "abc" is written to <map
		// dir>/BaiduMapSDKNew/vmp/abc.zip.
		File dir = new File(AppUtils.getBaiduMapDir() + "/BaiduMapSDKNew/vmp");
		if (!dir.exists())
			dir.mkdirs();
		File mapFile = new File(AppUtils.getBaiduMapDir() + "/BaiduMapSDKNew/vmp/" + file+".zip");
		FileOutputStream os = null;
		try {
			os = new FileOutputStream(mapFile);
			// Any failure, in fetching or in writing, returns false. The finally block closes the
			// stream again, which covers the path where the write threw before the first close.
			os.write(MessageService.restClient.getFileBytes(file));
			os.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_offlinemap_downloadmanagement, container, false);
		listView =(ListView) view.findViewById(R.id.list_offlinemap_local);
		bindAdapter();
		return view;
	}
	
	@Override
	public void onResume() {
		// The list is reloaded before the super call, so it is current each time the fragment
		// returns.
		refreshUpdates();
		super.onResume();
	}
}
