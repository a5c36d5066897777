/*
 * Reading table stored as rssiPoint14 in RssiTables, over the same ten BSSIDs as the other
 * RssiPoint tables.
 */
package com.bit.pmcrg.dispatchclient.fingerprint;

import java.util.HashMap;

@SuppressWarnings("serial")
final class RssiPoint06 extends HashMap<String, Integer>
{

    /**
     * The strongest value is -54 for ff:70, with e9:10 close behind at -56. Only 03:30 reads -100.
     */
    RssiPoint06()
    {
        put("38:97:d6:d2:02:10", Integer.valueOf(-67));
        put("38:97:d6:d2:00:b0", Integer.valueOf(-90));
        put("38:97:d6:d1:e5:d0", Integer.valueOf(-95));
        put("38:97:d6:d1:e9:10", Integer.valueOf(-56));
        put("38:97:d6:d2:05:10", Integer.valueOf(-96));
        put("38:97:d6:d1:ff:70", Integer.valueOf(-54));
        put("38:97:d6:d2:03:30", Integer.valueOf(-100));
        put("38:97:d6:d1:ff:50", Integer.valueOf(-97));
        put("38:97:d6:d1:e8:50", Integer.valueOf(-96));
        put("38:97:d6:d1:e8:d0", Integer.valueOf(-86));
    }
}
