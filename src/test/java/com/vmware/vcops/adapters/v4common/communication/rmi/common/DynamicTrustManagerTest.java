/*
 * Tests DynamicTrustManager built through the singleton from loaded server properties, and built
 * directly from a trust store path that does not exist.
 */
package com.vmware.vcops.adapters.v4common.communication.rmi.common;

import java.security.KeyStoreException;

import org.junit.Assert;
import org.junit.Test;

/**
 * This class tests the DynamicTrustManager
 */
public class DynamicTrustManagerTest {

	/**
	 * Function test the constructor and the get instance.
	 */
	@Test
	public void testConstructor() {
		try {
			MessageServerProperties props = MessageServerProperties.getInstance();
			// Runs before getInstance, because the singleton is built once from these properties
			// and then cached.
			props.load("../Server/conf/", "../Server/conf/");
			DynamicTrustManager trustManager = DynamicTrustManager.getInstance();
			Assert.assertNotNull(trustManager);
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testMissingTrustStoreFailsTheConstructor() {
		MessageProperties props = new MessageProperties();
		props.trustStoreFile = "missing-truststore.jks";
		props.trustStorePassword = "changeit";
		// reload only logs the missing file, so the delegate stays null and the constructor
		// throws.
		Assert.assertThrows(KeyStoreException.class, () -> new DynamicTrustManager(props));
	}
}
