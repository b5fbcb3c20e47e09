package com.vmware.vcops.adapters.v4common.communication.rmi.common;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;

import org.junit.Assert;
import org.junit.Test;

/**
 * Generates a certificate in memory only, so no keystore file is touched.
 */
public class CertificateManagerTest {

	@Test
	public void testGenerateCertificate() {
		CertificateManager cmngr = new CertificateManager();

		try {
			// Create a key set.
			KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA");
			KeyPair keys = keyGen.generateKeyPair();

			// Generate a new certificate.
			X509Certificate cert = cmngr.generateCertificate(
					"CN=test,DC=VM,DC=COM", keys, 365);

			// The name is reformatted with ", " separators, so "CN=test,DC=VM,DC=COM" reads back
			// with spaces after the commas.
			Assert.assertEquals(cert.getSubjectDN().getName(),
					"CN=test, DC=VM, DC=COM");
		} catch (Exception e) {
			// Any exception becomes a plain failure, and its stack trace is not reported.
			Assert.fail("Exception in generate certificate.");
		}

	}

	/**
	 * Runs the test without JUnit. A failed assertion surfaces as an AssertionError.
	 */
	public static void main(String[] args) {
		CertificateManagerTest t = new CertificateManagerTest();
		t.testGenerateCertificate();
	}

}
