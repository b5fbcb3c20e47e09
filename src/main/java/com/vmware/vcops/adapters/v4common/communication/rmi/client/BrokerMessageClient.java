/*
 * Sends broker agent messages to a remote BrokerMessageServer over RMI, using the connect(), stub
 * field and prepareConnFor() inherited from MessageClient. initialize() loads the shared
 * MessageClientProperties and sets the JVM-wide RMI timeout and garbage collection properties from
 * it, so it should run before any message is sent. Each message method gets a stub from connect()
 * and makes one remote call. On failure it logs the error and rethrows if the inherited stub field
 * is null; otherwise it calls prepareConnFor() with the exception and retries once on that field.
 * An exception from the retry goes straight to the caller.
 */
package com.vmware.vcops.adapters.v4common.communication.rmi.client;

import com.vmware.vcops.adapters.v4common.communication.rmi.common.BrokerMessageServer;
import com.vmware.vcops.adapters.v4common.communication.rmi.common.InstanceLoggerFactory;
import com.vmware.vcops.adapters.v4common.communication.rmi.common.MessageClientProperties;
import com.vmware.vcops.adapters.v4common.datamodel.PollType;
import com.vmware.vcops.adapters.v4common.datamodel.VDIEvent;
import com.vmware.vcops.adapters.v4common.datamodel.VDITopology;
import com.vmware.vcops.adapters.v4common.datamodel.VDIUpdate;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Map;

/**
 * The type argument fixes what connect() returns, so every method here receives a
 * BrokerMessageServer stub.
 */
public class BrokerMessageClient extends MessageClient<BrokerMessageServer> {

	private static final org.apache.log4j.Logger logger = InstanceLoggerFactory
			.getLogger(BrokerMessageClient.class.getName());


	public BrokerMessageClient() {
		super("V4-BrokerMessageServer");
	}

	public void initialize(String confPath,
			String vdiSSLPath) throws IOException, InvalidKeyException,
			UnrecoverableKeyException, NoSuchAlgorithmException,
			CertificateException, NoSuchProviderException, SignatureException,
			KeyStoreException {
		MessageClientProperties props = MessageClientProperties.getInstance();
		// getInstance() hands back one shared object, so these loaded values are also what
		// CertificateClient reads in the same JVM.
		props.load(confPath);

		// System properties are global to the JVM, so these settings apply to every RMI connection
		// in the process, not only to this client's.
		System.setProperty("sun.rmi.transport.connectionTimeout",
				String.valueOf(props.getConnectionTimeout()));
		System.setProperty("sun.rmi.dgc.client.gcInterval",
				String.valueOf(props.getRmiMaxGCInterval()));
		System.setProperty("sun.rmi.dgc.cleanInterval",
				String.valueOf(props.getRmiCleanInterval()));

		// The values are read back from System rather than from props, so the log shows what is
		// actually set.
		logger.info("RMI Connection Timeout:" + System.getProperty("sun.rmi.transport.connectionTimeout"));
		logger.info("Max GC interval:" + System.getProperty("sun.rmi.dgc.client.gcInterval"));
		logger.info("Max clean Interval:" + System.getProperty("sun.rmi.dgc.cleanInterval"));
		// The retry count is only logged here; each method below retries at most once.
		logger.info("Max retry times per connection:"+props.getMaxretriesPerConnection());
		
	}

	/**
	 * Handles Broker agent start up message.
	 * 
	 * @param clientInfo
	 *            Information about the client.
	 * @return The server's reply.
	 */
	public String onStartup(String clientInfo) throws Exception {
		// connect() sits inside the try here, so a failure while connecting also reaches the retry
		// path. In the methods below, connect() is called before the try, and its exceptions go
		// straight to the caller.
		try {
			BrokerMessageServer stub = connect();
			return stub.onStartup(clientInfo);
		} catch(Exception e) {
			logger.error("Failed to send onStartup message to the message server: " + e.getMessage());
			if(logger.isDebugEnabled()) {
				logger.debug("Failed to send onStartup message to the message server: ", e);
			}
			
			// The local variable stub shadows the field; the field is tested here. When it is
			// null, no reconnect is tried and the original exception is rethrown.
			if(this.stub == null) {
				throw e;
			}
			
			logger.debug("Connection exception occurred, reconnect and then try again");
			// The retry calls through this.stub after prepareConnFor(e), not through the local
			// stub that just failed.
			prepareConnFor(e);
			return this.stub.onStartup(clientInfo);
		}
	}

	/**
	 * Handles broker agent poll message.
	 * 
	 * @return The server's reply.
	 */
	public String onBrokerPoll(byte bPoll, String context) throws Exception {
		// Called outside the try, so a connection failure is not retried; only a failure of the
		// remote call below is.
		BrokerMessageServer stub = connect();
		// Any byte other than 0, 1 or 2 keeps this default, so bPoll 5 or -1 is sent as
		// POLL_REQUEST.
		PollType ePoll = PollType.POLL_REQUEST;
		switch(bPoll) {
		case 0:
			ePoll = PollType.POLL_NOOP;
			break;
		case 1:
			ePoll = PollType.POLL_HEARTBEAT;
			break;
		case 2:
			ePoll = PollType.POLL_REQUEST;
			break;
		}
		try {
			return stub.onBrokerPoll(ePoll, context);
		} catch(Exception e) {
			logger.error("Failed to send onBrokerPoll message to the message server: " + e.getMessage());
			if(logger.isDebugEnabled()) {
				logger.debug("Failed to send onBrokerPoll message to the message server: ", e);
			}
			
			if(this.stub == null) {
				throw e;
			}
			
			logger.debug("Connection exception occurred, reconnect and then try again");
			prepareConnFor(e);
			return this.stub.onBrokerPoll(ePoll, context);
		}
	}

	/**
	 * Handles endpoint topology refresh message.
	 * 
	 * @param topo
	 *            The endpoint topology.
	 * @return The server's reply.
	 */
	public String onTopoRefresh(VDITopology topo, String context)
			throws Exception {
		BrokerMessageServer stub = connect();
		try {
			return stub.onTopoRefresh(topo, context);
		} catch(Exception e) {
			logger.error("Failed to send onTopoRefresh message to the message server: " + e.getMessage());
			if(logger.isDebugEnabled()) {
				logger.debug("Failed to send onTopoRefresh message to the message server: ", e);
			}
			
			if(this.stub == null) {
				throw e;
			}
			
			logger.debug("Connection exception occurred, reconnect and then try again");
			prepareConnFor(e);
			return this.stub.onTopoRefresh(topo, context);
		}
	}

	/**
	 * Handles event messages.
	 * 
	 * @param event
	 *            The event.
	 * @return The server's reply.
	 */
	public String onVDIEvent(VDIEvent event, String context) throws Exception {
		BrokerMessageServer stub = connect();
		try {
			return stub.onVDIEvent(event, context);
		} catch(Exception e) {
			logger.error("Failed to send onViewEvent message to the message server: " + e.getMessage());
			if(logger.isDebugEnabled()) {
				logger.debug("Failed to send onViewEvent message to the message server: ", e);
			}
			
			if(this.stub == null) {
				throw e;
			}
			
			logger.debug("Connection exception occurred, reconnect and then try again");
			prepareConnFor(e);
			return this.stub.onVDIEvent(event, context);
		}
	}

	/**
	 * Handles topology update messages.
	 * 
	 * @param update
	 *            The topology update.
	 * @return The server's reply.
	 */
	public String onTopoUpdate(VDIUpdate update, String context) throws Exception {
		BrokerMessageServer stub = connect();
		try {
			return stub.onTopoUpdate(update, context);
		} catch(Exception e) {
			logger.error("Failed to send onTopoUpdate message to the message server: " + e.getMessage());
			if(logger.isDebugEnabled()) {
				logger.debug("Failed to send onTopoUpdate message to the message server: ", e);
			}
			
			if(this.stub == null) {
				throw e;
			}
			
			logger.debug("Connection exception occurred, reconnect and then try again");
			prepareConnFor(e);
			return this.stub.onTopoUpdate(update, context);
		}
	}

	/**
	 * Sends data to migrate to the message server, using version "1.0".
	 * 
	 * @param vdiTopo
	 *            existing VDI topology
	 * @param mappingStats
	 *            mapping data to migrate
	 * @param metricBoundaryData
	 *            metric boundary data
	 */
	public void migrateData(VDITopology vdiTopo,
			Map<String, String> mappingStats, String metricBoundaryData)
			throws Exception {
		// Delegates with the fixed protocol version "1.0"; the four-argument form lets callers
		// pass another version.
		migrateData("1.0", vdiTopo, mappingStats, metricBoundaryData);
	}

	public void migrateData(String version, VDITopology vdiTopo,
			Map<String, String> mappingStats, String metricBoundaryData)
			throws Exception {
		BrokerMessageServer stub = connect();
		try {
			stub.migrateData(version, vdiTopo, mappingStats, metricBoundaryData);
		} catch (Exception e) {
			// Unlike the methods above, the full stack trace is logged at error level on every
			// failure, not only when debug is on.
			logger.error("Failed to send migrateData message to the message server: ", e);
			
			if(this.stub == null) {
				throw e;
			}
			
			logger.debug("Connection exception occurred, reconnect and then try again");
			prepareConnFor(e);
			// There is no value to return, so a successful retry ends the method silently, and a
			// failed one throws to the caller.
			this.stub.migrateData(version, vdiTopo, mappingStats, metricBoundaryData);
		}
	}

	public String getMigrationStatus() throws Exception {
		return getMigrationStatus("1.0");
	}

	public String getMigrationStatus(String version) throws Exception {
		BrokerMessageServer stub = connect();
		try {
			return stub.getMigrationStatus(version);
		} catch (Exception e) {
			logger.error("Failed to send getMigrationStatus message to the message server: ", e);
			
			if(this.stub == null) {
				throw e;
			}
			
			logger.debug("Connection exception occurred, reconnect and then try again");
			prepareConnFor(e);
			return this.stub.getMigrationStatus(version);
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
		BrokerMessageServer stub = connect();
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
		// The logger is static, so this changes the level for every BrokerMessageClient instance.
		// An index outside 1 to 5 sets INFO.
		logger.setLevel(LoggerLevel.getLevelByIndex(level));
	}
}
