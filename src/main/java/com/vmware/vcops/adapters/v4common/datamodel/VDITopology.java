package com.vmware.vcops.adapters.v4common.datamodel;

import java.util.Map;

/**
 * The VDITopology interface represents a uniform model of all the VDI objects present in the environment.
 *
 * It abstractly defines the collection-like characteristics of VDI objects such that they can be retrieved by ID efficiently.
 */
public interface VDITopology {

	/**
	 * Gets all VDI objects by a given type.
	 *
	 * @param type
	 *            The type of the VDI object.
	 * @return Map of the VDIObjects by type.
	 */
	public abstract Map<String, VDIObject> getElementsByType(String type);

	/**
	 * Gets a single VDI object by a given type and ID.
	 *
	 * @param type
	 *            The type of the VDI object.
	 * @param objId
	 *            The ID of the VDI object.
	 * @return The VDIObject.
	 */
	public abstract VDIObject getElementByType(String type, String objId);

	/**
	 * Adds the VDI object to the VDITopology by ID and type.
	 *
	 * @param type
	 *            The type of the added object.
	 * @param id
	 *            The ID of the added object.
	 * @param obj
	 *            The object being added.
	 */
	public abstract void addElementByType(String type, String id, VDIObject obj);

	/**
	 * Gets the elements in VDITopology.
	 *
	 * @return The elements in VDITopology.
	 */
	public abstract Map<String, Map<String, VDIObject>> getElements();

}
