/*
 * Maps zone numbers 0 to 10 to the matching zone maps in FingerprintTables, in the shape that
 * computeZoneDistances takes as its floor table.
 */
package com.bit.pmcrg.dispatchclient.fingerprint;

import java.util.HashMap;

final class LayerRssiMap extends HashMap<Integer, HashMap<String, Integer>> {
    /**
     * Reads static fields of FingerprintTables, so building this map triggers that class's
     * initialisation if it has not already run.
     */
    LayerRssiMap() {
        put(0, FingerprintTables.zone0Rssi);
        put(1, FingerprintTables.zone1Rssi);
        put(2, FingerprintTables.zone2Rssi);
        put(3, FingerprintTables.zone3Rssi);
        put(4, FingerprintTables.zone4Rssi);
        put(5, FingerprintTables.zone5Rssi);
        put(6, FingerprintTables.zone6Rssi);
        put(7, FingerprintTables.zone7Rssi);
        put(8, FingerprintTables.zone8Rssi);
        put(9, FingerprintTables.zone9Rssi);
        put(10, FingerprintTables.zone10Rssi);
    }
}
