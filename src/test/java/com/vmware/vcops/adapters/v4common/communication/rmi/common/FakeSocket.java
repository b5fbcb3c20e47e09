/*
 * Minimal SSLSocket that the socket factory tests return from a mocked createSocket, so no network
 * connection is made. Its handshake and setter methods do nothing, and its getters return fixed
 * false or null values, except for the cipher suite pair.
 */
package com.vmware.vcops.adapters.v4common.communication.rmi.common;

import java.io.IOException;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

class FakeSocket extends SSLSocket {

	/**
	 * Holds whatever setEnabledCipherSuites last received, and stays null until then.
	 */
	String[] cipherSuites;
	
	@Override
	public void addHandshakeCompletedListener(HandshakeCompletedListener listener) {
		
	}

	@Override
	public void startHandshake() throws IOException {
		
	}

	@Override
	public boolean getEnableSessionCreation() {
		return false;
	}

	@Override
	public void removeHandshakeCompletedListener(HandshakeCompletedListener listener) {
		
	}

	@Override
	public void setUseClientMode(boolean useClientMode) {
		
	}

	@Override
	public void setNeedClientAuth(boolean needClientAuth) {
		
	}

	@Override
	public void setEnableSessionCreation(boolean enableSessionCreation) {
		
	}

	/**
	 * Returns the enabled suites rather than a supported list, so a test that reads supported
	 * suites sees the ciphers the factory configured.
	 */
	@Override
	public String[] getSupportedCipherSuites() {
		return cipherSuites;
	}

	@Override
	public boolean getUseClientMode() {
		return false;
	}

	@Override
	public boolean getNeedClientAuth() {
		return false;
	}

	@Override
	public void setWantClientAuth(boolean wantClientAuth) {
	
	}

	@Override
	public boolean getWantClientAuth() {
		return false;
	}

	@Override
	public String[] getEnabledCipherSuites() {
		return null;
	}

	@Override
	public void setEnabledCipherSuites(String[] cipherSuites) {
		this.cipherSuites = cipherSuites;
	}

	@Override
	public String[] getSupportedProtocols() {
		return null;
	}

	@Override
	public String[] getEnabledProtocols() {
		return null;
	}

	@Override
	public void setEnabledProtocols(String[] protocols) {
		
	}

	@Override
	public SSLSession getSession() {
		return null;
	}   
}
