/*
 * Click handler for a group (top-level city) row of the offline city list; it forwards the click
 * to the fragment's download start for the stored city id.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.view.View;

class CityDownloadClickListener implements View.OnClickListener {
    final CityListAdapter adapter;
    final int cityId;

    CityDownloadClickListener(CityListAdapter adapter, int cityId) {
        this.adapter = adapter;
        this.cityId = cityId;
    }

    @Override
    public void onClick(View view) {
        adapter.citylistFragment.startDownload(cityId);
    }
}
