/*
 * Offline map callback that refreshes the download management page. Only state type 0 is handled
 * and every other type is ignored.
 */
package com.bit.pmcrg.dispatchclient.ui;

import com.baidu.mapapi.map.offline.MKOfflineMapListener;

class OfflineMapListener implements MKOfflineMapListener {
	final OfflineMapActivity activity;
	
	OfflineMapListener(OfflineMapActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onGetOfflineMapState(int type, int state) {
		switch (type) {
		// download progress update
		case 0: {
			((FragmentDownloadManagement) activity.downloadFragment).refreshUpdates();
		}
		break;	
		}
	}

}
