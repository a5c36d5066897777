/*
 * Stand-in for the Baidu map SDK's MKOLSearchRecord: a city (or province with child cities) that
 * can be downloaded as an offline map.
 */
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

public class MKOLSearchRecord {
    public int cityID;
    public String cityName;
    /** Download size in bytes. */
    public int size;
    /** Null for a city without children. */
    public ArrayList<MKOLSearchRecord> childCities;
}
