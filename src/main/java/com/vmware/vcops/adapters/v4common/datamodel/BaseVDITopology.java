/*
 * Indexes VDIObjects in two levels, first by object type and then by id. addElementByType creates
 * the inner map the first time a type is used. Both lookups return null when the type or the id is
 * not present.
 */
package com.vmware.vcops.adapters.v4common.datamodel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Base VDI Topology class that contains a map of one or more object types
 *
 */
public class BaseVDITopology implements Serializable, VDITopology {
	
	private static final long serialVersionUID = 1L;
	private Map<String, Map<String, VDIObject>> elementTypeMap = null;
	
	public BaseVDITopology() {
		elementTypeMap = new HashMap<String, Map<String,VDIObject>>();
	}
	
	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.VDITopology#getElementsByType(java.lang.String)
	 */
	public Map<String, VDIObject> getElementsByType(String objectType) {
		
		// Returns the live inner map, so objects a caller adds to it become part of the topology.
		if(elementTypeMap != null && elementTypeMap.containsKey(objectType)) {
			return elementTypeMap.get(objectType);
		}
		return null;
	}
	
	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.VDITopology#getElementByType(java.lang.String, java.lang.String)
	 */
	public VDIObject getElementByType(String objectType, String id) {
		if(elementTypeMap != null && elementTypeMap.containsKey(objectType)) {
			Map<String, VDIObject> elements = elementTypeMap.get(objectType);
			if(elements.containsKey(id)) {
				return elements.get(id);
			}
			return null;
		}
		return null;
	}
	
	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.VDITopology#addElementByType(java.lang.String, java.lang.String, com.vmware.vcops.adapters.v4common.datamodel.VDIObject)
	 */
	public void addElementByType(String objectType, String id, VDIObject vdiObject) {
		// A null object is ignored before any type map is created, so no empty entry appears for
		// its type.
		if(vdiObject != null) {
			Map<String, VDIObject> elements = null;
			// Adding ("VM", "a", x) and then ("VM", "b", y) creates the "VM" map once, and both
			// objects share it.
			if(!elementTypeMap.containsKey(objectType)) {
				elements = new HashMap<String,VDIObject>();
				elementTypeMap.put(objectType, elements);
			} else {
				elements = elementTypeMap.get(objectType);
			}
			// An existing id under the same type is replaced; the same id under different types
			// gives separate entries.
			elements.put(id, vdiObject);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.VDITopology#getElements()
	 */
	public Map<String, Map<String, VDIObject>> getElements() {
		// Returns the live outer map, not a copy.
		return this.elementTypeMap;
	}
}
