/*
 * Fixed map from each of the ten group A access point MACs to one RSSI value; puts appear in a
 * different key order, which a HashMap ignores. Values run from -59 to -100, four at -100.
 */
package com.bit.pmcrg.dispatchclient.fingerprint;

import java.util.HashMap;

final class RssiSample05 extends HashMap<String, Integer> {
        RssiSample05(){
            put("38:97:d6:d2:02:10", -100);
            put("38:97:d6:d2:00:b0", -94);
            put("38:97:d6:d1:e5:d0", -100);
            put("38:97:d6:d1:e9:10", -89);
            put("38:97:d6:d2:05:10", -59);
            put("38:97:d6:d1:ff:70", -98);
            put("38:97:d6:d2:03:30", -85);
            put("38:97:d6:d1:ff:50", -100);
            put("38:97:d6:d1:e8:50", -65);
            put("38:97:d6:d1:e8:d0", -100);
        }
    }
