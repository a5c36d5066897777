/*
 * Delivers location results to the map fragment on the handler's thread. Code 0 carries one user
 * location for locationUpdate, and code 1 carries a list for groupLocationUpdate; LocationPollTask
 * posts the list.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.os.Handler;
import android.os.Message;

import com.bit.pmcrg.dispatchclient.http.json.ApiDataUserLocation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

class MapMessageHandler extends Handler {
    /**
     * The weak reference lets messages for a collected fragment be dropped instead of keeping the
     * fragment alive.
     */
    private WeakReference<FragmentMap> mapRef;

    MapMessageHandler(FragmentMap map) {
        this.mapRef = new WeakReference<FragmentMap>(map);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        FragmentMap map = mapRef.get();
        if (map != null) {
            switch (msg.what) {
                case 0:
                    ApiDataUserLocation location = (ApiDataUserLocation) msg.obj;
                    map.locationUpdate(location);
                    break;

                case 1:
                    ArrayList<ApiDataUserLocation> data = (ArrayList<ApiDataUserLocation>) msg.obj;
                    map.groupLocationUpdate(data);
                    break;
            }
        }
    }
}
