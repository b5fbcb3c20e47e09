/*
 * Holds the metrics and user sessions of one sample, with a time that starts as the moment of
 * construction. Metrics go into a map by name and sessions into one by id, so putting a second
 * item with the same key replaces the first. A null metric, session or time is ignored. The
 * collected flag is only stored and returned.
 */
package com.vmware.vcops.adapters.v4common.datamodel;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Base sample class that holds the metrics and user sessions collected at a given time.
 *
 */
public class BaseSample implements Serializable, Sample {

	private static final long serialVersionUID = 1L;
	private Date time = new Date();
	/**
	 * Keyed by metric name at insert time.
	 */
	private Map<String,Metric> metrics = new HashMap<String,Metric>();
	/**
	 * Keyed by session id at insert time.
	 */
	private Map<Integer,UserSession> sessions = new HashMap<Integer,UserSession>();
	private boolean isCollected;

	/**
	 * Simple constructor.
	 */
	public BaseSample() {
	}

	public Date getTime() {
		return time;
	}

	public void putTime(Date time) {
		if (time != null)
			this.time = time;
	}

	public Metric getMetric(String metricName) {
		return metrics.get(metricName);
	}

	public void putMetric(Metric metric) {
		if (metric != null) {
			metrics.put(metric.getName(), metric);
		}
	}

	public void removeMetric(String metricName) {
		metrics.remove(metricName);
	}

	public Collection<Metric> getMetrics() {
		// Returns the map's live view, in no set order: removing through it removes from the
		// sample, and later puts show up in it.
		return metrics.values();
	}

	public UserSession getSession(Integer sessionId) {
		return sessions.get(sessionId);
	}

	public void putSession(UserSession session) {
		if (session != null) {
			// getId is boxed into the Integer key, so getSession(7) finds a session whose id is 7.
			sessions.put(session.getId(), session);
		}
	}

	public void removeSession(Integer sessionId) {
		sessions.remove(sessionId);
	}

	public Collection<UserSession> getSessions() {
		return sessions.values();
	}

	public boolean isCollected() {
		return isCollected;
	}

	public void setCollected(boolean isCollected) {
		this.isCollected = isCollected;
	}
}
