/*
 * Plain Logger subclass, recognised by type in logger factory tests.
 */
package com.vmware.vcops.adapters.v4common.communication.rmi.common;

import org.apache.log4j.Logger;

class FakeLogger extends Logger {

	public FakeLogger(String name) {
		super(name);
	}
	
}
