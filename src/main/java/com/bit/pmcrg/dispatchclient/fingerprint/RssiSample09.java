/*
 * Fixed map from each of the ten group A access point MACs to one RSSI value, filled in the
 * constructor; values run from -70 down to -100, with six at -100.
 */
package com.bit.pmcrg.dispatchclient.fingerprint;

import java.util.HashMap;

final class RssiSample09 extends HashMap<String, Integer> {
        RssiSample09(){
            put("38:97:d6:d2:02:10", -100);
            put("38:97:d6:d2:00:b0", -100);
            put("38:97:d6:d1:e5:d0", -100);
            put("38:97:d6:d1:e9:10", -98);
            put("38:97:d6:d2:05:10", -70);
            put("38:97:d6:d1:ff:70", -100);
            put("38:97:d6:d2:03:30", -77);
            put("38:97:d6:d1:ff:50", -100);
            put("38:97:d6:d1:e8:50", -83);
            put("38:97:d6:d1:e8:d0", -100);
        }
    }
