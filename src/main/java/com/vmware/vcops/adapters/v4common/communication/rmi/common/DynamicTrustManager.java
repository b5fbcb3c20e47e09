package com.vmware.vcops.adapters.v4common.communication.rmi.common;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.log4j.Logger;

/**
 * This class provides a implementation for the X509 trust manager that dynamically
 * update the trust store information.
 */
public class DynamicTrustManager implements X509TrustManager {
	/**
	 * Fetched once at class load, so it uses whichever logger factory InstanceLoggerFactory holds
	 * at that moment.
	 */
	private static final Logger logger = InstanceLoggerFactory.getLogger(DynamicTrustManager.class.getName());
	
	private MessageProperties props;
	/**
	 * Replaced by reload; read and written only while holding this object's lock.
	 */
	private X509TrustManager trustManager;
	
	private static DynamicTrustManager instance;
	
	/**
	 * Creates the trust manager and loads the trust store from the given properties.
	 * @throws KeyStoreException
	 * @throws NoSuchAlgorithmException
	 * @throws CertificateException
	 * @throws IOException
	 */
	public DynamicTrustManager(MessageProperties props) throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
		this.props = props;
		// The instance is usable only after this first load has set the delegate; reload only logs
		// its failure, so a first load that sets none fails the constructor.
		reload();
		if (trustManager == null) {
			throw new KeyStoreException("Failed to load the trust store " + props.getTrustStoreFile());
		}
	}
	
	/**
	 * Get the singleton instance
	 * @return the singleton instance
	 * @throws IOException 
	 * @throws CertificateException 
	 * @throws NoSuchAlgorithmException 
	 * @throws KeyStoreException 
	 */
	public static DynamicTrustManager getInstance() throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
		// Locking on the class means only the first caller builds the shared instance; later
		// callers get that same object.
		synchronized(DynamicTrustManager.class) {
			if (instance == null) {
				// MessageServerProperties must already be loaded, since the trust store path and
				// password come from it.
				instance = new DynamicTrustManager(MessageServerProperties.getInstance());
			}
			return instance;
		}
	}
	
	/**
	 * Check to see if the client is trusted.
	 * @see javax.net.ssl.X509TrustManager#checkClientTrusted(java.security.cert.X509Certificate[], java.lang.String)
	 */
	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		// Lock around the reference to prevent concurrent modifications
		synchronized(this) {
			// Holding the lock keeps a concurrent reload from swapping the delegate mid-check.
			trustManager.checkClientTrusted(chain, authType);
		}
	}

	/**
	 * Check to see if the server is trusted
	 * @see javax.net.ssl.X509TrustManager#checkServerTrusted(java.security.cert.X509Certificate[], java.lang.String)
	 */
	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		// Lock around the reference to prevent concurrent modifications
		synchronized(this) {
			trustManager.checkServerTrusted(chain, authType);
		}
	}

	/**
	 * Get the list of accepted issuers
	 * @see javax.net.ssl.X509TrustManager#getAcceptedIssuers()
	 */
	@Override
	public X509Certificate[] getAcceptedIssuers() {
		// Lock around the reference to prevent concurrent modifications
		synchronized(this) {
			return trustManager.getAcceptedIssuers();
		}
	}
	
	/**
	 * Forces the trust manager to reload the certificates from the configuration file.
	 * @throws KeyStoreException
	 * @throws NoSuchAlgorithmException
	 * @throws CertificateException
	 * @throws IOException
	 */
	public void reload() throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
		// Initialize the trust manager
		FileInputStream trustStoreStream = null;
		// Every failure below is logged, not thrown, and happens before the swap, so the delegate
		// already in place stays in use.
		try {
			// Load the trust store data
			trustStoreStream = new FileInputStream(props.getTrustStoreFile());
			KeyStore ts = KeyStore.getInstance(KeyStore.getDefaultType());
			ts.load(trustStoreStream, props.getTrustStorePassword().toCharArray());
			
			// Create the trust manager from the factory
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(ts);
			// Safe cast because key store will always have X509 certificates
			synchronized(this) {
				// The swap comes last, only after the store and factory are fully initialized.
				this.trustManager = (X509TrustManager) tmf.getTrustManagers()[0];
			}
		} catch(KeyStoreException e) {
			logger.error("Failed to load the trust manager data from the configured properties: " + e.getMessage());
		} catch(NoSuchAlgorithmException e) {
			logger.error("Failed to load the trust manager data from the configured properties: " + e.getMessage());
		} catch(CertificateException e) {
			logger.error("Failed to load the trust manager data from the configured properties: " + e.getMessage());
		} catch(IOException e) {
			logger.error("Failed to load the trust manager data from the configured properties: " + e.getMessage());
		} finally {
			// Runs on success and failure alike, because the stream is not needed once load
			// returns.
			try {
				if (trustStoreStream != null) {
					trustStoreStream.close();
				}
			} catch(IOException e) {
				logger.error("Failed to close the store stream: " + e.getMessage());
			}
		}
	}

}
