/*
 * Click handler for a child (sub-city) row of the offline city list; it asks the owning fragment
 * to start downloading the city id captured when the row was bound.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.view.View;

class CityChildDownloadClickListener implements View.OnClickListener {
    final CityListAdapter adapter;
    final int cityId;

    CityChildDownloadClickListener(CityListAdapter adapter, int cityId) {
        this.adapter = adapter;
        this.cityId = cityId;
    }

    @Override
    public void onClick(View view) {
        adapter.citylistFragment.startDownload(cityId);
    }
}
