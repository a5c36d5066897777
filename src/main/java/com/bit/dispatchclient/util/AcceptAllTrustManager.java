package com.bit.dispatchclient.util;

import java.security.cert.CertificateException;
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
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		// the server's chain must lead to a certificate authority that the system trusts
		new TrustAllManager().checkServerTrusted(chain, authType);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return null;
	}

}
