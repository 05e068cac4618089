/*
 * Caches the hub owner's security data, per-partner security information and two in-memory JKS key
 * stores of trusted certificates read from the database, all behind a lazily created singleton.
 * getInstance builds the instance, whose constructor runs initialize and then init: init fetches
 * gateway types, loads the owner info and trust stores through obtainPkcsOwnerInfo, and starts one
 * background VTPThread. The initialized and error flags drive recovery: accessors call
 * setValidWbicInstance, which retries initialization after a failure and throws while error stays
 * set. Partner entries are fetched on demand and reloaded once marked dirty, and revocation or
 * expiration events update the database and evict the certificate from the caches. The background
 * thread periodically reloads signature certificates from a directory and CRLs from another,
 * publishing each under its own lock with wait/notifyAll so readers block until a load has
 * finished.
 */
package com.ibm.bcg.util;

import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.event.EventTextId;
import com.ibm.bcg.server.util.DebugMgr;
import com.ibm.bcg.server.util.RouterProperty;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.CertStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * This class is used for obtaining partner, certificate
 * and key store information.
 *
 */
public final class WBICSecurityManager {
	/**
	 * Copyright message
	 */
	public static final String COPYRIGHT =
		"Licensed Material - Property of Example Vendor , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Example Vendor Inc. 2001,2004 - All Rights Reserved. "
			+ "The source code for this program is not published or otherwise"
			+ "divested of its trade secrets, irrespective of what has been"
			+ "deposited with the U.S. Copyright Office. ";


	/**
	 * These strings are matched against certType in getAllCerts; CERT_TYPE_SIGN also tags every
	 * certificate loaded from the VTP directory.
	 */
	public final static String CERT_TYPE_SSL = "SSL";
	public final static String CERT_TYPE_ENCR = "ENCR";
	public final static String CERT_TYPE_SIGN = "SIGN";
	private static Category m_logger =
		Category.getInstance(WBICSecurityManager.class.getName());

	/**
	 * Set by the background thread from bcg.CRLDir; if the property is missing it stays null,
	 * loadCrls does nothing and crlCertStore keeps its previous value, which starts as null.
	 */
	private static File crlDir = null;
	private static CertStore crlCertStore = null;

	/**
	 * init replaces this set with whatever the data interface returns, so gatewayTypeAdded adds to
	 * the set that is current at that time.
	 */
	private Set gatewayTypes = Collections.synchronizedSet(new HashSet());

	// true once initialization succeeded
	private boolean initialized = false;
	// true when an error occurred
	private boolean error = false;
	/**
	 * Both flags are guarded by their lock objects: the loader sets them false while reloading and
	 * true afterwards, and readers wait on the lock while they are false.
	 */
	private static boolean crlCertStoreInitialized = false;
	private static boolean vtpCertStoreInitialized = false;
	private static Object vtpCertLock = new Object();
	private static Object crlCertLock = new Object();
	/**
	 * Created lazily by getDBInterface and shared by all instance and static code paths.
	 */
	private static WBICSecurityDataInterface dbinstance = null;

	/**
	 * trustStore holds self-signed certificates and intermediateCACertStore holds every other
	 * trusted certificate; initializeTruststore replaces both with freshly built stores.
	 */
	private KeyStore trustStore = null;
	private KeyStore intermediateCACertStore = null;
	/**
	 * Keyed by partner id as a decimal string, filled by obtainParticipantSecurityInfo.
	 */
	private Map participantSecurityInfos = new Hashtable();
	/**
	 * Static and filled only by loadVTPCerts; getVTPCertStore returns this very Vector, so readers
	 * should copy it under vtpCertLock as getAllCerts does.
	 */
	private static Vector vtpCertStore = new Vector();
	private PKCSOwnerInfo pkcsOwnerInfo = null;

	/**
	 * Created at most once, in init while null, so re-initializing the manager never starts a
	 * second loader thread.
	 */
	private static VTPThread vtpThread = null;

	// singleton instance
	private static WBICSecurityManager securityManagerInstance = null;

	private static VMSLog vmsLog = new VMSLog(m_logger);

	/**
	 * Since WBICSecurityManager is singleton ,this method returns the instance
	 */
	public static synchronized WBICSecurityManager getInstance()
	throws BcgException {
		// initialize records failures in the flags instead of throwing, so the check after this
		// block is what turns a failed start into an exception.
		try {
			// The first call constructs the instance; later calls re-run initialize only if the
			// last attempt failed or was invalidated, for example by securityInfoChanged for the
			// hub owner.
			if (securityManagerInstance == null) {
				securityManagerInstance = new WBICSecurityManager();
			} else if (securityManagerInstance.error || !securityManagerInstance.initialized) {
				securityManagerInstance.initialize();
			}
		} catch (Exception exp) {
			error("Error while waiting ......", exp);
		}


		// The failed instance stays cached, so the next call retries initialization instead of
		// building a new object.
		if (securityManagerInstance != null && securityManagerInstance.error) {
			throw new BcgException(
				"Exception : Could not initialize the WPGSecurity Manager",
				null,
				null,
				null);
		}
		return securityManagerInstance;
	}

	/**
	 * This method is used for obtaining the clientCertInfo object for a specific gatewayType
	 * for the partner represented by partnerId.  This method will return null if no
	 * security info is found for the partner.
	 * @param partnerId  Id of specific partner
	 * @param gatewayType Gateway Type of a particular partner
	 */
	public synchronized Vector getSSLClientCertInfo(
		String partnerId,
		String gatewayType)
	throws BcgException {

		// createnew is true, so a partner missing from the cache or marked dirty is loaded from
		// the database; null means the database had nothing for it.
		ParticipantSecurityInfo partnerInfo =
			getPartnerSecurityInfo(partnerId, true);
		if (partnerInfo == null) {
			return null;
		}
		return partnerInfo.getSSLClientCertInfo(gatewayType);
	}

	/**
	 * This method is used for getting the TrustStore of the Participant Profile
	 * @return the Trust Store of the Participant Profile
	 */
	public synchronized KeyStore getTrustStore() throws BcgException {
		// Returns the live cached store, so callers see later deletions made by partnerDeleted or
		// removeCertFromTrustStore until the next rebuild replaces it.
		setValidWbicInstance();
		return trustStore;
	}

	/**
	 * Copies every certificate from the trust store (the self-signed ones) into an array sized by
	 * the store's entry count, in alias enumeration order. Any failure, including the BcgException
	 * from setValidWbicInstance or a non-X509 entry failing the cast, is rethrown as a new
	 * BcgException without a cause.
	 */
	public synchronized Certificate[] getTrustAnchorsCerts()
	throws BcgException {
		try {
			KeyStore tempTrustStore;
			Enumeration enum_keystore;
			Certificate[] trustChain;
			String strAlias;
			TrustAnchor anchor = null;

			tempTrustStore = getTrustStore();

			// Loop through trust store retrieving the certificates
			enum_keystore = tempTrustStore.aliases();
			int i = 0;
			trustChain = new Certificate[tempTrustStore.size()];
			while (enum_keystore.hasMoreElements()) {
				// Get certificate from trust store
				strAlias = (String) enum_keystore.nextElement();
				debug("strAlias= " + strAlias);
				trustChain[i] = tempTrustStore.getCertificate(strAlias);
				// The TrustAnchor constructor throws on a null certificate, so an alias with no
				// certificate entry ends in the BcgException below.
				anchor = new TrustAnchor((X509Certificate) trustChain[i], null);
				i++;
			}
			return trustChain;
		} catch (Exception ex) {
			throw new BcgException("Cant Retrieve the TrustAnchor Certificates ",null,null,null);
		}
	}
	
	/**
	 * Same walk as getTrustAnchorsCerts, but over the intermediate store holding certificates
	 * whose subject differs from their issuer.
	 */
	public synchronized Certificate[] getNonTATrustedCerts()
	throws BcgException {
		try {
			KeyStore tempTrustStore;
			Enumeration enum_keystore;
			Certificate[] intermediateTrustChain;
			String strAlias;
			TrustAnchor anchor = null;

			tempTrustStore = getIntermediateCACertStore();

			// Loop through trust store retrieving the certificates
			enum_keystore = tempTrustStore.aliases();
			int i = 0;
			intermediateTrustChain = new Certificate[tempTrustStore.size()];
			while (enum_keystore.hasMoreElements()) {
				// Get certificate from trust store
				strAlias = (String) enum_keystore.nextElement();
				debug("strAlias= " + strAlias);
				intermediateTrustChain[i] = tempTrustStore.getCertificate(strAlias);
				anchor = new TrustAnchor((X509Certificate) intermediateTrustChain[i], null);
				i++;
			}
			return intermediateTrustChain;
		} catch (Exception ex) {
			throw new BcgException("Cant Retrieve the Non TrustAnchor Trusted Certificates ",null,null,null);
		}
	}
	
	

	/**
	 * This method is used for getting the IntermediateCACertStore of the Participant Profile
	 * @return the intermediate CA cert store of the Participant Profile
	 */
	public synchronized KeyStore getIntermediateCACertStore()
	throws BcgException {
		setValidWbicInstance();
		return intermediateCACertStore;
	}
	/**
	 * Loads the partner on demand and passes the primary flag straight to the partner's own
	 * lookup; returns null when no security info exists for the partner.
	 */
	public synchronized CertInfo getEncryptionCertInfo(
		String partnerId,
		boolean primary)
	throws BcgException {
		ParticipantSecurityInfo partnerSecurityInfo = null;
		CertInfo crtInfo = null;
		debug(
			"<<<<< In The Method getEncryptionCertificate partnerId"
				+ partnerId);
		partnerSecurityInfo = getPartnerSecurityInfo(partnerId, true);
		if (partnerSecurityInfo == null) {
			return null;
		}
		debug(
			"primary = " + primary + " And Usage = " + primary);
		crtInfo = partnerSecurityInfo.getEncryptionCertInfo(primary);
		debug("<<<<< End The Method getEncryptionCertificate cert Info  = " + crtInfo);
		return crtInfo;
	}
	public synchronized Vector getSignatureVerificationCertInfo(String partnerId)
	throws BcgException {

		ParticipantSecurityInfo partnerSecurityInfo = null;
		Vector v = null;
		// Null or blank partner ids return null before any cache or database access.
		if (partnerId == null || partnerId.trim().length() == 0) {
			return null;
		}

		debug(
			"<<<<< In The Method getSignatureVerificationCertInfo partnerId"
				+ partnerId);
		partnerSecurityInfo = getPartnerSecurityInfo(partnerId, true);
		if (partnerSecurityInfo == null) {
			return null;
		}
		v = partnerSecurityInfo.getSignatureVerificationCertInfo();
		debug ("Exiting from the method getSignatureVarificationCertInfo >>>>>");
		return v;
	}

	/**
	 * This method is used for getting the PKSOwner Obejct
	 * @return the PKCSOwner Info Object
	 */
	public synchronized PKCSOwnerInfo getPKCSOwnerInfo() throws BcgException {
		setValidWbicInstance();
		return pkcsOwnerInfo;
	}
	/**
	 * Acts only on partners already in the cache: it deletes each of the partner's aliases from
	 * both trust stores and then evicts the cached entry.
	 */
	public synchronized void partnerDeleted(String partnerId)
	throws BcgException {

		ParticipantSecurityInfo partnerSecurityInfo =
			(ParticipantSecurityInfo) participantSecurityInfos.get(partnerId);

		Collection aliases = null;
		String alias = null;
		if (partnerSecurityInfo == null) {
			debug("The participant Security Info is null");
			return;
		}
		// The hub id is an int compared as its decimal string, so hub id 100 matches "100" but not
		// "0100".
		if (partnerId.equals("" + pkcsOwnerInfo.getHubOwnerPartnerId())) {// this is the Hub
			throw new BcgException("Cant Delete the Hub owner",null,null,null);
		}
		aliases = partnerSecurityInfo.getAliases();
		try {
			// A certificate sits in only one of the two stores, so each alias is deleted from
			// both; a failure in one store is logged and the loop goes on.
			for (Iterator i = aliases.iterator(); i.hasNext();) {
				alias = (String) i.next();
				try {
					trustStore.deleteEntry(alias);
				} catch (KeyStoreException exp) {
					exp.printStackTrace();
					debug(
						"Could not delete the Certificate from intermediateCACertStore "
							+ exp);
				}
				try {
					intermediateCACertStore.deleteEntry(alias);
				} catch (KeyStoreException exp) {
					exp.printStackTrace();
					debug(
						"Could not delete the Certificate from intermediateCACertStore "
							+ exp);
				}
			}
			debug("The Trusted Cerificate has been removed Id = " + alias);
			alias = null;
		} catch (Exception exp) {
			error("Some error in the method", exp);
		}
		debug ("In method partnerDeleted before synchronized(participantSecurityInfos)");
		debug ("In method partnerDeleted after synchronized(participantSecurityInfos)");
		// Eviction happens even if deletions failed, so the next lookup with createnew reloads the
		// partner from the database.
		participantSecurityInfos.remove(partnerId);
		debug(
			"The Partner with partner Id "
				+ partnerId
				+ " has been removed from the cache");
	}

	public void securityInfoChanged(String partnerId)
	throws BcgException {

		ParticipantSecurityInfo participantSecurityInfo = null;
		debug("<<<<<< In securityInfoChanged Method");
		// Reads pkcsOwnerInfo, so this needs a completed initialization; a null partnerId throws
		// NullPointerException here.
		if (!partnerId.equals(
			"" + pkcsOwnerInfo.getHubOwnerPartnerId()))
		{
			debug(
				"securityInfoChanged for partner with Partner Id "
					+ partnerId);
			synchronized (this) {
				// createnew is false so an uncached partner is not loaded just to be marked; the
				// dirty flag makes the next createnew lookup reload it.
				participantSecurityInfo =
					getPartnerSecurityInfo(partnerId, false);
				if (participantSecurityInfo != null) {
					debug(
						"Partner Info in cache so need to modify "
							+ partnerId);
					participantSecurityInfo.setDirty(true);
				} else {
					debug(
						"No Partner Info in cache so no need to modify "
							+ partnerId);
				}
				// the console saves a partner's root certificates with the partner: the trusted
				// certificates are read again
				try {
					// Builds new store objects, so references handed out earlier by getTrustStore
					// keep their old contents.
					initializeTruststore();
				} catch (Exception exp) {
					throw new BcgException("Could not reload the trusted certificates", null, null, null, exp);
				}
			}
		} else {
			debug("securityInfoChanged for Hub Owner");
			// With error true and initialized false, the next getInstance or setValidWbicInstance
			// call re-runs the whole initialization, reloading the owner info.
			synchronized (this) {
				error = true;
				initialized = false;
			}
		}
	}
	/**
	 * Blocks until the background thread has finished a CRL load; because the flag is false during
	 * each reload, callers arriving mid-reload also wait. The result is null if no CRL store was
	 * ever built.
	 */
	public CertStore getCRLCertStore() {		
		debug(
			"<<<< in the Method getCRLCertStore crlCertStoreInitialized = "
				+ crlCertStoreInitialized);												
		synchronized (crlCertLock) {			
			debug ("Got the lock on crlCertStoreObject");
			while (!crlCertStoreInitialized) {
				debug ("The object not yet initialized");
				try {
					debug("Going in Wait");
					// wait releases crlCertLock so the loader thread can take it and publish the
					// store.
					crlCertLock.wait();
					debug ("End of Wait");
				} catch (Exception exp) {
					// On interruption the wait loop ends and whatever store is current, possibly
					// null, is returned.
					error("Error", exp);
					break;
				}
			}
			debug(
					"in End While crlCertStoreInitialized = "
						+ crlCertStoreInitialized);
			return crlCertStore;
		}
	}
	
	/**
	 * Waits like getCRLCertStore, but on vtpCertLock, and returns the shared Vector itself rather
	 * than a copy.
	 */
	public Vector getVTPCertStore() {
		debug ("<<<<<< Starting getVTPCertStore method before synchronized");
		synchronized (vtpCertLock) {
			debug ("<<<<<< Starting getVTPCertStore method after synchronized");
			while (!vtpCertStoreInitialized) {				
				try {
					debug("Going in Wait");
					vtpCertLock.wait();
					debug ("End of Wait");
				} catch (Exception exp) {
					error ("Error while waiting ", exp);
					break;	
				} 
			}
			debug ("End of getVTPCertStore method >>>>>>");
			return vtpCertStore;
		}
	}
	/**
	 * Only sets the stop flag; the loader notices it after its current sleep, so stopping can take
	 * up to one refresh interval. vtpThread stays non-null, so init will not start a replacement.
	 */
	public void stopPolling() {
		debug ("<<<< Enetring stopPolling");
		if (vtpThread != null) {
			vtpThread.setStopDbThread(true);
		}
		debug ("Exiting stopPolling >>>>>");
	}

	/**
	 * Differs from certificateExpired only in which database setter is used for the matching rows.
	 */
	public void certificateRevoked(X509Certificate certificate)
	throws BcgException {
		setCertificateRevocationAndExpiration(certificate, /*Revoked =*/ true);
	}

	public void certificateExpired(X509Certificate certificate)
	throws BcgException {
		setCertificateRevocationAndExpiration(certificate, /*Revoked =*/ false);

	}
	public void gatewayTypeAdded(String gatewayType) {
		gatewayTypes.add(gatewayType);
	}
	/**
	 * This method is used to get the hub owner partner id
	 */
	public int getHubOwnerPartnerId() throws BcgException {
		setValidWbicInstance();
		return pkcsOwnerInfo.getHubOwnerPartnerId();
	}
	/**
	 * Returns null when the owner has no outbound SSL info for this gateway type and primary flag;
	 * otherwise it pairs the gateway key store with the key password from that same info.
	 */
	public synchronized KeyStoreInfo getOutboundSSLKeyStoreAndPassword(
		String gatewayType,
		boolean primary)
	throws BcgException {
		KeyStore gatewayKeyStore = null;
		String password = null;
		KeyStoreInfo keyStoreInfo = null;
		OwnerCertInfo pkcsOwnerOutboundSSLInfo = null;

		setValidWbicInstance();
		debug(
			"<<<<<< ===============In Method getOutboundSSLKeyStoreAndPassword GatewayType = "
				+ gatewayType);
		pkcsOwnerOutboundSSLInfo =
			pkcsOwnerInfo.getOutboundSSLInfo(gatewayType, primary);

		if (pkcsOwnerOutboundSSLInfo == null) {
			return null;
		}

		gatewayKeyStore =
				pkcsOwnerInfo.getOutboundSSLKeyStore(gatewayType, primary);

		password = pkcsOwnerOutboundSSLInfo.getKeyPassword();
		keyStoreInfo = new KeyStoreInfo(gatewayKeyStore, password);
		debug(
			"getOutboundSSLKeyStoreAndPassword---->"
				+ "gatewayKeyStore =  "
				+ gatewayKeyStore
				+ ">>>>>>>");
		return keyStoreInfo;
	}

	/////////////////////////////////// Private or Protected Methods
	private synchronized void setCertificateRevocationAndExpiration(
		X509Certificate certificate,
		boolean revoked)
	throws BcgException {
		// Finds every database row for the certificate, marks each revoked or expired, and evicts
		// it from the partner or hub caches. initialized stays false during the loop and ends
		// false if the error flag is set, including one left over from an earlier failure.
		WBICSecurityDataInterface wbicSecurityDataInterface =
			getDBInterface();
		CertificateInfo certificateInfo = null;

		HashSet set = new HashSet();
		int certificateId = -1;
		int partnerId = -1;
		debug(
			"<<<<<< Enetring certificateExpired certificate = "
				+ certificate);

		debug("Got WPGSecurityDataInterface Instance");
		Vector certs =
			wbicSecurityDataInterface.getCertificateInfo(
				certificate);
		if (certs == null || certs.size() == 0) {
			debug("No Certificate in database for expiration/Revocation ");
			return;

		}
		debug("Certificate is for the hub after synchronized");
		initialized = false;
		for (int count = 0; count < certs.size(); count++) {
			try {
				certificateInfo = (CertificateInfo) certs.elementAt(count);
				certificateId = certificateInfo.getCertId();
				debug("************************** certificateId = "+certificateId+"certInfo.getRowTs() = "+certificateInfo.getRowTs());
				partnerId = certificateInfo.getPartnerId();
				debug("partnerId = "+partnerId);
				// The first row for a certificate id uses its stored row timestamp, and each
				// further row with the same id uses its own timestamp plus one; two rows for id 7
				// with rowTs 40 are written with 40 and then 41.
				if (!set.contains("" + certificateId)) {
					set.add("" + certificateId);
				} else {
					certificateInfo.setRowTs(
						certificateInfo.getRowTs() + 1);
				}
				if (revoked) {
					wbicSecurityDataInterface.setCertificateRevocation(
						""
							+ certificateId,
							certificateInfo.getRowTs());

				} else {
					wbicSecurityDataInterface.setCertificateExpiration(
						""
							+ certificateId,
							certificateInfo.getRowTs());

				}
				debug("database has been updated for the certId = " + certificateId);
				// Partner certificates are removed from that partner's info and, if they are root
				// certificates, from the trust stores; hub certificates go through
				// resetHubOwnerSecurityInfo.
				if (pkcsOwnerInfo.getHubOwnerPartnerId() != partnerId) {
					debug(
						"Certificate ID = "
							+ certificateId
							+ "is for the partner ");
					resetParticipantSecurityInfo(
						partnerId,
						certificateInfo);
					if (certificateInfo.getRootCertFlg()) {
						removeCertFromTrustStore(
							certificateInfo.getCertId());
					}
				} else {
					debug("Certificate is for the hub before synchronized");
					resetHubOwnerSecurityInfo(certificateInfo);
				}
				debug("End partnerId = " + partnerId + " CertId = " + certificateId);
			} catch (Exception exp) {
				// A failing row sets error and the loop continues with the remaining rows.
				error("Error while Resetting the certificate", exp);
				error = true;
			}
		}
		certs.clear();
		// A set error flag makes setValidWbicInstance re-run initialization on the next accessor
		// call.
		if (error) {
			initialized = false;
		} else {
			initialized = true;
		}
		debug("Notify all the Threads waiting for the finish");
	}
	/**
	 * This method used to initializet the Trusted Cerificate with the
	 * Trusted Certificates stored in the database
	 */
	private void initializeTrustKeyStoreWithCerificates()
	throws KeyStoreException, BcgException {

		// The trusted certificates are looked up by the hub owner id, so pkcsOwnerInfo must
		// already be loaded and both stores must be freshly loaded.
		WBICSecurityDataInterface wBICSecurityDataInterface = getDBInterface();
		Map trustCerts = wBICSecurityDataInterface.getTrustedCertificates(""+pkcsOwnerInfo.getHubOwnerPartnerId());
		Set aliases = trustCerts.keySet();
		String key = null;
		X509Certificate cert = null;
		if ( trustCerts == null || trustCerts.isEmpty() ) {
			debug("There is no Trusted Certificates in the data base");
		} 
		for (Iterator i = aliases.iterator(); i.hasNext();) {
			key = (String) i.next();
			cert = (X509Certificate)trustCerts.get(key);
			if (cert == null) {
				continue;
			}
			// self-signed certificates are trust anchors
			if (cert.getSubjectDN().equals(cert.getIssuerDN())) {
				trustStore.setCertificateEntry(
					key,
					cert);
			} else {
				intermediateCACertStore.setCertificateEntry(
					key,
					cert);
			}
		}
	}

	private ParticipantSecurityInfo obtainParticipantSecurityInfo(String partnerID) throws BcgException {

		// Uses a new database implementation object rather than the shared dbinstance, and asks it
		// once more if the first result fails checkValidity.
		ParticipantSecurityInfo participantSecurityInfo = new WBICSecurityDataInterfaceDBImpl().getParticipantSecurityInfo(partnerID);
		if (participantSecurityInfo != null) {
			if (!participantSecurityInfo.checkValidity()) {
				participantSecurityInfo = new WBICSecurityDataInterfaceDBImpl().getParticipantSecurityInfo(partnerID);
			}
			// A non-null result replaces any cached entry, which also drops a dirty one; a null
			// result leaves the cache unchanged.
			if (participantSecurityInfo != null) {
				participantSecurityInfos.remove(partnerID);
				participantSecurityInfos.put(partnerID, participantSecurityInfo);
				debug("xxxxxxxxxxxxxxx Partner Added");
			}
		}
		return participantSecurityInfo;
	}

	/**
	 * This method is used for initialization of PKCSOwnerInfo Object
	 * If it is not able get the Objetc then excpetion is thrown and the initialized flag
	 * is set to false
	 */
	private synchronized void obtainPkcsOwnerInfo() throws BcgException {
		// Loads the owner info, asks again once after 500 ms if it is invalid, then rebuilds the
		// trust stores, which need the hub owner id.
		long now = System.currentTimeMillis();
		WBICSecurityDataInterface wBICSecurityDataInterface = null;
		debug("<<<<< In method obtainPkcsOwnerInfo");
		wBICSecurityDataInterface = getDBInterface();
		// Refresh the certificate cache
		debug("In method obtainPkcsOwnerInfo before synchronized");
		debug("In method obtainPkcsOwnerInfo after synchronized");
			initialized = false;
			debug("In method obtainPkcsOwnerInfo initialized = "+initialized);

			try {
				pkcsOwnerInfo = wBICSecurityDataInterface
				.getPKCSOwnerInfo();
				// A null owner info throws NullPointerException here, which the catch below
				// reports like any other failure.
				if (!pkcsOwnerInfo.checkValidity()) {
					Thread.sleep(500);
					debug(
					"till now the PKCSOwner is not valid ...I will give one more trial after some time ..");
					debug("Please wait for 1 sec .Thanks for being patient......");
					pkcsOwnerInfo =
						wBICSecurityDataInterface.getPKCSOwnerInfo();
					if (!pkcsOwnerInfo.checkValidity()) {
						debug(
						"It seems that the DB is permanently Gone ... Anyway try next time ");
						throw new BcgException(
							"Eroro while Refreshing the cache",
							null,
							null,
							null);
					}
				}
				debug("initializeSSLKeyStoreWithCerificates");
				initializeTruststore();
				debug("initializeTruststore");
				// Set only after both the owner info and the trust stores are in place.
				initialized = true;
				debug("Now its perfectly initialized  "+initialized);
				debug("Please notify now");
			} catch (Exception exp) {
				debug("Could not Initialized the Owner Info");
				exp.printStackTrace();
					initialized = false;
					// Every failure, including an interrupted sleep, becomes a BcgException
					// without a cause; initialize then sets the error flag.
					throw new BcgException("Could not Initialized the Owner Info",null,null,null);
			}
			debug("Total time in mili for obtainPkcsOwnerInfo="+(System.currentTimeMillis() - now));
			debug("pkcsOwnerInfo = "+ pkcsOwnerInfo +" >>>>>>");
	}

	/**
	 * Initializing the trust store and the intermediate CA cert store with the trusted Certificates
	 */
	private void initializeTruststore() throws Exception {

		// load(null, null) creates an empty key store; without it, setCertificateEntry throws
		// because the store is not initialized.
		trustStore = KeyStore.getInstance("JKS");
		trustStore.load(null, null);
		intermediateCACertStore = KeyStore.getInstance("JKS");
		intermediateCACertStore.load(null, null);
		initializeTrustKeyStoreWithCerificates();
	}
	/**
	 * This method is to get the partner Security Object for the passed in
	 * partner Id. The partner Id should be valid one since no validation is
	 * being done within this method.
	 */
	private synchronized ParticipantSecurityInfo getPartnerSecurityInfo(
		String partnerId,
		boolean createnew)
	throws BcgException {
		// Three outcomes: a clean cached entry is returned as is; a missing or dirty entry is
		// reloaded only when createnew is true; with createnew false the cached value, dirty or
		// null, is returned.
		ParticipantSecurityInfo partnerSecurityInfo = null;
		debug("<<<<<< Starting getPartnerSecurityInfo");
		partnerSecurityInfo =
			(ParticipantSecurityInfo) participantSecurityInfos.get(
				partnerId);
		if (partnerSecurityInfo == null && createnew) {
			debug("ParticipantSecurityInfo is not in cache. Initializing it");
			partnerSecurityInfo = obtainParticipantSecurityInfo(partnerId);
		} else if (partnerSecurityInfo != null &&
				partnerSecurityInfo.isDirty() && createnew) {
			debug("ParticipantSecurityInfo is Dirty. Initializing it");
			partnerSecurityInfo = obtainParticipantSecurityInfo(partnerId);
		}
		debug(" Now Returning >>>>");
		return partnerSecurityInfo;
	}

	/**
	 * This method is to get the data interface
	 */
	static WBICSecurityDataInterface getDBInterface() throws BcgException {
		debug("<<<< In the method getDataInterface");
		// Created once and then reused for all later calls.
		if (dbinstance == null) {
			dbinstance = WBICSecurityDataInterfaceFactory.getDataInterfaceImpl(
				WBICSecurityDataInterfaceFactory.IMPL_DB);
		}
		return dbinstance;
	}

	private static void debug(String msg) {
		if (m_logger.isDebugEnabled()) {
			m_logger.debug(msg);
		}
	}

	private static void error(String msg) {
		error(msg, null);
	}

	/**
	 * Only the message goes to the logger; the throwable's stack trace is printed to standard
	 * error.
	 */
	private static void error(String msg, Throwable t) {
		m_logger.error(msg);
		if (t != null) {
			t.printStackTrace();
		}
	}

	/**
	 * Never throws: it runs init and records the outcome in the flags, and on failure also logs a
	 * security-manager-init-failed event with message type "3".
	 */
	private synchronized void initialize() {
		try {
			debug("Starting Static block initialized = " + initialized);
			initialized = false;
			init();
			initialized = true;
			error = false;
			debug ("Ending Static block initialized= "+initialized);
		} catch (Exception exp) {
			exp.printStackTrace();
			debug(
				"Ending Static block with error initialized =" + initialized);
			error(
				"Error while initializing the Security Manager",
				exp);
			initialized = false;
			error = true;
			logEvent(
				EventTextId.EVENT_SECURITYMANAGER_INIT_FAILED,
				"3",null,exp);
		}
	}
	
	/**
	 * Construction cannot throw because initialize catches every exception; a failed start shows
	 * only in the error flag.
	 */
	private WBICSecurityManager() {
		initialize();
	}

	/**
	 * @param eventCode
	 * @param msgType
	 * @param msgArgs
	 * @param t
	 */
	private static void logEvent(String eventCode,String msgType,String[] msgArgs,Throwable t) {
		// Builds an event message with fault type fixed at "3" and an optional stack trace; any
		// failure while logging is itself only logged.
		try {
			Message msg = new Message(eventCode, "In Process", msgType);
			msg.setValue("SourceClass", WBICSecurityManager.class.getName());
			msg.setValue("FaultType", "3");
			if(t!=null) {
				msg.setValue("StackTrace", DebugMgr.getStackTrace(t));
			}
			if(msgArgs!=null) {
				msg.setValue("ArgumentString", msgArgs);
			}
			vmsLog.log(msg);
		} catch (Exception e1) {
			m_logger.error("Exception:" + e1.getMessage(), e1);
		}			
	}
	/**
	 * Order matters: gateway types first, then owner info and trust stores, and the loader thread
	 * only after those succeed, so a failed attempt starts no thread and a later retry does.
	 */
	private void init() throws Exception {
		long now = System.currentTimeMillis();
		debug("<<<<<< Initializing WPGSecurityManager");
		gatewayTypes = getDBInterface().getGatewayTypes();
		debug("<<<<<< Got the Gateway Types");
		obtainPkcsOwnerInfo();
		debug("<<<<<< Got the PKCSOwner Info Object");
		if (vtpThread == null) {
			vtpThread = new VTPThread();
			debug("<<<<<< Got the VTP Thread Info Object");
			new Thread(vtpThread).start();
		}
		debug("Total time in mili for init="+(System.currentTimeMillis() - now));
		debug ("End of WPGSecurityManager's Initialization >>>>>>");
	}
	/**
	 * createnew is true, so an uncached partner is loaded from the database before the certificate
	 * id is removed from its info.
	 */
	private void resetParticipantSecurityInfo(
		int partnerId,
		CertificateInfo certInfo)
	throws BcgException {
		ParticipantSecurityInfo participantSecurityInfo = null;
		debug("Starting method resetParticipantSecurityInfo");
		participantSecurityInfo =
			getPartnerSecurityInfo("" + partnerId, true);
		if (participantSecurityInfo != null) {
			participantSecurityInfo.removeCertInfo(
				certInfo.getCertId());
		}
		debug("Successfully update the partnerInfo object in method resetParticipantSecurityInfo");
	}

	private synchronized void resetHubOwnerSecurityInfo(CertificateInfo certInfo) {
		debug("Starting method resetHubOwnerSecurityInfo");
		// Only root certificates sit in the trust stores, so only those need removing there; the
		// owner info always drops the id.
		if (certInfo.getRootCertFlg()) {
			removeCertFromTrustStore(certInfo.getCertId());
		}
		pkcsOwnerInfo.removeCertInfo(certInfo.getCertId());
		debug("Successfully update the pkcsOwnerInfo object in method resetHubOwnerSecurityInfo");
	}
	/**
	 * Deletes the alias equal to the certificate id's decimal string from both stores, handling
	 * each store's failure separately so one failure does not stop the other deletion.
	 */
	private synchronized void removeCertFromTrustStore(int certId) {
		try {
			if (trustStore != null) {
				trustStore.deleteEntry("" + certId);
			}
		} catch (Exception exp) {
			error("Error while deleting entry from TrustStore", exp);
		}
		try {
			if (intermediateCACertStore != null) {
				intermediateCACertStore.deleteEntry("" + certId);
			}
		} catch (Exception exp) {
			error(
				"Error while deleting entry from intermediateCACertStore",
				exp);
		}
	}
	private synchronized void setValidWbicInstance()
	throws BcgException {
		debug("thread Name = "+Thread.currentThread().getName());
		// Retries only when the last attempt failed; the state initialized false with error false
		// neither retries nor throws.
		if (!initialized && error) {
			initialize();
		}
		if (error) {
			throw new BcgException("There is error while initialization of WPGSecurity Manager", null, null, null);
		}
	}

	/**
	 * Returns the database rows for the certificate, unfiltered when certType is null. Otherwise
	 * each row is kept at most once if its flag matches the requested type, checked as encryption,
	 * then SSL, then signature. An unrecognised type string yields an empty result.
	 */
	public Vector getAllCerts(
		java.security.cert.Certificate cert,
		String certType)
	throws BcgException {
		WBICSecurityDataInterface wbicSecurityDataInterface =
			WBICSecurityManager.getDBInterface();

		Vector certs = wbicSecurityDataInterface.getCertificateInfo(cert);
		java.security.cert.X509Certificate x509cert =
			(java.security.cert.X509Certificate) cert;
		if (certType == null)
			return certs;
		boolean encryption = certType.equals(CERT_TYPE_ENCR);
		boolean signature = certType.equals(CERT_TYPE_SIGN);
		boolean ssl = certType.equals(CERT_TYPE_SSL);

		Vector result = new Vector(certs.size());
		for (int i = 0; i < certs.size(); i++) {
			CertificateInfo _certInfo = (CertificateInfo) certs.get(i);
			_certInfo.getCertificate();
			if (_certInfo.getEncryptFlg() && encryption) {
				debug("Encryption Certt Id = " + _certInfo.getCertId());
				result.add(_certInfo);
			} else if (_certInfo.getSSLFlg() && ssl) {
				debug("SSL Certt Id = " + _certInfo.getCertId());
				result.add(_certInfo);
			} else if (_certInfo.getDigSigFlg() && signature) {
				debug("Signature Certt Id = " + _certInfo.getCertId());
				result.add(_certInfo);
			}
		}
		// For signature lookups, certificates from the VTP directory are added if they have the
		// same issuer DN and serial number, the pair that identifies an X.509 certificate.
		if (signature) {
			Vector vtpCerts;
			synchronized (vtpCertLock) {
				// The copy is taken while holding vtpCertLock so a concurrent reload cannot change
				// the Vector mid-iteration; the lock is re-entrant, and the wait inside
				// getVTPCertStore releases it.
				vtpCerts = new Vector(getVTPCertStore());
			}
			if (vtpCerts == null || vtpCerts.size() == 0) {
				return result;
			}
			for (int i = 0; i < vtpCerts.size(); i++) {
				CertInfo _certInfo = (CertInfo) vtpCerts.get(i);
				if (_certInfo
					.getCert()
					.getIssuerDN()
					.equals(x509cert.getIssuerDN())
					&& _certInfo
					.getCert()
					.getSerialNumber()
					.equals(x509cert.getSerialNumber())) {
					result.add(_certInfo);
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns intermediate certificates first and roots after them; each entry is cast to
	 * X509Certificate.
	 */
	public X509Certificate[] getAllTrustedCertificates() throws BcgException {
		Certificate[] intermediateCerts = this.getNonTATrustedCerts();
		Certificate[] rootCerts = this.getTrustAnchorsCerts();
		List listIntermediateCerts = Arrays.asList(intermediateCerts);
		List listRootCerts = Arrays.asList(rootCerts);
		List allTrustedCerts = new ArrayList(intermediateCerts.length + rootCerts.length);
		allTrustedCerts.addAll(listIntermediateCerts);
		allTrustedCerts.addAll(listRootCerts);
		X509Certificate[] x509CertificateTypeArray = new X509Certificate[allTrustedCerts.size()];
		for (int i=0;i<allTrustedCerts.size();i++) {
			x509CertificateTypeArray[i] = (X509Certificate)allTrustedCerts.get(i); 	
		}	
		return x509CertificateTypeArray;
	}
	
	/**
	 * Loader loop: after reading its properties it reloads VTP certificates and CRLs, then sleeps
	 * one refresh interval and repeats until stopped.
	 */
	static private class VTPThread implements Runnable {
		/**
		 * One minute in milliseconds, 1000 * 60 = 60000; used unless
		 * bcg.rosettanet.encrypt.CertDbRefreshInterval overrides it.
		 */
		private static final long REFRESHINTERVAL = 1000 * 60;
		private Object stopObject = new Object();
		/**
		 * volatile so a stop requested from another thread is seen by the loop.
		 */
		private volatile boolean stopDbThread = false;

		private RouterProperty vcp = null;
		private long m_certDbRefreshInterval = REFRESHINTERVAL;
		private String crlPath = null;
		private String vtpdir = null;

		public void run() {
			try {

				vcp = RouterProperty.getInstance();
				// A non-numeric value throws here, and the catch falls back to 60000 ms; crlPath
				// and vtpdir are then never read and stay null, so neither directory is loaded.
				m_certDbRefreshInterval =
					Long
						.parseLong(
							vcp.getPropWithDefault("bcg.rosettanet.encrypt.CertDbRefreshInterval", ""+REFRESHINTERVAL));
				crlPath =
					vcp.getProp("bcg.CRLDir");
				vtpdir =
					vcp.getProp("bcg.certs.vtp.CertificateDir");
			} catch (Exception exp) {
				m_certDbRefreshInterval = REFRESHINTERVAL;
				exp.printStackTrace();
			}
			if (crlPath != null) {
				crlDir = new File(crlPath);
			}

			// Load at least once, then reload every refresh interval until stopped
			do {
				long now = new Date().getTime();
					// The flag is false while loading, and the finally block sets it true and
					// notifies even when loading throws, so waiting readers are never stuck after
					// a failed load.
					synchronized(vtpCertLock) {
					try {	
						vtpCertStoreInitialized = false;						
						loadVTPCerts();
					} catch (Throwable t) {
						t.printStackTrace();	
					} finally {
					vtpCertStoreInitialized = true;	
					vtpCertLock.notifyAll();	
				}				
				}
				synchronized(crlCertLock) {
					try {	
						crlCertStoreInitialized = false;
						// CRLs are loaded when the property is "true" in any letter case, missing
						// or empty; any other value, such as "false", skips the load and keeps the
						// previous store.
						String checkRevocationFlag = vcp.getProp("bcg.checkRevocationStatus");
						if ((checkRevocationFlag != null && checkRevocationFlag.equalsIgnoreCase("true")) || 
								(checkRevocationFlag == null || checkRevocationFlag.equals(""))) {
							loadCrls();	
						}
					} catch (Throwable t) {
						t.printStackTrace();	
					} finally {
					crlCertStoreInitialized = true;	
					crlCertLock.notifyAll();	
				}					
				}
				
				// Each sleep lasts the full interval, so this loop normally sleeps once per cycle;
				// an interrupt ends the thread without notifying stopObject.
				while (!stopDbThread
					&& new Date().getTime() - now < m_certDbRefreshInterval) {
					try {
						Thread.sleep(m_certDbRefreshInterval);
					} catch (Exception e) {
						e.printStackTrace();
						debug(
							"cert db loader thread interrupted: exiting  "
								+ e);
						return;
					}
				}

			} while (!stopDbThread);

			synchronized (stopObject) {
				stopObject.notifyAll();
			}
		} // run
		/**
		 * Parses every entry of crlDir as CRL data and publishes a Collection CertStore of all
		 * CRLs read; an empty directory gives an empty store. A file that fails to parse is logged
		 * and skipped, and the CRLs from the other files are still kept.
		 */
		private void loadCrls() {
			Set crls = new HashSet();
			File[] files = null;	
			CertificateFactory cf = null;
			Collection collectionCert = null;
			if (crlDir != null) {		
				files = crlDir.listFiles();
				// No CRL files: create an empty cert store and return
				if (files == null || files.length == 0) {
					try {
						crlCertStore =
							CertStore.getInstance(
								"Collection",
								new CollectionCertStoreParameters(
									crls));
					} catch (Exception exp) {
						error(
							"Problem while getting CRL CertStore ",
							exp);
					}
					return;
				}
				try {
					cf = CertificateFactory.getInstance("X509");
				} catch (CertificateException exp) {
					error(
						"Could Not get the instance of CertificateFactory",
						exp);
					// Without a factory nothing can be parsed, so the previous CRL store is kept.
					return;
				}
				FileInputStream fis = null;
				for (int i = 0; i < files.length; i++) {
					try {		
						fis = new FileInputStream(files[i]);		
						collectionCert = cf.generateCRLs(fis);
						crls.addAll(collectionCert);
						m_logger.debug("collectionCert = "+collectionCert+"load CRL : "
							+ files[i].getAbsolutePath());
						fis.close();
						fis = null;
					} catch (Exception e) {
						e.printStackTrace();
						m_logger.error(
							"  Fail to load CRL : "
								+ files[i].getAbsolutePath()
								+ "due to "
								+ e.getMessage());
					} finally {
						try {
							if (fis != null) {
								fis.close(); 
							}
						} catch (Exception exp) {
							
						}
					}							
				}
				debug(
							" in method loadCrls before synchronized");
					
				try {
					crlCertStore =
							CertStore.getInstance(
								"Collection",
								new CollectionCertStoreParameters(
									new HashSet(crls)));
					} catch (Exception exp) {
					error(
							"Problem while getting CRL CertStore ",
							exp);
					}
				if (crls != null) {
					crls.clear();
				}
				if (collectionCert != null) {
					collectionCert.clear();
					}
			}
		}
	
		/**
		 * Reads each regular file in vtpdir as an X.509 certificate and wraps it as a signature
		 * CertInfo. Files that fail to load are skipped. The early returns, for no property, no
		 * directory or no files, leave the previous store contents in place.
		 */
		private void loadVTPCerts() {

			File[] filesDirs = null;
			File certVTPDir = null;
			Set certSet = null;
			X509Certificate cert = null;
			CertInfo certInfo = null;
			try {
				debug ("loadVTPCerts()");
				if (vtpdir == null) {
					debug("<<<<<< No VTP Directory has been defined in property file");
					return;
				} 
				certVTPDir = new File (vtpdir);
				if (!certVTPDir.isDirectory()) {
					debug("VTP Directory defined in property file either not a directory or does not exist");
					return;
				} 
				// The filter keeps only non-directory entries, so subdirectories are not read.
				filesDirs =	certVTPDir.listFiles(new FilenameFilter() {
					public boolean accept(File directory, String filename) {
						File file = new File(directory, filename);
						if (!file.isDirectory()) {
							return true;
						}
						return false;
					}
				});
				if (filesDirs == null || filesDirs.length == 0 ) {
					debug("VTP Directory defined in property file is does not have any files");
					return;
				}
				String[] certs = new String[filesDirs.length];
				certSet = new HashSet();
				for (int i=0;i<filesDirs.length;i++) {			
					certs[i] = filesDirs[i].getAbsolutePath();
				}
				for (int i = 0; i < certs.length; i++) {
					debug("loading vtp cert:" + filesDirs[i].getPath());
					try {
					cert =
						WBICCertificateUtilities.loadX509Certificate(
							filesDirs[i].getPath());
					} catch (Exception exp) {
						String[] args = {"3",filesDirs[i].getPath()};
						debug("Could not load the \""+filesDirs[i].getPath()+"\"  Exception : "+exp.toString());
						continue;
					}
					// Each file gets a negative id from its position in the listing: the first
					// file gets -2, the third -4.
					certInfo = new CertInfo(cert, -(i + 2), null, CERT_TYPE_SIGN, -1, -(i + 2));
					certSet.add(certInfo);
				}
				// The shared Vector is cleared and refilled only here, under vtpCertLock held by
				// run; if every file failed to load, it ends empty.
				vtpCertStore.clear();
				vtpCertStore.addAll(certSet);		
			}catch (Exception e) {
				error("Some problem while loading ",e);
			}
			debug (" VTP Certificates loaded ");
		}
	
		synchronized void setStopDbThread(boolean stopDbThread) {
			this.stopDbThread = stopDbThread;
		}
	}
}
