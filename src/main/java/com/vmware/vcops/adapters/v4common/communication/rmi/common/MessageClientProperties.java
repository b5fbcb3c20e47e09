package com.vmware.vcops.adapters.v4common.communication.rmi.common;

import java.io.IOException;
import java.net.URI;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

/**
 * Message client connection properties.
 * 
 */
public class MessageClientProperties extends MessageProperties {

	private static final long serialVersionUID = 1L;
	/**
	 * Singleton
	 */
	private static final MessageClientProperties instance = new MessageClientProperties();
	
	/**
	 * Default client configuration file
	 */
	public static final String CLIENT_PROP_FILE = "msgclient.properties";
	
	/**
	 * Flag to indicate if the client connection should be cached.
	 */
	public static final String PROP_CACHE_CONNECTION = "cache-connection";
	public static final String DEFAULT_CACHE_CONNECTION = "true";
	
	/**
	 * The max retry attempts before a connection is considered dead.
	 */
	public static final String PROP_MAX_RETRY_PER_CONNECTION = "max-retry-connection";
	public static final String DEFAULT_MAX_RETRY_PER_CONNECTION = "10";
	
	/**
	 * The clean intervel for RMI to close the connection
	 */
	public static final String PROP_RMI_CLEANINTERVAL = "rmiCleanInterval";
	public static final String DEFAULT_RMI_CLEANINTERVAL = "180000";
	
	/**
	 * The Adapter type. 
	 */
	public static final String ADAPTER_TYPE = "type";
	
	/**
	 * The max GC interval on Client side
	 */
	public static final String DEFAULT_RMI_CLIENT_MAXGCINTERVAL = "1800000";
	
	private URI serverUri;
	private boolean cacheConnection;
	/**
	 * Holds 1 until load runs, then the configured or default value.
	 */
	private int maxRetriesPerConn = 1;
	private long rmiCleanInterval;
	private String adapterType;
	
	
	

	/**
	 * @return the adapterType
	 */
	public String getAdapterType() {
		return adapterType;
	}

	/**
	 * @param adapterType the adapterType to set
	 */
	public void setAdapterType(String adapterType) {
		this.adapterType = adapterType;
	}

	/**
	 * Returns the singleton
	 */
	public static MessageClientProperties getInstance() {
		return instance;
	}

	public URI getServerUri() {
		return serverUri;
	}

	public void setServerUri(URI serverUri) {
		this.serverUri = serverUri;
	}

	public boolean shouldCacheConnection() {
		return cacheConnection;
	}
	
	/**
	 * Return how many retransmission (due to server failure) can happen per connection.
	 * @return
	 */
	public int getMaxretriesPerConnection() {
		return maxRetriesPerConn;
	}
	
	public long getRmiCleanInterval() {
		return rmiCleanInterval;
	}

	@Override
	public void load(String confPath, String templatePath, String confFile) throws IOException, InvalidKeyException, NoSuchAlgorithmException, CertificateException,
	NoSuchProviderException, SignatureException, KeyStoreException, UnrecoverableKeyException {
		
		// The base class reads the file first; every value below comes from it.
		super.load(confPath, templatePath, confFile);
		
		String value = super.getProperty(PROP_CACHE_CONNECTION, DEFAULT_CACHE_CONNECTION);
		adapterType = super.getProperty(ADAPTER_TYPE, "");

		if(value!=null)
		{	
			// Only "true", in any letter case, gives true; anything else, such as "yes", gives
			// false.
			cacheConnection = Boolean.parseBoolean(value);
		}
		else
		{
			cacheConnection = false;
		}
		
		// Unsigned parsing rejects a leading minus with NumberFormatException; values from
		// 2147483648 to 4294967295 are accepted but stored as negative ints, e.g. "4294967295"
		// gives -1.
		maxRetriesPerConn = Integer.parseUnsignedInt(super.getProperty(PROP_MAX_RETRY_PER_CONNECTION, DEFAULT_MAX_RETRY_PER_CONNECTION));
		// Same unsigned rule: a value above Long.MAX_VALUE comes back negative.
		rmiCleanInterval = Long.parseUnsignedLong(super.getProperty(PROP_RMI_CLEANINTERVAL, DEFAULT_RMI_CLEANINTERVAL));
		rmiMaxGCInterval = Long.parseUnsignedLong(super.getProperty(
		      PROP_RMI_MAXGCINTERVAL, DEFAULT_RMI_CLIENT_MAXGCINTERVAL));
	}
	
	public void load(String confPath) throws IOException, InvalidKeyException, NoSuchAlgorithmException, CertificateException,
	NoSuchProviderException, SignatureException, KeyStoreException, UnrecoverableKeyException {
		
		// No template path, and the default client file name.
		load(confPath, null, CLIENT_PROP_FILE);
	}
	
		
}
