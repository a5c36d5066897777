/*
 * Fixed readings for one point, kept in RssiTables as rssiPoint15.
 */
package com.bit.pmcrg.dispatchclient.fingerprint;

import java.util.HashMap;

@SuppressWarnings("serial")
final class RssiPoint07 extends HashMap<String, Integer>
{

    /**
     * No key is stronger than -78 for e9:10, the weakest best reading among the RssiPoint tables.
     * Four keys read -100.
     */
    RssiPoint07()
    {
        put("38:97:d6:d2:02:10", Integer.valueOf(-99));
        put("38:97:d6:d2:00:b0", Integer.valueOf(-100));
        put("38:97:d6:d1:e5:d0", Integer.valueOf(-85));
        put("38:97:d6:d1:e9:10", Integer.valueOf(-78));
        put("38:97:d6:d2:05:10", Integer.valueOf(-97));
        put("38:97:d6:d1:ff:70", Integer.valueOf(-88));
        put("38:97:d6:d2:03:30", Integer.valueOf(-100));
        put("38:97:d6:d1:ff:50", Integer.valueOf(-100));
        put("38:97:d6:d1:e8:50", Integer.valueOf(-100));
        put("38:97:d6:d1:e8:d0", Integer.valueOf(-82));
    }
}
