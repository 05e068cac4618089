package com.ibm.bcg.util;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

/**
 * A certificate of the hub owner with its private key and the key's password: the signing,
 * decryption and outbound SSL certificates.
 */
public class OwnerCertInfo extends CertInfo {

	private final PrivateKey key;

	private final String keyPassword;

	/**
	 * @param type "SSL", "SIGN" or "ENCR"
	 * @param usage {@link CertInfo#PRIMARY_CERTIFICATE}, {@link CertInfo#SECONDARY_CERTIFICATE} ...
	 */
	public OwnerCertInfo(X509Certificate cert, int certId, String gatewayType, String type,
			PrivateKey key, String keyPassword, int usage, long rowTs) {
		super(cert, certId, gatewayType, type, usage, rowTs);
		this.key = key;
		this.keyPassword = keyPassword;
	}

	public PrivateKey getKey() {
		return key;
	}

	public String getKeyPassword() {
		return keyPassword;
	}
}
