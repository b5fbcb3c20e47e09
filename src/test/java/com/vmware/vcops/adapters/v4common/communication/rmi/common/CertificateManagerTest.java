/*
 * JUnit tests for CertificateManager that build real JKS files under a TemporaryFolder. They cover
 * generating a self-signed certificate, moving it through a hex round trip into a trust store, and
 * rotating both store passwords from an ssl.properties file. storesWithTrustPassword sets up the
 * starting files for the two password tests, which check what changeStorePasswords saved by
 * loading the config again from disk.
 */
package com.vmware.vcops.adapters.v4common.communication.rmi.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CertificateManagerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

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

			// The returned name puts a space after each comma, so the expected text differs from
			// the DN that was passed in.
			Assert.assertEquals(cert.getSubjectDN().getName(),
					"CN=test, DC=VM, DC=COM");
		} catch (Exception e) {
			Assert.fail("Exception in generate certificate.");
		}

	}

	@Test
	public void testImportedHexCertificateExportsUnchanged() throws Exception {
		CertificateManager certMgr = new CertificateManager();
		String keyStore = new File(folder.getRoot(), "keys.jks").getPath();
		String trustStore = new File(folder.getRoot(), "trust.jks").getPath();
		// Neither file exists yet, so certificateExists returns false and generateCertificate then
		// creates the key store.
		Assert.assertFalse(certMgr.certificateExists("agent", keyStore, "JKS", "secret"));

		certMgr.generateCertificate(keyStore, "JKS", "secret", "agent", "CN=agent", 30, false);
		byte[] cert = certMgr.exportCertificate("agent", keyStore, "JKS", "secret").getEncoded();
		// Lowercasing the hex checks that lowercase input decodes; the trust store does not exist
		// yet, so the import creates it under the password "trust".
		certMgr.importCertificate(ConverterUtils.printHexBinary(cert).toLowerCase(), "agent", trustStore, "JKS",
				"trust");

		// Byte equality shows the certificate survived the export, hex and import steps unchanged.
		Assert.assertArrayEquals(cert, certMgr.exportCertificate("agent", trustStore, "JKS", "trust").getEncoded());
	}

	/**
	 * Writes ssl.properties with both stores and the password "old", loads it (which generates the
	 * key store) and puts the key store's certificate into a trust store saved under trustPass.
	 */
	private MessageProperties storesWithTrustPassword(String trustPass) throws Exception {
		File dir = MessagePropertiesTest.write(folder.getRoot(), "ssl.properties", "keyfile=keys.jks",
				"keypass=old", "trustfile=trust.jks", "trustpass=old");
		MessageProperties before = new MessageProperties();
		before.load(dir.getPath(), null, "ssl.properties");
		CertificateManager certMgr = new CertificateManager();
		certMgr.importCertificate(certMgr.exportCertificate("keys", before.getKeyStoreFile(), "jks",
				before.getKeyStorePassword()), "keys", before.getTrustStoreFile(), "JKS", trustPass);
		return before;
	}

	@Test
	public void testChangeStorePasswordsRewritesStoresAndConfig() throws Exception {
		MessageProperties before = storesWithTrustPassword("old");
		File dir = folder.getRoot();
		CertificateManager certMgr = new CertificateManager();

		certMgr.changeStorePasswords(dir.getPath(), "ssl.properties");

		MessageProperties after = new MessageProperties();
		// A fresh MessageProperties reads back the passwords that changeStorePasswords saved.
		after.load(dir.getPath(), null, "ssl.properties");
		Assert.assertNotEquals(before.getKeyStorePassword(), after.getKeyStorePassword());
		Assert.assertNotEquals("old", after.getTrustStorePassword());
		KeyStore keys = KeyStore.getInstance("jks");
		try (FileInputStream in = new FileInputStream(after.getKeyStoreFile())) {
			keys.load(in, after.getKeyStorePassword().toCharArray());
		}
		// The key can only be recovered with the new store password if the key entries were
		// re-protected along with the store.
		Assert.assertNotNull(keys.getKey("keys", after.getKeyStorePassword().toCharArray()));
		Assert.assertTrue(certMgr.certificateExists("keys", after.getTrustStoreFile(), "JKS",
				after.getTrustStorePassword()));
	}

	@Test
	public void testFailedTrustStoreChangeStillSavesTheNewKeyStorePassword() throws Exception {
		// The trust store's password is not the configured one, so its change fails.
		storesWithTrustPassword("other");
		File dir = folder.getRoot();
		CertificateManager certMgr = new CertificateManager();

		// The key store is rewritten first; then loading the trust store with the configured "old"
		// fails with IOException, and the finally save still records the new key store password.
		Assert.assertThrows(IOException.class, () -> certMgr.changeStorePasswords(dir.getPath(), "ssl.properties"));

		MessageProperties after = new MessageProperties();
		after.load(dir.getPath(), null, "ssl.properties");
		// The key store opens with the saved password only if the config was saved after the trust
		// store failure.
		Assert.assertTrue(certMgr.certificateExists("keys", after.getKeyStoreFile(), "jks",
				after.getKeyStorePassword()));
	}

	/**
	 * Runs only testGenerateCertificate, the one test that does not use the TemporaryFolder, which
	 * only the JUnit rule sets up.
	 */
	public static void main(String[] args) {
		CertificateManagerTest t = new CertificateManagerTest();
		t.testGenerateCertificate();
	}

}
