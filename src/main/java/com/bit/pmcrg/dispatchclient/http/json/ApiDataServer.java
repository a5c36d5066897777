/*
 * Holds addr/port pairs for the push server, media gateway and dispatcher, with separate _tls
 * entries for push and dispatcher.
 */
package com.bit.pmcrg.dispatchclient.http.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiDataServer {
    public ApiDataServerAddress pushServer_tls;

    public ApiDataServerAddress pushServer;

    public ApiDataServerAddress mediagateway;

    public ApiDataServerAddress dispatcher_tls;

    public ApiDataServerAddress dispatcher;

}
