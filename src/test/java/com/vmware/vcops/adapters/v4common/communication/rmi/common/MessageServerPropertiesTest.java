/*
 * Loads the shared server properties singleton from a relative conf directory and checks that the
 * two backlog sizes match the class defaults of 50 and 5000.
 */
package com.vmware.vcops.adapters.v4common.communication.rmi.common;

import org.junit.Assert;
import org.junit.Test;

/**
 * Tests the MessageServerProperties class.
 */
public class MessageServerPropertiesTest {

    /**
     * Tests the load() method.
     */
    @Test
    public void testLoad() {
        MessageServerProperties props = MessageServerProperties.getInstance();
        try {
            // The path resolves against the working directory, so any load failure lands in the
            // catch below and fails the test.
            props.load("../Server/conf/", "../Server/conf/");
            Assert.assertEquals(props.getBrokerBacklog(), 50L);
            Assert.assertEquals(props.getDesktopBacklog(), 5000L);
        } catch (Exception e) {
            Assert.fail(e.getMessage());
        }
    }

}
