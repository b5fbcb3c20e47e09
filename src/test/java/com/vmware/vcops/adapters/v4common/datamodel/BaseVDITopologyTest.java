/*
 * Checks a topology that stores objects under a type and a key: one test covers lookup, the other
 * writes a filled topology out with Java serialization and reads it back, asserting that a
 * property, a metric value and a session all come back.
 */
package com.vmware.vcops.adapters.v4common.datamodel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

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

	@Test
	public void testTopologySurvivesSerialization() throws Exception {
		BaseVDIObject desktop = new BaseVDIObject("d1");
		desktop.putProperty("pool", "p1");
		BaseMetric cpu = new BaseMetric("cpu");
		cpu.putDoubleValue(0.5);
		desktop.getSample().putMetric(cpu);
		desktop.getSample().putSession(new BaseUserSession(3, "S-3", "ann", "CORP"));
		BaseVDITopology topo = new BaseVDITopology();
		topo.addElementByType("Desktop", "d1", desktop);

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Closing the stream in try-with-resources flushes it, so all bytes are present before
		// toByteArray is read.
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(topo);
		}
		VDITopology copy = (VDITopology) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))
				.readObject();

		VDIObject received = copy.getElementByType("Desktop", "d1");
		Assert.assertEquals("p1", received.getProperty("pool"));
		// A delta of 0 demands exact equality, which holds because 0.5 is exactly representable as
		// a double.
		Assert.assertEquals(0.5, received.getSample().getMetric("cpu").getDoubleValue(), 0);
		// The session was built with user "ann" and domain "CORP", so the full name is expected as
		// domain, backslash, user.
		Assert.assertEquals("CORP\\ann", received.getSample().getSession(3).getFullUserName());
	}
}
