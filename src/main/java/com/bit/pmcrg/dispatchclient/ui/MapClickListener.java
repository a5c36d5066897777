/*
 * Handles the map fragment's buttons by view id: toggling the POI search bar, stopping group
 * location updates, starting or paging a target search, and centring on the user's own location.
 * It writes directly into the fragment's fields and ignores clicks once the fragment has been
 * collected.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.view.View;

import com.bit.pmcrg.dispatchclient.R;

import java.lang.ref.WeakReference;

class MapClickListener implements View.OnClickListener {
    private WeakReference<FragmentMap> mapRef;

    MapClickListener(FragmentMap map) {
        this.mapRef = new WeakReference<FragmentMap>(map);
    }

    @Override
    public void onClick(View v) {
        FragmentMap map = mapRef.get();
        if (map != null) {
            switch (v.getId()) {

                case R.id.btn_map_poisearch:
                    // The flag and both groups' visibility flip together, so they stay in step.
                    if (map.isPoiSearchBarActive) {
                        map.llSearchInfoGroup.setVisibility(View.GONE);
                        map.llSearchButtonGroup.setVisibility(View.GONE);
                        map.isPoiSearchBarActive = false;
                    } else {
                        map.llSearchInfoGroup.setVisibility(View.VISIBLE);
                        map.llSearchButtonGroup.setVisibility(View.VISIBLE);
                        map.isPoiSearchBarActive = true;
                    }
                    break;

                // Swaps the two button colours and clears the active flag so LocationPollTask
                // stops sending results. It then removes the pending poll from the handler and
                // stops the map's location updates.
                case R.id.btn_map_stopLocUpdate:
                    map.btnSearch.setBackgroundResource(R.color.light_green_new);
                    map.btnNextData.setBackgroundResource(R.color.bottle_green);
                    map.isLocationUpdateActive = false;
                    map.handler.removeCallbacks(map.runnable);
                    map.mMapBaidu.stopLocationUpdate();
                    break;

                case R.id.btn_map_search:
                    map.btnSearch.setBackgroundResource(R.color.bottle_green);
                    map.btnNextData.setBackgroundResource(R.color.light_green_new);
                    // A new search starts at page index 0, and next-data advances it, for example
                    // 0 then 1, before searching again.
                    map.load_Index = 0;
                    map.searchTarget();
                    break;

                case R.id.btn_map_nextdata:
                    map.load_Index++;
                    map.searchTarget();
                    break;

                case R.id.centre2myloc:
                    map.center2myLoc();
                    break;
            }
        }
    }
}
