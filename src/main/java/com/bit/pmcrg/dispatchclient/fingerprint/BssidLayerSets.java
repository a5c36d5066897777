/*
 * Builds a fixed map from each of seven BSSID strings to a set of zone indices, the same shape
 * chooseZoneAp takes to narrow its pick among the nearest zones.
 */
package com.bit.pmcrg.dispatchclient.fingerprint;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

final class BssidLayerSets extends HashMap<String, HashSet<Integer>> {
    BssidLayerSets() {
        // Every index from 0 to 13 appears in some set, and index 3 appears under two BSSIDs, so
        // either of them lets zone 3 be chosen.
        HashSet<Integer> bssid0 = new HashSet<>(Arrays.asList(6, 7, 8));
        HashSet<Integer> bssid1 = new HashSet<>(Arrays.asList(3, 4, 5));
        HashSet<Integer> bssid2 = new HashSet<>(Arrays.asList(3, 12, 13));
        HashSet<Integer> bssid3 = new HashSet<>(Arrays.asList(9, 10, 11));
        HashSet<Integer> bssid4 = new HashSet<>(Arrays.asList(0));
        HashSet<Integer> bssid5 = new HashSet<>(Arrays.asList(2));
        HashSet<Integer> bssid6 = new HashSet<>(Arrays.asList(1));

        put("38:97:d6:d2:05:90", bssid0);
        put("38:97:d6:d2:01:50", bssid1);
        put("38:97:d6:d1:e7:90", bssid2);
        put("38:97:d6:d1:f8:50", bssid3);
        put("38:97:d6:d1:e8:10", bssid4);
        put("38:97:d6:d1:ec:70", bssid5);
        put("38:97:d6:d2:04:f0", bssid6);
    }
}
