/*
 * Unit tests for BaseUserSession covering metric and remote app add and remove, and the connection
 * state a copy keeps.
 */
package com.vmware.vcops.adapters.v4common.datamodel;

import org.junit.Assert;
import org.junit.Test;

public class BaseUserSessionTest {

	@Test
	public void testPutMetric() {
		BaseUserSession o = new BaseUserSession(1,"1","","");
		o.putMetric(new BaseMetric("1"));
		Assert.assertEquals(1, o.getMetrics().size());
		o.removeMetric("1");
		Assert.assertEquals(0, o.getMetrics().size());
		
	}

	@Test
	public void testRemoveRemoteApp() {
		BaseUserSession o = new BaseUserSession(1,"1","","");
		o.putRemoteApp(new BaseRemoteApp("test"));
		Assert.assertNotNull(o.getRemoteApp("test"));
		o.removeRemoteApp("test");
		// Removal by id leaves the collection of remote apps empty.
		Assert.assertEquals(o.getRemoteApps().size(), 0);
	}

	@Test
	public void testCopyKeepsADisconnectedSession() {
		// The copy has to take isConnected from its source, because the field has no setter and
		// defaults to true.
		BaseUserSession copy = new BaseUserSession(new BaseUserSession(1, "1", "alice", "CORP", false));
		Assert.assertFalse(copy.isConnected());
	}

}
