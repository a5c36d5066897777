/*
 * Reference levels over the same seven BSSIDs, with three at -100 and the rest between -60 and
 * -90.
 */
package com.bit.pmcrg.dispatchclient.fingerprint;

import java.util.HashMap;

final class ZoneFingerprint2 extends HashMap<String, Integer> {
    ZoneFingerprint2() {
        put("38:97:d6:d1:e8:10", -100);
        put("38:97:d6:d1:ec:70", -100);
        put("38:97:d6:d1:f8:50", -60);
        put("38:97:d6:d1:e7:90", -67);
        put("38:97:d6:d2:01:50", -90);
        put("38:97:d6:d2:04:f0", -100);
        put("38:97:d6:d2:05:90", -72);
    }
}
