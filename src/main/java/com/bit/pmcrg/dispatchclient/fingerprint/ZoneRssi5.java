/*
 * Zone 5's reference levels over the six shared BSSIDs; two of them are at -100, and the strongest
 * reads -52.
 */
package com.bit.pmcrg.dispatchclient.fingerprint;

import java.util.HashMap;

final class ZoneRssi5 extends HashMap<String, Integer> {
    ZoneRssi5() {
        put("38:97:d6:d2:00:d0", -80);
        put("38:97:d6:d1:ea:10", -100);
        put("38:97:d6:d2:00:90", -100);
        put("38:97:d6:d1:ea:30", -63);
        put("38:97:d6:d1:f4:70", -78);
        put("38:97:d6:d1:ff:10", -52);
    }
}
