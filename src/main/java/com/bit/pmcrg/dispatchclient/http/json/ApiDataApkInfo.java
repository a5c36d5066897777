/*
 * Holds a package version number and update text read from JSON.
 */
package com.bit.pmcrg.dispatchclient.http.json;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiDataApkInfo {

    /**
     * JSON never reads or writes min, so it stays 0 unless code sets it.
     */
    @JsonIgnore
    public int min=0;
    
    public int version;

    public String updateInfo;

}
