/*
 * Zone 4's reference levels, with one BSSID at -43 and one at -100, the value zoneDistance assumes
 * for an unlisted BSSID.
 */
package com.bit.pmcrg.dispatchclient.fingerprint;

import java.util.HashMap;

final class ZoneRssi4 extends HashMap<String, Integer> {
    ZoneRssi4() {
        put("38:97:d6:d2:00:d0", -43);
        put("38:97:d6:d1:ea:10", -95);
        put("38:97:d6:d2:00:90", -100);
        put("38:97:d6:d1:ea:30", -68);
        put("38:97:d6:d1:f4:70", -77);
        put("38:97:d6:d1:ff:10", -90);
    }
}
