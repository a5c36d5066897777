/*
 * Keeps one static ClientFactory and returns whatever ApiService it creates on each getClient
 * call, so setClientFactory must run before the first getClient.
 */
package com.bit.pmcrg.dispatchclient.http;

public class ApiClientHolder {
    private static ClientFactory clientFactory;

    public static ApiService getClient() {
        return clientFactory.createClient();
    }

    public static void setClientFactory(ClientFactory clientFactory) {
        ApiClientHolder.clientFactory = clientFactory;
    }
}
