package com.vmware.vcops.adapters.v4common.communication.rmi.common;

import org.junit.Assert;
import org.junit.Test;

/**
 * Tests the MessageServerSocketFactory class.
 */
public class MessageServerSocketFactoryTest {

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
