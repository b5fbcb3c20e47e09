package com.vmware.vcops.adapters.v4common.communication.rmi.client;

import com.vmware.vcops.adapters.v4common.communication.rmi.common.CertificateManager;
import com.vmware.vcops.adapters.v4common.communication.rmi.common.DesktopMessageServer;
import com.vmware.vcops.adapters.v4common.communication.rmi.common.InstanceLoggerFactory;
import com.vmware.vcops.adapters.v4common.communication.rmi.common.MessageClientProperties;
import com.vmware.vcops.adapters.v4common.datamodel.DesktopConnection;
import com.vmware.vcops.adapters.v4common.datamodel.DesktopInformation;
import com.vmware.vcops.adapters.v4common.datamodel.Sample;
import com.vmware.vcops.adapters.v4common.datamodel.UserSession;

import java.io.IOException;
import java.rmi.UnmarshalException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Date;
import java.util.Map;

public class DesktopMessageClient extends
		MessageClient<DesktopMessageServer> {

	private static final org.apache.log4j.Logger logger = InstanceLoggerFactory
			.getLogger(DesktopMessageClient.class.getName());
	
	public DesktopMessageClient() {
		super("V4-DesktopMessageServer");
	}
	
	public void initialize(String confPath,String brokerAgentCert) throws IOException, KeyStoreException,
			NoSuchAlgorithmException, CertificateException,
			InvalidKeyException, UnrecoverableKeyException, NoSuchProviderException, SignatureException {
		try {
			MessageClientProperties props = MessageClientProperties
					.getInstance();
			props.load(confPath);

			System.setProperty("sun.rmi.transport.connectionTimeout",
					String.valueOf(props.getConnectionTimeout()));
			System.setProperty("sun.rmi.dgc.client.gcInterval",
					String.valueOf(props.getRmiMaxGCInterval()));
			System.setProperty("sun.rmi.dgc.cleanInterval",
					String.valueOf(props.getRmiCleanInterval()));


			if (brokerAgentCert != null && brokerAgentCert.length() > 0) {
				CertificateManager certMgr = new CertificateManager();
				certMgr.importCertificate(brokerAgentCert, props.getAdapterType() + "-adapter",
						props.getTrustStoreFile(), "JKS", props.getTrustStorePassword());
			}

			logger.info("RMI Connection Timeout:" + System.getProperty("sun.rmi.transport.connectionTimeout"));
			logger.info("Max GC interval:" + System.getProperty("sun.rmi.dgc.client.gcInterval"));
			logger.info("Max clean Interval:" + System.getProperty("sun.rmi.dgc.cleanInterval"));
			logger.info("Max retry times per connection:"+props.getMaxretriesPerConnection());
		}
		catch(Exception e) {
			logger.error("Failed to initialize the message client with the configuration "+confPath + ". Double check it and files referred in it are integrity! ", e);
			throw e;
		}
	}
	
	/**
	 * Handles startup message from the desktop.
	 * 
	 * @return The server's reply.
	 */
	public String onStartup (String xmlStartupInfo, DesktopConnection connection) throws Exception {
		DesktopMessageServer stub = connect();
		try {
			return stub.onStartup(xmlStartupInfo, connection);
		}
		catch(Exception e) {
			logger.error("Failed to handle agent startup message: ", e);
			
			// An unmarshalling failure is ignored and an empty reply returned.
			if(e.getCause() != null && e.getCause() instanceof UnmarshalException) {
				return "";
			}
			
			if(this.stub == null) {
				throw e;
			}
			
			logger.debug("Connection exception occurred, reconnect and then try again");
			prepareConnFor(e);
			return this.stub.onStartup(xmlStartupInfo, connection);
		}
	}

	/**
	 * Handles notification about user logging on.
	 * 
	 * @param context
	 *            The desktop connection.
	 * @param desktop
	 *            The desktop information.
	 * @param time
	 *            The time of the login.
	 * @param session
	 *            The user session.
	 * @return The server's reply.
	 */
	public String onUserLogon (DesktopConnection context, DesktopInformation desktop, long time, UserSession session) throws Exception {
		DesktopMessageServer stub = connect();
		try {
			return stub.onUserLogon(context, desktop, new Date(time), session);
		}
		catch(Exception e) {
			logger.error("Failed to handle onUserLogon message: ", e);
			if(this.stub == null) {
				throw e;
			}
			
			logger.debug("Connection exception occurred, reconnect and then try again");
			prepareConnFor(e);
			return this.stub.onUserLogon(context, desktop, new Date(time), session);
		}
	}

	/**
	 * Handles notification about user login session ending.
	 * 
	 * @param context
	 *            The desktop connection.
	 * @param time
	 *            The time of the logoff.
	 * @param session
	 *            The user session.
	 */
	public void onUserLogoff (DesktopConnection context, long time, UserSession session) throws Exception {
		DesktopMessageServer stub = connect();
		try {
			stub.onUserLogoff(context, new Date(time), session);
		}
		catch(Exception e) {
			logger.error("Failed to handle onUserLogoff message: ", e);
			if(this.stub == null) {
				throw e;
			}
			logger.debug("Connection exception occurred, reconnect and then try again");
			prepareConnFor(e);
			this.stub.onUserLogoff(context, new Date(time), session);
		}
	}
	
	/**
	 * Handles notification about user disconnect.
	 * 
	 * @param context
	 *            The desktop connection.
	 * @param time
	 *            The time of the disconnect.
	 * @param session
	 *            The user session.
	 */
	public void onUserDisconnect (DesktopConnection context, long time, UserSession session) throws Exception {
		DesktopMessageServer stub = connect();
		try {
			stub.onUserDisconnect(context, new Date(time), session);
		}
		catch(Exception e) {
			logger.error("Failed to handle onUserDisconnect message: ", e);
			if(this.stub == null) {
				throw e;
			}
			logger.debug("Connection exception occurred, reconnect and then try again");
			prepareConnFor(e);
			this.stub.onUserDisconnect(context, new Date(time), session);
		}		
	}

	/**
	 * Handles notification about user reconnect.
	 * 
	 * @param context
	 *            The desktop connection.
	 * @param time
	 *            The time of the reconnect.
	 * @param session
	 *            The user session.
	 */
	public void onUserReconnect (DesktopConnection context, long time, UserSession session) throws Exception {
		DesktopMessageServer stub = connect();
		try {
			stub.onUserReconnect(context, new Date(time), session);
		}
		catch(Exception e) {
			logger.error("Failed to handle onUserReconnect message: ", e);
			if(this.stub == null) {
				throw e;
			}
			logger.debug("Connection exception occurred, reconnect and then try again");
			prepareConnFor(e);
			this.stub.onUserReconnect(context, new Date(time), session);
		}
	}

	/**
	 * Client notifies server about sample metrics it collected.
	 * 
	 * @param context
	 *            The desktop connection.
	 * @param sample
	 *            The collected metrics.
	 */
	public void onSampleCollected (DesktopConnection context, Sample sample) throws Exception {
		logger.info("onSampleCollected: " + sample.toString());
		DesktopMessageServer stub = connect();
		try {
			stub.onSampleCollected(context, sample);
		}
		catch(Exception e) {
			logger.error("Failed to handle onSampleCollected message: ", e);
			if(this.stub == null) {
				throw e;
			}
			logger.debug("Connection exception occurred, reconnect and then try again");
			prepareConnFor(e);
			this.stub.onSampleCollected(context, sample);
		}
	}
	
	/**
	 * Sends collected data to the server.
	 * 
	 * @param context
	 *            The desktop connection.
	 * @param sample
	 *            The collected data.
	 * @return The server's reply.
	 */
	public String onDataCollected (DesktopConnection context, Sample sample) throws Exception {
		logger.info("onDataCollected: " + sample.toString());
		DesktopMessageServer stub = connect();
		try {
			return stub.onDataCollected(context, sample);
		}
		catch(Exception e) {
			logger.error("Failed to handle onDataCollected message: ", e);
			if(this.stub == null) {
				throw e;
			}
			logger.debug("Connection exception occurred, reconnect and then try again");
			prepareConnFor(e);
			return this.stub.onDataCollected(context, sample);
		}
	}
	
	/**
	 * Sends collected data along with metadata to the server.
	 * 
	 * @param context
	 *            The desktop connection.
	 * @param deviceData
	 *            The metadata.
	 * @param sample
	 *            The collected data.
	 * @return The server's reply.
	 */
	public String onExtendedDataCollected (DesktopConnection context, Map<String, String> deviceData, Sample sample) throws Exception {
		logger.info("onExtendedDataCollected: " + sample.toString());
		DesktopMessageServer stub = connect();
		try {
			return stub.onExtendedDataCollected(context, deviceData, sample);
		}
		catch(Exception e) {
			logger.error("Failed to handle onExtendedDataCollected message: ", e);
			if(this.stub == null) {
				throw e;
			}
			logger.debug("Connection exception occurred, reconnect and then try again");
			prepareConnFor(e);
			return this.stub.onExtendedDataCollected(context, deviceData, sample);
		}
	}

	/**
	 * Handles user session refresh message.
	 * 
	 * @param context
	 *            The desktop connection.
	 * @param time
	 *            The time of the refresh session message.
	 * @param desktop
	 *            The desktop information.
	 * @param session
	 *            The user session.
	 */
	public void refreshSession (DesktopConnection context, long time, DesktopInformation desktop, UserSession session) throws Exception {
		DesktopMessageServer stub = connect();
		try {
			stub.refreshSession(context, new Date(time), desktop, session);
		}
		catch(Exception e) {
			logger.error("Failed to handle refreshSession message: ", e);
			if(this.stub == null) {
				throw e;
			}
			logger.debug("Connection exception occurred, reconnect and then try again");
			prepareConnFor(e);
			this.stub.refreshSession(context, new Date(time), desktop, session);
		}
	}

	/**
	 * Handles a polling message from the client agent.
	 * 
	 * @param context
	 *            The desktop connection.
	 * @param time
	 *            The time of the polling request.
	 * @param extra
	 *            Any extra information provided by the desktop.
	 * @return The server's reply.
	 */
	public String onDesktopPoll (DesktopConnection context, long time, String extra) throws Exception {
		DesktopMessageServer stub = connect();
		try {
			return stub.onDesktopPoll(context, new Date(time), extra);
		}
		catch(Exception e) {
			logger.error("Failed to handle onDesktopPoll message: ", e);
			if(this.stub == null) {
				throw e;
			}
			logger.debug("Connection exception occurred, reconnect and then try again");
			prepareConnFor(e);
			return this.stub.onDesktopPoll(context, new Date(time), extra);
		}
	}
	
	/**
	 * Reports the result of an executed action.
	 * 
	 * @param context
	 *            The desktop connection.
	 * @param properties
	 *            Additional context about the action that was executed.
	 * @param info
	 *            The result of executing the action.
	 * @return The server's reply.
	 */
	public String onActionPerformed (DesktopConnection context, Map<String, String> properties, String info) throws Exception {
		DesktopMessageServer stub = connect();
		try {
			return stub.onActionPerformed(context, properties, info);
		}
		catch(Exception e) {
			logger.error("Failed to handle onActionPerformed message: ", e);
			if(this.stub == null) {
				throw e;
			}
			logger.debug("Connection exception occurred, reconnect and then try again");
			prepareConnFor(e);
			return this.stub.onActionPerformed(context, properties, info);
		}
	}

	
	/**
	 * Invokes a command.
	 * 
	 * @param args
	 *            The command/arguments of the command to invoke.
	 * @return The server's reply.
	 */
	public String invoke(String[] args) throws Exception {
		DesktopMessageServer stub = connect();
		try {
			return stub.invoke(args);
		} catch (Exception e) {
			logger.error("Failed to send invoke message to the message server: ", e);
			if(this.stub == null) {
				throw e;
			}
			
			logger.debug("Connection exception occurred, reconnect and then try again");
			prepareConnFor(e);
			return this.stub.invoke(args);
		}
	}
	
	public void setLoggerLevel(int level) {
		logger.setLevel(LoggerLevel.getLevelByIndex(level));
	}
}
