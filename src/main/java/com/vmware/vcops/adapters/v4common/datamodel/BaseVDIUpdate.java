/*
 * Collects VDIEvents in an ordered list: addEvent appends non-null events in call order, and
 * getEvents returns the live list.
 */
package com.vmware.vcops.adapters.v4common.datamodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BaseVDIUpdate implements Serializable, VDIUpdate {
	
	private static final long serialVersionUID = 1L;
	private List<VDIEvent> events;
	
	public BaseVDIUpdate() {
		events = new ArrayList<VDIEvent>();
	}
	
	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.VDIUpdate#addEvent(com.vmware.vcops.adapters.v4common.datamodel.VDIEvent)
	 */
	public void addEvent(VDIEvent event) {
		// Null events are skipped, so the list never holds null through this method.
		if(event != null)
			events.add(event);
	}
	
	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.VDIUpdate#getEvents()
	 */
	public List<VDIEvent> getEvents() {
		return events;
	}
}
