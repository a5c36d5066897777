/*
 * Plain Jackson-bound holder of device and app identity strings plus a free-text description, with
 * unknown JSON fields skipped.
 */
package com.bit.pmcrg.dispatchclient.http.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiDataActionInfo {
   
    public String meid;
    public String loginId;
    public String imsi;
    public String appVersion;
    public String appName;
    public String description;

}
