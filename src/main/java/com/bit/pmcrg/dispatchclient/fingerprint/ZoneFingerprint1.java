/*
 * Reference levels for another zone over the same seven BSSIDs; its strongest entry is -42 and
 * three entries sit at the -100 floor.
 */
package com.bit.pmcrg.dispatchclient.fingerprint;

import java.util.HashMap;

final class ZoneFingerprint1 extends HashMap<String, Integer> {
    ZoneFingerprint1() {
        put("38:97:d6:d1:e8:10", -100);
        put("38:97:d6:d1:ec:70", -100);
        put("38:97:d6:d1:f8:50", -42);
        put("38:97:d6:d1:e7:90", -63);
        put("38:97:d6:d2:01:50", -89);
        put("38:97:d6:d2:04:f0", -100);
        put("38:97:d6:d2:05:90", -83);
    }
}
