/*
 * Unit tests for BaseMetric covering the name, each typed value and the list of child metrics.
 * Each test builds a fresh metric named "test", puts one value and reads it back.
 */
package com.vmware.vcops.adapters.v4common.datamodel;

import org.junit.Assert;
import org.junit.Test;

public class BaseMetricTest {

	@Test
	public void testBaseMetric() {
		BaseMetric o = new BaseMetric("test");
		Assert.assertEquals(o.getName(), "test");
	}

	@Test
	public void testGetValueType() {
		BaseMetric o = new BaseMetric("test");
		o.putDoubleValue(12);
		// The type is DOUBLE even though putValueType was never called, because putDoubleValue
		// sets the type itself.
		Assert.assertEquals(Metric.ValueType.DOUBLE, o.getValueType());
	}

	@Test
	public void testPutValueType() {
		BaseMetric o = new BaseMetric("test");
		o.putValueType(Metric.ValueType.DOUBLE);
		Assert.assertEquals(Metric.ValueType.DOUBLE, o.getValueType());
	}

	@Test
	public void testGetDoubleValue() {
		BaseMetric o = new BaseMetric("test");
		o.putDoubleValue(12);
		// A zero tolerance is fine here, because 12 converts exactly to a double.
		Assert.assertEquals("", 12.0, o.getDoubleValue(), 0.0);
	}

	@Test
	public void testPutDoubleValue() {
		BaseMetric o = new BaseMetric("test");
		o.putDoubleValue(12);
		Assert.assertEquals("", 12.0, o.getDoubleValue(), 0.0);
	}

	@Test
	public void testGetLongValue() {
		BaseMetric o = new BaseMetric("test");
		o.putLongValue(12);
		// The long result is widened to a floating-point value and compared with zero tolerance,
		// which works because 12 is exactly representable.
		Assert.assertEquals("", 12.0f, o.getLongValue(), 0.0f);
	}

	@Test
	public void testPutLongValue() {
		BaseMetric o = new BaseMetric("test");
		o.putLongValue(12);
		Assert.assertEquals("", 12.0f, o.getLongValue(), 0.0f);
	}

	@Test
	public void testGetStringValue() {
		BaseMetric o = new BaseMetric("test");
		o.putStringValue("test");
		Assert.assertEquals("test", o.getStringValue());
	}

	@Test
	public void testPutStringValue() {
		BaseMetric o = new BaseMetric("test");
		o.putStringValue("test");
		Assert.assertEquals("test", o.getStringValue());
	}

	@Test
	public void testGetInstances() {
		BaseMetric o = new BaseMetric("test");
		o.putStringValue("test");
		o.addInstance(new BaseMetric("top"));
		Assert.assertEquals("test", o.getStringValue());
		// Adding one child gives a list size of 1 and leaves the metric's own string value
		// unchanged.
		Assert.assertEquals(1,o.getInstances().size());
	}

	@Test
	public void testAddInstance() {
		BaseMetric o = new BaseMetric("test");
		o.putStringValue("test");
		o.addInstance(new BaseMetric("top"));
		Assert.assertEquals("test", o.getStringValue());
		Assert.assertEquals(1,o.getInstances().size());
	}
}
