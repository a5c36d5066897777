/*
 * Reading table that RssiTables stores as rssiPoint02, so its class number and field number
 * differ.
 */
package com.bit.pmcrg.dispatchclient.fingerprint;

import java.util.HashMap;

@SuppressWarnings("serial")
final class RssiPoint12 extends HashMap<String, Integer>
{

    /**
     * The strongest is -39 for e8:50; with RssiPoint04's -38, these are the only two readings
     * above -40. Four keys read -100.
     */
    RssiPoint12()
    {
        put("38:97:d6:d2:02:10", Integer.valueOf(-92));
        put("38:97:d6:d2:00:b0", Integer.valueOf(-81));
        put("38:97:d6:d1:e5:d0", Integer.valueOf(-100));
        put("38:97:d6:d1:e9:10", Integer.valueOf(-99));
        put("38:97:d6:d2:05:10", Integer.valueOf(-83));
        put("38:97:d6:d1:ff:70", Integer.valueOf(-76));
        put("38:97:d6:d2:03:30", Integer.valueOf(-100));
        put("38:97:d6:d1:ff:50", Integer.valueOf(-100));
        put("38:97:d6:d1:e8:50", Integer.valueOf(-39));
        put("38:97:d6:d1:e8:d0", Integer.valueOf(-100));
    }
}
