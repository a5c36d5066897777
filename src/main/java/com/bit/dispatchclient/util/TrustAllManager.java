/*
 * Both check methods return without throwing for any chain, and the list of accepted issuers is
 * null.
 */
package com.bit.dispatchclient.util;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

// Accepts every certificate without checking it
class TrustAllManager implements X509TrustManager {
	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return null;
	}

	@Override
	public void checkServerTrusted(X509Certificate[] arg0, String arg1)	{
	}

	@Override
	public void checkClientTrusted(X509Certificate[] arg0, String arg1) {
	}
}
