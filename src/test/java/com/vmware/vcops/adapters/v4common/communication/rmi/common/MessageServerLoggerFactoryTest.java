/*
 * Checks two things in MessageServerLoggerFactory. First, that doOnChange copies a level set in
 * the log4j hierarchy onto a logger the factory handed out earlier. Second, that a log folder path
 * without a trailing separator still puts v4-msgserver.log inside that folder.
 */
package com.vmware.vcops.adapters.v4common.communication.rmi.common;

import java.io.File;
import java.nio.file.Files;

import org.apache.log4j.Hierarchy;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MessageServerLoggerFactoryTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void testDoOnChangeAppliesLevelChanges() {
		MessageServerLoggerFactory factory = new MessageServerLoggerFactory(folder.getRoot().getPath() + File.separator);
		Logger logger = factory.getLogger("level.change");
		// A reconfiguration that replaces the hierarchy's loggers leaves the registered one behind.
		((Hierarchy) LogManager.getLoggerRepository()).clear();
		Logger.getLogger("level.change").setLevel(Level.WARN);

		MessageServerLoggerFactory.doOnChange();

		Assert.assertEquals(Level.WARN, logger.getLevel());
	}

	@Test
	public void testLogGoesInsideAFolderNamedWithoutSeparator() throws Exception {
		File logFolder = new File(folder.getRoot(), "logs");
		new MessageServerLoggerFactory(logFolder.getPath()).getLogger("folder.job").error("inside");
		File log = new File(logFolder, "v4-msgserver.log");
		Assert.assertTrue(new String(Files.readAllBytes(log.toPath())).contains("inside"));
	}
}
