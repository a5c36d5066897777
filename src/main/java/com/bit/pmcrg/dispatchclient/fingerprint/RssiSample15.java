/*
 * Fixed map from each of the ten group A access point MACs to one RSSI value, filled in the
 * constructor; values run from -47 down to -100, with three at -100.
 */
package com.bit.pmcrg.dispatchclient.fingerprint;

import java.util.HashMap;

final class RssiSample15 extends HashMap<String, Integer> {
        RssiSample15(){
            put("38:97:d6:d2:02:10", -71);
            put("38:97:d6:d2:00:b0", -80);
            put("38:97:d6:d1:e5:d0", -75);
            put("38:97:d6:d1:e9:10", -78);
            put("38:97:d6:d2:05:10", -100);
            put("38:97:d6:d1:ff:70", -47);
            put("38:97:d6:d2:03:30", -100);
            put("38:97:d6:d1:ff:50", -96);
            put("38:97:d6:d1:e8:50", -75);
            put("38:97:d6:d1:e8:d0", -100);
        }
    }
