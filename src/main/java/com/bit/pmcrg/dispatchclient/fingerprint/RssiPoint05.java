/*
 * Ten-entry reading table held in RssiTables as rssiPoint13. get returns null for a BSSID outside
 * these ten keys.
 */
package com.bit.pmcrg.dispatchclient.fingerprint;

import java.util.HashMap;

@SuppressWarnings("serial")
final class RssiPoint05 extends HashMap<String, Integer>
{

    /**
     * The strongest value is -48 for ff:50. Eight of the ten keys read either -99 or -100.
     */
    RssiPoint05()
    {
        put("38:97:d6:d2:02:10", Integer.valueOf(-80));
        put("38:97:d6:d2:00:b0", Integer.valueOf(-100));
        put("38:97:d6:d1:e5:d0", Integer.valueOf(-59));
        put("38:97:d6:d1:e9:10", Integer.valueOf(-99));
        put("38:97:d6:d2:05:10", Integer.valueOf(-100));
        put("38:97:d6:d1:ff:70", Integer.valueOf(-99));
        put("38:97:d6:d2:03:30", Integer.valueOf(-100));
        put("38:97:d6:d1:ff:50", Integer.valueOf(-48));
        put("38:97:d6:d1:e8:50", Integer.valueOf(-100));
        put("38:97:d6:d1:e8:d0", Integer.valueOf(-99));
    }
}
