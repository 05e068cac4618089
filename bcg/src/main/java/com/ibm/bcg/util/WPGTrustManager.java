/*
 * Decides whether a server's X.509 certificate chain is accepted, as a JSSE X509TrustManager. Only
 * the leaf certificate chain[0] is examined. A self-signed leaf, whose subject equals its issuer,
 * must appear in the truststore obtained from WBICSecurityManager. Any other leaf is passed to
 * CertPathUtil.validateCertPathWithReset. Client checks are refused, and getAcceptedIssuers lists
 * the trusted certificates, or an empty array if the lookup fails.
 */
package com.ibm.bcg.util;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

import org.apache.log4j.Category;

public class WPGTrustManager implements X509TrustManager
{
	public static final String copyright =
		"Licensed Material - Property of Acme Software "+
		", 5724-E75,5724-E87,5724-L68,5724-L69.  "+
		"(C) Copyright Acme Software 2001,2004 - " +
		"All Rights Reserved. "+
		"The source code for this program is not published or otherwise" +
		"divested of its trade secrets, irrespective of what has been" +
		"deposited with the U.S. Copyright Office. ";
	
	private static final Category logger = Category.getInstance(WPGTrustManager.class.getName());
    	
	/**
	 * Every call throws UnsupportedOperationException, which is unchecked and so needs no throws
	 * clause.
	 */
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
	{
		throw new UnsupportedOperationException("CheckClienttrusted method is not supported");
	}

	/**
	 * Returning normally accepts the chain. A rejection can surface as CertificateException, or as
	 * the unchecked IllegalArgumentException or BcgRuntimeException, depending on which step
	 * failed.
	 */
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
	{
		logger.debug("Entered checkServerTrusted");
		logger.debug("Checking Certificate chain");
		// Rejecting a null or empty chain here keeps the later chain[0] reads from throwing
		// NullPointerException or ArrayIndexOutOfBoundsException.
		if(chain == null || chain.length == 0)
		{
			throw new IllegalArgumentException("Certificate chain is null or empty");
		}
		logger.debug("Checking authtype");
		if(authType == null || authType.length() == 0)
		{
			throw new IllegalArgumentException("Certificate chain is null or empty");
		}
		boolean valid = false;
		try{
		// Example: a leaf with subject and issuer both CN=host takes this truststore-membership
		// branch, while a leaf issued by CN=CA goes to the path validation in the else branch.
		if(chain[0].getSubjectDN().equals(chain[0].getIssuerDN())) 
		{           
			KeyStore truststore=null;
			try{
				//Now retrive the truststore from the WBICSecurity Manager.
				truststore = WBICSecurityManager.getInstance().getTrustStore();
			} catch (BcgException e) 
			{
				logger.error("Certificate has expired or signature validation has failed1");
				throw new BcgRuntimeException("Exception while verifying server certificate", e);
			}
			
			if (truststore==null)
			{
				throw new BcgRuntimeException("There are no trusted root certificates!");
			}
			if (truststore!=null)
			{
				try{
					// A null alias means no truststore entry matches chain[0]. The
					// CertificateException thrown for that is caught just below and leaves the
					// method wrapped in BcgRuntimeException.
					String alias = truststore.getCertificateAlias(chain[0]);
					if (alias==null)
					{
						throw new CertificateException("SSL Server Certificate is not found in the list of trusted root certificates.");
					}
				
				}catch (Exception e)
				{
					throw new BcgRuntimeException("Exception while retrieving certificate alias", e);
				}
			}
		}        
		else 
		{            
			try{
				// The boolean result alone decides acceptance. False is reported as
				// CertificateExpiredException, whose message covers both expiry and signature
				// failure.
				valid = CertPathUtil.validateCertPathWithReset(chain[0],true);
				if(!valid)
				{
					logger.error("Certificate has expired or signature validation has failed");
					// This exception is not a BcgException, so the catch(Exception) below catches
					// it and rethrows it wrapped in BcgRuntimeException.
					throw new CertificateExpiredException("Certificate is expired or the signature could not be verified.");                
				}        
			}catch(BcgException e)
			{	
				//Check if it is a CertificateException
				Throwable t = e.getException();
				// A CertificateException cause is rethrown unwrapped, so the caller sees a
				// certificate failure. Any other cause, or a BcgException with no cause, is
				// wrapped in BcgRuntimeException.
				if(t!=null && t instanceof CertificateException)
				{
					throw (CertificateException)t;
				}
				else if (t !=null)
				{
					logger.error("Certificate has expired or signature validation has failed1");
					throw new BcgRuntimeException("Exception while verifying server certificate", t);
				}
				else if (t==null)
				{
					throw new BcgRuntimeException("Exception while verifying server certificate", e);
				}
			}catch(Exception e)
			{
				logger.error("Certificate has expired or signature validation has failed2");
				throw new BcgRuntimeException("Exception while verifying server certificate", e);
			}
		}  
		} finally
		{
			// Runs on every exit path, including each exception thrown above.
			logger.debug("checkServerTrusted has ended");
		}
	}

	/**
	 * On success, whatever getAllTrustedCertificates returns is passed through unchanged. A
	 * BcgException is logged and turned into an empty array.
	 */
	public X509Certificate[] getAcceptedIssuers()
	{
		X509Certificate[] list =null; 
		logger.debug("Entered getAcceptedIssuers");
		WBICSecurityManager securityManagerInstance = null;
		try
		{
			logger.debug("Obtaining trusted certficates from Security Manager");
			securityManagerInstance = WBICSecurityManager.getInstance();
			list = securityManagerInstance.getAllTrustedCertificates();
			return list;
		}catch(BcgException e)
		{
			logger.error("Error while getting trusted certficates ", e);
			return new X509Certificate[0];
		}
	}

}
