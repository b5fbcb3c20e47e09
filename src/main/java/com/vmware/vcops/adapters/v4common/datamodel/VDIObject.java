package com.vmware.vcops.adapters.v4common.datamodel;

import java.util.Map;

/**
 * The VDIObject interface is a uniform model for all the components in the VDI environment.
 *
 */
public interface VDIObject {

	/**
	 * Gets the id of the VDI object.
	 *
	 * @return The id of the VDI object.
	 */
	public abstract String getId();

	/**
	 * Sets the id of the VDI object.
	 *
	 * @param id
	 *            The id of the VDI object.
	 */
	public abstract void putId(String id);

	/**
	 * Gets the type of the VDI object.
	 *
	 * @return The type of the VDI object.
	 */
	public abstract String getObjectType();

	/**
	 * Sets the type of the VDI object.
	 *
	 * @param type
	 *            The type of the VDI object.
	 */
	public abstract void putObjectType(String type);

	/**
	 * Gets the property of the VDI object.
	 *
	 * @param propName
	 *            The name of the property.
	 * @return The property of the VDI object.
	 */
	public abstract String getProperty(String propName);

	/**
	 * Sets the property of the VDI object.
	 *
	 * @param propName
	 *            The name of the property.
	 * @param propValue
	 *            The value of the property.
	 */
	public abstract void putProperty(String propName, String propValue);

	/**
	 * Gets all the properties of the VDI object.
	 *
	 * @return All the properties of the VDI object.
	 */
	public abstract Map<String, String> getProperties();

	/**
	 * Gets the Sample entity of the VDI object.
	 *
	 * @return The Sample entity of the VDI object.
	 */
	public abstract Sample getSample();

	/**
	 * Sets the Sample entity of the VDI object.
	 *
	 * @param s
	 *            The Sample entity of the VDI object.
	 */
	public abstract void putSample(Sample s);
}
