package com.vmware.vcops.adapters.v4common.datamodel;

/**
 * Enumerates poll types.
 *
 */
public enum PollType {
	/**
	 * Declaration order sets ordinal() and compareTo results, so reordering changes them.
	 */
	POLL_NOOP, POLL_HEARTBEAT, POLL_REQUEST
}
