/*
 * Loads a properties file from a configuration folder, first copying it and the truststore from a
 * template folder when either is missing, then turns its entries into keystore and truststore
 * paths and passwords, TLS protocol and cipher lists, and RMI timing values exposed by getters.
 * When the named keystore file does not exist, one is generated through CertificateManager, its
 * password is replaced, and the entries are written back through save. With a template folder, the
 * same file name is loaded again from that folder without a template to supply the default
 * keystore file and password. load must run before the getters or save, since they read the fields
 * it sets.
 */
package com.vmware.vcops.adapters.v4common.communication.rmi.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Properties;

import org.apache.log4j.Logger;

public class MessageProperties extends Properties
{
	private static final long	serialVersionUID					= 1L;
	/**
	 * Keys read from the configuration file by load; the value under PROP_ENFORCE_TLS decides
	 * whether protocols and ciphers come from the file or from the fixed enforce lists.
	 */
	public static final String	PROP_KEYSTORE_FILE				= "keyfile";
   public static final String	PROP_KEYSTORE_PASS				= "keypass";
   public static final String	PROP_KEYSTORE_TYPE				= "storetype";
   public static final String	PROP_TRUSTSTORE_FILE				= "trustfile";
   public static final String	PROP_TRUSTSTORE_PASS				= "trustpass";
   public static final String	PROP_SSL_PROTOCOLS				= "sslProtocols";
   public static final String	PROP_SSL_CIPHERS					= "sslCiphers";
   public static final String	PROP_RMI_CONNECTIONTIMEOUT		= "rmiConnectionTimeout";
   public static final String	PROP_RMI_MAXGCINTERVAL		= "rmiMaxGCInterval";
   public static final String	PROP_ENFORCE_TLS		= "enforcesslprotocols";
   

   public static final String	DEFAULT_KEYSTORE_TYPE		= "jks";
   public static final String	DEFAULT_SSL_PROTOCOLS		= "TLSv1";
   public static final String	DEFAULT_SSL_CIPHERS			= "TLS_DHE_RSA_WITH_AES_128_CBC_SHA,TLS_DHE_RSA_WITH_AES_128_CBC_SHA,TLS_RSA_WITH_AES_128_CBC_SHA,TLS_DHE_DSS_WITH_AES_128_CBC_SHA";
   /**
    * Used whenever enforcement is on; like every list here, split on a comma followed by any
    * number of spaces.
    */
   public static final String	DEFAULT_ENFORCE_SSL_PROTOCOLS		= "TLSv1.2";
   public static final String	DEFAULT_ENFORCE_SSL_CIPHERS			= "TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,TLS_DHE_DSS_WITH_AES_128_GCM_SHA256";

   // 15000ms
   public static final String	DEFAULT_RMI_CONNECTIONTIMEOUT	= "15000";
   
   // default 1h(3600000ms)
   public static final String	DEFAULT_RMI_MAXGCINTERVAL	= "3600000";
   
   private static final Logger		logger						= InstanceLoggerFactory.getLogger(MessageProperties.class.getName());

   /**
    * After load this ends with File.separator, so file names are appended to it directly.
    */
   public String							confPath;
   public String							templatePath;
   /** Keystore */
   protected String						keyStoreFile;
   protected String						keyStorePassword;
   protected String						keyStoreType;
   /**
    * Filled only when load has a template folder, from the keystore entries of the template copy.
    */
   protected String						defaultKeyStoreFile;
   protected String						defaultKeyStorePassword;
   /** Truststore */
   protected String						trustStoreFile;
   protected String						trustStorePassword;
   /** SSL details */
   protected String						sslProtocols[];
   protected String						sslCiphers[];
   protected boolean                   enforceTls ;
   /** RMI details */
   protected int							connectionTimeout;
   protected long 						rmiMaxGCInterval;
   
	public String getConfPath() {
		return confPath;
	}

	public String getTemplatePath() {
		return templatePath;
	}

	public String getKeyStoreFile() {
		return keyStoreFile;
	}

	public String getKeyStorePassword() {
		return keyStorePassword;
	}
   
   /**
    * Only updates the field; save writes it into the file when non-empty.
    */
   public void putKeyStorePassword(String keyStorePassword) {
		this.keyStorePassword = keyStorePassword;
	}

   public String getKeyStoreType() {
		return keyStoreType;
	}

   public String getDefaultKeyStoreFile() {
		return defaultKeyStoreFile;
	}

   public String getDefaultKeyStorePassword() {
		return defaultKeyStorePassword;
	}

   public void putDefaultKeyStorePassword(String defaultKeyStorePassword) {
		this.defaultKeyStorePassword = defaultKeyStorePassword;
	}
   
   public String getTrustStoreFile() {
		return trustStoreFile;
	}
   
   public String getTrustStorePassword() {
		return trustStorePassword;
	}

   public void putTrustStorePassword(String trustStorePassword) {
		this.trustStorePassword = trustStorePassword;
	}   
   
   public String[] getSslProtocols() {
		return sslProtocols;
	}

   public String[] getSslCiphers() {
		return sslCiphers;
	}
   
   public int getConnectionTimeout() {
	    return connectionTimeout;
   }
   
   public long getRmiMaxGCInterval() {
	    return rmiMaxGCInterval;
    }
   

   /**
    * Reads confFile from confPath, copying it from templatePath first when templatePath is
    * non-null and the file is absent; each checked exception is logged with the same prefix and
    * rethrown unchanged.
    */
   public void load(String confPath, String templatePath, String confFile)
         throws IOException, InvalidKeyException, NoSuchAlgorithmException, CertificateException,
         NoSuchProviderException, SignatureException, KeyStoreException, UnrecoverableKeyException {
      FileInputStream propFile = null;

      try {
         this.confPath = confPath;
         // Appending the separator turns "conf" plus "msg.properties" into "conf/msg.properties"
         // rather than "confmsg.properties".
         if (!this.confPath.endsWith(File.separator))
            this.confPath = this.confPath + File.separator;
         this.templatePath = templatePath;
         // A null templatePath means no template copying; the null check keeps endsWith from being
         // called on null.
         if (templatePath != null && !this.templatePath.endsWith(File.separator))
            this.templatePath = this.templatePath + File.separator;

         // Must come before opening the stream so a missing configuration file is copied from the
         // template first.
         verifyFile(confFile);
         propFile = new FileInputStream(this.confPath + confFile);
         try {
            // Entries go into this object's own map, so a later save writes back every entry that
            // was loaded plus the updated passwords.
            super.load(propFile);
         } finally {
            try {
               propFile.close();
            }
            catch (IOException e) {
               logger.error(e.getMessage());
            }
         }

         // An empty or missing entry leaves the keystore path field as it was, null on a new
         // object, which skips keystore generation below.
         String keyStoreFile = super.getProperty(PROP_KEYSTORE_FILE, "");
         if (keyStoreFile.length() > 0)
            this.keyStoreFile = this.confPath + keyStoreFile;
         keyStorePassword = super.getProperty(PROP_KEYSTORE_PASS, "");
         keyStoreType = super.getProperty(PROP_KEYSTORE_TYPE, DEFAULT_KEYSTORE_TYPE);
         String trustStoreFile = super.getProperty(PROP_TRUSTSTORE_FILE, "");
         if (trustStoreFile.length() > 0) {
            // The truststore, unlike the keystore, is also copied from the template when absent.
            verifyFile(trustStoreFile);
            this.trustStoreFile = this.confPath + trustStoreFile;
         }
         trustStorePassword = super.getProperty(PROP_TRUSTSTORE_PASS, "");
      	 
   		// Only "false" in any letter case turns enforcement off; a missing entry or any other text
   		// such as "no" keeps it on.
   		String value = super.getProperty(PROP_ENFORCE_TLS, "true");
   		if(value !=null && value.equalsIgnoreCase("false")){
   			enforceTls = false;
   		}else{
   			enforceTls = true;
   		}
   		
   		if(enforceTls){
   	        sslProtocols = DEFAULT_ENFORCE_SSL_PROTOCOLS.split(", *");
   	        sslCiphers = DEFAULT_ENFORCE_SSL_CIPHERS.split(", *");
   		}else{
	        // With enforcement off the file decides; absent entries fall back to "TLSv1,TLSv1.2"
	        // and to both default cipher lists joined by a comma.
	        value = super.getProperty(PROP_SSL_PROTOCOLS, "TLSv1,TLSv1.2");
	        if (value != null)
	           sslProtocols = value.split(", *");
	        value = super.getProperty(PROP_SSL_CIPHERS, 
	        		DEFAULT_SSL_CIPHERS+ "," + DEFAULT_ENFORCE_SSL_CIPHERS);
	        if (value != null)
	           sslCiphers = value.split(", *");
   		}

         // A non-numeric value makes parseInt throw NumberFormatException, which none of the catch
         // blocks handle.
         connectionTimeout = Integer.parseInt(super.getProperty(PROP_RMI_CONNECTIONTIMEOUT, DEFAULT_RMI_CONNECTIONTIMEOUT));
         // parseUnsignedLong rejects a leading minus sign, so "-1" throws NumberFormatException.
         rmiMaxGCInterval = Long.parseUnsignedLong(super.getProperty(PROP_RMI_MAXGCINTERVAL, DEFAULT_RMI_MAXGCINTERVAL));
         if (this.keyStoreFile != null) {
            // generate default keystore if it does not exist
            File keyStore = new File(this.keyStoreFile);
            if (!keyStore.exists()) {
               // The alias comes from the configured name rather than the full path: "server.jks"
               // gives "server", while "keystore" or ".jks" (dot at index 0) stays unchanged.
               String alias = keyStoreFile;
               int index = alias.lastIndexOf('.');
               if (index > 0)
                  alias = alias.substring(0, index);

               CertificateManager certMgr = new CertificateManager();
               certMgr
                     .generateCertificate(this.keyStoreFile, keyStoreType, keyStorePassword, alias,
                           "CN=\"vCenter Operations Manager for View\",O=\"Example Corp\"", 3650,
                           false);
               // The returned password replaces the configured one, and since it is stored in the
               // field, save then writes it under PROP_KEYSTORE_PASS.
               keyStorePassword = certMgr.changeStorePassword(this.keyStoreFile, keyStoreType, keyStorePassword);
               // keystore generated, need to save props
               save(confFile);
            }
         }

         if (this.templatePath != null) {
            // Loading with a null template stops the recursion after one level, because verifyFile
            // returns at once and this block is skipped in the nested call.
            MessageProperties templateProps = new MessageProperties();
            templateProps.load(this.templatePath, null, confFile);
            // The nested load has already joined the template folder onto this path.
            defaultKeyStoreFile = templateProps.getKeyStoreFile();
            defaultKeyStorePassword = templateProps.getKeyStorePassword();
         }
      }
      catch (IOException e) {
         logger.error("Failed to load the message configuration: " + e.getMessage());
         throw e;
      }
      catch (InvalidKeyException e) {
         logger.error("Failed to load the message configuration: " + e.getMessage());
         throw e;
      }
      catch (NoSuchAlgorithmException e) {
         logger.error("Failed to load the message configuration: " + e.getMessage());
         throw e;
      }
      catch (CertificateException e) {
         logger.error("Failed to load the message configuration: " + e.getMessage());
         throw e;
      }
      catch (NoSuchProviderException e) {
         logger.error("Failed to load the message configuration: " + e.getMessage());
         throw e;
      }
      catch (SignatureException e) {
         logger.error("Failed to load the message configuration: " + e.getMessage());
         throw e;
      }
      catch (KeyStoreException e) {
         logger.error("Failed to load the message configuration: " + e.getMessage());
         throw e;
      }
      catch (UnrecoverableKeyException e) {
         logger.error("Failed to load the message configuration: " + e.getMessage());
         throw e;
      }
   }

   /**
    * Writes every entry held by this object to confPath plus confFile, replacing the file's
    * contents.
    */
   public void save(String confFile) throws IOException
   {
      FileOutputStream propFile = null;

      // Empty passwords are not written, so the entry keeps whatever value load read.
      if (!keyStorePassword.isEmpty()) {
         super.setProperty(PROP_KEYSTORE_PASS, keyStorePassword);
      }
      if (!trustStorePassword.isEmpty()) {
         super.setProperty(PROP_TRUSTSTORE_PASS, trustStorePassword);
      }
      propFile = new FileOutputStream(confPath + confFile);
      try {
         super.store(propFile, null);
      } finally {
         try {
            propFile.close();
         }
         catch (Exception e) {
            logger.error(e.getMessage());
         }
      }
   }

   /**
    * Copies fileName from the template folder into the configuration folder when the configuration
    * copy is missing; returns without copying when no template is set or the file already exists.
    */
   private void verifyFile(String fileName) throws IOException
   {
      // carry on if templates are not used
      if (templatePath == null)
         return;

      File confFile = new File(confPath + fileName);
      if (confFile.exists())
         return;

      File templateFile = new File(templatePath + fileName);

      File confPath = new File(this.confPath);
      // mkdirs also returns false when the folder already exists, so the message is only
      // informational and the copy goes ahead.
      if (!confPath.mkdirs())
         logger.info("Cannot create the file: " + confPath.getAbsolutePath());

      FileInputStream templateStream = null;
      FileOutputStream confStream = null;

      FileChannel templateChannel = null;
      FileChannel confChannel = null;

      try {
         // A missing template file throws FileNotFoundException here, which reaches load's
         // IOException handler.
         templateStream = new FileInputStream(templateFile);
         confStream = new FileOutputStream(confFile);

         templateChannel = templateStream.getChannel();
         confChannel = confStream.getChannel();

         // Copies from position 0 through the template's full size in a single transfer call.
         templateChannel.transferTo(0, templateChannel.size(), confChannel);
      } finally {
         // Each close sits in its own try so a failure on one stream still lets the others close.
         try {
            if (templateChannel != null) {
               templateChannel.close();
            }
         }
         catch (IOException e) {
            logger.error(e.getMessage());
         }
         try {
            if (templateStream != null) {
               templateStream.close();
            }
         }
         catch (IOException e) {
            logger.error(e.getMessage());
         }
         try {
            if (confChannel != null) {
               confChannel.close();
            }
         }
         catch (IOException e) {
            logger.error(e.getMessage());
         }
         try {
            if (confStream != null) {
               confStream.close();
            }
         }
         catch (IOException e) {
            logger.error(e.getMessage());
         }
      }
   }
}
