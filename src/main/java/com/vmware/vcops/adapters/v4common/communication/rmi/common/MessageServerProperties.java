package com.vmware.vcops.adapters.v4common.communication.rmi.common;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Collections;
import java.util.Enumeration;

import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Logger;

/**
 * Reads the message server properties from the msgserver.properties file.
 * Supports setters if the configuration was not loaded from file.
 */
public class MessageServerProperties extends MessageProperties
{
	/**
	 * The class is serializable only through its superclass; this pins the stream version so field
	 * changes do not break older streams.
	 */
	private static final long serialVersionUID = 1L;

	/**
     * Message server instance.
     */
    private final static MessageServerProperties instance = new MessageServerProperties();

    /**
     * Properties file name.
     */
    public final static String SERVER_PROP_FILE = "msgserver.properties";

    /**
     * Property types.
     */
    public final static String PROP_SERVER_HOST = "server-hostname";
    public final static String PROP_REGISTRY_PORT = "registry-port";
    public final static String PROP_DESKTOP_PORT = "desktop-port";
    public final static String PROP_BROKER_PORT = "broker-port";
    public final static String PROP_CERT_PORT = "certificate-port";
    public final static String PROP_DESKTOP_BACKLOG = "desktop-backlog";
    public final static String PROP_BROKER_BACKLOG = "broker-backlog";
    public final static String PROP_RMI_THREADKEEPALIVE = "rmiThreadKeepAliveTime";
    public final static String PROP_RMI_MAXCONNECTIONTHREADS = "rmiMaxConnectionThreads";

    public final static String PROP_DISABLE_AUTHENTICATION = "disable-authentication";
    public final static String PROP_AUDITLOG_LEVEL = "audit-log-level";
    public final static String PROP_AUDITLOG_BACKUPS = "audit-log-maxbackups";

    public final static String ADAPTER_TYPE="type";
    /**
     * Default property values.
     */
    public static final String DEFAULT_REGISTRY_PORT = "3095";
    public static final String DEFAULT_DESKTOP_PORT = "3096";
    public static final String DEFAULT_BROKER_PORT = "3097";
    public static final String DEFAULT_CERT_PORT = "3098";

    public static final String DEFAULT_DESKTOP_BACKLOG = "5000";
    public static final String DEFAULT_BROKER_BACKLOG = "50";
    public static final String DEFAULT_RMI_THREADKEEPALIVE = "900000";
    public static final String DEFAULT_RMI_MAXCONNECTIONTHREADS = "15000";

    public static final String DEFAULT_DISABLE_AUTHENTICATION = "false";
    public static final String DEFAULT_AUDITLOG_LEVEL = "ERROR";
    public static final String DEFAULT_AUDITLOG_BACKUPS = "20";

    public static final String DEFAULT_RMI_SERVER_MAXGCINTERVAL = "21600000";

    private static final Logger logger = InstanceLoggerFactory.getLogger(MessageServerProperties.class.getName());

    private String serverIpAddress;

    /**
     * Registry port number.
     */
    private int registryPort;

    /**
     * Desktop port number.
     */
    private int desktopPort;
    /**
     * Broker port number.
     */
    private int brokerPort;
    /**
     * Certificate port number.
     */
    private int certPort;

    /**
     * Desktop accept queue size.
     */
    private int desktopBacklog;
    /**
     * Broker accept queue size.
     */
    private int brokerBacklog;

    /**
     * RMI connection thread keep alive time.
     */
    private int threadKeepAliveTime;

    /**
     * RMI maximum connection threads.
     */
    private int maxConnectionThreads;

    /**
     * Indicates whether authentication has been disabled.
     */
    private boolean disableAuthentication;

    /**
     * Audit log level.
     */
    private String auditLogLevel;

    /**
     * Audit log maximum backups.
     */
    private int auditLogBackups;

    /**
     * Server encryption key (the default algorithm is AES).
     */
    private Key serverKey;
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
     * Returns the singleton instance.
     * @return Message server properties.
     */
    public static MessageServerProperties getInstance()
    {
        // Returns the same object for every caller, so a later load() or setter changes the values
        // everyone sees.
        return instance;
    }

    /*
     * @see com.vmware.vcops.adapters.v4common.communication.rmi.common.MessageProperties#getKeyStoreFile()
     */
    @Override
    public String getKeyStoreFile()
    {
        // With authentication disabled, the key store settings fall back to the superclass
        // defaults. The file, the password and the "JKS" type below switch together and must stay
        // consistent.
        if (disableAuthentication)
        {
            return defaultKeyStoreFile;
        }
        else
        {
            return keyStoreFile;
        }
    }

    /*
     * @see com.vmware.vcops.adapters.v4common.communication.rmi.common.MessageProperties#getKeyStorePassword()
     */
    @Override
    public String getKeyStorePassword()
    {
        if (disableAuthentication)
        {
            return defaultKeyStorePassword;
        }
        else
        {
            return keyStorePassword;
        }
    }

    /*
     * @see com.vmware.vcops.adapters.v4common.communication.rmi.common.MessageProperties#getKeyStoreType()
     */
    @Override
    public String getKeyStoreType()
    {
        if (disableAuthentication)
        {
            return "JKS";
        }
        else
        {
            return keyStoreType;
        }
    }

    /**
     * Returns the server IP address.
     * @return IP address.
     */
    public String getServerIpAddress()
    {
        return serverIpAddress;
    }

    /**
     * Returns the registry port number.
     * @return Port number.
     */
    public int getRegistryPort()
    {
        return registryPort;
    }

    /**
     * Returns the desktop port number.
     * @return Port number.
     */
    public int getDesktopPort()
    {
        return desktopPort;
    }

    /**
     * Returns the broker port number.
     * @return Port number.
     */
    public int getBrokerPort()
    {
        return brokerPort;
    }

    /**
     * Returns the certificate port number.
     * @return Port number.
     */
    public int getCertificatePort()
    {
        return certPort;
    }

    /**
     * Returns the desktop accept queue size.
     * @return Desktop accept queue size.
     */
    public int getDesktopBacklog()
    {
        return desktopBacklog;
    }

    /**
     * Returns the broker accept queue size.
     * @return Broker accept queue size.
     */
    public int getBrokerBacklog()
    {
        return brokerBacklog;
    }

    /**
     * Returns the RMI thread keep alive time.
     * @return Keep alive time.
     */
    public int getThreadKeepAliveTime()
    {
        return threadKeepAliveTime;
    }

    /**
     * Returns the RMI maximum connection threads.
     * @return Maximum connection threads.
     */
    public int getMaxConnectionThreads()
    {
        return maxConnectionThreads;
    }

    /**
     * Returns whether the authentication is disabled.
     * @return True if authentication has been disabled.
     */
    public boolean isAuthenticationDisabled()
    {
        return disableAuthentication;
    }

    /**
     * Returns the audit log level.
     * @return Log level.
     */
    public String getAuditLogLevel()
    {
        return auditLogLevel;
    }

    /**
     * Returns audit log backups.
     * @return Backups size.
     */
    public int getAuditLogBackups()
    {
        return auditLogBackups;
    }

    /**
     * Returns the server key.
     * @return Server key.
     */
    public Key getServerKey()
    {
        return serverKey;
    }

    /**
     * Sets a new server key.
     * @param key Message server key.
     */
    public void putServerKey(Key key)
    {
        serverKey = key;
    }

    /**
     * Sets a new server key from the given password.
     * @param password Password the key is derived from.
     * @throws UnsupportedEncodingException on encoding error.
     * @throws NoSuchAlgorithmException on any algorithm error.
     */
    public void putServerKey(String password) throws UnsupportedEncodingException, NoSuchAlgorithmException
    {
        // MD5 always yields 16 bytes, so the password becomes a 128-bit AES key. The same password
        // always gives the same key, and an empty password still gives a valid 16-byte key.
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        // UTF-8 is fixed so that the key does not depend on the platform charset. A null password
        // throws NullPointerException here, and the previous key is kept.
        byte [] passwordHash = md5.digest(password.getBytes("UTF-8"));
        serverKey = new SecretKeySpec(passwordHash, "AES");
    }

    /**
     * Loads the server properties from the server configuration file.
     * @param confPath Path of the configuration files.
     * @param templatePath Path of the template files.
     * @throws IOException if the file cannot be loaded.
     * @throws InvalidKeyException 
     * @throws KeyStoreException 
     * @throws SignatureException 
     * @throws NoSuchProviderException 
     * @throws CertificateException 
     * @throws NoSuchAlgorithmException 
     * @throws UnrecoverableKeyException 
     */
    public void load(String confPath, String templatePath)
        throws IOException, InvalidKeyException, NoSuchAlgorithmException, CertificateException, 
        NoSuchProviderException, SignatureException, KeyStoreException, UnrecoverableKeyException
    {
        try
        {
            // The file must be read first; every getProperty call below reads what it loaded and
            // falls back to the DEFAULT_* constants for absent keys.
            super.load(confPath, templatePath, SERVER_PROP_FILE);

            // A value that is not a decimal int throws NumberFormatException. That is not among
            // the caught types, so it passes up without the error log, and the fields parsed
            // before it keep their new values.
            registryPort = Integer.parseInt(super.getProperty(PROP_REGISTRY_PORT, DEFAULT_REGISTRY_PORT));
            desktopPort = Integer.parseInt(super.getProperty(PROP_DESKTOP_PORT, DEFAULT_DESKTOP_PORT));
            brokerPort = Integer.parseInt(super.getProperty(PROP_BROKER_PORT, DEFAULT_BROKER_PORT));
            certPort = Integer.parseInt(super.getProperty(PROP_CERT_PORT, DEFAULT_CERT_PORT));

            desktopBacklog = Integer.parseInt(super.getProperty(PROP_DESKTOP_BACKLOG, DEFAULT_DESKTOP_BACKLOG));
            brokerBacklog = Integer.parseInt(super.getProperty(PROP_BROKER_BACKLOG, DEFAULT_BROKER_BACKLOG));

            threadKeepAliveTime = Integer.parseInt(super.getProperty(PROP_RMI_THREADKEEPALIVE,
                                                                     DEFAULT_RMI_THREADKEEPALIVE));
            maxConnectionThreads = Integer.parseInt(super.getProperty(PROP_RMI_MAXCONNECTIONTHREADS,
                                                                      DEFAULT_RMI_MAXCONNECTIONTHREADS));

            // parseUnsignedLong rejects a leading minus sign, so a negative interval fails the
            // load instead of being stored.
            rmiMaxGCInterval = Long.parseUnsignedLong(super.getProperty(PROP_RMI_MAXGCINTERVAL,
                                                             DEFAULT_RMI_SERVER_MAXGCINTERVAL));
            
            String value = super.getProperty(PROP_DISABLE_AUTHENTICATION, DEFAULT_DISABLE_AUTHENTICATION);
            if (value != null)
            {
                // Only "true", in any case, disables authentication; any other text, including
                // typos, leaves it enabled.
                disableAuthentication = Boolean.parseBoolean(value);
            }
            else
            {
                disableAuthentication = false;
            }

            auditLogLevel = super.getProperty(PROP_AUDITLOG_LEVEL, DEFAULT_AUDITLOG_LEVEL);
            auditLogBackups = Integer.parseInt(super.getProperty(PROP_AUDITLOG_BACKUPS, DEFAULT_AUDITLOG_BACKUPS));

            // The empty-string default means callers get "" rather than null when no type is
            // configured.
            adapterType = super.getProperty(ADAPTER_TYPE,"");

            // No default is given here, so a missing host key yields null and triggers the
            // interface scan below.
            value = super.getProperty(PROP_SERVER_HOST);
            if(value != null) {
            	// The configured name is resolved to its textual IP once, at load time. An unknown
            	// host throws UnknownHostException, which is logged and rethrown as an
            	// IOException.
            	serverIpAddress = InetAddress.getByName(value).getHostAddress();
            } else {
            	// Can leave the address null when no interface qualifies; callers of
            	// getServerIpAddress must allow for that.
            	serverIpAddress = getLocalAddress();
            }
        }
        catch (IOException exc)
        {
            // Each checked type is logged and rethrown unchanged, so callers still see the exact
            // exception declared in the throws clause.
            logger.error("Failed to load the message server configuration: " + exc.getMessage());
            throw exc;
        }
        catch (InvalidKeyException exc)
        {
            logger.error("Failed to load the message server configuration: " + exc.getMessage());
            throw exc;
        }
        catch (NoSuchAlgorithmException exc)
        {
            logger.error("Failed to load the message server configuration: " + exc.getMessage());
            throw exc;
        }
        catch (CertificateException exc)
        {
            logger.error("Failed to load the message server configuration: " + exc.getMessage());
            throw exc;
        }
        catch (NoSuchProviderException exc)
        {
            logger.error("Failed to load the message server configuration: " + exc.getMessage());
            throw exc;
        }
        catch (SignatureException exc)
        {
            logger.error("Failed to load the message server configuration: " + exc.getMessage());
            throw exc;
        }
        catch (KeyStoreException exc)
        {
            logger.error("Failed to load the message server configuration: " + exc.getMessage());
            throw exc;
        }
        catch (UnrecoverableKeyException exc)
        {
            logger.error("Failed to load the message server configuration: " + exc.getMessage());
            throw exc;
        }
    }
    /*
	 * Returns the first IPv4 address of a non-loopback, non-point-to-point
	 * interface, or null if there is none.
	 * 
	 * @throws SocketException
	 */
    private String getLocalAddress()
    	    throws SocketException {
         // Scans interfaces in the order the platform reports them. The first qualifying address
         // wins, so on multi-homed hosts the choice follows that order.
         Enumeration<NetworkInterface> nics = NetworkInterface.getNetworkInterfaces();
         for (NetworkInterface nic : Collections.list(nics)) {
         	if (nic.isLoopback() || nic.isPointToPoint())
         		continue;
         	Enumeration<InetAddress> addrs = nic.getInetAddresses();
         	for (InetAddress addr : Collections.list(addrs)) {
         		// Only 4-byte raw addresses are kept, i.e. IPv4; IPv6 addresses (16 bytes) are
         		// skipped.
         		if (addr.getAddress().length != 4)
         			continue;
         	        return addr.getHostAddress();
         		}
         	}
     	return null;
     }
}
