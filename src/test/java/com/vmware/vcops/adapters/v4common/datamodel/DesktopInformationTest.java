/*
 * Unit tests for DesktopInformation: each starts from a fresh default instance, calls one setter
 * or add, then checks that the getter returns what went in.
 */
package com.vmware.vcops.adapters.v4common.datamodel;

import org.junit.Assert;
import org.junit.Test;

/**
 * Test DesktopInformation.
 */
public class DesktopInformationTest {

	@Test
	public void testGetFQDN() {
		DesktopInformation info = new DesktopInformation();
		info.putFQDN("12345");
		Assert.assertEquals(info.getFQDN(), "12345");
	}

	@Test
	public void testPutTotalMemory() {
		DesktopInformation info = new DesktopInformation();
		info.putTotalMemory(12345);
		// getTotalMemory returns an int, which widens to long so it can be compared with 12345L.
		Assert.assertEquals(info.getTotalMemory(), 12345L);
	}

	@Test
	public void testAddNetworkInterface() {
		DesktopInformation info = new DesktopInformation();
		info.addNetworkInterface(new NetworkInterface());
		Assert.assertEquals(info.getNetworkInterfaces().size(), 1L);
	}
}
