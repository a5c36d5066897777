/*
 * Zone 10's reference levels, the last entry in LayerRssiMap; one BSSID sits at -100, the level
 * used for an unheard BSSID.
 */
package com.bit.pmcrg.dispatchclient.fingerprint;

import java.util.HashMap;

final class ZoneRssi10 extends HashMap<String, Integer> {
    ZoneRssi10() {
        put("38:97:d6:d2:00:d0", -81);
        put("38:97:d6:d1:ea:10", -53);
        put("38:97:d6:d2:00:90", -65);
        put("38:97:d6:d1:ff:10", -88);
        put("38:97:d6:d1:f4:70", -100);
        put("38:97:d6:d1:ea:30", -66);
    }
}
