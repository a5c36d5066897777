/*
 * Fills a static map from zone index to reference RSSI table once, when the class is first
 * initialised. A lookup of any index other than 0 to 3 returns null.
 */
package com.bit.pmcrg.dispatchclient.fingerprint;

import java.util.HashMap;

/**
 * Zone index to reference RSSI table for floor -3. Only zones 0 to 3 (ZoneFingerprint0 to 3) are
 * in the tree; the other ten of the fourteen zones are missing.
 */
public class ApRssiHolderB {
    public static HashMap<Integer, HashMap<String, Integer>> apRssiProfilesByIndex2 = new HashMap<>();

    static {
        apRssiProfilesByIndex2.put(0, new ZoneFingerprint0());
        apRssiProfilesByIndex2.put(1, new ZoneFingerprint1());
        apRssiProfilesByIndex2.put(2, new ZoneFingerprint2());
        apRssiProfilesByIndex2.put(3, new ZoneFingerprint3());
    }
}
