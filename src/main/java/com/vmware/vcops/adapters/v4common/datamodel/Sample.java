package com.vmware.vcops.adapters.v4common.datamodel;

import java.util.Collection;
import java.util.Date;

/**
 * The Sample interface is a model that represents information
 * about an aggregation of all the metrics for all the user
 * sessions at a given time.
 */
public interface Sample {

	/**
	 * Get the time when the sample was collected.
	 *
	 * @return The time when the sample was collected.
	 */
	public abstract Date getTime();

	/**
	 * Set the time when the sample was collected.
	 *
	 * @param time
	 *            The time when the sample was collected.
	 */
	public abstract void putTime(Date time);

	/**
	 * Get a single metric from the sample.
	 *
	 * @param metricName
	 *            The metric name to fetch.
	 * @return The metric.
	 */
	public abstract Metric getMetric(String metricName);

	/**
	 * Set a single metric of the sample.
	 *
	 * @param metric
	 *            The metric.
	 */
	public abstract void putMetric(Metric metric);

	/**
	 * Remove a single metric from the sample.
	 *
	 * @param metricName
	 *            The name of the metric to remove.
	 */
	public abstract void removeMetric(String metricName);

	/**
	 * Get all metrics of a sample.
	 *
	 * @return All metrics of a sample.
	 */
	public abstract Collection<Metric> getMetrics();

	/**
	 * Get a single user session.
	 *
	 * @param sessionId
	 *            The session to fetch.
	 * @return The user session.
	 */
	public abstract UserSession getSession(Integer sessionId);

	/**
	 * Set a single user session.
	 *
	 * @param session
	 *            The session.
	 */
	public abstract void putSession(UserSession session);

	/**
	 * Remove a single user session.
	 *
	 * @param sessionId
	 *            The ID of the session to remove.
	 */
	public abstract void removeSession(Integer sessionId);

	/**
	 * Get all user sessions of a sample.
	 *
	 * @return All user sessions of a sample.
	 */
	public abstract Collection<UserSession> getSessions();

	/**
	 * Check if the sample has been collected.
	 *
	 * @return True if the sample has been collected.
	 */
	public abstract boolean isCollected();

	/**
	 * Set if the sample has been collected.
	 *
	 * @param isCollected
	 *            True if the sample has been collected.
	 */
	public abstract void setCollected(boolean isCollected);
}
