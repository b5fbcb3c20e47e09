/*
 * Unit tests for BaseSample covering the time, metrics stored by name and sessions.
 */
package com.vmware.vcops.adapters.v4common.datamodel;

import java.util.Date;

import org.junit.Assert;
import org.junit.Test;

public class BaseSampleTest {

	@Test
	public void testPutTime() {
		BaseSample o = new BaseSample();
		o.putTime(new Date());
		Assert.assertNotNull(o.getTime());
	}

	@Test
	public void testPutMetric() {
		BaseSample o = new BaseSample();
		o.putMetric(new BaseMetric("test"));
		Assert.assertNotNull(o.getMetric("test"));
		Assert.assertEquals(1, o.getMetrics().size());
	}

	@Test
	public void testRemoveMetric() {
		BaseSample o = new BaseSample();
		o.putMetric(new BaseMetric("test"));
		Assert.assertNotNull(o.getMetric("test"));
		Assert.assertEquals(1, o.getMetrics().size());
		o.removeMetric("test");
		Assert.assertEquals(0, o.getMetrics().size());
	}

	@Test
	public void testPutSession() {
		BaseSample o = new BaseSample();
		// A session made with the no-argument constructor still counts as one entry.
		o.putSession(new BaseUserSession());
		Assert.assertEquals(1, o.getSessions().size());
	}

	@Test
	public void testRemoveSession() {
		BaseSample o = new BaseSample();
		o.putSession(new BaseUserSession(12,"21","1","2"));
		Assert.assertEquals(1, o.getSessions().size());
		// The session is removed by the integer 12 that was passed as the first argument of its
		// constructor.
		o.removeSession(12);
		Assert.assertEquals(0, o.getSessions().size());
	}

}
