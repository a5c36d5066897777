/*
 * Turns each edit of a search field into a suggestion request on the map fragment, scoped by
 * whatever city is currently typed in the city field.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.text.Editable;
import android.text.TextWatcher;

import java.lang.ref.WeakReference;

class CitySearchWatcher implements TextWatcher {
    /**
     * The reference is weak so the watcher does not keep a destroyed fragment alive; once it is
     * cleared, text changes do nothing.
     */
    private WeakReference<FragmentMap> mapRef;

    CitySearchWatcher(FragmentMap map) {
        this.mapRef = new WeakReference<FragmentMap>(map);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Ignore
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Ignore
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        FragmentMap map = mapRef.get();
        if (map != null) {
            // An empty field, for example after clearing it, sends no suggestion request.
            if (s.length() > 0) {
                String city = map.editCity.getText().toString();
                map.mMapBaidu.requestSuggestion(s, city);
            }
        }
    }
}
