/*
 * Stand-in for the Baidu map SDK's PoiSearch. There is no cloud service: every search is
 * accepted and answered "nothing found" on the main thread, after the call returns.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        final OnGetPoiSearchResultListener current = listener;
        if (current != null) {
            handler.post(() -> current.onGetPoiResult(new PoiResult()));
        }
        return true;
    }
}
