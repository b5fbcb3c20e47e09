package com.vmware.vcops.adapters.v4common.communication.rmi.common;

import java.rmi.Remote;

/**
 * Extends Remote so it can be reached over RMI. Each method declares Exception, which also covers
 * RemoteException from transport failures. pair takes the encrypted certificate and its cipher IV
 * as raw bytes and returns the server certificate as bytes.
 */
public interface CertificateServer extends Remote {
    /**
     * Checks that the certificate presented to this function is the same as the
     * one currently in use on the ApplicationServer machine.
     *
     * @param alias String that identifies the JKS instance
     * @param certificate X509 certificate
     * @param iv initialization vector of the cipher that encrypted the certificate
     * @param version adapter version
     * @return The server-side certificate that prepared for the client side.
     *
     * @throws Exception when RMI or user-code-processing failed
     */
    public byte[] pair(String alias, byte[] certificate, byte[] iv, String type, String version) throws Exception;


    /**
     * A generic method that allows for more flexible VCops->adapter->back VCops communication
     * to extend/influence the adapter's behavior.<br/>
     * <br/>
     * This method takes/returns an array of parameters, where a topmost element in the array given to
     * or retured from this method describes the nature/type of the content the rest of the array contains.
     * <br/>
     * How invoke() should be implemented, shouldn't be seen as a part of the contract!<br/>
     * Whatever is implemented here will be treated in a best-effort matter, not as part of the
     * adapter API.
     * <br/>
     * @param invokeInfo an array of parameters
     * @return the return message (from the adapter).
     *
     * @throws Exception when RMI or user-code-processing failed
     */
    public String invoke( String[] invokeInfo) throws Exception;
    
}
