/*
 * Creates the ApiService instances that ApiClientHolder hands out.
 */
package com.bit.pmcrg.dispatchclient.http;

public interface ClientFactory {

    public ApiService createClient();
}
