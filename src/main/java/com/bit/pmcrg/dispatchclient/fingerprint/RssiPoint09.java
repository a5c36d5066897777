/*
 * Readings for one point, held in RssiTables as rssiPoint17 and keyed by the same ten BSSIDs.
 */
package com.bit.pmcrg.dispatchclient.fingerprint;

import java.util.HashMap;

@SuppressWarnings("serial")
final class RssiPoint09 extends HashMap<String, Integer>
{

    /**
     * The strongest value is -53 for e8:d0. 03:30 reads -83 here, while RssiPoint01 through
     * RssiPoint08 all have it at -100.
     */
    RssiPoint09()
    {
        put("38:97:d6:d2:02:10", Integer.valueOf(-99));
        put("38:97:d6:d2:00:b0", Integer.valueOf(-100));
        put("38:97:d6:d1:e5:d0", Integer.valueOf(-100));
        put("38:97:d6:d1:e8:d0", Integer.valueOf(-53));
        put("38:97:d6:d2:05:10", Integer.valueOf(-95));
        put("38:97:d6:d1:ff:70", Integer.valueOf(-85));
        put("38:97:d6:d2:03:30", Integer.valueOf(-83));
        put("38:97:d6:d1:ff:50", Integer.valueOf(-100));
        put("38:97:d6:d1:e8:50", Integer.valueOf(-100));
        put("38:97:d6:d1:e9:10", Integer.valueOf(-72));
    }
}
