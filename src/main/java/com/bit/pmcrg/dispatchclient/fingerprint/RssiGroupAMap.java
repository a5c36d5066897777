package com.bit.pmcrg.dispatchclient.fingerprint;

import java.util.HashMap;
import java.util.HashSet;

/**
 * For each floor -1 BSSID, the zones it vouches for. The survey data is not in the tree: empty, so
 * chooseZoneAp finds no zone on floor -1.
 */
@SuppressWarnings("serial")
final class RssiGroupAMap extends HashMap<String, HashSet<Integer>> {
}
