/*
 * Reports a failed POI search to the user as a text event. A successful result causes no action in
 * this listener.
 */
package com.bit.pmcrg.dispatchclient.map;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiResult;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.ui.FragmentMap;
import com.bit.dispatchclient.util.Messages;

/**
 * Answers of the POI search started by FragmentMap.searchTarget.
 */
class PoiSearchResultListener implements OnGetPoiSearchResultListener {
	final FragmentMap map;

	PoiSearchResultListener(FragmentMap map) {
		this.map = map;
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// A null result counts as a failure just as any error code does, so both produce the same
		// not-found text through the event dispatcher.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			EventDispatcher.sendText(Messages.getString("未找到结果"));
		}
	}
}
