/*
 * Checks when MessageClient keeps its cached remote reference and when it looks the name up again.
 * It uses a local RMI registry on a free port and two exported proxies implementing
 * BrokerMessageServer. Each test writes a client properties file with cache-connection and
 * max-retry-connection=2, and loads it into the shared MessageClientProperties instance. It then
 * moves the registry binding between the two objects to see which one connect returns.
 * prepareConnFor must rethrow the exception it is given.
 */
package com.vmware.vcops.adapters.v4common.communication.rmi.client;

import com.vmware.vcops.adapters.v4common.communication.rmi.common.BrokerMessageServer;
import com.vmware.vcops.adapters.v4common.communication.rmi.common.MessageClientProperties;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.rmi.ConnectException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests the connection upkeep of MessageClient against objects bound in a local registry.
 */
public class MessageClientTest {

	/**
	 * The name the client looks up; tests rebind it to switch the object connect should find.
	 */
	private static final String NAME = "V4-BrokerMessageServer";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Registry registry;
	private String providerUrl;
	/** Strong references to the exported objects. */
	private final Object[] servers = new Object[2];
	private BrokerMessageServer first;
	private BrokerMessageServer second;

	@Before
	public void setUp() throws Exception {
		int port;
		// Port 0 lets the system pick a free port; the socket is closed so the registry can take
		// that number.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		registry = LocateRegistry.createRegistry(port);
		providerUrl = "rmi://localhost:" + port;
		first = export(0);
		second = export(1);
		// Only first is bound at start; second waits until a test rebinds the name.
		registry.bind(NAME, first);
	}

	@After
	public void tearDown() throws Exception {
		// A forced unexport ends the registry and both objects even if calls are in progress,
		// freeing them before the next test.
		UnicastRemoteObject.unexportObject(registry, true);
		for (Object server : servers) {
			UnicastRemoteObject.unexportObject((BrokerMessageServer) server, true);
		}
	}

	private BrokerMessageServer export(int index) throws RemoteException {
		// Every proxy method returns null; the tests only compare the stubs connect hands back,
		// which RMI compares by remote reference.
		servers[index] = Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {BrokerMessageServer.class}, (proxy, method, args) -> null);
		return (BrokerMessageServer) UnicastRemoteObject.exportObject((BrokerMessageServer) servers[index], 0);
	}

	private BrokerMessageClient client(boolean cacheConnection) throws Exception {
		Files.write(new File(folder.getRoot(), MessageClientProperties.CLIENT_PROP_FILE).toPath(),
				Arrays.asList("cache-connection=" + cacheConnection, "max-retry-connection=2"));
		// The settings go into the shared instance before the client is created.
		MessageClientProperties.getInstance().load(folder.getRoot().getPath());
		BrokerMessageClient client = new BrokerMessageClient();
		client.setProviderUrl(providerUrl);
		return client;
	}

	/**
	 * prepareConnFor must rethrow the very exception it was given; anything else fails the test.
	 */
	private static void failWith(MessageClient<?> client, Exception e) {
		try {
			client.prepareConnFor(e);
			Assert.fail("prepareConnFor rethrows");
		} catch (Exception rethrown) {
			Assert.assertSame(e, rethrown);
		}
	}

	@Test
	public void testLooksUpAgainAfterMaxRetries() throws Exception {
		BrokerMessageClient client = client(true);
		Assert.assertEquals(first, client.connect());
		registry.rebind(NAME, second);

		// With max-retry-connection=2, one failed call keeps the cached first, and a second
		// failure makes the next connect look the name up and find second.
		failWith(client, new RemoteException("call failed"));
		Assert.assertEquals(first, client.connect());
		failWith(client, new RemoteException("call failed"));
		Assert.assertEquals(second, client.connect());

		registry.rebind(NAME, first);
		// Setting the URL again makes connect look the name up once more, finding first.
		client.setProviderUrl(providerUrl);
		Assert.assertEquals(first, client.connect());
	}

	@Test
	public void testConnectionFailureLooksUpAgainAtOnce() throws Exception {
		BrokerMessageClient client = client(true);
		client.connect();
		registry.rebind(NAME, second);

		// A ConnectException needs no second failure: the very next connect looks the name up
		// again.
		failWith(client, new ConnectException("connection refused"));
		Assert.assertEquals(second, client.connect());
	}

	@Test
	public void testWithoutCachingEveryCallLooksUp() throws Exception {
		BrokerMessageClient client = client(false);
		Assert.assertEquals(first, client.connect());
		registry.rebind(NAME, second);
		// Without caching, each connect looks the name up, so the rebind shows at once.
		Assert.assertEquals(second, client.connect());
	}
}
