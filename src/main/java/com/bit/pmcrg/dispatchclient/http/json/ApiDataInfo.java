/*
 * Top-level info payload that combines a time, reconnect text, client config, server addresses and
 * package info.
 */
package com.bit.pmcrg.dispatchclient.http.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiDataInfo {

    public long time;

    public String reconnect;

    public ApiDataConfig config;

    public ApiDataServer server;

    public ApiDataApkInfo apk;


}
