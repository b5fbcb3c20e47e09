/*
 * Tests MessageClientSocketFactory.createSocket with SSLSocketFactoryImpl.createSocket mocked to
 * return a FakeSocket. This lets the TLS context setup and the cipher and protocol limits run
 * without a network connection. One test uses the configured store files without client
 * authentication. The other clears both store paths with client authentication on, so it takes the
 * SunMSCAPI fallback branches.
 */
package com.vmware.vcops.adapters.v4common.communication.rmi.common;

import java.io.IOException;
import java.net.Socket;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLSocket;

import mockit.Mock;
import mockit.MockUp;
import mockit.Mocked;

import org.junit.Assert;
import org.junit.Test;

import sun.security.ssl.SSLSocketFactoryImpl;

/**
 * This class tests the message client socket factory.
 */
public class MessageClientSocketFactoryTest {
	
	/**
	 * Test the createSocket method
	 */
	@Test
	public void testCreateSocket() {
		try {
			fakeSocketCreation();
			new MockUp<MessageClientProperties>() {
				@Mocked
				private boolean cacheConnection;

				@Mock
				public void load(String confPath) throws IOException,
						InvalidKeyException, NoSuchAlgorithmException,
						CertificateException, NoSuchProviderException,
						SignatureException, KeyStoreException,
						UnrecoverableKeyException {
					MessageClientProperties.getInstance().load(confPath, null, "msgclient-desktop.properties");
					String value = MessageClientProperties.getInstance()
							.getProperty(MessageClientProperties.PROP_CACHE_CONNECTION,
									"false");
					if (value != null) {
						cacheConnection = Boolean.parseBoolean(value);
					} else {
						cacheConnection = false;
					}
				}
			};
			MessageClientProperties props = MessageClientProperties.getInstance();
			props.load("../Client/conf");
			// The socket is opened to this message server name, not to the host given to
			// createSocket, and only the port is passed on; client authentication is off, so no
			// key store is loaded.
			MessageClientSocketFactory fac = new MessageClientSocketFactory("broker-agent.example", true, false);
			SSLSocket s = (SSLSocket) fac.createSocket("localhost", 443);
			// FakeSocket returns the enabled suites here, so this checks that
			// props.getSslCiphers() gave a non-empty array.
			Assert.assertNotEquals(0L, s.getSupportedCipherSuites().length);
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Both tests need this, so that the factory's createSocket never opens a real connection.
	 */
	private static void fakeSocketCreation() {
		new MockUp<SSLSocketFactoryImpl>() {
			@Mock
			public Socket createSocket(String host, int port) {
				return new FakeSocket();
			}
		};
	}

	/**
	 * Without key and trust store files, the client falls back to the Windows stores, which an
	 * empty store stands in for here.
	 */
	@Test
	public void testMissingStoreFilesFallBackToTheWindowsStores() throws Exception {
		fakeSocketCreation();
		// Redirects the provider-specific lookups for Windows-MY and Windows-ROOT to a store of
		// the default type, which the factory then loads with null, giving an empty store.
		new MockUp<KeyStore>() {
			@Mock
			public KeyStore getInstance(String type, String provider) throws Exception {
				return KeyStore.getInstance(KeyStore.getDefaultType());
			}
		};
		MessageClientProperties props = MessageClientProperties.getInstance();
		// Loads the desktop file directly through the real three-argument load.
		props.load("../Client/conf/", null, "msgclient-desktop.properties");
		// With both paths null, both the key store and the trust store take their fallback
		// branches.
		props.keyStoreFile = null;
		props.trustStoreFile = null;

		Assert.assertNotNull(new MessageClientSocketFactory("broker-agent.example", true, true).createSocket("localhost", 443));
	}
}
