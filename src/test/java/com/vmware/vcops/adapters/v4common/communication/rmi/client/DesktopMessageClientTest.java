/*
 * Walks one desktop connection through startup, logon, sample and data delivery, session changes
 * and an action, checking each reply from the server StandInFixture starts. The agent runs from
 * its own settings, copied into a temporary folder as msgclient.properties. Its initialize call
 * gets the adapter certificate from the broker pairing. The calls share server state for the
 * connection: metrics pile up by name, and each session call sets the state that onDesktopPoll
 * reports.
 */
package com.vmware.vcops.adapters.v4common.communication.rmi.client;

import com.vmware.vcops.adapters.v4common.datamodel.BaseMetric;
import com.vmware.vcops.adapters.v4common.datamodel.BaseSample;
import com.vmware.vcops.adapters.v4common.datamodel.BaseUserSession;
import com.vmware.vcops.adapters.v4common.datamodel.DesktopConnection;
import com.vmware.vcops.adapters.v4common.datamodel.DesktopInformation;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DesktopMessageClientTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void testDesktopAgentMessages() throws Exception {
		// Pairing must run first, since its certificate is what initialize imports.
		String adapterCert = StandInFixture.pair();
		// A desktop agent has its own settings, and no trust store until initialize imports the certificate.
		Files.copy(new File(StandInFixture.CLIENT_CONF, "msgclient-desktop.properties").toPath(),
				new File(folder.getRoot(), "msgclient.properties").toPath());
		DesktopMessageClient client = new DesktopMessageClient();
		client.initialize(folder.getRoot().getPath(), adapterCert);
		client.setProviderUrl(StandInFixture.start());

		DesktopConnection conn = new DesktopConnection("desk-3", "token", "uid-3", 1, "DESKTOP");
		DesktopInformation info = new DesktopInformation("desk-3", "desk-3.corp.example");
		BaseUserSession session = new BaseUserSession(5, "S-5", "bob", "CORP");
		BaseSample sample = new BaseSample();
		// Both metrics are added without a value; only their names matter for the counts.
		sample.putMetric(new BaseMetric("cpu"));
		sample.putMetric(new BaseMetric("memory"));
		sample.putSession(session);

		Assert.assertEquals("desktop desk-3 started: agent-2.1", client.onStartup("agent-2.1", conn));
		Assert.assertEquals("desk-3@desk-3.corp.example#5", client.onUserLogon(conn, info, 0, session));
		// Its result is not checked, but it already stores cpu and memory for desk-3.
		client.onSampleCollected(conn, sample);
		sample.putMetric(new BaseMetric("disk"));
		// Metrics are held by name, so sending cpu and memory again with disk stores 3 but still
		// holds 3, not 5.
		Assert.assertEquals("stored 3 metrics for desk-3, 3 held", client.onDataCollected(conn, sample));
		Assert.assertEquals("stored 3 metrics and device data {os=win10} for desk-3",
				client.onExtendedDataCollected(conn, Collections.singletonMap("os", "win10"), sample));
		// A refresh keeps the current state, so the poll still reads logged on, with domain and
		// user joined by a backslash.
		client.refreshSession(conn, 0, info, session);
		Assert.assertEquals("desktop desk-3 (desk-3.corp.example): session 5 of CORP\\bob logged on",
				client.onDesktopPoll(conn, 0, ""));
		Assert.assertEquals("action restart on {vm=desk-3} recorded for desk-3, 1 held",
				client.onActionPerformed(conn, Collections.singletonMap("vm", "desk-3"), "restart"));
		client.onUserDisconnect(conn, 0, session);
		// Each session call sets the state that the next poll ends with.
		Assert.assertTrue(client.onDesktopPoll(conn, 0, "").endsWith("disconnected"));
		client.onUserReconnect(conn, 0, session);
		Assert.assertTrue(client.onDesktopPoll(conn, 0, "").endsWith("reconnected"));
		client.onUserLogoff(conn, 0, session);
		Assert.assertTrue(client.onDesktopPoll(conn, 0, "").endsWith("logged off"));
		Assert.assertEquals("invoked: ping", client.invoke(new String[] {"ping"}));
	}
}
