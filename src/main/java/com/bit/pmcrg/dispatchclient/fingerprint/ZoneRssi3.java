/*
 * Zone 3's reference levels; two BSSIDs sit near -55 and two sit near the floor, at -94 and -98.
 */
package com.bit.pmcrg.dispatchclient.fingerprint;

import java.util.HashMap;

final class ZoneRssi3 extends HashMap<String, Integer> {
    ZoneRssi3() {
        put("38:97:d6:d2:00:d0", -56);
        put("38:97:d6:d1:ea:10", -94);
        put("38:97:d6:d2:00:90", -98);
        put("38:97:d6:d1:ff:10", -64);
        put("38:97:d6:d1:f4:70", -78);
        put("38:97:d6:d1:ea:30", -54);
    }
}
