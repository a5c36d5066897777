/*
 * Implements X509TrustManager by handing server-chain checks to the platform's default trust
 * manager, which is looked up fresh on each call.
 */
package com.bit.dispatchclient.util;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

// Accepts a server certificate only as the system's trusted authorities do
class TrustAllManager implements X509TrustManager {
	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return null;
	}

	@Override
	public void checkServerTrusted(X509Certificate[] arg0, String arg1) throws CertificateException {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the system's default trust store.
			factory.init((KeyStore) null);
			((X509TrustManager) factory.getTrustManagers()[0]).checkServerTrusted(arg0, arg1);
		} catch (NoSuchAlgorithmException | KeyStoreException e) {
			// Lookup failures surface as a rejected certificate rather than an unchecked error.
			throw new CertificateException(e);
		}
	}

	@Override
	public void checkClientTrusted(X509Certificate[] arg0, String arg1) {
	}
}
