/*
 * Maps numeric levels 1 to 5, FATAL through DEBUG, onto log4j levels for the clients'
 * setLoggerLevel methods.
 */
package com.vmware.vcops.adapters.v4common.communication.rmi.client;

public enum LoggerLevel {
	FATAL(org.apache.log4j.Level.FATAL, 1),
	ERROR(org.apache.log4j.Level.ERROR, 2),
	WARN( org.apache.log4j.Level.WARN , 3),
	INFO( org.apache.log4j.Level.INFO, 4),
	DEBUG(org.apache.log4j.Level.DEBUG, 5);

	private org.apache.log4j.Level level = org.apache.log4j.Level.INFO;
	private int index = 4;
	
	private LoggerLevel(org.apache.log4j.Level level, int index) {
		this.level = level;
		this.index = index;
	}
	
	public static org.apache.log4j.Level getLevelByIndex(int index) {
		for(LoggerLevel loggerLevel:LoggerLevel.values()) {
			if(loggerLevel.index == index) {
				return loggerLevel.level;
			}
		}
		// Any index outside 1 to 5, such as 0 or 6, falls back to INFO.
		return org.apache.log4j.Level.INFO;
		
	}
}
