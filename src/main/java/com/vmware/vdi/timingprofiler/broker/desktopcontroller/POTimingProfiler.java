/*
 * Records pending-operation timing with a launch flag and a map of event attributes; merging into
 * another profiler moves that profiler's start earlier when needed and adds this one as a
 * breakdown under its fixed name.
 */
package com.vmware.vdi.timingprofiler.broker.desktopcontroller;

import com.vmware.vdi.events.enums.EventAttribute;
import com.vmware.vdi.timingprofiler.TimingProfiler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class POTimingProfiler extends TimingProfiler {
   public static final String TIMING_PENDING_OPERATIONS = "pendingOps";
   private boolean associatedWithLaunch = false;
   /**
    * ConcurrentHashMap rejects nulls, so addAttrib throws on a null attribute or value.
    */
   private ConcurrentHashMap<EventAttribute, Object> eventAttribs = new ConcurrentHashMap<EventAttribute, Object>();

   public boolean isAssociatedWithDesktopLaunch() {
      return associatedWithLaunch;
   }

   public void setAssociatedWithLaunch(boolean associatedWithLaunch) {
      this.associatedWithLaunch = associatedWithLaunch;
   }

   public void addAttrib(EventAttribute attribute, Object value) {
      eventAttribs.put(attribute, value);
   }

   public Map<EventAttribute, Object> getEventAttribs() {
      return eventAttribs;
   }

   public Object getEventAttrib(EventAttribute attribute) {
      return eventAttribs.get(attribute);
   }

   @Override
   public String getName() {
      return TIMING_PENDING_OPERATIONS;
   }

   @Override
   public void addTo(TimingProfiler other) {
      // Keeps the earlier start: this at 100 and other at 150 leaves other at 100.
      if (getStart() < other.getStart()) {
         other.setStart(getStart());
      }
      other.addBreakdown(getName(), this);
   }
}
