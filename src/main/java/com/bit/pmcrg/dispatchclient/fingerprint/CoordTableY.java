/*
 * Fixed map from zone indices 0 to 13 to integer values, used as the Y table of CoordinateTables1;
 * some zones share a value, such as 9, 10 and 11.
 */
package com.bit.pmcrg.dispatchclient.fingerprint;

import java.util.HashMap;

final class CoordTableY extends HashMap<Integer, Integer> {
    CoordTableY() {
        put(0, -85130869);
        put(1, -85136251);
        put(2, -85125060);
        put(3, -85119251);
        put(4, -85118739);
        put(5, -85118226);
        put(6, -85118226);
        put(7, -85119935);
        put(8, -85127538);
        put(9, -85135653);
        put(10, -85135653);
        put(11, -85135653);
        put(12, -85135995);
        put(13, -85127196);
    }
}
