package com.ibm.bcg.util;

/**
 * A certificate row as stored for a partner: its id, the partner, the gateway (destination)
 * types it serves, its row timestamp and what it is used for (SSL client, signature,
 * encryption, trusted root).
 */
public class CertificateInfo extends CertInfo {

	private int partnerId = -1;

	private String[] destTypes = null;

	private boolean sslFlg = false;

	private boolean digSigFlg = false;

	private boolean encryptFlg = false;

	private boolean rootCertFlg = false;

	public CertificateInfo() {
		super(null, -1, null, null, NOT_IN_USE, -1);
	}

	/** The certificate, when it was loaded with the row. */
	public java.security.cert.X509Certificate getCertificate() {
		return getCert();
	}

	public int getPartnerId() {
		return partnerId;
	}

	public void setPartnerId(Integer partnerId) {
		this.partnerId = partnerId.intValue();
	}

	public String[] getDestType() {
		return destTypes;
	}

	public void setDestType(String[] destTypes) {
		this.destTypes = destTypes;
	}

	public boolean getSSLFlg() {
		return sslFlg;
	}

	public void setSSLFlg(boolean flag) {
		sslFlg = flag;
	}

	public boolean getDigSigFlg() {
		return digSigFlg;
	}

	public void setDigSigFlg(boolean flag) {
		digSigFlg = flag;
	}

	public boolean getEncryptFlg() {
		return encryptFlg;
	}

	public void setEncryptFlg(boolean flag) {
		encryptFlg = flag;
	}

	public boolean getRootCertFlg() {
		return rootCertFlg;
	}

	public void setRootCertFlg(boolean flag) {
		rootCertFlg = flag;
	}
}
