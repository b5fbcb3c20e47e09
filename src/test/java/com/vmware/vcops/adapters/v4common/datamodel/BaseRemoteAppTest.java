/*
 * Unit tests for BaseRemoteApp covering the id, properties, and adding and removing metrics.
 */
package com.vmware.vcops.adapters.v4common.datamodel;

import org.junit.Assert;
import org.junit.Test;

public class BaseRemoteAppTest {

	@Test
	public void testPutId() {
		BaseRemoteApp o = new BaseRemoteApp();
		o.putId("test");
		Assert.assertEquals("test", o.getId());
	}

	@Test
	public void testPutProperty() {
		BaseRemoteApp o = new BaseRemoteApp();
		o.putId("test");
		o.putProperty("rate", "12");
		Assert.assertEquals("12", o.getProperty("rate"));
		Assert.assertEquals(1, o.getProperties().size());
	}

	@Test
	public void testPutMetric() {
		BaseRemoteApp o = new BaseRemoteApp();
		o.putId("test");
		o.putProperty("rate", "12");
		o.putMetric(new BaseMetric("id"));
		// The metric is looked up by its own name "id", not by the app id "test".
		Assert.assertNotNull(o.getMetric("id"));
	}

	@Test
	public void testRemoveMetric() {
		BaseRemoteApp o = new BaseRemoteApp();
		o.putId("test");
		o.putProperty("rate", "12");
		o.putMetric(new BaseMetric("id"));
		Assert.assertNotNull(o.getMetric("id"));
		o.removeMetric("id");
		// After removal the lookup by the same name returns null.
		Assert.assertNull(o.getMetric("id"));
	}

}
