/*
 * Deletes a downloaded city's offline map through the shared offline map object, then has the
 * fragment refresh its update list so the row disappears.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.view.View;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;

class RemoveCityClickListener implements View.OnClickListener {
    final MKOLUpdateElement element;
    final DownloadManagementAdapter adapter;

    RemoveCityClickListener(DownloadManagementAdapter adapter, MKOLUpdateElement element) {
        this.adapter = adapter;
        this.element = element;
    }
    @Override
    public void onClick(View view) {
        // The removal uses only the element's cityID; the element object itself is left as it is.
        OfflineMapActivity.offlineMap.remove(element.cityID);
        adapter.fragment.refreshUpdates();
    }
}
