/*
 * Reference levels for one zone over the seven BSSIDs keyed in BssidLayerSets; two entries sit at
 * -100, the level ScanTask records for an unheard BSSID.
 */
package com.bit.pmcrg.dispatchclient.fingerprint;

import java.util.HashMap;

final class ZoneFingerprint0 extends HashMap<String, Integer> {
    ZoneFingerprint0() {
        put("38:97:d6:d1:e8:10", -100);
        put("38:97:d6:d1:ec:70", -96);
        put("38:97:d6:d1:f8:50", -60);
        put("38:97:d6:d1:e7:90", -57);
        put("38:97:d6:d2:01:50", -73);
        put("38:97:d6:d2:04:f0", -100);
        put("38:97:d6:d2:05:90", -86);
    }
}
