/*
 * Client settings read from JSON; any key missing from the payload keeps its initializer value, so
 * emergent_timeout stays 20000 and the version fields stay 0.
 */
package com.bit.pmcrg.dispatchclient.http.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiDataConfig {

    public int gps_update_period;

    public int location_refresh_period;

    public int emergent_timeout = 20000;

    /**
     * The Java name differs from the JSON key acra_url, so the annotation maps the two.
     */
    @JsonProperty("acra_url")
    public String arcaUrl = "";

    public int ptt_version = 0;

    public int indoor_map_version = 0;

    public int baidu_offline_map_version = 0;
    
    @JsonProperty("apk_min_version")
    public int apkMinVersion = 0;
    
    //是否开启离线推送
    public boolean isPushEnable = false;
    
}
