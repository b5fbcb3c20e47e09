/*
 * Checks how MessageProperties and MessageServerProperties load settings from a conf folder and a
 * template folder, using small properties files written into a temporary folder. It covers three
 * cases. The first is a first load into a missing conf folder. The second is SSL protocol and
 * cipher lists, which apply only when enforcement is turned off. The third is the key store taken
 * from the template when authentication is disabled.
 */
package com.vmware.vcops.adapters.v4common.communication.rmi.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests the settings load of MessageProperties and its subclasses.
 */
public class MessagePropertiesTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Replaces the file's content and returns the folder, so a call can feed load directly.
	 */
	static File write(File dir, String name, String... lines) throws IOException {
		Files.write(new File(dir, name).toPath(), Arrays.asList(lines));
		return dir;
	}

	static Properties read(File file) throws IOException {
		Properties props = new Properties();
		try (FileInputStream in = new FileInputStream(file)) {
			props.load(in);
		}
		return props;
	}

	@Test
	public void testFirstLoadCopiesTemplateAndGeneratesKeystore() throws Exception {
		File template = write(folder.newFolder("template"), MessageServerProperties.SERVER_PROP_FILE,
				"keyfile=adapter.jks", "keypass=changeit", "server-hostname=localhost");
		// The conf folder doesn't exist yet; load fills it from the template.
		File conf = new File(folder.getRoot(), "conf");

		MessageServerProperties props = new MessageServerProperties();
		props.load(conf.getPath(), template.getPath());

		Properties saved = read(new File(conf, MessageServerProperties.SERVER_PROP_FILE));
		Assert.assertEquals("localhost", saved.getProperty("server-hostname"));
		// The template password changeit is replaced by a generated one, which is also saved to
		// the conf copy.
		Assert.assertNotEquals("changeit", props.getKeyStorePassword());
		Assert.assertEquals(props.getKeyStorePassword(), saved.getProperty("keypass"));

		// A second load reads the now existing conf folder and finds the adapter entry in the key
		// store that the first load made.
		MessageServerProperties again = new MessageServerProperties();
		again.load(conf.getPath(), template.getPath());
		Assert.assertTrue(new CertificateManager().certificateExists("adapter", again.getKeyStoreFile(),
				again.getKeyStoreType(), again.getKeyStorePassword()));
	}

	@Test
	public void testSslSettingsApplyOnlyWhenNotEnforced() throws Exception {
		File dir = write(folder.getRoot(), "ssl.properties", "sslProtocols=TLSv1.3", "sslCiphers=TLS_AES_128_GCM_SHA256");
		MessageProperties props = new MessageProperties();
		props.load(dir.getPath(), null, "ssl.properties");
		// Without enforcesslprotocols=FALSE, the file's protocols are ignored and TLSv1.2 is
		// returned.
		Assert.assertArrayEquals(new String[] {"TLSv1.2"}, props.getSslProtocols());

		// FALSE in upper case still turns enforcement off, and the comma-separated list is split
		// and trimmed into two entries.
		write(dir, "ssl.properties", "enforcesslprotocols=FALSE", "sslProtocols=TLSv1.3, TLSv1.2",
				"sslCiphers=TLS_AES_128_GCM_SHA256");
		props = new MessageProperties();
		props.load(dir.getPath(), null, "ssl.properties");
		Assert.assertArrayEquals(new String[] {"TLSv1.3", "TLSv1.2"}, props.getSslProtocols());
		Assert.assertArrayEquals(new String[] {"TLS_AES_128_GCM_SHA256"}, props.getSslCiphers());
	}

	@Test
	public void testDisabledAuthenticationUsesTemplateKeyStore() throws Exception {
		File template = write(folder.newFolder("template"), MessageServerProperties.SERVER_PROP_FILE,
				"keyfile=template.jks", "keypass=changeit", "server-hostname=localhost");
		File conf = write(folder.newFolder("conf"), MessageServerProperties.SERVER_PROP_FILE,
				"keyfile=own.jks", "keypass=changeit", "disable-authentication=true", "server-hostname=localhost");

		MessageServerProperties props = new MessageServerProperties();
		props.load(conf.getPath(), template.getPath());

		// With disable-authentication=true, the key store path comes from the template folder, not
		// from conf's own.jks.
		Assert.assertEquals(new File(template, "template.jks").getPath(), props.getKeyStoreFile());
		// The template file is read after load, so the expected password is whatever it holds once
		// loading is done.
		Assert.assertEquals(read(new File(template, MessageServerProperties.SERVER_PROP_FILE)).getProperty("keypass"),
				props.getKeyStorePassword());
		Assert.assertEquals("JKS", props.getKeyStoreType());
	}
}
