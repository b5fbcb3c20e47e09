/*
 * Checks that the client properties singleton loads from the client config folder without
 * throwing. Here load(String) is mocked to read msgclient-desktop.properties instead of the
 * default msgclient.properties.
 */
package com.vmware.vcops.adapters.v4common.communication.rmi.common;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import mockit.Mock;
import mockit.MockUp;
import mockit.Mocked;

import org.junit.Assert;
import org.junit.Test;

/**
 * The class to test message client properties
 */
public class MessageClientPropertiesTest {

	/**
	 * Function test the load for the client property
	 */
	@Test
	public void testLoad() {
		new MockUp<MessageClientProperties>() {
			@Mocked
			private boolean cacheConnection;

			@Mock
			public void load(String confPath) throws IOException,
					InvalidKeyException, NoSuchAlgorithmException,
					CertificateException, NoSuchProviderException,
					SignatureException, KeyStoreException,
					UnrecoverableKeyException {
				// The three-argument load is not mocked, so the real MessageClientProperties.load
				// runs and parses cache-connection, the retry count and the intervals itself.
				MessageClientProperties.getInstance().load(confPath, null, "msgclient-desktop.properties");
				// Re-reads cache-connection with a default of false, whereas the real load
				// defaults it to true.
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

		try {
			MessageClientProperties props = MessageClientProperties.getInstance();
			// Resolves to the mocked load; the test passes as long as no exception escapes.
			props.load("../Client/conf/");
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}
}
