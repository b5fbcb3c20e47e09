/*
 * Pairs an agent through CertificateClient and checks both sides afterwards. The returned string
 * is the server's vdi-adapter certificate in upper-case hex, and the client keeps that same
 * string. The server's trust store now holds the agent's certificate under the local host name.
 * Pairing with a wrong password must throw.
 */
package com.vmware.vcops.adapters.v4common.communication.rmi.client;

import com.vmware.vcops.adapters.v4common.communication.rmi.common.CertificateManager;
import com.vmware.vcops.adapters.v4common.communication.rmi.common.ConverterUtils;
import com.vmware.vcops.adapters.v4common.communication.rmi.common.MessageServerProperties;

import java.net.InetAddress;

import org.junit.Assert;
import org.junit.Test;

public class CertificateClientTest {

	@Test
	public void testPairExchangesCertificates() throws Exception {
		CertificateClient client = new CertificateClient();
		client.initialize(StandInFixture.CLIENT_CONF, StandInFixture.start());

		String adapterCert = client.pair(StandInFixture.PASSWORD, "vdi", "1.0");

		// The agent now holds the server's own certificate in its trust store.
		MessageServerProperties server = MessageServerProperties.getInstance();
		CertificateManager certMgr = new CertificateManager();
		byte[] serverCert = certMgr.exportCertificate("vdi-adapter", server.getKeyStoreFile(),
				server.getKeyStoreType(), server.getKeyStorePassword()).getEncoded();
		// printHexBinary gives upper case, so this exact comparison also checks the letter case of
		// the returned hex.
		Assert.assertEquals(ConverterUtils.printHexBinary(serverCert), adapterCert);
		Assert.assertEquals(adapterCert, client.getAdapterCertificate());
		// And the server trusts the agent's certificate under the agent's host name.
		Assert.assertTrue(certMgr.certificateExists(InetAddress.getLocalHost().getHostName(),
				server.getTrustStoreFile(), "JKS", server.getTrustStorePassword()));

		Assert.assertThrows(Exception.class, () -> client.pair("wrong password", "vdi", "1.0"));
	}
}
