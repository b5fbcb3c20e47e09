/*
 * Tests MessageServerSocketFactory. The certificate test writes server and client properties files
 * into a temporary folder and loads them. It copies certificates between the JKS keystores and
 * truststores, then starts a one-byte echo server on a socket that requires client certificates.
 * The client must be refused until its certificate reaches the server truststore and the trust
 * manager is reloaded. The other two tests pin hashCode and equals to values that ignore the
 * constructor arguments.
 */
package com.vmware.vcops.adapters.v4common.communication.rmi.common;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.cert.Certificate;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests the MessageServerSocketFactory class.
 */
public class MessageServerSocketFactoryTest {

    /**
     * JUnit creates a fresh folder before each test and deletes it afterwards, so the files
     * written here never leak between runs.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A socket that needs client certificates accepts a client once its certificate is trusted.
     */
    @Test
    public void testClientCertificateMustBeTrusted() throws Exception {
        File server = MessagePropertiesTest.write(folder.newFolder("server"), MessageServerProperties.SERVER_PROP_FILE,
                "keyfile=adapter.jks", "keypass=changeit", "trustfile=trust.jks", "trustpass=changeit",
                "server-hostname=localhost");
        File client = MessagePropertiesTest.write(folder.newFolder("client"), MessageClientProperties.CLIENT_PROP_FILE,
                "keyfile=agent.jks", "keypass=changeit", "trustfile=trust.jks", "trustpass=changeit");
        MessageServerProperties serverProps = MessageServerProperties.getInstance();
        serverProps.load(server.getPath(), null);
        MessageClientProperties clientProps = MessageClientProperties.getInstance();
        clientProps.load(client.getPath());
        CertificateManager certMgr = new CertificateManager();
        Certificate adapter = certMgr.exportCertificate("adapter", serverProps.getKeyStoreFile(), "jks",
                serverProps.getKeyStorePassword());
        // The client truststore now holds the adapter certificate, but the agent certificate is
        // not yet in the server truststore, which sets up the first, failing attempt.
        certMgr.importCertificate(adapter, "adapter", clientProps.getTrustStoreFile(), "JKS", "changeit");
        certMgr.importCertificate(adapter, "adapter", serverProps.getTrustStoreFile(), "JKS", "changeit");

        // Port 0 binds to any free port, so later calls read the real port back with getLocalPort.
        try (ServerSocket serverSocket = new MessageServerSocketFactory(5, true, true).createServerSocket(0)) {
            // Serves one connection at a time and echoes a single byte. When the
            // try-with-resources closes the server socket, accept throws and the loop condition
            // ends the thread.
            Thread echo = new Thread(() -> {
                while (!serverSocket.isClosed()) {
                    try (Socket socket = serverSocket.accept()) {
                        socket.getOutputStream().write(socket.getInputStream().read());
                    } catch (IOException e) {
                        // a refused client, or the socket closed
                    }
                }
            });
            // A daemon thread still blocked in accept cannot keep the JVM alive after the test
            // ends.
            echo.setDaemon(true);
            echo.start();
            MessageClientSocketFactory clientFactory = new MessageClientSocketFactory("localhost", true, true);
            // The server does not yet trust the agent certificate, so the exchange fails and
            // echoes returns false.
            Assert.assertFalse(echoes(clientFactory, serverSocket.getLocalPort()));

            certMgr.importCertificate(certMgr.exportCertificate("agent", clientProps.getKeyStoreFile(), "jks",
                    clientProps.getKeyStorePassword()), "agent", serverProps.getTrustStoreFile(), "JKS", "changeit");
            // Without this reload the running server would keep using the trust data it loaded
            // before the agent certificate was imported.
            DynamicTrustManager.getInstance().reload();
            Assert.assertTrue(echoes(clientFactory, serverSocket.getLocalPort()));
        }
    }

    /**
     * Returns true only when byte 7 comes back. An IOException, such as a rejected handshake,
     * returns false, and so does a read of -1 at end of stream.
     */
    private static boolean echoes(MessageClientSocketFactory factory, int port) {
        try (Socket socket = factory.createSocket("localhost", port)) {
            socket.getOutputStream().write(7);
            return socket.getInputStream().read() == 7;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Tests the hashCode() method.
     */
    @Test
    public void testHashCode() {
        MessageServerSocketFactory factory = new MessageServerSocketFactory(10, true, true);
        int h = factory.hashCode();
        // The hash must equal the fixed class-name string hash, regardless of the constructor
        // arguments.
        int hs = "MessageServerSocketFactory".hashCode();
        Assert.assertEquals(h, hs);
    }

    /**
     * Tests the equals() method.
     */
    @Test
    public void testEqualsObject() {
        MessageServerSocketFactory factory = new MessageServerSocketFactory(10, true, true);
        MessageServerSocketFactory factory1 = new MessageServerSocketFactory(20, true, true);
        // Differing backlogs (10 and 20) still compare equal, because equals ignores every field.
        Assert.assertTrue(factory.equals(factory1));
    }
}
