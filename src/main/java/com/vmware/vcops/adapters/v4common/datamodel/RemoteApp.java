package com.vmware.vcops.adapters.v4common.datamodel;

import java.util.Collection;
import java.util.Map;

/**
 * The RemoteApp interface is a model that represents information about a remote application running on a given user session at a given time.
 */
public interface RemoteApp {

	/**
	 * Get the unique identifier of the remote application.
	 *
	 * @return The unique identifier of the remote application.
	 */
	public abstract String getId();

	/**
	 * Set the unique identifier of the remote application.
	 *
	 * @param id
	 *            The unique identifier of the remote application.
	 */
	public abstract void putId(String id);

	/**
	 * Get all the properties of the remote application.
	 *
	 * @return The properties of the remote application.
	 */
	public abstract Map<String, String> getProperties();

	/**
	 * Get a single property of the remote application.
	 *
	 * @param propName
	 *            The name of the property.
	 * @return The value of the property.
	 */
	public abstract String getProperty(String propName);

	/**
	 * Set a single property of the remote application.
	 *
	 * @param propName
	 *            The name of the property.
	 * @param propValue
	 *            The value of the property.
	 */
	public abstract void putProperty(String propName, String propValue);

	/**
	 * Get a single metric of a remote application.
	 *
	 * @param metricName
	 *            The metric name.
	 * @return The metric.
	 */
	public abstract Metric getMetric(String metricName);

	/**
	 * Put a single metric of a remote application.
	 *
	 * @param metric
	 *            The metric.
	 */
	public abstract void putMetric(Metric metric);

	/**
	 * Remove a single metric of a remote application.
	 *
	 * @param metricName
	 *            The metric name.
	 */
	public abstract void removeMetric(String metricName);

	/**
	 * Get all metrics of a remote application.
	 *
	 * @return All metrics of a remote application.
	 */
	public abstract Collection<Metric> getMetrics();

}
