/*
 * Zone 8's reference levels; its strongest BSSID reads -46, and another sits at the -100 floor.
 */
package com.bit.pmcrg.dispatchclient.fingerprint;

import java.util.HashMap;

final class ZoneRssi8 extends HashMap<String, Integer> {
    ZoneRssi8() {
        put("38:97:d6:d2:00:d0", -90);
        put("38:97:d6:d1:ea:10", -67);
        put("38:97:d6:d2:00:90", -46);
        put("38:97:d6:d1:ea:30", -83);
        put("38:97:d6:d1:f4:70", -100);
        put("38:97:d6:d1:ff:10", -74);
    }
}
