/*
 * Pairs this broker agent with the adapter by swapping certificates through a remote
 * CertificateServer, found by a JNDI lookup in an RMI registry, and relays commands to that
 * server. initialize() must run first: it loads the shared MessageClientProperties and adds the
 * provider URL to the JNDI environment the constructor started. pair() encrypts the local
 * certificate with an AES key made from the password and sends it. It then decrypts the reply with
 * the same key and IV and stores it in the trust store, where getAdapterCertificate() reads it
 * back as hex.
 */
package com.vmware.vcops.adapters.v4common.communication.rmi.client;

import com.vmware.vcops.adapters.v4common.communication.rmi.common.CertificateManager;
import com.vmware.vcops.adapters.v4common.communication.rmi.common.CertificateServer;
import com.vmware.vcops.adapters.v4common.communication.rmi.common.ConverterUtils;
import com.vmware.vcops.adapters.v4common.communication.rmi.common.InstanceLoggerFactory;
import com.vmware.vcops.adapters.v4common.communication.rmi.common.MessageClientProperties;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.rmi.RemoteException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Hashtable;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class CertificateClient implements ResourceDispose{
	private static final org.apache.log4j.Logger logger = InstanceLoggerFactory
			.getLogger(CertificateClient.class.getName());

	/**
	 * Holds the context factory from the constructor; the provider URL is only added by
	 * initialize().
	 */
	protected Hashtable<String, String> env = new Hashtable<String, String>();

	public CertificateClient() {
		env.put(Context.INITIAL_CONTEXT_FACTORY,
				"com.sun.jndi.rmi.registry.RegistryContextFactory");
	}

	public void initialize(String confPath, String providerUrl)
			throws URISyntaxException, IOException, InvalidKeyException,
			UnrecoverableKeyException, NoSuchAlgorithmException,
			CertificateException, NoSuchProviderException, SignatureException,
			KeyStoreException {
		MessageClientProperties props = MessageClientProperties.getInstance();
		props.load(confPath);

		// Parsing first means a malformed URL throws URISyntaxException before the server URI or
		// env is changed.
		URI rmiUrl = new URI(providerUrl);
		props.setServerUri(rmiUrl);

		logger.debug("Provider Url = " + providerUrl);
		env.put(Context.PROVIDER_URL, providerUrl);
	}

	/**
	 * Exchanges certificates with the certificate server, encrypted with a
	 * key derived from the given password.
	 * 
	 * @return The certificate received from the server, hex encoded.
	 */
	public String pair(String password, String adapterKind, String adapterVersion) throws Exception {
		String certData = "";
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// An MD5 digest is always 16 bytes, so any password gives an AES-128 key.
			byte[] keyBytes = md5.digest(password.getBytes("UTF-8"));
			Key key = new SecretKeySpec(keyBytes, "AES");
			MessageClientProperties props = MessageClientProperties
					.getInstance();

			CertificateManager certMgr = new CertificateManager();

			logger.debug("exporting ceritificate with name:" + props.getAdapterType() + "-brokeragent");
			// export our certificate
			Certificate cert = certMgr.exportCertificate(props.getAdapterType()
					+ "-brokeragent", props.getKeyStoreFile(),
					props.getKeyStoreType(), props.getKeyStorePassword());
			byte[] raw = cert.getEncoded();

			// encrypt with the key derived from the password
			Cipher encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			// No IV is passed, so the cipher generates one; getIV() then supplies it to the server
			// and to the decryption below.
			encryptCipher.init(Cipher.ENCRYPT_MODE, key);
			// PKCS5 padding rounds up to whole 16-byte blocks, so a 1000-byte certificate becomes
			// 1008 bytes and a 992-byte one also becomes 1008.
			raw = encryptCipher.doFinal(raw);

			// send the encrypted bytes to the certificate server
			byte[] brokerCert = lookupServer().pair(InetAddress.getLocalHost().getHostName(),
					raw, encryptCipher.getIV(), adapterKind, adapterVersion);

			// decrypt the certificate returned by the server
			Cipher decryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			// Reuses the request's IV and key, so the reply decrypts correctly only if the server
			// encrypted it with both.
			decryptCipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(encryptCipher.getIV()));
			raw = decryptCipher.doFinal(brokerCert);

			// save the returned certificate in our trust store
			certMgr.importCertificate(raw, props.getAdapterType()
					+ "-adapter", props.getTrustStoreFile(), "JKS",
					props.getTrustStorePassword());

			// Returns the same decrypted bytes just imported under the "-adapter" alias, which
			// getAdapterCertificate() exports.
			certData = ConverterUtils.printHexBinary(raw);
		} catch (Exception e) {
			logger.error("Failed to pair the certificates from the adapter and broker agent: " + e.getMessage());
			if(logger.isDebugEnabled()) {
				logger.debug("Failed to pair the certificates from the adapter and broker agent: ", e);
			}
			logger.error("Please ensure vROps node is reachable and adapter instance is running successfully. Required ports should be opened in firewall configurations.");
			// Every failure becomes a plain Exception without the original as its cause, so
			// callers see only this message and the detail is in the log.
			throw new Exception("Failed to pair the certificates from the adapter and broker agent.");
		}
		logger.info("Successfully paired the certificates from the adapter and broker agent");
		return certData;
	}

	public String getAdapterCertificate() throws KeyStoreException,
			NoSuchAlgorithmException, CertificateException, IOException {
		// IOException is not caught here, so it passes up unlogged.
		try {
			MessageClientProperties props = MessageClientProperties
					.getInstance();
			CertificateManager certMgr = new CertificateManager();
			Certificate cert = certMgr
					.exportCertificate(props.getAdapterType() + "-adapter",
							props.getTrustStoreFile(), "JKS",
							props.getTrustStorePassword());
			return ConverterUtils.printHexBinary(cert.getEncoded());
		} catch (KeyStoreException e) {
			logger.error("Failed to retrieve the adapter's certificate:  ", e);
			throw e;
		} catch (NoSuchAlgorithmException e) {
			logger.error("Failed to retrieve the adapter's certificate:  ", e);
			throw e;
		} catch (CertificateException e) {
			logger.error("Failed to retrieve the adapter's certificate:  ", e);
			throw e;
		}
	}

	/**
	 * Invokes a command.
	 * 
	 * @param args
	 *            The command/arguments of the command to invoke.
	 * @return The server's reply.
	 * @throws RemoteException
	 */
	public String invoke(String args[]) throws Exception {
		// Does a fresh lookup on every call with no retry. A NamingException from the lookup is
		// thrown before the try and is not logged here.
		CertificateServer server = lookupServer();
		try {
			return server.invoke(args);
		} catch (RemoteException e) {
			logger.error("Failed to send invoke message to the message server: ", e);
			throw e;
		}			
	}
	
	
	/**
	 * Looks the certificate server up; the naming context is closed whether the lookup works or
	 * fails.
	 */
	private CertificateServer lookupServer() throws NamingException {
		// Builds a new context from env each time, so it uses the provider URL that initialize()
		// last set.
		Context namingContext = new InitialContext(env);
		try {
			return (CertificateServer) namingContext.lookup("V4-CertificateServer");
		} finally {
			namingContext.close();
		}
	}

	public void setLoggerLevel(int level) {
		logger.setLevel(LoggerLevel.getLevelByIndex(level));
	}
}
