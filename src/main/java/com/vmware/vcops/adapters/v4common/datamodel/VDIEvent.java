package com.vmware.vcops.adapters.v4common.datamodel;

import java.util.Date;
import java.util.Map;

/**
 * The VDIEvent is an abstract interface for all VDI events.
 *
 * It uses a flexible property model to allow setting and getting arbitrary key-value pairs that represent the particular data in the event.
 * Properties are relative to the object that is the type of the event.
 */
public interface VDIEvent {

	/**
	 * Get the type of event.
	 */
	public abstract String getEnvType();

	/**
	 * Set the type of the event.
	 *
	 * @param envType
	 *            The event Type.
	 */
	public abstract void putEnvtype(String envType);

	/**
	 * Get the event Id.
	 */
	public abstract long getEventID();

	/**
	 * Set the event Id.
	 *
	 * @param eventId
	 *            The event Id.
	 */
	public abstract void putEventID(long eventId);

	/**
	 * Get the timestamp for when the event occurred.
	 */
	public abstract Date getTime();

	/**
	 * Set the time of the event.
	 *
	 * @param time
	 *            The timestamp for when the event occurred.
	 */
	public abstract void putTime(Date time);

	/**
	 * Get the individual property.
	 *
	 * @param propName
	 *            The property name.
	 */
	public abstract String getProperty(String propName);

	/**
	 * Set the individual property.
	 *
	 * @param propName
	 *            The property name.
	 * @param propValue
	 *            The property value.
	 */
	public abstract void putProperty(String propName, String propValue);

	/**
	 * Get the map representing the properties by key-value pairs.
	 */
	public abstract Map<String, String> getProperties();

	/**
	 * Get the topology attached to the event.
	 */
	public abstract VDITopology getTopo();

	/**
	 * Set the topology attached to the event.
	 *
	 * @param newTopo
	 *            The topology.
	 */
	public abstract void putTopo(VDITopology newTopo);
}
