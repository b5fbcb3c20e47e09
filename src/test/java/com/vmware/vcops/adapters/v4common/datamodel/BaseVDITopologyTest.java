package com.vmware.vcops.adapters.v4common.datamodel;

import org.junit.Assert;
import org.junit.Test;

public class BaseVDITopologyTest {

	@Test
	public void testAddElementByType() {
		BaseVDITopology o = new BaseVDITopology();
		// An unknown type yields null, not an empty map.
		Assert.assertNull(o.getElementsByType("Ctrix"));
		// Stored under key "1", which is separate from the object's own id "test". Lookups use
		// "1".
		o.addElementByType("Ctrix", "1", new BaseVDIObject("test"));
		Assert.assertNotNull(o.getElementByType("Ctrix", "1"));
		Assert.assertEquals(1, o.getElementsByType("Ctrix").size());
	}

}
