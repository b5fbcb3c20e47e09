package com.vmware.vcops.adapters.v4common.communication.rmi.common;

import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggerFactory;

/**
 * This class acts as an adapter for the log4j logger
 */
public class InstanceLoggerFactory {
	
	public static int i = 0;
	
	/** The logger factory implementation */
	private static LoggerFactory theLoggerFactory = null;
	
	/**
	 * Creates a default implementation of the logger factory.
	 */
	public InstanceLoggerFactory() {
		this(".");
	}
	
	/**
	 * Creates a message server logger factory for the specified folder.
	 * @param configPath the folder passed to the message server logger factory.
	 */
	public InstanceLoggerFactory(String configPath) {
		// The field is static, so creating any instance changes the factory for every later
		// getLogger call; loggers fetched earlier keep theirs.
		theLoggerFactory = new MessageServerLoggerFactory(configPath);
	}
	
	/**
	 * Uses the specified logger factory.
	 * @param loggerFactory the logger factory to be used.
	 */
	public InstanceLoggerFactory(LoggerFactory loggerFactory) {
		theLoggerFactory = loggerFactory;
	}

	/**
	 * Gets the default logger for the specified name.
	 * @param name the name of the logger to access.
	 * @return the logger for the specified name.
	 */
	public static Logger getLogger(String name) {
		if (theLoggerFactory != null) {
			if (theLoggerFactory instanceof MessageServerLoggerFactory) {
				// This factory hands out loggers itself rather than through the log4j repository.
				return ((MessageServerLoggerFactory)theLoggerFactory).getLogger(name);
			} else {
				return Logger.getLogger(name, theLoggerFactory);
			}
		}
		// With no factory set, plain log4j loggers are returned.
		return Logger.getLogger(name);
	}
	
}
