/*
 * Fixed map from each of the ten group A access point MACs to one RSSI value, filled in the
 * constructor; values run from -57 down to -100, with four at -100.
 */
package com.bit.pmcrg.dispatchclient.fingerprint;

import java.util.HashMap;

final class RssiSample03 extends HashMap<String, Integer> {
        RssiSample03(){
            put("38:97:d6:d2:02:10", -96);
            put("38:97:d6:d2:00:b0", -100);
            put("38:97:d6:d1:e5:d0", -100);
            put("38:97:d6:d1:e8:d0", -84);
            put("38:97:d6:d2:05:10", -61);
            put("38:97:d6:d1:ff:70", -83);
            put("38:97:d6:d2:03:30", -89);
            put("38:97:d6:d1:ff:50", -100);
            put("38:97:d6:d1:e8:50", -100);
            put("38:97:d6:d1:e9:10", -57);
        }
    }
