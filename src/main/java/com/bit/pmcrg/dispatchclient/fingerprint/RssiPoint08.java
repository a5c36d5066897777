/*
 * Reading table kept in RssiTables as rssiPoint16. Its puts come in a different key order from
 * RssiPoint01, which HashMap ignores.
 */
package com.bit.pmcrg.dispatchclient.fingerprint;

import java.util.HashMap;

@SuppressWarnings("serial")
final class RssiPoint08 extends HashMap<String, Integer>
{

    /**
     * The strongest is -59 for e9:10, then -69 for 05:10. Four keys read -100.
     */
    RssiPoint08()
    {
        put("38:97:d6:d2:02:10", Integer.valueOf(-91));
        put("38:97:d6:d2:00:b0", Integer.valueOf(-100));
        put("38:97:d6:d1:e5:d0", Integer.valueOf(-87));
        put("38:97:d6:d1:e8:d0", Integer.valueOf(-78));
        put("38:97:d6:d2:05:10", Integer.valueOf(-69));
        put("38:97:d6:d1:ff:70", Integer.valueOf(-83));
        put("38:97:d6:d2:03:30", Integer.valueOf(-100));
        put("38:97:d6:d1:ff:50", Integer.valueOf(-100));
        put("38:97:d6:d1:e8:50", Integer.valueOf(-100));
        put("38:97:d6:d1:e9:10", Integer.valueOf(-59));
    }
}
