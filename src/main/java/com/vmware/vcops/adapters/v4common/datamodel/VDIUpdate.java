package com.vmware.vcops.adapters.v4common.datamodel;

import java.util.List;

/**
 * Provides a set of VDI events.
 *
 * @see VDIEvent
 */
public interface VDIUpdate {
	/**
	 * Adds a VDI event to the update.
	 *
	 * @param evt
	 *            The added VDI event.
	 */
	public abstract void addEvent(VDIEvent evt);

	/**
	 * Gets a list of all VDI events of the update.
	 *
	 * @return The list of all events.
	 */
	public abstract List<VDIEvent> getEvents();
}
