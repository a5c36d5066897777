/*
 * Fixed table of ten negative readings keyed by BSSID for one point. RssiTables stores it as
 * rssiPoint01.
 */
package com.bit.pmcrg.dispatchclient.fingerprint;

import java.util.HashMap;

@SuppressWarnings("serial")
final class RssiPoint01 extends HashMap<String, Integer>
{

    /**
     * The strongest entry is -50 for e8:50. Five BSSIDs sit at -100, the lowest value used in any
     * of these tables.
     */
    RssiPoint01()
    {
        put("38:97:d6:d2:02:10", Integer.valueOf(-96));
        put("38:97:d6:d2:00:b0", Integer.valueOf(-80));
        put("38:97:d6:d1:e5:d0", Integer.valueOf(-100));
        put("38:97:d6:d1:e9:10", Integer.valueOf(-100));
        put("38:97:d6:d2:05:10", Integer.valueOf(-91));
        put("38:97:d6:d1:ff:70", Integer.valueOf(-79));
        put("38:97:d6:d2:03:30", Integer.valueOf(-100));
        put("38:97:d6:d1:ff:50", Integer.valueOf(-100));
        put("38:97:d6:d1:e8:50", Integer.valueOf(-50));
        put("38:97:d6:d1:e8:d0", Integer.valueOf(-100));
    }
}
