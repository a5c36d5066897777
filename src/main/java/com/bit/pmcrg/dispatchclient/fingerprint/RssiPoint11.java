/*
 * Reading table stored as rssiPoint19, the last RssiPoint class that RssiTables assigns before its
 * remaining fields switch to RssiSample tables.
 */
package com.bit.pmcrg.dispatchclient.fingerprint;

import java.util.HashMap;

@SuppressWarnings("serial")
final class RssiPoint11 extends HashMap<String, Integer>
{

    /**
     * The strongest is -62 for e8:d0, with e9:10 at -69 and 03:30 at -76. Five keys read -100.
     */
    RssiPoint11()
    {
        put("38:97:d6:d2:02:10", Integer.valueOf(-89));
        put("38:97:d6:d2:00:b0", Integer.valueOf(-100));
        put("38:97:d6:d1:e5:d0", Integer.valueOf(-100));
        put("38:97:d6:d1:e8:d0", Integer.valueOf(-62));
        put("38:97:d6:d2:05:10", Integer.valueOf(-100));
        put("38:97:d6:d1:ff:70", Integer.valueOf(-82));
        put("38:97:d6:d2:03:30", Integer.valueOf(-76));
        put("38:97:d6:d1:ff:50", Integer.valueOf(-100));
        put("38:97:d6:d1:e8:50", Integer.valueOf(-100));
        put("38:97:d6:d1:e9:10", Integer.valueOf(-69));
    }
}
