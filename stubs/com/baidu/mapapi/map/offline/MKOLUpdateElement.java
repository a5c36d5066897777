/*
 * Stand-in for the Baidu map SDK's MKOLUpdateElement: the download state of one city's offline
 * map.
 */
package com.baidu.mapapi.map.offline;

public class MKOLUpdateElement {
    public static final int FINISHED = 4;

    public int cityID;
    public String cityName;
    /** Percent downloaded. */
    public int ratio;
    public int status;
    /** Whether a newer version is available. */
    public boolean update;
}
