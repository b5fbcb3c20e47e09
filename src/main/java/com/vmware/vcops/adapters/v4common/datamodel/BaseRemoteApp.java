package com.vmware.vcops.adapters.v4common.datamodel;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Base remote app class that contains metrics on the remote app.
 *
 */
public class BaseRemoteApp implements Serializable, RemoteApp {

	private static final long	serialVersionUID	= 1L;
	/**
	 * Not null-guarded. The no-argument constructor leaves it null.
	 */
	private String id;
	private Map<String,String> properties = new HashMap<String,String>();
	/**
	 * Keyed by metric name. A second metric with the same name replaces the first.
	 */
	private Map<String,Metric> metrics = new HashMap<String,Metric>();
	
	/**
	 * Simple constructor.
	 */
	public BaseRemoteApp() {
	}
	
	/**
	 * Simple constructor.
	 * 
	 * @param id Id of remote app.
	 */
	public BaseRemoteApp(String id) {
		this.id = id;
	}
	
	/**
	 * Copy constructor.
	 * @param remoteApp Remote app to copy.
	 */
	public BaseRemoteApp(RemoteApp remoteApp) {
		// A null source yields an empty app with a null id.
		if (remoteApp != null) {
			this.id = remoteApp.getId();
			for(String propKey : remoteApp.getProperties().keySet()) {
				// This goes through putProperty, so any null key or value in the source is
				// dropped.
				putProperty(propKey, remoteApp.getProperty(propKey));
			}
			for(Metric metric : remoteApp.getMetrics()) {
				// Metrics are deep-copied, so later edits to the source do not reach this copy.
				Metric baseMetric = new BaseMetric(metric);
				putMetric(baseMetric);
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.RemoteApp#getId()
	 */
	public String getId()	{
		return id;
	}
	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.RemoteApp#putId(java.lang.String)
	 */
	public void putId(String id)	{
		this.id = id;
	}
	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.RemoteApp#getProperties()
	 */
	public Map<String,String> getProperties()   {
		return properties;
	}
	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.RemoteApp#getProperty(java.lang.String)
	 */
	public String getProperty(String name)	{
		return properties.get(name);
	}
	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.RemoteApp#putProperty(java.lang.String, java.lang.String)
	 */
	public void putProperty(String name, String value)	{
		if ((name != null) && (value != null)) {
			properties.put(name, value);
		}
	}
	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.RemoteApp#getMetric(java.lang.String)
	 */
	public Metric getMetric(String name)	{
		return metrics.get(name);
	}
	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.RemoteApp#putMetric(com.vmware.vcops.adapters.v4common.datamodel.Metric)
	 */
	public void putMetric(Metric metric)   {
		if (metric != null)   {
			// The key is the name at insert time. Renaming the metric afterwards with putName does
			// not re-key it here.
			metrics.put(metric.getName(), metric);
		}
	}
	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.RemoteApp#removeMetric(java.lang.String)
	 */
	public void removeMetric(String name)   {
		metrics.remove(name);
	}
	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.RemoteApp#getMetrics()
	 */
	public Collection<Metric> getMetrics()	{
		// This is a live view of the map's values: removing from it removes the metric from this
		// app. Iteration order is unspecified.
		return metrics.values();
	}
}
