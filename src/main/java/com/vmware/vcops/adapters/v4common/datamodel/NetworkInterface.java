package com.vmware.vcops.adapters.v4common.datamodel;

import java.io.Serializable;

/**
 * The NetworkInterface class is a model that represents information about a
 * network interface.
 */
public class NetworkInterface implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * All text fields start as empty strings and each setter ignores null, so the getters never
	 * return null.
	 */
	private String description = "";
	private String macAddress = "";
	private String ipAddress = "";
	private String subnetMask = "";
	private String subnet = "";
	/**
	 * Defaults to 0 when never set; no unit is defined here.
	 */
	private int linkSpeed;

	/**
	 * Creates a new instance with default values.
	 *
	 */
	public NetworkInterface() {
	}

	/**
	 * Creates a new instance with provided description.
	 *
	 * @param description
	 *            The description of the network interface.
	 */
	public NetworkInterface(String description) {
		// A null description keeps the empty-string default.
		if (description != null) {
			this.description = description;
		}
	}

	/**
	 * Gets the network host adapter description.
	 *
	 * @return The network host adapter description.
	 */
	public String getDescription() {
		return this.description;
	}

	/**
	 * Sets the network host adapter description.
	 *
	 * @param description
	 *            The network host adapter description.
	 */
	public void putDescription(String description) {
		if (description != null) {
			this.description = description;
		}
	}

	/**
	 * Gets the network host adapter MAC address.
	 *
	 * @return The network host adapter MAC address.
	 */
	public String getMacAddress() {
		return this.macAddress;
	}

	/**
	 * Sets the network host adapter MAC address.
	 *
	 * @param macAddress
	 *            The network host adapter MAC address.
	 */
	public void putMacAddress(String macAddress) {
		// No format check is made: any non-null string, even an empty one, replaces the current
		// value.
		if (macAddress != null) {
			this.macAddress = macAddress;
		}
	}

	/**
	 * Gets the network host adapter IP address.
	 *
	 * @return The network host adapter IP address.
	 */
	public String getIpAddress() {
		return this.ipAddress;
	}

	/**
	 * Sets the network host adapter IP address.
	 *
	 * @param ipAddress
	 *            The network host adapter IP address.
	 */
	public void putIpAddress(String ipAddress) {
		if (ipAddress != null) {
			this.ipAddress = ipAddress;
		}
	}

	/**
	 * Gets the network host adapter subnet mask.
	 *
	 * @return The network host adapter subnet mask.
	 */
	public String getSubnetMask() {
		return this.subnetMask;
	}

	/**
	 * Sets the network host adapter subnet mask.
	 *
	 * @param subnetMask
	 *            The network host adapter subnet mask.
	 */
	public void putSubnetMask(String subnetMask) {
		if (subnetMask != null) {
			this.subnetMask = subnetMask;
		}
	}

	/**
	 * Gets the network host adapter subnet.
	 *
	 * @return The network host adapter subnet.
	 */
	public String getSubnet() {
		return this.subnet;
	}

	/**
	 * Sets the network host adapter subnet.
	 *
	 * @param subnet
	 *            The network host adapter subnet.
	 */
	public void putSubnet(String subnet) {
		if (subnet != null) {
			this.subnet = subnet;
		}
	}

	/**
	 * Gets the network host adapter link speed.
	 *
	 * @return The network host adapter link speed.
	 */
	public int getLinkSpeed() {
		return this.linkSpeed;
	}

	/**
	 * Sets the network host adapter link speed.
	 *
	 * @param linkSpeed
	 *            The network host adapter link speed.
	 */
	public void putLinkSpeed(int linkSpeed) {
		// Any int is stored as given, including zero and negative values.
		this.linkSpeed = linkSpeed;
	}
}
