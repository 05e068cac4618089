package com.ibm.bcg.util;

import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.event.EventTextId;

import java.security.KeyStore;
import java.security.cert.X509Certificate;

import org.apache.log4j.Category;

/**
 * This is a utility to deal with the SSL server certificate validation.
 */

public class SSLCertValidator {

	// debug log variable
	private static final Category m_logger =
		Category.getInstance(SSLCertValidator.class.getName());

	// Constant for VMS Log Category
	private static final VMSLog vmsLog = new VMSLog(m_logger);

	/**
	 * Constructor
	 */
	public SSLCertValidator() {
		
	}

	/**
	* checkCertChain
	* This method will validate certificate chain
	* 		
	* @param  peerCerts - cert chain
	* @throw  BcgException

	*/
	public void checkCertChain(X509Certificate []peerCerts) throws BcgException
	{
		// boolean var for cert validation result
		boolean valid = false;

		// If the Sever Certificate DN = Server Issuer DN,
		// we will first check the trust store for the server certificate.
		if (peerCerts[0].getSubjectDN().equals(
				peerCerts[0].getIssuerDN())) {

			// retrieve the truststore
			WBICSecurityManager secureMgr = WBICSecurityManager.getInstance();
			// This point is reached only for a self-signed leaf. Such a certificate must itself be
			// in the trust store, while other certificates go straight to path validation. Only
			// peerCerts[0] is ever examined.
			KeyStore truststore = secureMgr.getTrustStore();

			if (truststore == null) {
				// The event inserts are the serial number in upper-case hex, then the subject DN
				// and the issuer DN, separated by "|". Every failure below uses this layout and
				// fault type "3".
				String inserts = 
					peerCerts[0].getSerialNumber().toString(16).
					toUpperCase() + "|" + 
					peerCerts[0].getSubjectDN().getName() + "|" + 
					peerCerts[0].getIssuerDN().getName();
				logEvent( EventTextId.EVENT_CERT_NOT_FOUND, "3", inserts );
				throw new BcgException(
						"There are no Trusted Certificates! ",
						null, EventTextId.EVENT_CERT_NOT_FOUND, null, null);
			}
			else if (truststore != null) {
				try {
					// getCertificateAlias returns null unless some entry holds a certificate equal
					// to this one. A certificate that merely has the same name does not count.
					if ( truststore.getCertificateAlias(peerCerts[0])
								== null	) {
						String inserts = 
							peerCerts[0].getSerialNumber().toString(16).
							toUpperCase() + "|" + 
							peerCerts[0].getSubjectDN().getName() + "|" + 
							peerCerts[0].getIssuerDN().getName();
						logEvent( EventTextId.EVENT_CERT_NOT_FOUND, "3", inserts );
						throw new BcgException(
								"SSL Server Certificate is not found " + 
								"in the Trusted Certificates. ",
								null, EventTextId.EVENT_CERT_NOT_FOUND, null, null);
					}
				}
				catch (BcgException e) {
					throw e;
				}
				// any failure of the trust store lookup means the
				// certificate is treated as not trusted.
				catch (Exception e) {
					String inserts = 
						peerCerts[0].getSerialNumber().toString(16).
						toUpperCase() + "|" + 
						peerCerts[0].getSubjectDN().getName() + "|" + 
						peerCerts[0].getIssuerDN().getName();
					logEvent( EventTextId.EVENT_CERT_NOT_FOUND, "3", inserts );
					throw new BcgException(
						"Certificate Not Trusted! ",
						null, EventTextId.EVENT_CERT_NOT_FOUND, null, null);
				}
			}
		}
	
		// Validate the server Cert Path
		valid = CertPathUtil.validateCertPathWithReset(
					peerCerts[0], true);
		
		// Path validation runs for every chain, including self-signed ones that passed the trust
		// store check. A false result throws.
		debug(" WPGExpX509TrustManager...valid: " + valid);
		if (!valid) {
			String inserts = 
				peerCerts[0].getSerialNumber().toString(16).
				toUpperCase() + "|" + 
				peerCerts[0].getSubjectDN().getName() + "|" + 
				peerCerts[0].getIssuerDN().getName();
			logEvent( EventTextId.EVENT_CERT_NOT_YET_VALID, "3", inserts );
			throw new BcgException(
				"The Server Certificate is not Valid. ",
				null, EventTextId.EVENT_CERT_NOT_YET_VALID, null, null);
		}		
	}
	
	/**
	 * logEvent
	 * 
	 * @param textId -String
	 * @param faultType - String
	 * @param args - String event inserts
	 * @return void
	 */
	private static void logEvent(String textId, String faultType, String args) {
		Message logMsg =
			Util.logWarning(null, textId, CertPathUtil.class.getName(), args, faultType, (Exception)null);
		// take care of log file
		vmsLog.log(logMsg);
	} 

	/**
	 * This method helps with the debugging information
	 * about the connection trustworthiness.
	 * 
	 * @param msg
	 *            String debug message
	 */
	private static void debug(String msg)
	{
		// The guard only skips the logger call; the caller has already built the message.
		if (m_logger.isDebugEnabled())
		{
			m_logger.debug(msg);
		}
	}

}
