/*
 * Creates, imports, exports and re-passwords entries in Java KeyStore files on disk. Each method
 * opens the store file, changes the in-memory KeyStore and writes the whole file back. Certificate
 * generation builds a self-signed X.509 v3 certificate over a fresh RSA key pair and stores it as
 * a key entry whose private key is protected by the store password itself; changeStorePassword
 * depends on that, since it reads each key back with the old store password. Overloads that take a
 * config directory and file name get the store file, type and password through MessageProperties,
 * and changeStorePasswords writes the new passwords back to that file. The class keeps no instance
 * state between calls.
 */
package com.vmware.vcops.adapters.v4common.communication.rmi.common;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

import sun.security.x509.AlgorithmId;
import sun.security.x509.CertificateAlgorithmId;
import sun.security.x509.CertificateIssuerName;
import sun.security.x509.CertificateSerialNumber;
import sun.security.x509.CertificateSubjectName;
import sun.security.x509.CertificateValidity;
import sun.security.x509.CertificateVersion;
import sun.security.x509.CertificateX509Key;
import sun.security.x509.X500Name;
import sun.security.x509.X509CertImpl;
import sun.security.x509.X509CertInfo;

public class CertificateManager
{
    private static final Logger logger = InstanceLoggerFactory.getLogger(CertificateManager.class.getName());
    /**
     * Used as both subject and issuer when the generateCertificate overload without a dn is
     * called; the quoted values let an attribute contain spaces and a period.
     */
    public static final String DEFAULT_CN = "CN=\"vCenter Operations Manager for View\",O=\"Example Corp.\"";

    /**
     * Takes the encoded certificate as hex text; the test shows that lowercase hex from
     * printHexBinary is accepted and gives back identical bytes.
     */
    public void importCertificate(String certificate, String alias, String storeFile, String storeType, String storePass) throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
        byte[] certificateBytes = ConverterUtils.toHexBinary(certificate);
        importCertificate(certificateBytes, alias, storeFile, storeType, storePass);
    }

    public void importCertificate(byte[] certificate, String alias, String storeFile, String storeType, String storePass) throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
        // Prepare the cert input stream.
        CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
        ByteArrayInputStream certStream = new ByteArrayInputStream(certificate);
        Certificate cert = null;

        try {
            // Reads one certificate from the bytes; malformed bytes raise CertificateException,
            // and the finally block closes the stream before that exception leaves.
            cert = certFactory.generateCertificate(certStream);
        } finally {
            try {
                certStream.close();
            } catch (IOException ioe) {
                logger.error(
                        "Failed to import the given certificate into a trust store: " + ioe.getMessage());
            }
        }

        importCertificate(cert, alias, storeFile, storeType, storePass);
    }

    /**
     * Adds cert as a trusted certificate entry under alias and rewrites the whole file. Only a
     * missing file is tolerated, and it starts an empty store so that the first import creates it;
     * a wrong password or a corrupt file still throws IOException from load.
     */
    public void importCertificate(Certificate cert, String alias, String storeFile, String storeType, String storePass) throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
        // Load the given store file.
        // The load throws an error if the file is not present.
        // So, just catch it and continue. This accounts for the first time case.
        FileInputStream keystoreStream = null;
        KeyStore ks = KeyStore.getInstance(storeType);

        try {
            keystoreStream = new FileInputStream(storeFile);
            ks.load(keystoreStream, storePass.toCharArray());
        } catch (FileNotFoundException fnfe) {
            logger.error("Failed to import the given certificate into a trust store; Create a new one: " +
                    fnfe.getMessage());

            // Passing null to load initialises an empty store; without it the KeyStore stays
            // uninitialised and setCertificateEntry would throw KeyStoreException.
            ks.load(null, null);
        } finally {
            try {
                if (keystoreStream != null) {
                    keystoreStream.close();
                }
            } catch (IOException ioe) {
                logger.error("Failed to close the stream: " + ioe.getMessage());
            }
        }

        // Insert the certificate into the keystore.
        ks.setCertificateEntry(alias, cert);

        // Save out the keystore file.
        FileOutputStream saveKeyStoreStream = null;

        try {
            // Opening the output stream truncates the file, so the store must already be fully
            // read into memory, as it is by this point; the file is saved under the same storePass
            // it was read with.
            saveKeyStoreStream = new FileOutputStream(storeFile);
            ks.store(saveKeyStoreStream, storePass.toCharArray());
        } finally {
            try {
                if (saveKeyStoreStream != null) {
                    saveKeyStoreStream.close();
                }
            } catch (IOException ioe) {
                logger.error("Failed to close the stream: " + ioe.getMessage());
            }
        }
    }

    /**
     * Stores the private key with certChain as a key entry and protects the key with storePass as
     * well as the store. changeStorePassword later reads keys back with the store password, so the
     * two must stay equal. A missing file starts an empty store, as in the certificate import, but
     * here nothing is logged.
     */
    public void importCertificate(Certificate[] certChain, KeyPair keyPair, String alias, String storeFile, String storeType, String storePass) throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
        // Load the given store file.
        // The load throws an error if the file is not present.
        // So, just catch it and continue. This accounts for the first time case.
        FileInputStream keystoreStream = null;
        KeyStore ks = KeyStore.getInstance(storeType);

        try {
            keystoreStream = new FileInputStream(storeFile);
            ks.load(keystoreStream, storePass.toCharArray());
        } catch (FileNotFoundException ioe) {
            ks.load(null, null);
        } finally {
            try {
                if (keystoreStream != null) {
                    keystoreStream.close();
                }
            } catch (IOException ioe) {
                logger.error("Failed to close the stream: " + ioe.getMessage());
            }
        }

        // Insert the certificate and key into the keystore.
        ks.setKeyEntry(alias, keyPair.getPrivate(), storePass.toCharArray(), certChain);

        // Save out the keystore file.
        FileOutputStream saveKeyStoreStream = null;

        try {
            saveKeyStoreStream = new FileOutputStream(storeFile);
            ks.store(saveKeyStoreStream, storePass.toCharArray());
        } finally {
            try {
                if (saveKeyStoreStream != null) {
                    saveKeyStoreStream.close();
                }
            } catch (IOException ioe) {
                logger.error("Failed to close the stream: " + ioe.getMessage());
            }
        }
    }

    /**
     * Unlike the imports, a missing store file throws FileNotFoundException here. getCertificate
     * returns null for an unknown alias and, for a key entry, the first certificate of its chain;
     * the tests read generated certificates back this way.
     */
    public Certificate exportCertificate(String alias, String storeFile, String storeType, String storePass) throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
        // With the given store file, load the keystore.
        FileInputStream keystoreStream = null;
        KeyStore ks = KeyStore.getInstance(storeType);

        try {
            keystoreStream = new FileInputStream(storeFile);
            ks.load(keystoreStream, storePass.toCharArray());
        } finally {
            try {
                if (keystoreStream != null) {
                    keystoreStream.close();
                }
            } catch (IOException ioe) {
                logger.error("Failed to close the stream: " + ioe.getMessage());
            }
        }

        return ks.getCertificate(alias);
    }

    public void generateCertificate(String sslCfgPath, String sslCfgFilename, String alias, int validity, boolean reissue) throws NoSuchAlgorithmException, IOException, InvalidKeyException, CertificateException, NoSuchProviderException, SignatureException, KeyStoreException, UnrecoverableKeyException {
        generateCertificate(sslCfgPath, sslCfgFilename, alias, DEFAULT_CN, validity, reissue);
    }

    /**
     * Reads the key store file, type and password from sslCfgFilename under sslCfgPath, then
     * generates into that store.
     */
    public void generateCertificate(String sslCfgPath, String sslCfgFilename, String alias, String dn, int validity, boolean reissue) throws NoSuchAlgorithmException, IOException, InvalidKeyException, CertificateException, NoSuchProviderException, SignatureException, KeyStoreException, UnrecoverableKeyException {
        // Initialize the ssl settings.
        MessageProperties sslProp = new MessageProperties();
        sslProp.load(sslCfgPath, null, sslCfgFilename);

        generateCertificate(sslProp.getKeyStoreFile(),sslProp.getKeyStoreType(), sslProp.getKeyStorePassword(), alias, dn, validity,reissue);
    }

    /**
     * Does nothing when alias is already in the store unless reissue is true. certificateExists
     * returns false for a missing file, so the first call creates both the store and the entry.
     * With reissue, setKeyEntry overrides the existing entry under alias with a new key pair and
     * certificate.
     */
    public void generateCertificate(String keystore, String storeType, String storePass, String alias, String dn, int validity, boolean reissue) throws NoSuchAlgorithmException, IOException, InvalidKeyException, CertificateException, NoSuchProviderException, SignatureException, KeyStoreException, UnrecoverableKeyException {
        // Check if the cert already exists
        if(reissue || !certificateExists(alias, keystore, storeType, storePass)){

            // Create a key set.
            KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA");
            // The generator is not initialised, so the key size is the provider's default for RSA.
            KeyPair keys = keyGen.generateKeyPair();

            // Generate a new certificate.
            X509Certificate cert = generateCertificate(dn, keys, validity);
            // The chain holds only the new certificate, because it is self-signed and is its own
            // issuer.
            Certificate certChain[] = new Certificate[1];
            certChain[0] = cert;

            // Import the certificate.
            importCertificate(certChain, keys, alias, keystore, storeType, storePass);
        }
    }

    /**
     * Builds a certificate that is valid from now for validity days. Subject and issuer are both
     * dn, and the certificate is signed with the pair's own private key.
     */
    public X509Certificate generateCertificate(String dn, KeyPair keys, int validity) throws NoSuchAlgorithmException, IOException, CertificateException, InvalidKeyException, NoSuchProviderException, SignatureException {
        // Set up values for the certificate.
        Date from = new Date();
        // The L suffix makes the product long: 365 days gives 31,536,000,000 ms, and an int
        // product would already overflow beyond 24 days.
        Date to = new Date(from.getTime() + (validity * 86400000L));
        CertificateValidity interval = new CertificateValidity(from, to);

        // Setup a value for the certification serial number.
        BigInteger sn = new BigInteger(64, new SecureRandom());

        X509CertInfo info = new X509CertInfo();
        info.set(X509CertInfo.VALIDITY, interval);
        // The serial is a non-negative random value of at most 64 bits.
        info.set(X509CertInfo.SERIAL_NUMBER, new CertificateSerialNumber(sn));

        // Set the subject and issuer distinguished names.
        if (getVersion() >= 1.8) {
            // For runtimes at 1.8 or later the X500Name is set directly for SUBJECT and ISSUER;
            // below that, the else branch wraps it in CertificateSubjectName and
            // CertificateIssuerName.
            info.set(X509CertInfo.SUBJECT, new X500Name(dn));
            info.set(X509CertInfo.ISSUER, new X500Name(dn));
        } else {
            X500Name owner = new X500Name(dn);
            info.set(X509CertInfo.SUBJECT, new CertificateSubjectName(owner));
            info.set(X509CertInfo.ISSUER, new CertificateIssuerName(owner));
        }

        info.set(X509CertInfo.KEY, new CertificateX509Key(keys.getPublic()));
        info.set(X509CertInfo.VERSION, new CertificateVersion(CertificateVersion.V3));

        AlgorithmId algo = AlgorithmId.get("SHA1withRSA");
        info.set(X509CertInfo.ALGORITHM_ID, new CertificateAlgorithmId(algo));

        // Sign the cert to identify the algorithm that's used.
        X509CertImpl cert = new X509CertImpl(info);
        // Signs the encoded info with the private key, so the returned certificate can go straight
        // into a key entry.
        cert.sign(keys.getPrivate(), "SHA1withRSA");

        return cert;
    }

    /**
     * Returns the JAVA version
     *
     * @return           the double value of the version
     */
    static double getVersion() {
        double version;

        // this is the full version, i.e. 1.9.3_21
        String sVersion = System.getProperty("java.version");
        if (sVersion == null) {
            // oops cannot retrieve the java vm version property
            version = 0.0;
        } else {

            // remove the second '.' and subsequent version string
            // to parse only the main version number. i.e. 1.9 from 1.9.3_21
            int pos = 0, count = 0;
            // The loop stops just past the second dot. For "1.8.0_21" it ends with pos 4, the
            // decrement makes it 3, and "1.8" parses to 1.8. "11.0.2" gives 11.0, and "17" has no
            // dot, so the whole text parses to 17.0.
            for (; pos < sVersion.length() && count < 2; pos++) {
                if (sVersion.charAt(pos) == '.') {
                    count++;
                }
            }
            // When the text has at most one dot, the loop ran to the end and pos equals the
            // length, so nothing is dropped. parseDouble("1.8") equals the literal 1.8, so the
            // caller's >= test holds on 1.8 itself.
            if (count == 2) {
                pos--; // drop the second '.'
            }
            String subVersion = sVersion.substring(0, pos);
            version = Double.parseDouble(subVersion);
        }
        return version;
    }

    /**
     * Each configured store gets a fresh random password. The config file is saved after both
     * stores, and also when the trust store change fails, so that a key store already rewritten
     * keeps its new password.
     */
    public void changeStorePasswords(String sslCfgPath, String sslCfgFilename) throws NoSuchAlgorithmException, IOException, InvalidKeyException, CertificateException, NoSuchProviderException, SignatureException, KeyStoreException, UnrecoverableKeyException {
        // Initialize the ssl settings.
        MessageProperties sslProp = new MessageProperties();
        sslProp.load(sslCfgPath, null, sslCfgFilename);

        // A store without a configured file is left alone and keeps its password.
        if(sslProp.getKeyStoreFile() != null && !sslProp.getKeyStoreFile().isEmpty()) {
            String storePwd = changeStorePassword(sslProp.getKeyStoreFile(), sslProp.getKeyStoreType(), sslProp.getKeyStorePassword());

            // The new password is held only in memory until the save below. If the key store
            // change throws, the exception leaves before the try, so the config is not saved.
            sslProp.putKeyStorePassword(storePwd);
        }

        try {
            if(sslProp.getTrustStoreFile() != null && !sslProp.getTrustStoreFile().isEmpty()){
                // The trust store type is fixed to JKS, while the key store type comes from the
                // config.
                String storePwd = changeStorePassword(sslProp.getTrustStoreFile(),"JKS", sslProp.getTrustStorePassword());

                sslProp.putTrustStorePassword(storePwd);
            }
        } finally {
            // Runs whether or not the trust change succeeded, and the original exception still
            // propagates afterwards. If save itself throws, that exception replaces the original
            // one.
            sslProp.save(sslCfgFilename);
        }
    }

    /**
     * Generates the new password, applies it to the file and returns it so that the caller can
     * record it.
     */
    public String changeStorePassword(String keystore, String storeType, String storePass) throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException, UnrecoverableKeyException {
        // Get a random 256 bit (encoded in hex) new password.
        SecureRandom rand = new SecureRandom();
        byte[] randbytes = new byte[32];
        rand.nextBytes(randbytes);

        StringBuilder sb = new StringBuilder( 2 * randbytes.length );
        for( byte b: randbytes ) {
            // 32 random bytes become 64 lowercase hex characters. Masking with 0xff turns a byte
            // of -1 into ff rather than a sign-extended int.
            sb.append( String.format("%02x", b & 0xff) );
        }

        String newPass = sb.toString();

        changeStorePassword(keystore, storeType, storePass, newPass);

        return newPass;
    }

    /**
     * Loads with oldPass, re-protects every key entry with newPass and writes the store under
     * newPass. A wrong oldPass fails at load with IOException before the file is opened for
     * writing; the failing-trust-store test relies on that IOException.
     */
    public void changeStorePassword(String keystore, String storeType, String oldPass, String newPass) throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException, UnrecoverableKeyException {
        // With the given store file, load the keystore.
        FileInputStream keystoreStream = null;
        KeyStore ks = KeyStore.getInstance(storeType);

        try {
            keystoreStream = new FileInputStream(keystore);
            ks.load(keystoreStream, oldPass.toCharArray());
        } finally {
            try {
                if (keystoreStream != null) {
                    keystoreStream.close();
                }
            } catch (IOException ioe) {
                logger.error("Failed to close the stream: " + ioe.getMessage());
            }
        }

        // Change the password
        List<String> aliasList = Collections.list(ks.aliases());

        // Re-store every key entry under the new password; certificate
        // entries carry no password and are skipped.
        for(String alias : aliasList) {
            if(!ks.isCertificateEntry(alias)) {
                // The key is read with oldPass, so each key must have been protected with the
                // store password, as the key-pair importCertificate does. Otherwise
                // UnrecoverableKeyException is thrown before anything is written.
                Certificate[] certChain = ks.getCertificateChain(alias);

                // Get the private and public keys from the keystore.
                Key key = ks.getKey(alias, oldPass.toCharArray());

                // Store to the keystore with the new password.
                ks.setKeyEntry(alias, key, newPass.toCharArray(), certChain);
            }
        }

        // Save out the keystore file.
        FileOutputStream saveKeyStoreStream = null;

        try {
            // The store was read completely before this truncating open, so reading and writing
            // the same path is in order.
            saveKeyStoreStream = new FileOutputStream(keystore);
            ks.store(saveKeyStoreStream, newPass.toCharArray());
        } finally {
            try {
                if (saveKeyStoreStream != null) {
                    saveKeyStoreStream.close();
                }
            } catch (IOException ioe) {
                logger.error("Failed to close the stream: " + ioe.getMessage());
            }
        }
    }

    /**
     * A missing file returns false instead of throwing, while a wrong password or a corrupt file
     * still throws from load. The return inside the catch still runs the finally block, where the
     * stream is null and nothing is closed.
     */
    public boolean certificateExists(String alias, String storeFile, String storeType, String storePass) throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
        // With the given store file, load the keystore.
        FileInputStream keystoreStream = null;
        KeyStore ks = KeyStore.getInstance(storeType);

        try {
            keystoreStream = new FileInputStream(storeFile);
            ks.load(keystoreStream, storePass.toCharArray());
        } catch (FileNotFoundException ioe) {
            return false;
        } finally {
            try {
                if (keystoreStream != null) {
                    keystoreStream.close();
                }
            } catch (IOException ioe) {
                logger.error("Failed to close the stream: " + ioe.getMessage());
            }
        }

        // True for key entries and certificate entries alike.
        return ks.containsAlias(alias);
    }
}
