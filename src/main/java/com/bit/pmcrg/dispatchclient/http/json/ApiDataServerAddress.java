/*
 * One host string and a port; port defaults to 0 when absent.
 */
package com.bit.pmcrg.dispatchclient.http.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiDataServerAddress {

    public String addr;

    public int port;
}
