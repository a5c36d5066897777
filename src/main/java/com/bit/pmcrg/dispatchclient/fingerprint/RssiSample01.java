/*
 * Fixed map from each of the ten group A access point MACs in WifiFingerprints to one RSSI value,
 * filled in the constructor; values run from -61 down to -100, with five at -100.
 */
package com.bit.pmcrg.dispatchclient.fingerprint;

import java.util.HashMap;

final class RssiSample01 extends HashMap<String, Integer> {
        RssiSample01(){
            put("38:97:d6:d2:02:10", -90);
            put("38:97:d6:d2:00:b0", -100);
            put("38:97:d6:d1:e5:d0", -100);
            put("38:97:d6:d1:e8:d0", -61);
            put("38:97:d6:d2:05:10", -100);
            put("38:97:d6:d1:ff:70", -76);
            put("38:97:d6:d2:03:30", -84);
            put("38:97:d6:d1:ff:50", -100);
            put("38:97:d6:d1:e8:50", -100);
            put("38:97:d6:d1:e9:10", -64);
        }
    }
