package com.vmware.vcops.adapters.v4common.communication.rmi.client;

import org.apache.log4j.LogManager;

/**
 * The interface that supports closing and releasing shared objects acquired by the client.
 */
public interface ResourceDispose {
    /**
     * Dispose resources; by default shuts down logging.
     */
    default void dispose(){
        // Shuts down log4j for the whole JVM, not only for this client.
        LogManager.shutdown();
    }
}
