package com.vmware.vcops.adapters.v4common.communication.rmi.common;

import java.util.HexFormat;

/**
 * Converts between bytes and their hex string form, as certificates travel between the agents.
 */
public class ConverterUtils {

	/**
	 * Returns the bytes as an upper case hex string.
	 */
	public static String printHexBinary(byte[] data) {
		return HexFormat.of().withUpperCase().formatHex(data);
	}

	/**
	 * Turns a hex string, in either letter case, back into its bytes.
	 */
	public static byte[] toHexBinary(String hex) {
		return HexFormat.of().parseHex(hex);
	}
}
