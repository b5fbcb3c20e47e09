/*
 * Sends each broker agent message through a BrokerMessageClient to the server that StandInFixture
 * starts after pairing, and checks the server's text replies. The calls share server state in
 * order. The number of events held grows from 1 to 3, the poll reports the stored topology and
 * event count, and the migration status changes once migrateData has run.
 */
package com.vmware.vcops.adapters.v4common.communication.rmi.client;

import com.vmware.vcops.adapters.v4common.datamodel.BaseVDIEvent;
import com.vmware.vcops.adapters.v4common.datamodel.BaseVDIObject;
import com.vmware.vcops.adapters.v4common.datamodel.BaseVDITopology;
import com.vmware.vcops.adapters.v4common.datamodel.BaseVDIUpdate;

import java.util.Collections;

import org.junit.Assert;
import org.junit.Test;

public class BrokerMessageClientTest {

	@Test
	public void testBrokerAgentMessages() throws Exception {
		StandInFixture.pair();
		BrokerMessageClient client = new BrokerMessageClient();
		client.initialize(StandInFixture.CLIENT_CONF, null);
		client.setProviderUrl(StandInFixture.start());

		Assert.assertEquals("broker agent started: broker-7", client.onStartup("broker-7"));
		BaseVDITopology topo = new BaseVDITopology();
		topo.addElementByType("Pool", "p1", new BaseVDIObject("p1"));
		topo.addElementByType("Desktop", "d1", new BaseVDIObject("d1"));
		topo.addElementByType("Desktop", "d2", new BaseVDIObject("d2"));
		// Type counts are listed in name order, so Desktop=2 comes before Pool=1.
		Assert.assertEquals("topology refreshed: {Desktop=2, Pool=1}", client.onTopoRefresh(topo, "xml"));
		Assert.assertEquals("event 42 from View received, 1 held",
				client.onVDIEvent(new BaseVDIEvent("View", 42, 0), "xml"));
		BaseVDIUpdate update = new BaseVDIUpdate();
		update.addEvent(new BaseVDIEvent("View", 43, 0));
		update.addEvent(new BaseVDIEvent("View", 44, 0));
		// The two update events join the one already sent: 1 + 2 = 3 held.
		Assert.assertEquals("update of 2 events received, 3 held", client.onTopoUpdate(update, "xml"));
		Assert.assertEquals("POLL_HEARTBEAT from broker-7: topology {Desktop=2, Pool=1}, 3 events",
				client.onBrokerPoll((byte) 1, "now"));

		// The client sends no migration id, yet the reply names 1.0, and nothing is stored for it
		// yet.
		Assert.assertEquals("migration 1.0 unknown", client.getMigrationStatus());
		client.migrateData(topo, Collections.singletonMap("d1", "old-d1"), "bounds");
		Assert.assertEquals("migration 1.0 stored: topology {Desktop=2, Pool=1}, mappings {d1=old-d1}, bounds",
				client.getMigrationStatus());
		// invoke joins its arguments with spaces.
		Assert.assertEquals("invoked: status all", client.invoke(new String[] {"status", "all"}));
	}
}
