/*
 * Example: a short agent run against the message server (or its stand-in in stubs/). It pairs,
 * then plays a broker agent and a desktop agent, printing each reply on one line.
 */
package agent;

import com.vmware.vcops.adapters.v4common.communication.rmi.client.BrokerMessageClient;
import com.vmware.vcops.adapters.v4common.communication.rmi.client.CertificateClient;
import com.vmware.vcops.adapters.v4common.communication.rmi.client.DesktopMessageClient;
import com.vmware.vcops.adapters.v4common.datamodel.BaseMetric;
import com.vmware.vcops.adapters.v4common.datamodel.BaseSample;
import com.vmware.vcops.adapters.v4common.datamodel.BaseUserSession;
import com.vmware.vcops.adapters.v4common.datamodel.BaseVDIEvent;
import com.vmware.vcops.adapters.v4common.datamodel.BaseVDIObject;
import com.vmware.vcops.adapters.v4common.datamodel.BaseVDITopology;
import com.vmware.vcops.adapters.v4common.datamodel.DesktopConnection;
import com.vmware.vcops.adapters.v4common.datamodel.DesktopInformation;

/**
 * The broker agent runs after pairing and takes no certificate in initialize, while the desktop
 * agent gets the paired certificate; setProviderUrl follows initialize for both.
 */
public class AgentExample {

	/**
	 * Arguments: the client conf folder, the registry URL (rmi://host:registry-port) and the
	 * pairing password.
	 */
	public static void main(String[] args) throws Exception {
		// args must hold at least three entries; the third, the pairing password, is read only
		// when pairing.
		String confPath = args[0];
		String providerUrl = args[1];

		CertificateClient certificateClient = new CertificateClient();
		certificateClient.initialize(confPath, providerUrl);
		String adapterCertificate;
		try {
			// Pairing must succeed before either agent is built, because the hex certificate it
			// returns is what the desktop agent is initialized with below.
			adapterCertificate = certificateClient.pair(args[2], "vdi", "1.0");
		} catch (Exception e) {
			System.out.println("pair: " + e.getMessage());
			System.exit(1);
			// System.exit never returns, but the compiler can't know that, so this return keeps
			// adapterCertificate definitely assigned for the code after the catch.
			return;
		}
		// The certificate is hex text with two characters per byte, so half its length is the byte
		// count: 1,000 characters print as 500 bytes.
		System.out.println("pair: adapter certificate of " + adapterCertificate.length() / 2 + " bytes");

		BrokerMessageClient broker = new BrokerMessageClient();
		// No certificate is given here: pairing has already put the server's certificate into this
		// agent's trust store.
		broker.initialize(confPath, null);
		broker.setProviderUrl(providerUrl);
		System.out.println("onStartup: " + broker.onStartup("broker-1"));
		BaseVDITopology topology = new BaseVDITopology();
		// Topology elements are grouped by type and then by id, here one Pool and two Desktops.
		topology.addElementByType("Pool", "pool-1", new BaseVDIObject("pool-1"));
		topology.addElementByType("Desktop", "desk-1", new BaseVDIObject("desk-1"));
		topology.addElementByType("Desktop", "desk-2", new BaseVDIObject("desk-2"));
		System.out.println("onTopoRefresh: " + broker.onTopoRefresh(topology, "xml"));
		System.out.println("onVDIEvent: "
				+ broker.onVDIEvent(new BaseVDIEvent("View", 1001, System.currentTimeMillis()), "xml"));
		System.out.println("onBrokerPoll: " + broker.onBrokerPoll((byte) 2, "now"));

		DesktopMessageClient desktop = new DesktopMessageClient();
		// Unlike the broker, the desktop agent is handed the paired certificate, which initialize
		// imports into its trust store.
		desktop.initialize(confPath, adapterCertificate);
		desktop.setProviderUrl(providerUrl);
		// The same connection object goes to every desktop call below, so they all refer to
		// desk-1.
		DesktopConnection connection = new DesktopConnection("desk-1", "token-1", "uid-1", 1, "DESKTOP");
		// Session id 7 is the key the sample stores this session under, and the id printed after
		// logoff.
		BaseUserSession session = new BaseUserSession(7, "S-1-5-21-7", "alice", "CORP");
		System.out.println("onUserLogon: " + desktop.onUserLogon(connection,
				new DesktopInformation("desk-1", "desk-1.corp.example"), System.currentTimeMillis(), session));
		BaseSample sample = new BaseSample();
		BaseMetric cpu = new BaseMetric("cpu");
		// Each metric carries one value, a double for cpu and a long for memory, and the sample
		// keys them by name.
		cpu.putDoubleValue(12.5);
		sample.putMetric(cpu);
		BaseMetric memory = new BaseMetric("memory");
		memory.putLongValue(2048);
		sample.putMetric(memory);
		sample.putSession(session);
		System.out.println("onDataCollected: " + desktop.onDataCollected(connection, sample));
		// The logoff line printed next is not a server reply; it is built here from the session
		// id.
		desktop.onUserLogoff(connection, System.currentTimeMillis(), session);
		System.out.println("onUserLogoff: sent for session " + session.getId());
		System.exit(0);
	}
}
