/*
 * Fixed readings for one point, stored by RssiTables as rssiPoint12, with each value a negative
 * Integer keyed by BSSID.
 */
package com.bit.pmcrg.dispatchclient.fingerprint;

import java.util.HashMap;

@SuppressWarnings("serial")
final class RssiPoint04 extends HashMap<String, Integer>
{

    /**
     * -38 for e5:d0 is the strongest value in any of the twelve RssiPoint tables. Four keys hold
     * -100.
     */
    RssiPoint04()
    {
        put("38:97:d6:d2:02:10", Integer.valueOf(-71));
        put("38:97:d6:d2:00:b0", Integer.valueOf(-87));
        put("38:97:d6:d1:e5:d0", Integer.valueOf(-38));
        put("38:97:d6:d1:e9:10", Integer.valueOf(-95));
        put("38:97:d6:d2:05:10", Integer.valueOf(-100));
        put("38:97:d6:d1:ff:70", Integer.valueOf(-86));
        put("38:97:d6:d2:03:30", Integer.valueOf(-100));
        put("38:97:d6:d1:ff:50", Integer.valueOf(-64));
        put("38:97:d6:d1:e8:50", Integer.valueOf(-100));
        put("38:97:d6:d1:e8:d0", Integer.valueOf(-100));
    }
}
