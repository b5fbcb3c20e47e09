package com.vmware.vcops.adapters.v4common.communication.rmi.common;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.ServerSocket;
import java.rmi.server.RMIServerSocketFactory;
import java.security.KeyStore;

import javax.net.ServerSocketFactory;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.log4j.Logger;

/**
 * Creates the plain or secure server sockets used by the message server.
 */
public class MessageServerSocketFactory implements RMIServerSocketFactory, Serializable {

	private static final long serialVersionUID = 1L;

	/**
     * Message logger.
     */
    private static final Logger logger = InstanceLoggerFactory.getLogger(MessageServerSocketFactory.class.getName());

    /**
     * Service type hash code.
     */
    private int msHashCode = "MessageServerSocketFactory".hashCode();

    /**
     * Socket accept queue size.
     */
    private int backlog;

    /**
     * Indicates whether the created socket is a secure socket.
     */
    private boolean secureSockets;

    /**
     * Indicates whether client signed certificate is needed.
     */
    private boolean needClientAuth;

    /**
     * Constructor - stores the queue size.
     * @param backlog Socket accept queue size.
     */
    public MessageServerSocketFactory(int backlog, boolean secure, boolean needClientAuth) {
        this.backlog = backlog;
        this.secureSockets = secure;
        this.needClientAuth = needClientAuth;
    }

    /**
     * Creates a new server socket for the given RMI port.
     * @param port Port number.
     * @return Server port.
     * @throws IOException if the server socket could not be made.
     */
    @Override
    public ServerSocket createServerSocket(int port) throws IOException {
        if (this.secureSockets) {
            return createSecureServerSocket(port);
        }
        return createPlainServerSocket(port);
    }

    /*
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        return msHashCode;
    }

    /*
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        // Every instance equals every other, whatever its backlog, secure or client-auth settings.
        // This matches the constant hashCode.
        if (obj instanceof MessageServerSocketFactory) {
            return true;
        }
        return false;
    }

    /**
     * Creates a new secure server socket.
     * @param port Port number.
     * @return Server port.
     * @throws IOException if the server socket could not be made.
     */
    private ServerSocket createSecureServerSocket(int port) throws IOException {
        MessageServerProperties props = MessageServerProperties.getInstance();
        FileInputStream keyFileStream = null;
        SSLServerSocket socket = null;

        try {
            // Open the key store file
            keyFileStream = new FileInputStream(props.getKeyStoreFile());

            // Create and initialize the key store
            KeyStore ks = KeyStore.getInstance(props.getKeyStoreType());
            // The same password opens the store and, below, its private keys, so key entries must
            // share the store password.
            ks.load(keyFileStream, props.getKeyStorePassword().toCharArray());

            // Create and initialize the key manager factory
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, props.getKeyStorePassword().toCharArray());

            // With null, SSLContext.init uses the default trust managers. A trust manager is
            // supplied only when client certificates are required.
            TrustManager[] trustManagers = null;
            if (needClientAuth) {
                trustManagers = new TrustManager[1];
                trustManagers[0] = DynamicTrustManager.getInstance();
            }

            // Create the SSL context
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), trustManagers, null);

            // Create a new server socket
            SSLServerSocketFactory factory = ctx.getServerSocketFactory();
            // The socket is bound here. The cipher and protocol calls after it can still throw,
            // which is why the catch block closes it to release the port.
            socket = (SSLServerSocket) factory.createServerSocket(port, backlog);
            socket.setEnabledCipherSuites(props.getSslCiphers());
            socket.setEnabledProtocols(props.getSslProtocols());
            socket.setNeedClientAuth(needClientAuth);
            socket.setReuseAddress(true);

            logger.info("Msg Server Socket on port " + port + " created with backlog " + backlog);
            return socket;
        } catch (Exception exc) {
            logger.error("Failed to creates a new server socket for the message server: " + exc.getMessage());
            if (logger.isDebugEnabled()) {
                logger.debug("Failed to creates a new server socket for the message server: ", exc);
            }
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (Exception e) {
                logger.error("Failed to close the server socket for the message server: " + exc.getMessage());
            }
            if (exc instanceof IOException) {
                throw (IOException) exc;
            }
            // createServerSocket may only throw IOException, so any other failure, such as a key
            // store or TLS setup error, is wrapped with its cause kept.
            throw new IOException("Failed to create a message server socket.", exc);
        } finally {
            // Closes the key store stream on both success and failure. A close error is only
            // logged, so it never hides the result.
            try {
                if (keyFileStream != null) {
                    keyFileStream.close();
                }
            } catch (IOException exc) {
                logger.error(exc.getMessage());
            }
        }
    }

    /**
     * Creates a new plain server socket.
     * @param port Port number.
     * @return Server port.
     * @throws IOException if the server socket could not be made.
     */
    private ServerSocket createPlainServerSocket(int port) throws IOException {
        ServerSocketFactory factory = ServerSocketFactory.getDefault();
        ServerSocket socket = null;

        try {
            // Create a new server socket
            socket = factory.createServerSocket(port, backlog);
            socket.setReuseAddress(true);
        } catch (Exception exc) {
            logger.error("Failed to creates a new plain server socket for the message server: " + exc.getMessage());
            if (logger.isDebugEnabled()) {
                logger.debug("Failed to creates a new plain server socket for the message server: ", exc);
            }
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (Exception e) {
                logger.error("Failed to close the plain server socket for the message server: " + exc.getMessage());
            }
            if (exc instanceof IOException) {
                throw (IOException) exc;
            }
            throw new IOException("Failed to create a message server socket.", exc);
        }
        return socket;
    }
}
