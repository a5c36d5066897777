/*
 * An X509TrustManager whose client and server checks return without throwing, so any certificate
 * chain and auth type pass, and which reports no accepted issuers.
 */
package com.bit.dispatchclient.util;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

class AcceptAllTrustManager implements X509TrustManager{
	final SocketClient client;
	
	AcceptAllTrustManager(SocketClient client){
		this.client = client;
	}
	
	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) {
		// every client certificate is accepted
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) {
		// we will always accept the certificate
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		// The issuer list is reported as null, not as an empty array.
		return null;
	}

}
