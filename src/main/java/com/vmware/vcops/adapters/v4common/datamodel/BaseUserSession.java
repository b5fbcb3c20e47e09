package com.vmware.vcops.adapters.v4common.datamodel;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Remote session contains information about connection sessions, and properties and metrics about 
 * the sessions and their remote apps.
 *
 */
public class BaseUserSession implements Serializable, UserSession {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Defaults to 0 when the no-argument constructor is used.
	 */
	private int id;
	/**
	 * Constructors and setters skip null, so these three strings keep their empty defaults and
	 * getFullUserName never joins a null.
	 */
	private String sid = "";
	private String userName = "";
	private String userDomain = "";
	/**
	 * Defaults to true and has no setter. Only the five-argument constructor and the copy
	 * constructor change it.
	 */
	private boolean isConnected = true;
	private Map<String,String> properties = new HashMap<String,String>();
	/**
	 * Keyed by metric name at insert time.
	 */
	private Map<String,Metric> metrics = new HashMap<String,Metric>();
	/**
	 * Keyed by remote app id at insert time.
	 */
	private Map<String,RemoteApp> remoteApps = new HashMap<String,RemoteApp>();
	
	/**
	 * Simple constructor.
	 */
	public BaseUserSession() {
	}
	
	/**
	 * Simple constructor.
	 * 
	 * @param id Integer based id to use for identifying session.  
	 * @param sid Identifier for a user's session.
	 * @param userName Name of the user logged in.
	 * @param userDomain User's log in domain.
	 */
	public BaseUserSession(int id, String sid, String userName, String userDomain) {
		this.id= id;
		if (sid != null)
			this.sid = sid;
		if (userName!= null)
			this.userName = userName;
		if (userDomain != null)
			this.userDomain = userDomain;
	}
	
	/**
	 * Deep copy. A null source leaves every default in place, and any null field in the source
	 * also leaves that field's default.
	 */
	public BaseUserSession(UserSession userSession) {
		if(userSession != null) {
			this.id = userSession.getId();
			this.isConnected = userSession.isConnected();
			if(userSession.getSid() != null) {
				this.sid = userSession.getSid();
			}
			if(userSession.getUserName() != null) {
				this.userName = userSession.getUserName();
			}
			if(userSession.getUserDomain() != null) {
				this.userDomain = userSession.getUserDomain();
			}
			if(userSession.getProperties() !=null) {
				for (String key :userSession.getProperties().keySet()) {
					// Uses putProperty, so null keys or values in the source are dropped.
					this.putProperty(key, userSession.getProperty(key));
				}
			}
			if(userSession.getMetrics() != null) {
				for(Metric metric : userSession.getMetrics()) {
					Metric baseMetric = new BaseMetric(metric);
					// Each metric is rebuilt through the BaseMetric copy constructor, including
					// its instance tree.
					this.putMetric(baseMetric);
				}
			}
			if(userSession.getRemoteApps() != null) {
				for(RemoteApp app : userSession.getRemoteApps()) {
					// Each app is rebuilt through the BaseRemoteApp copy constructor, which also
					// deep-copies the app's metrics.
					BaseRemoteApp remoteApp = new BaseRemoteApp(app);
					this.putRemoteApp(remoteApp);
				}
			}
		}
	}
	
	/**
	 * Simple constructor.
	 * 
	 * @param id Integer based id to use for identifying session.  
	 * @param sid Identifier for a user's session.
	 * @param userName Name of the user logged in.
	 * @param userDomain User's log in domain.
	 * @param isConnected If the session is active.
	 */
	public BaseUserSession(int id, String sid, String userName, String userDomain, boolean isConnected) {
		this.id= id;
		if (sid != null)
			this.sid = sid;
		if (userName!= null)
			this.userName = userName;
		if (userDomain != null)
			this.userDomain = userDomain;
		this.isConnected = isConnected;
	}
	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.UserSession#getId()
	 */
	public int getId()	{
		return id;
	}
	
	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.UserSession#putId(int)
	 */
	public void putId(int id)	{
		this.id = id;
	}
	
	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.UserSession#getSid()
	 */
	public String getSid()	{
		return sid;
	}
	
	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.UserSession#putSid(java.lang.String)
	 */
	public void putSid(String sid)	{
		if (sid != null)
			this.sid = sid;
	}

	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.UserSession#getUserName()
	 */
	public String getUserName()	{
		return userName;
	}
	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.UserSession#putUserName(java.lang.String)
	 */
	public void putUserName(String userName)	{
		if (userName != null)
			this.userName = userName;
	}
	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.UserSession#getUserDomain()
	 */
	public String getUserDomain()	{
		return userDomain;
	}
	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.UserSession#putUserDomain(java.lang.String)
	 */
	public void putUserDomain(String userDomain)	{
		if (userDomain != null)
			this.userDomain = userDomain;
	}
	
	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.UserSession#isConnected()
	 */
	public boolean isConnected()	{
		return isConnected;
	}
	
	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.UserSession#getFullUserName()
	 */
	public String getFullUserName() {
		return userDomain + "\\" + userName;
	}
	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.UserSession#getProperties()
	 */
	public Map<String,String> getProperties()   {
		return properties;
	}
	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.UserSession#getProperty(java.lang.String)
	 */
	public String getProperty(String name)	{
		return properties.get(name);
	}
	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.UserSession#putProperty(java.lang.String, java.lang.String)
	 */
	public void putProperty(String name, String value)	{
		if ((name != null) && (value != null)) {
			// A null name or value is skipped, and any earlier value for that name is kept.
			properties.put(name, value);
		}
	}
	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.UserSession#getMetric(java.lang.String)
	 */
	public Metric getMetric(String name)	{
		return metrics.get(name);
	}
	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.UserSession#putMetric(com.vmware.vcops.adapters.v4common.datamodel.Metric)
	 */
	public void putMetric(Metric metric)   {
		if (metric != null)   {
			// Renaming the metric later does not move its entry to the new name.
			metrics.put(metric.getName(), metric);
		}
	}
	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.UserSession#removeMetric(java.lang.String)
	 */
	public void removeMetric(String name)   {
		metrics.remove(name);
	}
	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.UserSession#getMetrics()
	 */
	public Collection<Metric> getMetrics()	{
		return metrics.values();
	}
	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.UserSession#getRemoteApp(java.lang.String)
	 */
	public RemoteApp getRemoteApp(String id)	{
		return remoteApps.get(id);
	}
	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.UserSession#putRemoteApp(com.vmware.vcops.adapters.v4common.datamodel.RemoteApp)
	 */
	public void putRemoteApp(RemoteApp remoteApp)	{
		if (remoteApp != null) {
			// The key is the app's current id. HashMap accepts a null id as a key.
			remoteApps.put(remoteApp.getId(), remoteApp);
		}
	}
	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.UserSession#removeRemoteApp(java.lang.String)
	 */
	public void removeRemoteApp(String id)	{
		remoteApps.remove(id);
	}
	/* (non-Javadoc)
	 * @see com.vmware.vcops.adapters.v4common.datamodel.UserSession#getRemoteApps()
	 */
	public Collection<RemoteApp> getRemoteApps()	{
		// This is a live view: removing from it removes the app from this session.
		return remoteApps.values();
	}
}
