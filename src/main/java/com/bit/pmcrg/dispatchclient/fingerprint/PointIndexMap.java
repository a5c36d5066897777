/*
 * Maps a sequential index from 0 to 29 to a per-point table on RssiTables, each table a map from
 * access point MAC to RSSI value. The index order does not follow the table numbering: 0 is point
 * 01, 1 to 8 are points 12, 23 and 26 to 31, and 9 onward go through 02 to 24, skipping 12 and 23.
 * Callers that index by position must use this order.
 */
package com.bit.pmcrg.dispatchclient.fingerprint;

import java.util.HashMap;

final class PointIndexMap extends HashMap<Integer, HashMap<String, Integer>>{
    PointIndexMap(){
        put(0, RssiTables.rssiPoint01);
        put(1, RssiTables.rssiPoint12);
        put(2, RssiTables.rssiPoint23);
        put(3, RssiTables.rssiPoint26);
        put(4, RssiTables.rssiPoint27);
        put(5, RssiTables.rssiPoint28);
        put(6, RssiTables.rssiPoint29);
        put(7, RssiTables.rssiPoint30);
        put(8, RssiTables.rssiPoint31);
        put(9, RssiTables.rssiPoint02);
        put(10, RssiTables.rssiPoint03);
        put(11, RssiTables.rssiPoint04);
        put(12, RssiTables.rssiPoint05);
        put(13, RssiTables.rssiPoint06);
        put(14, RssiTables.rssiPoint07);
        put(15, RssiTables.rssiPoint08);
        put(16, RssiTables.rssiPoint09);
        put(17, RssiTables.rssiPoint10);
        put(18, RssiTables.rssiPoint11);
        put(19, RssiTables.rssiPoint13);
        put(20, RssiTables.rssiPoint14);
        put(21, RssiTables.rssiPoint15);
        put(22, RssiTables.rssiPoint16);
        put(23, RssiTables.rssiPoint17);
        put(24, RssiTables.rssiPoint18);
        put(25, RssiTables.rssiPoint19);
        put(26, RssiTables.rssiPoint20);
        put(27, RssiTables.rssiPoint21);
        put(28, RssiTables.rssiPoint22);
        // No table numbered 25 appears, so these 30 entries cover points 01 to 31 without 25.
        put(29, RssiTables.rssiPoint24);
    }
}
