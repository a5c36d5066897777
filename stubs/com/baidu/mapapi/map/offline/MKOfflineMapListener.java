/*
 * Stand-in for the Baidu map SDK's MKOfflineMapListener: told about offline-map changes.
 * type 0 = download progress of the city whose id is state.
 */
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {
    void onGetOfflineMapState(int type, int state);
}
