package com.vmware.vcops.adapters.v4common.communication.rmi.client;

import com.vmware.vcops.adapters.v4common.communication.rmi.common.MessageServerProperties;

import standin.MessageServerStandIn;

/**
 * Starts the stand-in message server once in this test JVM, on the conf copies under target/.
 */
final class StandInFixture {

	static final String CLIENT_CONF = "../Client/conf/";
	static final String PASSWORD = "test-pairing-password";

	private static String providerUrl;
	private static String adapterCertificate;

	/**
	 * @return the registry URL the agents use.
	 */
	static synchronized String start() throws Exception {
		if (providerUrl == null) {
			MessageServerStandIn.start("../Server/conf/", "../logs/", PASSWORD);
			providerUrl = "rmi://localhost:" + MessageServerProperties.getInstance().getRegistryPort();
		}
		return providerUrl;
	}

	/**
	 * Pairs the broker agent once, as it does before sending messages.
	 *
	 * @return the adapter certificate, hex encoded.
	 */
	static synchronized String pair() throws Exception {
		if (adapterCertificate == null) {
			String url = start();
			CertificateClient client = new CertificateClient();
			client.initialize(CLIENT_CONF, url);
			adapterCertificate = client.pair(PASSWORD, "vdi", "1.0");
		}
		return adapterCertificate;
	}
}
