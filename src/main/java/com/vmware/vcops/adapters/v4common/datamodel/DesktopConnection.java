package com.vmware.vcops.adapters.v4common.datamodel;

import java.io.Serializable;

/**
 * Connection details: id, authentication token, unique id, client version and device type.
 *
 */
public class DesktopConnection implements Serializable {

	/**
	 * The string overloads parse these constant names with valueOf, so renaming a constant changes
	 * which inputs they accept.
	 */
	public enum DeviceType {
		DESKTOP,
		SERVER
	};
	
	private static final long serialVersionUID = 1L;
	
	private String id = "";
	private String authToken = "";
	/**
	 * Defaults to 0 when not supplied.
	 */
	private int clientVersion;
	/**
	 * Null until set. isDesktop treats null as DESKTOP.
	 */
	private DeviceType deviceType;
	private String uniqueId = "";
	
	/**
	 * Simple constructor.
	 */
	public DesktopConnection() {
	}
	
	/**
	 * Simple constructor.
	 * 
	 * @param id Id to use for identifying the connection.  
	 * @param authToken Identifier for authenticating.
	 * @param uniqueId Unique identifier.
	 * @param clientVersion Version number of client.
	 */
	public DesktopConnection(String id, String authToken, String uniqueId, int clientVersion) {
		if (id != null)
			this.id = id;
		if (authToken != null)
			this.authToken = authToken;
		if (uniqueId != null)
			this.uniqueId = uniqueId;
		this.clientVersion = clientVersion;
	}
	
	/**
	 * Simple constructor.
	 * 
	 * @param id Id to use for identifying the connection.  
	 * @param authToken Identifier for authenticating.
	 * @param uniqueId Unique identifier.
	 * @param clientVersion Version number of client.
	 * @param deviceType Device type name, DESKTOP or SERVER.
	 */
	public DesktopConnection(String id, String authToken, String uniqueId, int clientVersion, String deviceType) {
		if (id != null)
			this.id = id;
		if (authToken != null)
			this.authToken = authToken;
		if (uniqueId != null)
			this.uniqueId = uniqueId;
		this.clientVersion = clientVersion;
		// valueOf needs an exact, case-sensitive constant name. "SERVER" works, "server" throws
		// IllegalArgumentException, and null throws NullPointerException, so construction fails.
		this.deviceType = DeviceType.valueOf(deviceType);
	}
	
	/**
	 * Gets the id for the remote connection.
	 * 
	 * @return String The id for the remote connection.
	 */
	public String getId()	{
		return id;
	}
	
	/**
	 * Sets the id for the remote connection.
	 * 
	 * @param id The new id for the remote connection.
	 */
	public void putId(String id)	{
		if (id != null)
			this.id = id;
	}

	/**
	 * Gets the unique id for the connection.
	 * 
	 * @return String The unique id.
	 */
	public String getUniqueId() {
		return uniqueId;
	}

	/**
	 * Sets the unique id for the connection.
	 * 
	 * @param uniqueId The unique id.
	 */
	public void setUniqueId(String uniqueId) {
		// Unlike putId and putAuthToken, this setter has no null guard, so null is stored.
		this.uniqueId = uniqueId;
	}

	/**
	 * Gets the authentication token id for the remote connection.
	 * 
	 * @return String The authentication token id for the remote connection.
	 */
	public String getAuthToken()	{
		return authToken;
	}
	
	/**
	 * Sets the authentication token id for the remote connection.
	 * 
	 * @param authToken The new authentication token id for the remote connection.
	 */
	public void putAuthToken(String authToken)	{
		if (authToken != null)
			this.authToken = authToken;
	}

	/**
	 * Gets the client version for the remote connection.
	 * 
	 * @return int The client version for the remote connection.
	 */
	public int getClientVersion() {
		return clientVersion;
	}

	/**
	 * Sets the client version for the remote connection.
	 * 
	 * @param clientVersion The client version for the remote connection.
	 */
	public void putClientVersion(int clientVersion) {
		this.clientVersion = clientVersion;
	}
	
	/**
	 * Gets the device type of the remote connection.
	 * 
	 * @return DeviceType The device type for the remote connection.
	 */
	public DeviceType getDeviceType() {
		return deviceType;
	}

	/**
	 * Whether the remote connection is a desktop; an unset device type counts as desktop.
	 * 
	 * @return boolean True if the device type is unset or DESKTOP.
	 */
	public boolean isDesktop() {
		// Since an unset type counts as desktop, exactly one of isDesktop and isServer is true for
		// any value.
		return (deviceType == null || deviceType == DeviceType.DESKTOP);
	}
	
	/**
	 * Whether the remote connection is a server.
	 * 
	 * @return boolean True if the device type is SERVER.
	 */
	public boolean isServer() {
		// False while the type is unset.
		return (deviceType != null && deviceType == DeviceType.SERVER);
	}

	/**
	 * Sets the device type for the remote connection.
	 * 
	 * @param deviceType The {@link DeviceType} for the remote connection.
	 */
	public void putDeviceType(DeviceType deviceType) {
		// Null is accepted here and makes the connection count as a desktop again.
		this.deviceType = deviceType;
	}

	/**
	 * Sets the device type for the remote connection.
	 * 
	 * @param deviceType {@link DeviceType} for the remote connection.
	 */
	public void putDeviceType(String deviceType) {
		// The same valueOf rules as the five-argument constructor apply: a wrong case throws
		// IllegalArgumentException and null throws NullPointerException. On failure the previous
		// type stays.
		this.deviceType = DeviceType.valueOf(deviceType);
	}
}
