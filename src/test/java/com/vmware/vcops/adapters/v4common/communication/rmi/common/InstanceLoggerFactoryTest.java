package com.vmware.vcops.adapters.v4common.communication.rmi.common;

import mockit.Mock;
import mockit.MockUp;

import org.apache.log4j.Logger;
import org.junit.Assert;
import org.junit.Test;

/**
 * This class tests the instance logger factory
 */
public class InstanceLoggerFactoryTest {
	
	/**
	 * Method tests the instance logger factory to get the logger
	 */
	@Test
	public void testGetLogger() {
		new MockUp<MessageServerLoggerFactory>() {
            // Replacing the constructor keeps the factory from doing any setup with the config
            // path.
            @Mock
            public void $init() {
            }

            @Mock
            public Logger getLogger(String name) {
                return new FakeLogger(name);
            }
        };
        new InstanceLoggerFactory();
        Logger logger = InstanceLoggerFactory.getLogger("test");
        // Only the MessageServerLoggerFactory branch yields a FakeLogger, so this shows that
        // branch ran.
        Assert.assertTrue(logger instanceof FakeLogger);
	}
}
