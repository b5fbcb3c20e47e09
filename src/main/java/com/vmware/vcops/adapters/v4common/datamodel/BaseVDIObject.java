/*
 * Describes one object by a string id, an optional type string, string properties and a single
 * Sample. The id and the sample never become null, because the constructor and both setters ignore
 * null for them. Properties accept only pairs whose name and value are both non-null.
 */
package com.vmware.vcops.adapters.v4common.datamodel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BaseVDIObject implements Serializable, VDIObject {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Defaults to the empty string, and null is ignored everywhere it is set, so getId never
	 * returns null.
	 */
	private String id = "";
	/**
	 * Has no default and no null check, so it stays null until putObjectType is called.
	 */
	private String objectType;
	private Map<String,String> properties = new HashMap<String,String>();
	/**
	 * Starts as a fresh BaseSample, so getSample returns a usable sample even if putSample is
	 * never called.
	 */
	private Sample sample = new BaseSample();
	
	/**
	 * Simple constructor.
	 */
	public BaseVDIObject() {
	}
	
	/**
	 * Simple constructor.
	 * 
	 * @param id Sets id for the object.
	 */
	public BaseVDIObject(String id) {
		if (id != null)
			this.id = id;
	}
	
	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.VDIObject#getId()
	 */
	public String getId() {
		return id;
	}
	
	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.VDIObject#putId(java.lang.String)
	 */
	public void putId(String id) {
		if (id != null)
			this.id = id;
	}
	
	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.VDIObject#getObjectType()
	 */
	public String getObjectType() {
		return objectType;
	}
	
	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.VDIObject#putObjectType(java.lang.String)
	 */
	public void putObjectType(String objectType) {
		this.objectType = objectType;
	}
	
	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.VDIObject#getProperty(java.lang.String)
	 */
	public String getProperty(String name)	{
		return properties.get(name);
	}
	
	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.VDIObject#putProperty(java.lang.String, java.lang.String)
	 */
	public void putProperty(String name, String value)	{
		// A pair with a null name or value is dropped silently; it does not remove or overwrite an
		// existing entry under that name.
		if ((name != null) && (value != null)) {
			properties.put(name, value);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.VDIObject#getProperties()
	 */
	public Map<String,String> getProperties()   {
		// Returns the live map, so entries a caller adds here bypass the null checks in
		// putProperty.
		return properties;
	}
	
	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.VDIObject#getSample()
	 */
	public Sample getSample() {
		return sample;
	}
	
	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.VDIObject#putSample(com.vmware.vcops.adapters.v4common.datamodel.Sample)
	 */
	public void putSample(Sample sample) {
		// Null is ignored, so the previous sample stays in place.
		if (sample != null)	{
			this.sample = sample;
		}
	}
}
