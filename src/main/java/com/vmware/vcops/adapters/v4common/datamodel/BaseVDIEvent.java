package com.vmware.vcops.adapters.v4common.datamodel;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Base VDI event class that represents a VDI Event.
 *
 */
public class BaseVDIEvent implements Serializable, VDIEvent {

	private static final long serialVersionUID = 1L;
	/**
	 * Not null-guarded, unlike time and topo.
	 */
	private String envType;
	private long eventID;
	/**
	 * The no-argument constructor stamps the creation time. The three-argument constructor
	 * replaces it.
	 */
	private Date time = new Date();
	private Map<String,String> properties = new HashMap<String,String>();
	/**
	 * Null until putTopo is called. putTopo ignores null, so once set it cannot be cleared.
	 */
	private VDITopology topo;
	
	/**
	 * Simple constructor.
	 */
	public BaseVDIEvent() {
	}
	
	/**
	 * Simple constructor.
	 * 
	 *  @param envType The type of environment being represented.
	 *  @param eventID The id of the event.
	 *  @param time The time the event occurred.
	 */
	public BaseVDIEvent(String envType, long eventID, long time) {
		// The time parameter is milliseconds since the epoch, as java.util.Date expects.
		this.time = new Date(time);
		this.envType =  envType;
		this.eventID = eventID;
	}
	
	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.VDIEvent#getEnvType()
	 */
	public String getEnvType() { return envType;}
	
	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.VDIEvent#putEnvtype(java.lang.String)
	 */
	public void putEnvtype(String envType) { this.envType = envType;}
	
	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.VDIEvent#getEventID()
	 */
	public long getEventID() { return eventID;}
	
	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.VDIEvent#putEventID(long)
	 */
	public void putEventID(long eventID) {this.eventID = eventID;}
	
	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.VDIEvent#getTime()
	 */
	public Date getTime() { return time;}
	
	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.VDIEvent#putTime(java.util.Date)
	 */
	public void putTime(Date time) { if(time != null)this.time = time;}
	
	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.VDIEvent#getProperty(java.lang.String)
	 */
	public String getProperty(String name)	{
		// Returns null for both an absent name and a null name.
		return properties.get(name);
	}
	
	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.VDIEvent#putProperty(java.lang.String, java.lang.String)
	 */
	public void putProperty(String name, String value)	{
		// A null value does not remove an existing entry; the old value stays.
		if ((name != null) && (value != null)) {
			properties.put(name, value);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.VDIEvent#getProperties()
	 */
	public Map<String,String> getProperties()   {
		// Returns the live map, so changes made by the caller alter this event.
		return properties;
	}
	
	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.VDIEvent#getTopo()
	 */
	public VDITopology getTopo() { return topo;}
	
	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.VDIEvent#putTopo(com.vmware.vcops.adapters.v4common.datamodel.VDITopology)
	 */
	public void putTopo(VDITopology topo) { if(topo != null)this.topo = topo;}
}
