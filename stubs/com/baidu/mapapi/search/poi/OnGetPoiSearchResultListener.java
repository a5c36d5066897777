/*
 * Stand-in for the Baidu map SDK's OnGetPoiSearchResultListener: receives POI search results.
 */
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
    void onGetPoiResult(PoiResult result);
}
