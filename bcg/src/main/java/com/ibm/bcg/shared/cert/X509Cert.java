package com.ibm.bcg.shared.cert;

import java.io.InputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.Principal;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * An X.509 certificate read from its DER or PEM encoding, with its fields as the console shows
 * them: fingerprint, public key and serial number as upper-case hex.
 */
public class X509Cert {

	private final X509Certificate cert;

	private String fingerPrintAlgorithm = "MD5";

	public X509Cert(InputStream in) throws GeneralSecurityException {
		cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
	}

	public X509Certificate getX509Certificate() {
		return cert;
	}

	/**
	 * @param algorithm the digest of the fingerprint, e.g. "MD5" or "SHA1"
	 */
	public void setFingerPrintAlgorithm(String algorithm) {
		fingerPrintAlgorithm = algorithm;
	}

	public String getFingerPrint() throws GeneralSecurityException {
		return hex(MessageDigest.getInstance(fingerPrintAlgorithm).digest(cert.getEncoded()));
	}

	public Principal getSubjectDN() {
		return cert.getSubjectDN();
	}

	public String getPublicKey() {
		return hex(cert.getPublicKey().getEncoded());
	}

	public String getSerialNumber() {
		return cert.getSerialNumber().toString(16).toUpperCase();
	}

	public int getVersion() {
		return cert.getVersion();
	}

	private static String hex(byte[] bytes) {
		String s = new BigInteger(1, bytes).toString(16).toUpperCase();
		StringBuffer sb = new StringBuffer();
		for (int i = s.length(); i < bytes.length * 2; i++) {
			sb.append('0');
		}
		return sb.append(s).toString();
	}
}
