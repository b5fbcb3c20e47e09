/*
 * Checks that adding one event gives exactly one entry in getEvents.
 */
package com.vmware.vcops.adapters.v4common.datamodel;

import org.junit.Assert;
import org.junit.Test;

public class BaseVDIUpdateTest {

	@Test
	public void testAddEvent() {
		BaseVDIUpdate o = new BaseVDIUpdate();
		o.addEvent(new BaseVDIEvent());
		Assert.assertEquals(o.getEvents().size(),1);
	}

}
