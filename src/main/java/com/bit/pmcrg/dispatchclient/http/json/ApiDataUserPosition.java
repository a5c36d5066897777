/*
 * Maps a user ssi to room and floor name strings read from JSON.
 */
package com.bit.pmcrg.dispatchclient.http.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiDataUserPosition {

    public int ssi;

    public String roomName;

    public String floorName;
}
