/*
 * Zone 7's reference levels over the six shared BSSIDs, strongest at -50, with two entries close
 * to -100.
 */
package com.bit.pmcrg.dispatchclient.fingerprint;

import java.util.HashMap;

final class ZoneRssi7 extends HashMap<String, Integer> {
    ZoneRssi7() {
        put("38:97:d6:d2:00:d0", -99);
        put("38:97:d6:d1:ea:10", -78);
        put("38:97:d6:d2:00:90", -69);
        put("38:97:d6:d1:ea:30", -83);
        put("38:97:d6:d1:f4:70", -98);
        put("38:97:d6:d1:ff:10", -50);
    }
}
