/*
 * Zone 2's reference levels over the six shared BSSIDs, ranging from -56 down to -98, with no
 * entry at -100.
 */
package com.bit.pmcrg.dispatchclient.fingerprint;

import java.util.HashMap;

final class ZoneRssi2 extends HashMap<String, Integer> {
    ZoneRssi2() {
        put("38:97:d6:d2:00:d0", -68);
        put("38:97:d6:d1:ea:10", -63);
        put("38:97:d6:d2:00:90", -76);
        put("38:97:d6:d1:ff:10", -85);
        put("38:97:d6:d1:f4:70", -98);
        put("38:97:d6:d1:ea:30", -56);
    }
}
