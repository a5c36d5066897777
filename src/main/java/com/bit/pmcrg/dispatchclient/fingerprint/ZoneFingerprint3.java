/*
 * Reference levels over the same seven BSSIDs, listed in a different order, which a HashMap does
 * not keep; three entries sit at -100.
 */
package com.bit.pmcrg.dispatchclient.fingerprint;

import java.util.HashMap;

final class ZoneFingerprint3 extends HashMap<String, Integer> {
    ZoneFingerprint3() {
        put("38:97:d6:d1:e8:10", -100);
        put("38:97:d6:d1:ec:70", -100);
        put("38:97:d6:d1:f8:50", -79);
        put("38:97:d6:d1:e7:90", -90);
        put("38:97:d6:d2:05:90", -65);
        put("38:97:d6:d2:04:f0", -100);
        put("38:97:d6:d2:01:50", -89);
    }
}
