/*
 * Zone 0's reference levels in FingerprintTables, keyed by the six BSSIDs that every ZoneRssi
 * table shares; -42 is its strongest entry.
 */
package com.bit.pmcrg.dispatchclient.fingerprint;

import java.util.HashMap;

final class ZoneRssi0 extends HashMap<String, Integer> {
    ZoneRssi0() {
        put("38:97:d6:d2:00:d0", -75);
        put("38:97:d6:d1:ea:10", -99);
        put("38:97:d6:d2:00:90", -97);
        put("38:97:d6:d1:ff:10", -82);
        put("38:97:d6:d1:f4:70", -42);
        put("38:97:d6:d1:ea:30", -84);
    }
}
