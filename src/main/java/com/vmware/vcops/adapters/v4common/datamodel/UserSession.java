package com.vmware.vcops.adapters.v4common.datamodel;

import java.util.Collection;
import java.util.Map;

/**
 * The UserSession interface is a model that represents information about a single user session at a given time.
 */
public interface UserSession {

	/**
	 * Get the client unique identifier of the user session.
	 *
	 * @return The client unique identifier of the user session.
	 */
	public abstract int getId();

	/**
	 * Set the client unique identifier of the user session.
	 *
	 * @param id
	 *            The client unique identifier of the user session.
	 */
	public abstract void putId(int id);

	/**
	 * Get the user security identifier of the user session.
	 *
	 * @return The user security identifier of the user session.
	 */
	public abstract String getSid();

	/**
	 * Set the user security identifier of the user session.
	 *
	 * @param sid
	 *            The user security identifier of the user session.
	 */
	public abstract void putSid(String sid);

	/**
	 * Get the user name of the user session.
	 *
	 * @return The user name of the user session.
	 */
	public abstract String getUserName();

	/**
	 * Set the user name of the user session.
	 *
	 * @param userName
	 *            The user name of the user session.
	 */
	public abstract void putUserName(String userName);

	/**
	 * Get the user domain name of the user session.
	 *
	 * @return The user domain name.
	 */
	public abstract String getUserDomain();

	/**
	 * Set the user domain name of the user session.
	 *
	 * @param userDomain
	 *            The user domain name of the user session.
	 */
	public abstract void putUserDomain(String userDomain);

	/**
	 * Check if the user session is connected.
	 *
	 * @return True if the user session is connected.
	 */
	public abstract boolean isConnected();

	/**
	 * Get the user full name.
	 *
	 * @return The user full name.
	 */
	public abstract String getFullUserName();

	/**
	 * Get all properties of the user session.
	 *
	 * @return The properties of the user session.
	 */
	public abstract Map<String, String> getProperties();

	/**
	 * Get one particular property of the user session.
	 *
	 * @param propName
	 *            The name of the property.
	 * @return The value of the property.
	 */
	public abstract String getProperty(String propName);

	/**
	 * Set one particular property of the user session.
	 *
	 * @param propName
	 *            The name of the property.
	 * @param propValue
	 *            The value of the property.
	 */
	public abstract void putProperty(String propName, String propValue);

	/**
	 * Get a single session metric.
	 *
	 * @param metricName
	 *            The name of the metric to fetch.
	 * @return The metric.
	 */
	public abstract Metric getMetric(String metricName);

	/**
	 * Set a single session metric.
	 *
	 * @param metric
	 *            A metric for this user session.
	 */
	public abstract void putMetric(Metric metric);

	/**
	 * Remove a single session metric.
	 *
	 * @param metricName
	 *            The name of the metric to remove.
	 */
	public abstract void removeMetric(String metricName);

	/**
	 * Get all metrics of a user session.
	 *
	 * @return All metrics of the user sessions.
	 */
	public abstract Collection<Metric> getMetrics();

	/**
	 * Get a single remote application running on the user session.
	 *
	 * @param remoteAppId
	 *            The ID of the remote application.
	 * @return The remote application.
	 */
	public abstract RemoteApp getRemoteApp(String remoteAppId);

	/**
	 * Set a remote application running on the user session.
	 *
	 * @param remoteApp
	 *            A remote application.
	 */
	public abstract void putRemoteApp(RemoteApp remoteApp);

	/**
	 * Remove a single remote application from the user session.
	 *
	 * @param remoteAppId
	 *            The ID of the remote application.
	 */
	public abstract void removeRemoteApp(String remoteAppId);

	/**
	 * Get all remoted applications running on the user session.
	 *
	 * @return All remoted applications running on the user sessions.
	 */
	public abstract Collection<RemoteApp> getRemoteApps();
}
