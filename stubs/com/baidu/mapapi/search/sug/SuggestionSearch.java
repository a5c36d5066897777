/*
 * Stand-in for the Baidu map SDK's SuggestionSearch. There is no cloud service: every request is
 * accepted and answered "nothing found" on the main thread, after the call returns.
 */
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

public class SuggestionSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        final OnGetSuggestionResultListener current = listener;
        if (current != null) {
            handler.post(() -> current.onGetSuggestionResult(new SuggestionResult()));
        }
        return true;
    }
}
