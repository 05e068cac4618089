package com.ibm.bcg.util;

import java.security.KeyStore;

/**
 * A key store together with the pass phrase of the keys it holds, as used to set up an outbound
 * SSL key manager.
 */
public class KeyStoreInfo {

	private final KeyStore keyStore;

	private final String passPhrase;

	public KeyStoreInfo(KeyStore keyStore, String passPhrase) {
		this.keyStore = keyStore;
		this.passPhrase = passPhrase;
	}

	public KeyStore getKeyStore() {
		return keyStore;
	}

	public String getPassPhrase() {
		return passPhrase;
	}

	/** The pass phrase is left out. */
	public String toString() {
		return "KeyStoreInfo[keyStore=" + keyStore + "]";
	}
}
