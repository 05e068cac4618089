/*
 * Holds the client certificate, private key, password and trust directory settings used to open an
 * HTTPS connection, plus the partner id, gateway type, debug flag and client-authentication level.
 * Callers may attach an array of CertInfo entries and an index into it. While that index is in
 * range, the five certificate getters read from the selected CertInfo instead of the values given
 * to the constructor. The certificate setters always write the constructor-level values, so an
 * active alternate masks them until the index leaves the range or the array is cleared. toString
 * gives a multi-line dump with the password masked, and clone gives a shallow copy.
 */
package com.ibm.bcg.server.http;

import java.io.File;

/**
 * SSLInfo
 * <P>Description: Used for building an HTTPS request</p>
 */
public class SSLInfo implements Cloneable {
	public static final String copyright =
	"Licensed Material - Property of Example Vendor , 5724-E75,5724-E87,5724-L68,5724-L69."
		+ "  (C) Copyright Example Vendor Corp. 2001,2004 - All Rights Reserved. "
		+ "The source code for this program is not published or otherwise"
		+ "divested of its trade secrets, irrespective of what has been"
		+ "deposited with the U.S. Copyright Office. ";
	/** id of the receiving partner */
	private String   to_PartnerId;

	private String   gatewayType;

	/** path and file name of client certificate */
	private String   certFileName;

	/** path and file name of private key file */
	private String   privateKeyFileName;

	/** private key password */
	private String   privateKeyPassword;

	/** path for trusted CA certificates */
	private String   certCADir;

	/** path for trusted certificates */
	private String   certDir;

	/** debug flag */
	public boolean   sslDebugFlg         = false;

	/** multiple cert support */
	private CertInfo []	altCerts		= null;
	/**
	 * Index into altCerts that selects the active alternate. The default -1, any negative value,
	 * or any value at or past the array length leaves the constructor values in effect. Example:
	 * with three entries, 2 selects altCerts[2] while 3 falls back.
	 */
	private int		altCert 		= -1;
	/** client authorization level */
	public static final int SSL_CLIENT_AUTH_NONE = 0;
	public static final int SSL_CLIENT_AUTH_REQUESTED = 1;
	public static final int SSL_CLIENT_AUTH_REQUIRED = 2;
	/**
	 * Holds one of the three SSL_CLIENT_AUTH_ constants, but the field is public and setClientAuth
	 * accepts any int; toString prints an empty label for values outside 0 to 2.
	 */
	public int clientAuthLevel = SSL_CLIENT_AUTH_NONE;

	/**
	 * SSLInfo constructor comment.
	 */
	public SSLInfo(						String certFileName,
										String privateKeyFileName,
										String privateKeyPassword,
										String certCADir,
										String certDir) {
		// Stores the defaults that the getters fall back to; partner id, gateway type and the
		// alternates start unset, with no alternate selected.
		this.certFileName = certFileName;
		this.privateKeyFileName = privateKeyFileName;
		this.privateKeyPassword = privateKeyPassword;
		this.certCADir = certCADir;
		this.certDir = certDir;
	}

	/**
	 * getToPartnerId
	 * 
	 * @return
	 */
	public String getToPartnerId() {
		return to_PartnerId;
	}

	/**
	 * setToPartnerId
	 * 
	 * @param to_PartnerId
	 */
	public void setToPartnerId(String to_PartnerId) {
		this.to_PartnerId = to_PartnerId;
	}

	/**
	 * getGatewayType
	 * 
	 * @return
	 */
	public String getGatewayType() {
		return gatewayType;
	}

	/**
	 * setGatewayType
	 * 
	 * @param gatewayType
	 */
	public void setGatewayType(String gatewayType) {
		this.gatewayType = gatewayType;
	}

	/**
	 * getCertFileName
	 * 
	 * @return
	 */
	public String getCertFileName() {
	    // The three checks short-circuit in this order, so altCerts.length is read only when the
	    // array is non-null. The same guard is repeated in each certificate getter.
	    if( this.altCert <= -1 || this.altCerts == null || altCert >= altCerts.length) {
	        return certFileName;
	    } else {
	    	// Requires a non-null entry at the chosen index; a null element throws
	    	// NullPointerException to the caller.
	    	CertInfo ci = this.altCerts[altCert];
	    	return ci.getCertFileName();
	    }
	}

	/**
	 * setCertFileName
	 * 
	 * @param certFileName
	 */
	public void setCertFileName(String certFileName) {
		// Changes only the fallback; while an alternate is selected, getCertFileName keeps
		// returning the alternate's file.
		this.certFileName = certFileName;
	}

	/**
	 * getPrivateKeyFileName
	 * 
	 * @return
	 */
	public String getPrivateKeyFileName() {
	    if( this.altCert <= -1 || this.altCerts == null || altCert >= altCerts.length) {
	        return privateKeyFileName;
	    } else {
	    	CertInfo ci = this.altCerts[altCert];
	    	return ci.getPrivateKeyFileName();
	    }
	}

	/**
	 * setPrivateKeyFileName
	 * 
	 * @param privateKeyFileName
	 */
	public void setPrivateKeyFileName(String privateKeyFileName) {
		this.privateKeyFileName = privateKeyFileName;
	}

	/**
	 * getPrivateKeyPassword
	 * 
	 * @return
	 */
	public String getPrivateKeyPassword() {
	    if( this.altCert <= -1 || this.altCerts == null || altCert >= altCerts.length) {
	        return privateKeyPassword;
	    } else {
	    	CertInfo ci = this.altCerts[altCert];
	    	return ci.getPrivateKeyPassword();
	    }
	}

	/**
	 * setPrivateKeyPassword
	 * 
	 * @param privateKeyPassword
	 */
	public void setPrivateKeyPassword(String privateKeyPassword) {
		this.privateKeyPassword = privateKeyPassword;
	}

	/**
	 * getCertCADir
	 * 
	 * @return
	 */
	public String getCertCADir() {
	    if( this.altCert <= -1 || this.altCerts == null || altCert >= altCerts.length) {
	        return certCADir;
	    } else {
	    	CertInfo ci = this.altCerts[altCert];
	    	try {
				// Alternate directories are File objects, so they are turned into a canonical path
				// with a trailing separator. For example, a directory resolving to /certs/ca
				// becomes "/certs/ca/" on Unix, whereas the constructor value is returned exactly
				// as given.
				return new StringBuffer().append(ci.getCertCADir().getCanonicalPath()).append(File.separatorChar).toString();
			} catch (Exception e) {
				// Any failure, including an IOException from canonicalisation or a null directory
				// on the CertInfo, yields null rather than falling back to certCADir.
				return null;
			}
	    }
	}

	/**
	 * setCertCADir
	 * 
	 * @param certCADir
	 */
	public void setCertCADir(String certCADir) {
		this.certCADir = certCADir;
	}

	/**
	 * getCertDir
	 * 
	 * @return
	 */
	public String getCertDir() {
	    if( this.altCert <= -1 || this.altCerts == null || altCert >= altCerts.length) {
	        return certDir;
	    } else {
	    	CertInfo ci = this.altCerts[altCert];
	    	try {
				// Built the same way as getCertCADir, with the same null result on failure.
				return new StringBuffer().append(ci.getCertDir().getCanonicalPath()).append(File.separatorChar).toString();
			} catch (Exception e) {
				return null;
			}
	    }
	}

	/**
	 * setCertDir
	 * 
	 * @param certDir
	 */
	public void setCertDir(String certDir) {
		this.certDir = certDir;
	}

	/**
	 * getSSLDebug
	 * 
	 * @return
	 */
	public boolean getSSLDebug() {
		return this.sslDebugFlg;
	}

	public void setSSLDebug(boolean sslDebugFlg) {
		this.sslDebugFlg = sslDebugFlg;
	}

	/**
	 * getClientAuth
	 * 
	 * @return
	 */
	public int getClientAuth() {
		return this.clientAuthLevel;
	}

	public void setClientAuth(int clientAuthLevel) {
		this.clientAuthLevel = clientAuthLevel;
	}

	/**
	 * getAlternateCerts
	 * 
	 * @return
	 */
	public CertInfo[] getAlternateCerts() {
		return altCerts;
	}

	/**
	 * setAlternateCerts
	 * 
	 * @param altCerts
	 */
	public void setAlternateCerts(CertInfo [] altCerts) {
		// Logs the new array length to standard output, or -1 for null. The array is stored by
		// reference, so later changes to its elements are seen by the getters.
		System.out.println("setAlternateCerts()-altCerts.length="+((altCerts==null)? -1:altCerts.length));
		this.altCerts = altCerts;
	}

	/**
	 * getAlternateCertInd
	 * 
	 * @return
	 */
	public int getAlternateCertInd() {
		return this.altCert;
	}

	/**
	 * setAlternateCertInd
	 * 
	 * @param altCert
	 */
	public void setAlternateCertInd(int altCert) {
		// No range check is done here; the getters tolerate an out-of-range index and then use the
		// constructor values.
		this.altCert = altCert;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(new StringBuffer().append("SSLInfo>certFileName=").append(certFileName).append("\n").toString());
		sb.append(new StringBuffer().append("privateKeyFileName=").append(privateKeyFileName).append("\n").toString());
		// Shows asterisks when a password is set and the text null otherwise, so this line never
		// prints the password itself.
		sb.append(new StringBuffer().append("privateKeyPassword=").append(privateKeyPassword == null ? null : "********").append("\n").toString());
		sb.append(new StringBuffer().append("certCADir=").append(certCADir).append("\n").toString());
		sb.append(new StringBuffer().append("certDir=").append(certDir).append("\n").toString());
		String clientAuth = "";
		switch( clientAuthLevel ) {
		case SSL_CLIENT_AUTH_NONE:
			clientAuth = "None";
			break;
		case SSL_CLIENT_AUTH_REQUESTED:
			clientAuth = "Requested";
			break;
		case SSL_CLIENT_AUTH_REQUIRED:
			clientAuth = "Required";
			break;
		}
		sb.append(new StringBuffer().append("clientAuthLevel=").append(clientAuth).append("\n").toString());
		sb.append(new StringBuffer().append("sslDebugFlg=").append(sslDebugFlg).append("\n").toString());
		sb.append(new StringBuffer().append("altCert=").append(altCert).append("\n").toString());
		if( altCerts != null ) {
			for( int i=0; i < altCerts.length; i++ ) {
				// Entries are numbered from 1, so altCerts[0] prints as CertInfo#1; no newline is
				// added between entries beyond what CertInfo.toString supplies.
				sb.append(new StringBuffer().append("CertInfo#").append(i+1).append(":").append(altCerts[i].toString()).toString());
			}
		}
		return sb.toString();
	}

	/**
	 * Object.clone copies fields by reference, so the copy shares the altCerts array and its
	 * CertInfo entries with the original.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
