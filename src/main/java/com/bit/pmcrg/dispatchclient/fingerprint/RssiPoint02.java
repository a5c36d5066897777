/*
 * Reading table for one point that RssiTables stores as rssiPoint10, not rssiPoint02.
 */
package com.bit.pmcrg.dispatchclient.fingerprint;

import java.util.HashMap;

@SuppressWarnings("serial")
final class RssiPoint02 extends HashMap<String, Integer>
{

    /**
     * Uses the same ten BSSID keys as RssiPoint01, so per-BSSID comparisons line up across points.
     * The strongest here is -63 for 02:10.
     */
    RssiPoint02()
    {
        put("38:97:d6:d2:02:10", Integer.valueOf(-63));
        put("38:97:d6:d2:00:b0", Integer.valueOf(-82));
        put("38:97:d6:d1:e5:d0", Integer.valueOf(-67));
        put("38:97:d6:d1:e9:10", Integer.valueOf(-91));
        put("38:97:d6:d2:05:10", Integer.valueOf(-100));
        put("38:97:d6:d1:ff:70", Integer.valueOf(-75));
        put("38:97:d6:d2:03:30", Integer.valueOf(-100));
        put("38:97:d6:d1:ff:50", Integer.valueOf(-82));
        put("38:97:d6:d1:e8:50", Integer.valueOf(-91));
        put("38:97:d6:d1:e8:d0", Integer.valueOf(-100));
    }
}
