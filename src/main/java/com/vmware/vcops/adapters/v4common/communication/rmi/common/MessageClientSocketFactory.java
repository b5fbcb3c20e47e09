package com.vmware.vcops.adapters.v4common.communication.rmi.common;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.Socket;
import java.rmi.ConnectException;
import java.rmi.server.RMIClientSocketFactory;
import java.security.KeyStore;
import java.util.Arrays;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.apache.log4j.Logger;

/**
 * Specifies how the SSL client socket should be created.
 *
 */
public class MessageClientSocketFactory implements RMIClientSocketFactory,
Serializable {

	private static final long serialVersionUID = 1L;

	private static final Logger logger = InstanceLoggerFactory
	.getLogger(MessageClientSocketFactory.class.getName());

	// the hash code is cached
	private int mcHashCode = "MessageClientSocketFactory".hashCode();

	private String messageServer;
	private boolean secureSockets;
	private boolean needClientAuth;

	/**
	 * Creates a new secure socket factory. Secure sockets are always enabled.
	 *
	 * @param messageServer
	 * @param enableSSL
	 * @param needClientAuth
	 */
	public MessageClientSocketFactory(String messageServer,
			boolean enableSSL, boolean needClientAuth) {

		this.messageServer = messageServer;
		this.secureSockets = true;
		this.needClientAuth = needClientAuth;
	}

	/**
	 * Establishes a new secure socket with the specified host and port.
	 */
	@Override
	public Socket createSocket(String host, int port) throws IOException {
		
		// Every failure, including the plain-socket refusal, leaves as a ConnectException wrapping
		// the cause.
		try {
			if (secureSockets) {

				return createSecureSocket(host, port);
			}
			throw new ConnectException("No plain socket connection supported");
		} catch (Exception e) {
			throw new ConnectException("converted to rmi connect exp ", e);
		}
	}

	@Override
	public int hashCode() {
		// The same value for every instance, matching equals, which treats all instances as equal.
		return mcHashCode;
	}

	@Override
	public boolean equals(Object o) {

		if (o instanceof MessageClientSocketFactory) {
			return true;  // if classes equate, then objects are equal
		}
		return false;
	}

	/**
	 * Makes the socket using JSSE. Note this is client socket which connects to the server!
	 *
	 * @param host
	 * @param port
	 *
	 * @return
	 * @throws IOException
	 */
	private Socket createSecureSocket(String host, int port)
	throws IOException {
		// Settings are read for each new socket, so a reload of the client properties applies to
		// the next connection.
		MessageClientProperties props = MessageClientProperties.getInstance();
		FileInputStream keyFileStream = null;
		FileInputStream trustStoreStream = null;
		SSLSocket socket = null;
		try {
			KeyManagerFactory kmf = null;	// initialize to null as we don't need it always
			// Only initialize the key store with data if the server requires client authentication
			if (needClientAuth) {
				// Check if we have key store file
				if(!props.isEmpty() && props.getKeyStoreFile() != null && props.getKeyStoreFile().length() > 0) {
					// Load the key store data
					keyFileStream = new FileInputStream(props.getKeyStoreFile());
					// The key store type comes from configuration, unlike the trust store below,
					// which uses the JVM default type.
					KeyStore ks = KeyStore.getInstance(props.getKeyStoreType());
					ks.load(keyFileStream, props.getKeyStorePassword().toCharArray());
					// Create the key manager using the factory and initialize it with the key store
					kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
					// The same password unlocks both the store and its keys.
					kmf.init(ks, props.getKeyStorePassword().toCharArray());
				} 
				else //otherwise use the default windows certification.
				{
					// SunMSCAPI exposes the Windows user certificate store; where the provider is
					// absent this throws, and the catch below turns that into a ConnectException.
					KeyStore ks = KeyStore.getInstance("Windows-MY","SunMSCAPI");
					// A null stream and password make the provider read the Windows store itself.
					ks.load(null, null);
					kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
					kmf.init(ks, null);
				}
			}
			
			// Create the trust manager using the factory and initialize it with the trust store
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// Check if we have trust store file
			if(!props.isEmpty() && props.getTrustStoreFile() != null && props.getTrustStoreFile().length() > 0) {
				// Load the trust store data
				trustStoreStream = new FileInputStream(props.getTrustStoreFile());
				KeyStore ts = KeyStore.getInstance(KeyStore.getDefaultType());
				ts.load(trustStoreStream, props.getTrustStorePassword().toCharArray());
				tmf.init(ts);
			} 
			else //otherwise use the default windows certification.
			{
				// The Windows trusted root store, under the same provider rule as above.
				KeyStore ts = KeyStore.getInstance("Windows-ROOT","SunMSCAPI");
				ts.load(null, null);
				tmf.init(ts);
			}

			// Create the SSL context using the TLS protocol and initialize it with the two managers
			SSLContext ctx = SSLContext.getInstance("TLS");
			// Without client authentication no key managers are passed, so the client presents no
			// certificate; a null SecureRandom selects the default source.
			ctx.init(kmf != null ? kmf.getKeyManagers() : null, tmf.getTrustManagers(), null);
			SSLSocketFactory factory = ctx.getSocketFactory();

			// Create the SSL client socket
			socket = (SSLSocket) factory.createSocket(messageServer, port);

			// Limit the ciphers
			socket.setEnabledCipherSuites(props.getSslCiphers());
			logger.info("supported cipher:" + Arrays.toString(socket.getSupportedCipherSuites()));

			// Limit the protocols
			socket.setEnabledProtocols(props.getSslProtocols());

			return socket;
		} catch (Exception e) {
			logger.warn("Failed to create a new SSL client socket to the message server " +
					messageServer + ":" + port + ", " + e.getMessage());
			if(logger.isDebugEnabled()) {
				try {
					logger.debug("Client IP addr " + InetAddress.getLocalHost().getHostAddress());
				}catch (Exception exp) {
					logger.debug("Failed to get Client IP addr.");
				}
				logger.debug("Failed to create a new SSL client socket to the message server.", e);
			}
			try {
				// Close the socket if it was open
				if (socket != null) {
					socket.close();
				}
			} catch(IOException ioe) {
				// Warn that we could not close the socket
				logger.error("Failed to close the client socket: " + ioe.getMessage());
			}
			// Both branches throw ConnectException; only the message separates I/O failures from
			// setup errors such as an unknown algorithm.
			if (e instanceof IOException) {
				throw new ConnectException("Failed to create a message client socket to " +
						messageServer + ":" + port, e);
			} else {
				throw new ConnectException("None IO EXP during creating a message client socket to " +
						messageServer + ":" + port, e);
			}
		} finally {
			// Each stream is closed in its own try, so a failure closing one still lets the other
			// close.
			try {
				if (keyFileStream != null) {
					keyFileStream.close();
				}
			} catch (IOException e) {
				logger.error(e.getMessage());
			}
			try {
				if (trustStoreStream != null) {
					trustStoreStream.close();
				}
			} catch (IOException e) {
				logger.error(e.getMessage());
			}
		}	
	}
}
