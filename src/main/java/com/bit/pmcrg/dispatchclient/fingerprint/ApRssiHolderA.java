/*
 * A static map from zone index to a reference table of BSSID to RSSI; nothing here fills it.
 */
package com.bit.pmcrg.dispatchclient.fingerprint;

import java.util.HashMap;

/**
 * Zone index to reference RSSI table for floor -2. The survey data is not in the tree: empty, so
 * floor -2 yields no zone.
 */
public class ApRssiHolderA {
    public static HashMap<Integer, HashMap<String, Integer>> apRssiProfilesByIndex = new HashMap<>();
}
