package com.ibm.bcg.security.plugin;

import java.security.PrivateKey;
import java.security.cert.Certificate;

/**
 * Reads the keys of a key store of one certification scheme (see BCGSecurityPluginFactory).
 */
public interface CertificationPlugin {

	/**
	 * @return one certificate per key of the store
	 */
	Certificate[] getCertificatesFromKeyRing() throws CertificationPluginException;

	/**
	 * @return the private key of the key with this id, unlocked with the password
	 */
	PrivateKey getPrivateKey(long keyId, char[] password) throws CertificationPluginException;
}
