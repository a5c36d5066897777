/*
 * Holder for one fix; 0, 0 and a null address mean none was found.
 */
package com.bit.pmcrg.dispatchclient.map;

public class LocationResult {

    public double longitude = 0;
    public double latitude = 0;
    public String address = null;

}
