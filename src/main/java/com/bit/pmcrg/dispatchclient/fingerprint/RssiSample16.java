/*
 * Fixed map from each of the ten group A access point MACs to one RSSI value, filled in the
 * constructor; values run from -43 down to -100, with three at -100.
 */
package com.bit.pmcrg.dispatchclient.fingerprint;

import java.util.HashMap;

final class RssiSample16 extends HashMap<String, Integer> {
        RssiSample16(){
            put("38:97:d6:d2:02:10", -43);
            put("38:97:d6:d2:00:b0", -69);
            put("38:97:d6:d1:e5:d0", -80);
            put("38:97:d6:d1:e9:10", -71);
            put("38:97:d6:d2:05:10", -100);
            put("38:97:d6:d1:ff:70", -61);
            put("38:97:d6:d2:03:30", -100);
            put("38:97:d6:d1:ff:50", -98);
            put("38:97:d6:d1:e8:50", -86);
            put("38:97:d6:d1:e8:d0", -100);
        }
    }
