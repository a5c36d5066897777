/*
 * Fixed map from each of the ten group A access point MACs to one RSSI value, filled in the
 * constructor; values run from -41 down to -100, with three at -100.
 */
package com.bit.pmcrg.dispatchclient.fingerprint;

import java.util.HashMap;

final class RssiSample17 extends HashMap<String, Integer> {
        RssiSample17(){
            put("38:97:d6:d2:02:10", -41);
            put("38:97:d6:d2:00:b0", -75);
            put("38:97:d6:d1:e5:d0", -63);
            put("38:97:d6:d1:e9:10", -70);
            put("38:97:d6:d2:05:10", -100);
            put("38:97:d6:d1:ff:70", -68);
            put("38:97:d6:d2:03:30", -100);
            put("38:97:d6:d1:ff:50", -81);
            put("38:97:d6:d1:e8:50", -90);
            put("38:97:d6:d1:e8:d0", -100);
        }
    }
