/*
 * User indoor coordinates keyed by ISSI; the coordinates are Integers and stay null when absent.
 */
package com.bit.pmcrg.dispatchclient.http.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiDataUserIndoor {

    public int ISSI;

    public Integer longitude;

    public Integer latitude;
}
