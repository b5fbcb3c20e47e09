/*
 * Checks that the property map starts empty, that a null value is dropped and that a non-null
 * value is stored.
 */
package com.vmware.vcops.adapters.v4common.datamodel;

import org.junit.Assert;
import org.junit.Test;

public class BaseVDIObjectTest {

	@Test
	public void testPutProperty() {
		BaseVDIObject o = new BaseVDIObject();
		Assert.assertEquals(0,o.getProperties().size());
		o.putProperty("test",null);
		o.putProperty("test1", "hello");
		Assert.assertNull(o.getProperty("test"));
		Assert.assertNotNull(o.getProperty("test1"));
	}

}
