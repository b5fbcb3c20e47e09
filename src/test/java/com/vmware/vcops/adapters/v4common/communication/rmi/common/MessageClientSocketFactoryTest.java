package com.vmware.vcops.adapters.v4common.communication.rmi.common;

import java.io.IOException;
import java.net.Socket;
import java.security.InvalidKeyException;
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
			// Replaces the JDK factory's createSocket, so a FakeSocket comes back and no network
			// connection is made.
			new MockUp<SSLSocketFactoryImpl>() {
				@Mock
				public Socket createSocket(String host, int port) {
					return new FakeSocket();
				}
			};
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
			// Runs the mocked load, which reads msgclient-desktop.properties.
			props.load("../Client/conf");
			MessageClientSocketFactory fac = new MessageClientSocketFactory("broker-agent.example", true, false);
			// No server needs to listen on this port, because socket creation is mocked.
			SSLSocket s = (SSLSocket) fac.createSocket("localhost", 443);
			// FakeSocket returns the suites the factory enabled, so this checks that the
			// configured cipher list is non-empty.
			Assert.assertNotEquals(0L, s.getSupportedCipherSuites().length);
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}
}
