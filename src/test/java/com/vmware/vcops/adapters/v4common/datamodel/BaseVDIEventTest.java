/*
 * Checks that putProperty drops a pair with a null value and stores one with a non-null value.
 */
package com.vmware.vcops.adapters.v4common.datamodel;

import org.junit.Assert;
import org.junit.Test;

public class BaseVDIEventTest {

	@Test
	public void testPutProperties() {
		BaseVDIEvent o = new BaseVDIEvent();
		o.putProperty("test",null);
		o.putProperty("test1", "hello");
		Assert.assertNull(o.getProperty("test"));
		Assert.assertNotNull(o.getProperty("test1"));
		
	}

}
