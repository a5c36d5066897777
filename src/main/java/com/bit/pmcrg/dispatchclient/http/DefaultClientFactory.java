/*
 * Supplies a new ApiServiceImpl on every createClient call.
 */
package com.bit.pmcrg.dispatchclient.http;

public class DefaultClientFactory implements ClientFactory {

    @Override
    public ApiService createClient() {
        return new ApiServiceImpl();
    }
}
