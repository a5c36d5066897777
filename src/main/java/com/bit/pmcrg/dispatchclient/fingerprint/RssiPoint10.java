/*
 * Fixed table held in RssiTables as rssiPoint18. The values are Integers, so unboxing the null
 * that a missing key returns would throw.
 */
package com.bit.pmcrg.dispatchclient.fingerprint;

import java.util.HashMap;

@SuppressWarnings("serial")
final class RssiPoint10 extends HashMap<String, Integer>
{

    /**
     * The strongest is -54 for e8:d0, close to RssiPoint09's -53 for the same BSSID. e8:50, e5:d0
     * and 00:b0 read -100.
     */
    RssiPoint10()
    {
        put("38:97:d6:d2:02:10", Integer.valueOf(-99));
        put("38:97:d6:d2:00:b0", Integer.valueOf(-100));
        put("38:97:d6:d1:e5:d0", Integer.valueOf(-100));
        put("38:97:d6:d1:e8:d0", Integer.valueOf(-54));
        put("38:97:d6:d2:05:10", Integer.valueOf(-92));
        put("38:97:d6:d1:ff:70", Integer.valueOf(-89));
        put("38:97:d6:d2:03:30", Integer.valueOf(-78));
        put("38:97:d6:d1:ff:50", Integer.valueOf(-99));
        put("38:97:d6:d1:e8:50", Integer.valueOf(-100));
        put("38:97:d6:d1:e9:10", Integer.valueOf(-70));
    }
}
