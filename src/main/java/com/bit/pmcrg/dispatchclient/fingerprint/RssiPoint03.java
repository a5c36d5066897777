/*
 * Reading table for one point, held in RssiTables as rssiPoint11. Keys are lowercase
 * colon-separated BSSID strings, so lookups must match that exact form.
 */
package com.bit.pmcrg.dispatchclient.fingerprint;

import java.util.HashMap;

@SuppressWarnings("serial")
final class RssiPoint03 extends HashMap<String, Integer>
{

    /**
     * The strongest reading is -51 for e5:d0. 03:30 and e8:d0 sit at -100.
     */
    RssiPoint03()
    {
        put("38:97:d6:d2:02:10", Integer.valueOf(-66));
        put("38:97:d6:d2:00:b0", Integer.valueOf(-87));
        put("38:97:d6:d1:e5:d0", Integer.valueOf(-51));
        put("38:97:d6:d1:e9:10", Integer.valueOf(-99));
        put("38:97:d6:d2:05:10", Integer.valueOf(-100));
        put("38:97:d6:d1:ff:70", Integer.valueOf(-83));
        put("38:97:d6:d2:03:30", Integer.valueOf(-100));
        put("38:97:d6:d1:ff:50", Integer.valueOf(-76));
        put("38:97:d6:d1:e8:50", Integer.valueOf(-100));
        put("38:97:d6:d1:e8:d0", Integer.valueOf(-100));
    }
}
