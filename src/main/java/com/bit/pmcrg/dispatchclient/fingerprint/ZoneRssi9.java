/*
 * Zone 9's reference levels, with two BSSIDs near -60 and one at the -100 floor.
 */
package com.bit.pmcrg.dispatchclient.fingerprint;

import java.util.HashMap;

final class ZoneRssi9 extends HashMap<String, Integer> {
    ZoneRssi9() {
        put("38:97:d6:d2:00:d0", -92);
        put("38:97:d6:d1:ea:10", -59);
        put("38:97:d6:d2:00:90", -62);
        put("38:97:d6:d1:ff:10", -73);
        put("38:97:d6:d1:f4:70", -100);
        put("38:97:d6:d1:ea:30", -79);
    }
}
