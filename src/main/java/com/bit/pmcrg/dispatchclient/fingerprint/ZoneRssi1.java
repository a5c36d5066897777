/*
 * Zone 1's reference levels over the same six BSSIDs; its strongest entry is -38, and no BSSID
 * sits at the -100 floor.
 */
package com.bit.pmcrg.dispatchclient.fingerprint;

import java.util.HashMap;

final class ZoneRssi1 extends HashMap<String, Integer> {
    ZoneRssi1() {
        put("38:97:d6:d2:00:d0", -63);
        put("38:97:d6:d1:ea:10", -71);
        put("38:97:d6:d2:00:90", -81);
        put("38:97:d6:d1:ff:10", -63);
        put("38:97:d6:d1:f4:70", -85);
        put("38:97:d6:d1:ea:30", -38);
    }
}
