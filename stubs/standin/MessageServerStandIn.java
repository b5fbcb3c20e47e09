/*
 * Stand-in for the monitoring adapter's message server. That server belongs to another program,
 * which is not here; this small replacement does what it does at start with this library's own
 * server-side classes, and keeps and answers what the agents send. It is not part of the library.
 */
package standin;

import com.vmware.vcops.adapters.v4common.communication.rmi.common.BrokerMessageServer;
import com.vmware.vcops.adapters.v4common.communication.rmi.common.CertificateManager;
import com.vmware.vcops.adapters.v4common.communication.rmi.common.CertificateServer;
import com.vmware.vcops.adapters.v4common.communication.rmi.common.DesktopMessageServer;
import com.vmware.vcops.adapters.v4common.communication.rmi.common.DynamicTrustManager;
import com.vmware.vcops.adapters.v4common.communication.rmi.common.InstanceLoggerFactory;
import com.vmware.vcops.adapters.v4common.communication.rmi.common.MessageClientSocketFactory;
import com.vmware.vcops.adapters.v4common.communication.rmi.common.MessageServerProperties;
import com.vmware.vcops.adapters.v4common.communication.rmi.common.MessageServerSocketFactory;
import com.vmware.vcops.adapters.v4common.datamodel.DesktopConnection;
import com.vmware.vcops.adapters.v4common.datamodel.DesktopInformation;
import com.vmware.vcops.adapters.v4common.datamodel.Metric;
import com.vmware.vcops.adapters.v4common.datamodel.PollType;
import com.vmware.vcops.adapters.v4common.datamodel.Sample;
import com.vmware.vcops.adapters.v4common.datamodel.UserSession;
import com.vmware.vcops.adapters.v4common.datamodel.VDIEvent;
import com.vmware.vcops.adapters.v4common.datamodel.VDIObject;
import com.vmware.vcops.adapters.v4common.datamodel.VDITopology;
import com.vmware.vcops.adapters.v4common.datamodel.VDIUpdate;

import java.rmi.Remote;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

public class MessageServerStandIn {

	/**
	 * Strong references, down to the started stand-in itself: RMI drops exported objects that are
	 * garbage collected.
	 */
	private static MessageServerStandIn running;
	private final Registry registry;
	private final Certificates certificates = new Certificates();
	private final Broker broker = new Broker();
	private final Desktops desktops = new Desktops();

	/**
	 * Arguments: the server conf folder (also the template folder), the log folder and the pairing
	 * password.
	 */
	public static void main(String[] args) throws Exception {
		MessageServerStandIn server = start(args[0], args[1], args[2]);
		System.out.println("Message server stand-in ready: registry on port "
				+ MessageServerProperties.getInstance().getRegistryPort());
		synchronized (server) {
			server.wait();
		}
	}

	public static MessageServerStandIn start(String confPath, String logFolder, String password) throws Exception {
		// Before any library class logs, so that they write to <logFolder>v4-msgserver.log.
		new InstanceLoggerFactory(logFolder);
		MessageServerProperties props = MessageServerProperties.getInstance();
		props.load(confPath, confPath);
		props.putServerKey(password);
		running = new MessageServerStandIn(props);
		return running;
	}

	private MessageServerStandIn(MessageServerProperties props) throws Exception {
		registry = LocateRegistry.createRegistry(props.getRegistryPort(), null,
				new MessageServerSocketFactory(props.getBrokerBacklog(), false, false));
		// Pairing comes before the two sides trust each other: plain sockets, encrypted payload.
		export("V4-CertificateServer", certificates, props.getCertificatePort(), null,
				new MessageServerSocketFactory(props.getBrokerBacklog(), false, false));
		export("V4-BrokerMessageServer", broker, props.getBrokerPort(),
				new MessageClientSocketFactory(props.getServerIpAddress(), true, true),
				new MessageServerSocketFactory(props.getBrokerBacklog(), true, true));
		export("V4-DesktopMessageServer", desktops, props.getDesktopPort(),
				new MessageClientSocketFactory(props.getServerIpAddress(), true, false),
				new MessageServerSocketFactory(props.getDesktopBacklog(), true, false));
	}

	private void export(String name, Remote server, int port, RMIClientSocketFactory csf,
			RMIServerSocketFactory ssf) throws Exception {
		registry.bind(name, UnicastRemoteObject.exportObject(server, port, csf, ssf));
	}

	static String invoked(String[] args) {
		return "invoked: " + String.join(" ", args);
	}

	/**
	 * Counts the objects of each type in a topology.
	 */
	static Map<String, Integer> count(VDITopology topo) {
		Map<String, Integer> counts = new TreeMap<String, Integer>();
		for (Map.Entry<String, Map<String, VDIObject>> type : topo.getElements().entrySet()) {
			counts.put(type.getKey(), type.getValue().size());
		}
		return counts;
	}

	static class Certificates implements CertificateServer {
		private final Map<String, String> pairedAgents = new TreeMap<String, String>();

		@Override
		public synchronized byte[] pair(String alias, byte[] certificate, byte[] iv, String kind, String version)
				throws Exception {
			MessageServerProperties props = MessageServerProperties.getInstance();
			IvParameterSpec ivSpec = new IvParameterSpec(iv);
			Cipher decrypt = Cipher.getInstance("AES/CBC/PKCS5Padding");
			decrypt.init(Cipher.DECRYPT_MODE, props.getServerKey(), ivSpec);
			CertificateManager certMgr = new CertificateManager();
			certMgr.importCertificate(decrypt.doFinal(certificate), alias, props.getTrustStoreFile(), "JKS",
					props.getTrustStorePassword());
			DynamicTrustManager.getInstance().reload();
			pairedAgents.put(alias, kind + " " + version);

			Certificate own = certMgr.exportCertificate(props.getAdapterType() + "-adapter",
					props.getKeyStoreFile(), props.getKeyStoreType(), props.getKeyStorePassword());
			Cipher encrypt = Cipher.getInstance("AES/CBC/PKCS5Padding");
			encrypt.init(Cipher.ENCRYPT_MODE, props.getServerKey(), ivSpec);
			return encrypt.doFinal(own.getEncoded());
		}

		@Override
		public synchronized String invoke(String[] args) {
			return invoked(args) + ", paired agents: " + pairedAgents;
		}
	}

	static class Broker implements BrokerMessageServer {
		private String startupInfo;
		private VDITopology topology;
		private final List<VDIEvent> events = new ArrayList<VDIEvent>();
		private final Map<String, String> migrations = new HashMap<String, String>();

		@Override
		public synchronized String onStartup(String info) {
			startupInfo = info;
			return "broker agent started: " + info;
		}

		@Override
		public synchronized String onTopoRefresh(VDITopology topo, String format) {
			topology = topo;
			return "topology refreshed: " + count(topo);
		}

		@Override
		public synchronized String onVDIEvent(VDIEvent event, String format) {
			events.add(event);
			return "event " + event.getEventID() + " from " + event.getEnvType() + " received, "
					+ events.size() + " held";
		}

		@Override
		public synchronized String onTopoUpdate(VDIUpdate update, String format) {
			events.addAll(update.getEvents());
			return "update of " + update.getEvents().size() + " events received, " + events.size() + " held";
		}

		@Override
		public synchronized String onBrokerPoll(PollType pollType, String timeOfActivity) {
			return pollType + " from " + startupInfo + ": topology " + (topology == null ? "none" : count(topology))
					+ ", " + events.size() + " events";
		}

		@Override
		public synchronized void migrateData(String migrationId, VDITopology topo, Map<String, String> props,
				String format) {
			migrations.put(migrationId, "topology " + count(topo) + ", mappings " + props + ", " + format);
		}

		@Override
		public synchronized String getMigrationStatus(String migrationId) {
			String migration = migrations.get(migrationId);
			return migration == null ? "migration " + migrationId + " unknown"
					: "migration " + migrationId + " stored: " + migration;
		}

		@Override
		public String invoke(String[] args) {
			return invoked(args);
		}
	}

	static class Desktops implements DesktopMessageServer {

		/**
		 * What is held for one desktop connection.
		 */
		private static class Held {
			DesktopInformation desktop;
			UserSession session;
			String sessionState = "no session";
			final Map<String, Metric> metrics = new TreeMap<String, Metric>();
			final List<String> actions = new ArrayList<String>();
		}

		private final Map<String, Held> connections = new HashMap<String, Held>();

		private Held held(DesktopConnection conn) {
			return connections.computeIfAbsent(conn.getId(), id -> new Held());
		}

		private int store(Held held, Sample sample) {
			for (Metric metric : sample.getMetrics()) {
				held.metrics.put(metric.getName(), metric);
			}
			return sample.getMetrics().size();
		}

		private void session(DesktopConnection conn, UserSession session, String state) {
			Held held = held(conn);
			held.session = session;
			held.sessionState = state;
		}

		@Override
		public synchronized String onStartup(String xmlStartupInfo, DesktopConnection conn) {
			held(conn);
			return "desktop " + conn.getId() + " started: " + xmlStartupInfo;
		}

		@Override
		public synchronized String onUserLogon(DesktopConnection conn, DesktopInformation desktopInfo, Date logonTime,
				UserSession session) {
			held(conn).desktop = desktopInfo;
			session(conn, session, "logged on");
			return desktopInfo.getComputerName() + "@" + desktopInfo.getFQDN() + "#" + session.getId();
		}

		@Override
		public synchronized void onUserLogoff(DesktopConnection conn, Date logoffTime, UserSession session) {
			session(conn, session, "logged off");
		}

		@Override
		public synchronized void onUserDisconnect(DesktopConnection conn, Date disconnectTime, UserSession session) {
			session(conn, session, "disconnected");
		}

		@Override
		public synchronized void onUserReconnect(DesktopConnection conn, Date reconnectTime, UserSession session) {
			session(conn, session, "reconnected");
		}

		@Override
		public synchronized void refreshSession(DesktopConnection conn, Date refreshTime, DesktopInformation desktop,
				UserSession session) {
			Held held = held(conn);
			held.desktop = desktop;
			session(conn, session, held.sessionState);
		}

		@Override
		public synchronized void onSampleCollected(DesktopConnection conn, Sample sample) {
			store(held(conn), sample);
		}

		@Override
		public synchronized String onDataCollected(DesktopConnection conn, Sample samples) {
			Held held = held(conn);
			return "stored " + store(held, samples) + " metrics for " + conn.getId() + ", " + held.metrics.size()
					+ " held";
		}

		@Override
		public synchronized String onExtendedDataCollected(DesktopConnection conn,
				Map<String, String> extendedDesktopProperties, Sample samples) {
			return "stored " + store(held(conn), samples) + " metrics and device data " + extendedDesktopProperties
					+ " for " + conn.getId();
		}

		@Override
		public synchronized String onDesktopPoll(DesktopConnection conn, Date afterTime, String xmlDesktopInfo) {
			Held held = held(conn);
			String desktop = "desktop " + conn.getId() + (held.desktop == null ? "" : " (" + held.desktop.getFQDN() + ")");
			if (held.session == null) {
				return desktop + ": " + held.sessionState;
			}
			return desktop + ": session " + held.session.getId() + " of "
					+ held.session.getFullUserName() + " " + held.sessionState;
		}

		@Override
		public synchronized String onActionPerformed(DesktopConnection conn, Map<String, String> resourceInfo,
				String xmlAction) {
			Held held = held(conn);
			held.actions.add(xmlAction);
			return "action " + xmlAction + " on " + resourceInfo + " recorded for " + conn.getId() + ", "
					+ held.actions.size() + " held";
		}

		@Override
		public String invoke(String[] args) {
			return invoked(args);
		}
	}
}
