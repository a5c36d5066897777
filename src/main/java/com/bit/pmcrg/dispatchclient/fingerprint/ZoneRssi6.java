/*
 * Zone 6's reference levels, where five of the six BSSIDs read -70 or weaker and one reads -56.
 */
package com.bit.pmcrg.dispatchclient.fingerprint;

import java.util.HashMap;

final class ZoneRssi6 extends HashMap<String, Integer> {
    ZoneRssi6() {
        put("38:97:d6:d2:00:d0", -89);
        put("38:97:d6:d1:ea:10", -100);
        put("38:97:d6:d2:00:90", -96);
        put("38:97:d6:d1:ea:30", -70);
        put("38:97:d6:d1:f4:70", -91);
        put("38:97:d6:d1:ff:10", -56);
    }
}
