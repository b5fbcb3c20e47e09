package com.vmware.vcops.adapters.v4common.datamodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The DesktopInformation is a model that represents desktop information at a
 * single point in time.
 */
public class DesktopInformation implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Text fields start as empty strings and every setter ignores null, so the getters never
	 * return null.
	 */
	private String computerName = "";
	private String FQDN = "";
	/**
	 * Defaults to 0 when never set; no unit is defined here.
	 */
	private int totalMemory;
	/**
	 * The getter hands out this list itself, so changes made through it change this object.
	 */
	private List<NetworkInterface> networkInterfaces = new ArrayList<NetworkInterface>();

	/**
	 * Create a new instance with default values.
	 *
	 */
	public DesktopInformation() {
	}

	/**
	 * Create a new instance.
	 *
	 * @param computerName
	 *            The name of the desktop.
	 * @param FQDN
	 *            The fully qualified domain name of the desktop.
	 */
	public DesktopInformation(String computerName, String FQDN) {
		// A null argument leaves the empty-string default in place.
		if (computerName != null) {
			this.computerName = computerName;
		}

		if (FQDN != null) {
			this.FQDN = FQDN;
		}
	}

	/**
	 * Get the name of the desktop.
	 *
	 * @return The name of the desktop.
	 */
	public String getComputerName() {
		return this.computerName;
	}

	/**
	 * Set the name of the desktop.
	 *
	 * @param computerName
	 *            The name of the desktop.
	 */
	public void putComputerName(String computerName) {

		if (computerName != null) {
			this.computerName = computerName;
		}
	}

	/**
	 * Get the fully qualified domain name of the desktop.
	 *
	 * @return The fully qualified domain name of the desktop.
	 */
	public String getFQDN() {
		return this.FQDN;
	}

	/**
	 * Set the fully qualified domain name of the desktop.
	 *
	 * @param FQDN
	 *            The fully qualified domain name of the desktop.
	 */
	public void putFQDN(String FQDN) {

		if (FQDN != null) {
			this.FQDN = FQDN;
		}
	}

	/**
	 * Get the total memory installed in the desktop.
	 *
	 * @return The total memory installed in the desktop.
	 */
	public int getTotalMemory() {
		return this.totalMemory;
	}

	/**
	 * Set the total memory installed in the desktop.
	 *
	 * @param totalMemory
	 *            The total memory installed in the desktop.
	 */
	public void putTotalMemory(int totalMemory) {
		this.totalMemory = totalMemory;
	}

	/**
	 * Add a network interface to the list of network interfaces.
	 *
	 * @param networkInterface
	 *            The NetworkInterface to add.
	 */
	public void addNetworkInterface(NetworkInterface networkInterface) {
		// Null is dropped so the list never holds null; the same interface may be added twice.
		if (networkInterface != null) {
			this.networkInterfaces.add(networkInterface);
		}
	}

	/**
	 * Get all the network interfaces installed on the desktop.
	 *
	 * @return The network interfaces installed on the desktop.
	 */
	public List<NetworkInterface> getNetworkInterfaces() {
		return this.networkInterfaces;
	}
}
