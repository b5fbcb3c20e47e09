/*
 * Unit tests for DesktopConnection: each builds a connection whose last constructor argument is
 * "DESKTOP", then checks getDeviceType, once as built and once after putDeviceType replaces the
 * type.
 */
package com.vmware.vcops.adapters.v4common.datamodel;

import org.junit.Assert;
import org.junit.Test;

/**
 * Test class.
 */
public class DesktopConnectionTest {

	/**
	 * Test getDeviceType method.
	 *
	 */
	@Test
	public void testIsDesktop() {
		// The test expects the string "DESKTOP" given here to come back as DeviceType.DESKTOP.
		DesktopConnection conn = new DesktopConnection("1", "123", null, 1,
				"DESKTOP");
		Assert.assertEquals(conn.getDeviceType(), DesktopConnection.DeviceType.DESKTOP);
	}

	/**
	 * Test putDeviceType method.
	 *
	 */
	@Test
	public void testPutDeviceType() {
		DesktopConnection conn = new DesktopConnection("1", "123", null, 1,
				"DESKTOP");
		conn.putDeviceType(DesktopConnection.DeviceType.SERVER);
		Assert.assertEquals(conn.getDeviceType(), DesktopConnection.DeviceType.SERVER);
	}
}
