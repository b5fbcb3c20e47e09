/*
 * Unit tests for the NetworkInterface setters; each checks only that the getter returns non-null
 * after a put, not the stored value itself.
 */
package com.vmware.vcops.adapters.v4common.datamodel;

import org.junit.Assert;
import org.junit.Test;

/**
 * Test NetworkInterface.
 */
public class NetworkInterfaceTest {

	@Test
	public void testPutMacAddress() {
		NetworkInterface inf = new NetworkInterface();
		inf.putMacAddress("1212212121212");
		// The setter replaces the field only when given a non-null argument.
		Assert.assertNotNull(inf.getMacAddress());
	}

	@Test
	public void testPutIpAddress() {
		NetworkInterface inf = new NetworkInterface();
		inf.putIpAddress("1212212121212");
		Assert.assertNotNull(inf.getIpAddress());
	}

	@Test
	public void testPutSubnetMask() {
		NetworkInterface inf = new NetworkInterface();
		inf.putSubnetMask("1212212121212");
		Assert.assertNotNull(inf.getSubnetMask());
	}

	@Test
	public void testPutLinkSpeed() {
		NetworkInterface inf = new NetworkInterface();
		inf.putLinkSpeed(12122);
		// The int link speed is boxed to an Integer for assertNotNull.
		Assert.assertNotNull(inf.getLinkSpeed());
	}
}
