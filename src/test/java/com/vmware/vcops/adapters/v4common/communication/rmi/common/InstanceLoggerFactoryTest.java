/*
 * Tests InstanceLoggerFactory's shared static factory twice: once writing to a log file in a
 * temporary folder, and once with MessageServerLoggerFactory mocked to check which branch
 * getLogger takes. Each test constructs an InstanceLoggerFactory first, because that sets the
 * static factory that getLogger reads.
 */
package com.vmware.vcops.adapters.v4common.communication.rmi.common;

import com.vmware.vcops.adapters.v4common.communication.rmi.client.BrokerMessageClient;

import java.io.File;
import java.nio.file.Files;

import mockit.Mock;
import mockit.MockUp;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * This class tests the instance logger factory
 */
public class InstanceLoggerFactoryTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void testLoggersWriteToTheFolderLog() throws Exception {
		String logFolder = folder.getRoot().getPath() + File.separator;
		// The new instance is discarded; only the static factory it sets matters.
		new InstanceLoggerFactory(logFolder);
		File log = new File(logFolder + "v4-msgserver.log");
		InstanceLoggerFactory.getLogger("logging.job").info("first line");
		Assert.assertTrue(new String(Files.readAllBytes(log.toPath())).contains("first line"));

		BrokerMessageClient client = new BrokerMessageClient();
		Logger clientLogger = Logger.getLogger(BrokerMessageClient.class.getName());
		// Per these assertions, level 2 maps to ERROR and level 9 maps to INFO on the client's own
		// logger.
		client.setLoggerLevel(2);
		Assert.assertEquals(Level.ERROR, clientLogger.getLevel());
		client.setLoggerLevel(9);
		Assert.assertEquals(Level.INFO, clientLogger.getLevel());

		client.dispose();
		InstanceLoggerFactory.getLogger("logging.job").info("after dispose");
		Assert.assertFalse(new String(Files.readAllBytes(log.toPath())).contains("after dispose"));
	}
	
	/**
	 * Method tests the instance logger factory to get the logger
	 */
	@Test
	public void testGetLogger() {
		// Skips the real constructor and makes getLogger return a FakeLogger.
		new MockUp<MessageServerLoggerFactory>() {
            @Mock
            public void $init() {
            }

            @Mock
            public Logger getLogger(String name) {
                return new FakeLogger(name);
            }
        };
        // The no-argument constructor delegates to the folder constructor, so the static factory
        // is a MessageServerLoggerFactory and getLogger takes its instanceof branch.
        new InstanceLoggerFactory();
        Logger logger = InstanceLoggerFactory.getLogger("test");
        Assert.assertTrue(logger instanceof FakeLogger);
	}
}
