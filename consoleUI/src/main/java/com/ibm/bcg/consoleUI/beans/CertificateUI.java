/*
 * Serves the certificate screens of the console: most public methods forward a request for
 * certificates or certificate sets to the certificateMgmt service, and the rest check an in-memory
 * list of certificates. Every forwarding method first creates certificateMgmt through
 * initCertificateMgmt if it is still null. Most of them pass the result through
 * localizeInfoDescription for the caller's locale; the SFTP key calls, the delete calls and
 * updateSecCertToPri do not. When VERBOSE is set, a failure is logged, and it is always rethrown
 * unchanged. The list checks find enabled primary (flag 1) or secondary (flag 2) certificates of a
 * usage, and for SSL they work out which destination types clash with existing certificates or are
 * still free.
 */
package com.ibm.bcg.consoleUI.beans;

import com.ibm.bcg.consoleEJB.certificate.CertificateConstants;
import com.ibm.bcg.consoleEJB.certificate.CertificateDestTypeInfo;
import com.ibm.bcg.consoleEJB.certificate.CertificateInfo;
import com.ibm.bcg.consoleUI.action.ActionConstants;
import com.ibm.bcg.consoleUI.locale.LocaleUtils;
import com.ibm.bcg.shared.ClientInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.struts.util.MessageResources;
import com.ibm.bcg.consoleEJB.certificate.SetMgmtInfo;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;
import java.sql.Timestamp;

/**
 * No field of its own is declared here apart from the public static strings near the end;
 * certificateMgmt, logger and VERBOSE come from the parent class or the implemented interface.
 */
public class CertificateUI extends BaseUI implements CertificateConstants {

	/**
	 * Looks up one certificate by its id and localizes its description before returning it.
	 */
	public CertificateInfo getCertificate(ClientInfo clientInfo,
			Integer certificateId) throws Exception {
		CertificateInfo certInfo = null;

		try {
			// Each forwarding method repeats this null check, so none of them depends on another
			// having been called first.
			if (this.certificateMgmt == null) {
				this.initCertificateMgmt();
			}
			certInfo = this.certificateMgmt.findCertificate(clientInfo,
					certificateId);
			this.localizeInfoDescription(clientInfo, certInfo);
		} catch (Exception e) {
			if (VERBOSE)
				this.logger.log(this.getClass(), 1,
						"In getCertificate(): " + e);
			throw e;
		}
		return (certInfo);
	}

	/**
	 * Fetches all certificates of the partner and localizes the whole list in one call.
	 */
	public List getPartnerCertificates(ClientInfo clientInfo, Integer partnerId)
			throws Exception {
		List certificates = null;

		try {
			if (this.certificateMgmt == null) {
				this.initCertificateMgmt();
			}
			certificates = this.certificateMgmt.findPartnerCertificates(
					clientInfo, partnerId);

			this.localizeInfoDescription(clientInfo, certificates);
		} catch (Exception e) {
			if (VERBOSE)
				this.logger.log(this.getClass(), 1,
						"In getPartnerCertificates(): " + e);
			throw e;

		}
		return (certificates);
	}

	/**
	 * Returns the object that certificateMgmt gives back after the update, localized, rather than
	 * the info that was passed in.
	 */
	public CertificateInfo setCertificate(ClientInfo clientInfo,
			CertificateInfo info) throws Exception {
		CertificateInfo ret = null;

		try {
			if (this.certificateMgmt == null) {
				this.initCertificateMgmt();
			}
			ret = this.certificateMgmt.updateCertificate(clientInfo, info);
			this.localizeInfoDescription(clientInfo, ret);
		} catch (Exception e) {
			if (VERBOSE)
				this.logger.log(this.getClass(), 1,
						"In setCertificate(): " + e);
			throw e;
		}
		return (ret);
	}

	/**
	 * Has the service store a new certificate and returns the localized result of the service.
	 */
	public CertificateInfo createCertificate(ClientInfo clientInfo,
			CertificateInfo info) throws Exception {
		CertificateInfo ret = null;

		try {
			if (this.certificateMgmt == null) {
				initCertificateMgmt();
			}
			ret = this.certificateMgmt.createCertificate(clientInfo, info);
			localizeInfoDescription(clientInfo, ret);
		} catch (Exception e) {
			if (VERBOSE)
				this.logger.log(this.getClass(), 1,
						"In createCertificate(): " + e);
			throw e;
		}

		return (ret);
	}

	/**
	 * Returns the flag from the service. The initial false is only returned if the call itself
	 * completes, because an exception is rethrown.
	 */
	public boolean updateSecCertToPri(ClientInfo clientInfo, List certInfoSecList)
			throws Exception {
		boolean txsuccess = false;
		try {
			if (this.certificateMgmt == null) {
				this.initCertificateMgmt();
			}
			// The list goes to the service as given; nothing here checks its shape or content.
			txsuccess = this.certificateMgmt.updateSecCertToPri(clientInfo,
					certInfoSecList);
		} catch (Exception e) {
			if (VERBOSE)
				this.logger.log(this.getClass(), 1,
						"In updateSecCertToPri(): " + e);
			throw e;
		}
		return txsuccess;
	}

	/**
	 * Has the service parse the certificate data carried in info, and localizes the
	 * CertificateInfo that comes back.
	 */
	public CertificateInfo parseCertificate(ClientInfo clientInfo,
			CertificateInfo info) throws Exception {
		CertificateInfo ret = null;
		try {
			if (this.certificateMgmt == null) {
				initCertificateMgmt();
			}
			ret = this.certificateMgmt.parseCertificate(clientInfo, info);
			localizeInfoDescription(clientInfo, ret);

		} catch (Exception e) {
			if (VERBOSE)
				this.logger.log(this.getClass(), 1,
						"In parseCertificate(): " + e);
			throw e;
		}
		return (ret);
	}

	/**
	 * Same flow as parseCertificate but with the service's PCS12 parser; its log message uses the
	 * text of parseCertificate.
	 */
	public CertificateInfo parseCertificatePCS12(ClientInfo clientInfo,
			CertificateInfo info) throws Exception {
		CertificateInfo ret = null;
		try {
			if (this.certificateMgmt == null) {
				initCertificateMgmt();
			}
			ret = this.certificateMgmt.parseCertificatePCS12(clientInfo, info);
			localizeInfoDescription(clientInfo, ret);
		} catch (Exception e) {
			if (VERBOSE)
				this.logger.log(this.getClass(), 1,
						"In parseCertificate(): " + e);
			throw e;
		}
		return (ret);
	}

	/**
	 * Removes the certificate described by certInfo. An overload further down removes a
	 * certificate by its id alone.
	 */
	public void deleteCertificate(ClientInfo clientInfo,
			CertificateInfo certInfo) throws Exception {
		try {
			if (this.certificateMgmt == null) {
				this.initCertificateMgmt();
			}
			this.certificateMgmt.removeCertificate(clientInfo, certInfo);
		} catch (Exception e) {
			if (VERBOSE)
				this.logger.log(this.getClass(), 1,
						"In deleteCertificate(): " + e);
			throw e;
		}
	}

	/**
	 * Leaves the check entirely to the service; nothing is localized because only a boolean comes
	 * back.
	 */
	public boolean activeCertificateAlreadyExists(ClientInfo clientInfo,
			CertificateInfo info, Integer partnerId) throws Exception {
		boolean ret = false;
		try {
			if (this.certificateMgmt == null) {
				this.initCertificateMgmt();
			}
			ret = this.certificateMgmt.activeCertificateAlreadyExists(
					clientInfo, info, partnerId);

		} catch (Exception e) {
			if (VERBOSE)
				this.logger.log(this.getClass(), 1,
						"In activeCertificateAlreadyExists(): " + e);
			throw e;
		}
		return (ret);
	}

	/**
	 * Tells whether an enabled primary certificate (priSec flag 1) of the given usage already
	 * exists in certificateList. For signature and encryption the scan stops at the first match;
	 * when updating, the certificate with the same id as info is skipped so that an edit does not
	 * clash with itself. The map always has the Boolean key Exists. For SSL it also carries the
	 * DestTypecertExists and DestTypecertNotExists vectors from activeSSLCertificateExists. Any
	 * other type leaves Exists false, because neither test in the loop can match.
	 */
	public HashMap primaryExists(List certificateList, int type,
			CertificateInfo info, ClientInfo clientInfo, boolean updating) {

		Iterator iter = certificateList.iterator();
		boolean primaryExists = false;
		CertificateInfo cert = null;
		HashMap returnMap = new HashMap();

		// The list is read only for signature and encryption; SSL checks compare destination types
		// instead of stopping at the first certificate.
		if (type != ActionConstants.SSL_CERT) {
			while (iter.hasNext()) {
				cert = (CertificateInfo) iter.next();
				// The type test sits inside the condition, so the loop also runs for a type that
				// matches neither block, and it finds nothing.
				if (type == ActionConstants.DIGITAL_SIGNATURE_CERT && cert.getDigSigFlg()
						&& cert.getEnableFlg()
						&& cert.getPriSecFlag().intValue() == 1) {
					if (!updating) {
						primaryExists = true;
						break;
					} else {
						// When updating, a primary is only counted when it is a different
						// certificate. Example: when editing certificate 7, which is itself the
						// enabled primary signature certificate, Exists stays false.
						if (!cert.getCertId().equals(info.getCertId())) {
							primaryExists = true;
							break;
						}
					}
				}
				if (type == ActionConstants.ENCRYPTION_CERT && cert.getEncryptFlg()
						&& cert.getEnableFlg()
						&& cert.getPriSecFlag().intValue() == 1) {
					if (!updating) {
						primaryExists = true;
						break;
					} else {
						if (!cert.getCertId().equals(info.getCertId())) {
							primaryExists = true;
							break;
						}
					}
				}
			}
		} else {
			// Passes 1 so that only primary SSL certificates are compared with the destination
			// types of info.
			HashMap repeatedDestTypesMap = activeSSLCertificateExists(
					certificateList, info, 1, updating);
			primaryExists = ((Boolean) repeatedDestTypesMap.get("Exists"))
					.booleanValue();
			returnMap.put("Exists", new Boolean(primaryExists));
			returnMap.put("DestTypecertExists", repeatedDestTypesMap
					.get("DestTypecertExists"));
			returnMap.put("DestTypecertNotExists", repeatedDestTypesMap
					.get("DestTypecertNotExists"));
		}
		// Writes Exists again with the same value, so the non-SSL path gets the key as well.
		returnMap.put("Exists", new Boolean(primaryExists));
		return returnMap;
	}

	/**
	 * Mirror of primaryExists for secondary certificates (priSec flag 2), with the type test moved
	 * outside the flag checks; the result map has the same keys.
	 */
	public HashMap secondaryExists(List certificateList, int type,
			CertificateInfo info, ClientInfo clientInfo, boolean updating) {

		Iterator iter = certificateList.iterator();
		boolean secondaryExists = false;
		CertificateInfo cert = null;
		HashMap returnMap = new HashMap();

		if (type != ActionConstants.SSL_CERT) {
			while (iter.hasNext()) {
				cert = (CertificateInfo) iter.next();

				// The if/else-if means each certificate is tested only for the requested usage.
				if (type == ActionConstants.DIGITAL_SIGNATURE_CERT) {

					if (cert.getDigSigFlg()
							&& cert.getEnableFlg()
							&& cert.getPriSecFlag().intValue() == 2) {
						if (!updating) {
							secondaryExists = true;
							break;
						} else {
							if (!cert.getCertId().equals(info.getCertId())) {
								secondaryExists = true;
								break;
							}
						}
					}
				} else if (type == ActionConstants.ENCRYPTION_CERT) {

					if (cert.getEncryptFlg()
							&& cert.getEnableFlg()
							&& cert.getPriSecFlag().intValue() == 2) {
						if (!updating) {
							secondaryExists = true;
							break;
						} else {
							if (!cert.getCertId().equals(info.getCertId())) {
								secondaryExists = true;
								break;
							}
						}
					}
				}
			}
		} else {
			// Passes 2 so that only secondary SSL certificates are compared.
			HashMap repeatedDestTypesMap = activeSSLCertificateExists(
					certificateList, info, 2, updating);
			secondaryExists = ((Boolean) repeatedDestTypesMap.get("Exists"))
					.booleanValue();
			returnMap.put("Exists", new Boolean(secondaryExists));
			returnMap.put("DestTypecertExists", repeatedDestTypesMap
					.get("DestTypecertExists"));
			returnMap.put("DestTypecertNotExists", repeatedDestTypesMap
					.get("DestTypecertNotExists"));
		}
		returnMap.put("Exists", new Boolean(secondaryExists));
		return returnMap;
	}

	/**
	 * Builds two copies of the destination type ids of info, from the getDestType array when it is
	 * present and otherwise from the getDestTypes list. It then scans the enabled SSL certificates
	 * at the requested primary/secondary level. Each destination type of theirs that info also has
	 * is added to repeatedDestTypes and removed from the Tmp copy. Example: info has {1,2,3} and a
	 * primary covers {2,5}, so the result is Exists true, DestTypecertExists [2] and
	 * DestTypecertNotExists [1,3].
	 */
	private HashMap activeSSLCertificateExists(List certificateList,
			CertificateInfo info, int primarySecondary, boolean updating) {
		boolean result = false;
		// Can hold the same id more than once when several existing certificates cover it.
		Vector repeatedDestTypes = new Vector();
		Vector newDestTypeInfoTmp = new Vector();
		HashMap returnHash = new HashMap();

		try {
			Vector newDestTypeInfo = new Vector();

			// An array means the types came in on the request; otherwise the stored
			// CertificateDestTypeInfo list is used.
			if (info.getDestType() != null) {
				for (int i = 0; i < info.getDestType().length; i++) {
					// Wrapped as Integer so that Vector.contains and remove compare by equals with
					// getDestTypeId values, which this code treats as Integer.
					newDestTypeInfo.add(new Integer(info.getDestType()[i]));
					newDestTypeInfoTmp.add(new Integer(info.getDestType()[i]));
				}
			} else {
				for (int i = 0; i < info.getDestTypes().size(); i++) {
					CertificateDestTypeInfo tempCertInfo = (CertificateDestTypeInfo) info
							.getDestTypes().get(i);
					newDestTypeInfo.add(tempCertInfo.getDestTypeId());
					newDestTypeInfoTmp.add(tempCertInfo.getDestTypeId());
				}
			}

			Iterator iter = certificateList.iterator();
			CertificateInfo cert = null;

			while (iter.hasNext()) {
				cert = (CertificateInfo) iter.next();

				// When updating, the certificate being edited is left out, so its own destination
				// types never count as a clash.
				if (cert.getSSLFlg()
						&& cert.getEnableFlg()
						&& !(updating && cert.getCertId().equals(
								info.getCertId()))
						&& cert.getPriSecFlag().intValue() == primarySecondary) {
					// Only the SSL flag of info matters here, because cert already passed that
					// test; if info is not flagged SSL, no clash is recorded.
					if (cert.getSSLFlg() && info.getSSLFlg()) {
						Iterator existingDestTypesIter = cert.getDestTypes()
								.iterator();

						CertificateDestTypeInfo existingDestTypeInfo = null;

						while (existingDestTypesIter.hasNext()) {
							existingDestTypeInfo = (CertificateDestTypeInfo) existingDestTypesIter
									.next();

							if (newDestTypeInfo
									.contains(existingDestTypeInfo
											.getDestTypeId()))
								repeatedDestTypes
										.add(existingDestTypeInfo
												.getDestTypeId());

							// The argument is an Integer object, so Vector.remove(Object) runs
							// rather than remove(int index), and only the first equal entry is
							// removed.
							if (newDestTypeInfoTmp.contains(existingDestTypeInfo
									.getDestTypeId()))
								newDestTypeInfoTmp.remove(existingDestTypeInfo
										.getDestTypeId());
						}
					}
				}
			}
			// result is only set after the loop, so an exception during the scan leaves Exists
			// false even if some clashes were already gathered.
			if (repeatedDestTypes.size() > 0) {
				result = true;
			}

		} catch (Exception e) {
			// On failure the stack trace is printed and the map is still built from whatever the
			// vectors hold at that point.
			e.printStackTrace();
		}
		returnHash.put("Exists", new Boolean(result));
		returnHash.put("DestTypecertExists", repeatedDestTypes);
		returnHash.put("DestTypecertNotExists", newDestTypeInfoTmp);

		return returnHash;
	}

	/**
	 * Returns 1 for digital signature, 2 for encryption, 3 for SSL and 4 for root, taking the
	 * first flag set in that order, and 0 when none is set. A certificate flagged for both
	 * signature and encryption is reported as 1 only.
	 */
	public int getCertificateType(CertificateInfo info) {
		int certificateType = 0;
		if (info.getDigSigFlg())
			certificateType = 1;
		else if (info.getEncryptFlg())
			certificateType = 2;
		else if (info.getSSLFlg())
			certificateType = 3;
		else if (info.getRootCertFlg())
			certificateType = 4;
		return (certificateType);
	}

	/**
	 * Returns the enabled certificate of the given type only when exactly one exists. It returns
	 * null when there are none and also when there are two or more, for example two enabled type-2
	 * certificates. The type comes from getCertificateType, so only the first usage flag of each
	 * certificate counts.
	 */
	public CertificateInfo getEnabledCertificate(List certificateList,
			int certificateType) {

		boolean secondaryExists = false;
		CertificateInfo cert = null;
		CertificateInfo enabledCert = null;

		Iterator iter = certificateList.iterator();

		int counter = 0;

		while (iter.hasNext()) {
			cert = (CertificateInfo) iter.next();

			if (cert.getEnableFlg()
					&& getCertificateType(cert) == certificateType) {
				counter++;
				enabledCert = cert;
			}
		}

		if (counter == 1)
			return enabledCert;
		else
			return null;
	}

	/**
	 * For signature or encryption, returns a one-element list that holds the pair [cert, null] for
	 * the first certificate with priSec flag 2 that has this usage; the enable flag is not
	 * checked. An empty list means there is none. For SSL it returns pairs of [cert, its unused
	 * destination types], or null if the helper failed or any destination type of info has no
	 * secondary.
	 */
	public List getSecondaryCert(List certificateList, int certificateType,
			CertificateInfo info) {

		CertificateInfo cert = null;
		Iterator iter = certificateList.iterator();
		List certInfoSecList = new ArrayList();

		if (certificateType != ActionConstants.SSL_CERT) {
			while (iter.hasNext()) {
				// A fresh pair list for each certificate, so a certificate that does not match
				// leaves nothing behind.
				List certObj = new ArrayList();

				cert = (CertificateInfo) iter.next();

				// getCertificateTypes lists every usage flag, unlike getCertificateType, so a
				// certificate with several usages matches each of them.
				if (cert.getPriSecFlag().intValue() == 2
						&& getCertificateTypes(cert).contains(
								new Integer(certificateType))) {
					certObj.add(cert);
					certObj.add(null);
					certInfoSecList.add(certObj);
					return certInfoSecList;
				}
			}
		} else {
			certInfoSecList = getSSLSecondryCertificates(certificateList, info);
			if (certInfoSecList == null)
				return null;

			// Index 0 holds the destination types of info that no secondary covered, as inserted
			// by getSSLSecondryCertificates.
			Vector destTypeInfoSecNotExists = (Vector) certInfoSecList.get(0);

			if (destTypeInfoSecNotExists.size() > 0) {

				// this result means that not all the destTypes have Secondary
				// certificates.
				return null;
			}
			// The literal int selects List.remove(int index), which drops the leftover vector and
			// keeps only the certificate pairs.
			certInfoSecList.remove(0);
			return certInfoSecList;
		}
		return certInfoSecList;
	}

	/**
	 * Walks the enabled secondary SSL certificates in list order. Each destination type that a
	 * certificate shares with info is taken out of newDestTypeInfo, and the rest go to
	 * unUsedDestTypes. A certificate is included only if it took at least one type, so a type
	 * covered twice is credited to the first certificate. Example: info {1,2}, A {1,4} and B {1,2}
	 * give A with [4] and B with [1], because 1 was already taken, and an empty leftover.
	 */
	private List getSSLSecondryCertificates(List certificateList,
			CertificateInfo info) {
		boolean result = false;
		List returnObjList = new ArrayList();
		Vector newDestTypeInfo = new Vector();

		try {

			// Reads only the getDestType array; if it is null the resulting NullPointerException
			// is caught below and null is returned.
			for (int i = 0; i < info.getDestType().length; i++)
				newDestTypeInfo.add(new Integer(info.getDestType()[i]));

			Iterator iter = certificateList.iterator();
			CertificateInfo cert = null;

			while (iter.hasNext()) {
				cert = (CertificateInfo) iter.next();

				if (cert.getSSLFlg()
						&& cert.getEnableFlg()
						&& cert.getPriSecFlag().intValue() == 2) {
					if (cert.getSSLFlg() && info.getSSLFlg()) {
						Iterator existingDestTypesIter = cert.getDestTypes()
								.iterator();

						CertificateDestTypeInfo existingDestTypeInfo = null;
						boolean exists = false;
						// Fresh for each certificate, so each pair lists only that certificate's
						// own types that were not taken.
						List unUsedDestTypes = new ArrayList();
						List certObj = new ArrayList();
						while (existingDestTypesIter.hasNext()) {
							existingDestTypeInfo = (CertificateDestTypeInfo) existingDestTypesIter
									.next();
							if (newDestTypeInfo.contains(existingDestTypeInfo
									.getDestTypeId())) {
								newDestTypeInfo.remove(existingDestTypeInfo
										.getDestTypeId());
								exists = true;
							} else
								unUsedDestTypes.add(existingDestTypeInfo
										.getDestTypeId());
						}
						if (exists) {
							certObj.add(cert);
							certObj.add(unUsedDestTypes);
							returnObjList.add(certObj);
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// The leftover dest types are placed at index 0, after the loop; if an exception cut
		// the loop short, null is returned instead.
		returnObjList.add(0, newDestTypeInfo);
		return returnObjList;
	}

	/**
	 * For signature or encryption, returns a one-element list with the first certificate that has
	 * priSec flag 1 and this usage, or an empty list; the enable flag is not checked. For SSL it
	 * returns the primary certificates that cover the destination types of info, without
	 * unused-type lists, or null when the helper failed or some destination type has no primary.
	 */
	public List getPrimaryCert(List certificateList, int certificateType,
			CertificateInfo info) {

		CertificateInfo cert = null;
		Iterator iter = certificateList.iterator();
		List certInfoPriList = new ArrayList();

		if (certificateType != ActionConstants.SSL_CERT) {

			while (iter.hasNext()) {
				cert = (CertificateInfo) iter.next();

				if (cert.getPriSecFlag().intValue() == 1
						&& getCertificateTypes(cert).contains(
								new Integer(certificateType))) {
					certInfoPriList.add(cert);
					return certInfoPriList;
				}
			}
		} else {
			certInfoPriList = getSSLPrimaryCertificates(certificateList, info);
			if (certInfoPriList == null)
				return null;

			// Leftover destination types of info that no primary covered, placed at index 0 by the
			// helper.
			Vector destTypeInfoPriNotExists = (Vector) certInfoPriList.get(0);

			if (destTypeInfoPriNotExists.size() > 0) {

				// this result means that not all the destTypes have primary
				// certificates.
				return null;
			}
			// List.remove(int) drops the leftover vector, leaving only certificates.
			certInfoPriList.remove(0);
			return certInfoPriList;
		}
		return certInfoPriList;
	}

	/**
	 * Same walk as getSSLSecondryCertificates but at priSec flag 1, and it collects bare
	 * certificates. Example: info {1,2,3}, A {1} and B {2,3} give [leftover [], A, B]; if B were
	 * disabled, the leftover would be [2,3] and getPrimaryCert would return null.
	 */
	private List getSSLPrimaryCertificates(List certificateList,
			CertificateInfo info) {
		boolean result = false;
		List returnObjList = new ArrayList();
		Vector newDestTypeInfo = new Vector();

		try {

			for (int i = 0; i < info.getDestType().length; i++)
				newDestTypeInfo.add(new Integer(info.getDestType()[i]));

			Iterator iter = certificateList.iterator();
			CertificateInfo cert = null;

			while (iter.hasNext()) {
				cert = (CertificateInfo) iter.next();

				if (cert.getSSLFlg() && cert.getEnableFlg()
						&& cert.getPriSecFlag().intValue() == 1) {
					if (cert.getSSLFlg() && info.getSSLFlg()) {
						Iterator existingDestTypesIter = cert.getDestTypes()
								.iterator();

						CertificateDestTypeInfo existingDestTypeInfo = null;
						boolean exists = false;
						while (existingDestTypesIter.hasNext()) {
							existingDestTypeInfo = (CertificateDestTypeInfo) existingDestTypesIter
									.next();
							if (newDestTypeInfo.contains(existingDestTypeInfo
									.getDestTypeId())) {
								newDestTypeInfo.remove(existingDestTypeInfo
										.getDestTypeId());
								exists = true;
							}
						}
						// A certificate is added only once, however many types it took.
						if (exists)
							returnObjList.add(cert);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// The leftover types are only placed at index 0 when the loop ends normally; an exception
		// returns null before this point.
		returnObjList.add(0, newDestTypeInfo);
		return returnObjList;
	}

	/**
	 * Collects every usage flag that is set, as ActionConstants values, in the order signature,
	 * encryption, SSL, root; a certificate with no flag gives an empty list.
	 */
	public ArrayList getCertificateTypes(CertificateInfo info) {

		ArrayList certificateTypes = new ArrayList();

		if (info.getDigSigFlg())
			certificateTypes.add(new Integer(ActionConstants.DIGITAL_SIGNATURE_CERT));
		if (info.getEncryptFlg())
			certificateTypes.add(new Integer(ActionConstants.ENCRYPTION_CERT));
		if (info.getSSLFlg())
			certificateTypes.add(new Integer(ActionConstants.SSL_CERT));
		if (info.getRootCertFlg())
			certificateTypes.add(new Integer(ActionConstants.ROOT_CERT));

		return certificateTypes;
	}

	/**
	 * Decides whether an SSL certificate update may drop destination types. If no type is dropped,
	 * the answer is true. Otherwise it returns false when any dropped type is covered by an
	 * enabled secondary SSL certificate. Example: old {1,2,3} and new [1] drop {2,3}; a secondary
	 * covering {3} gives false.
	 */
	public boolean checkDestTypes(ClientInfo clientInfo, List certificateList,
			CertificateInfo newCertInfo, CertificateInfo oldCertInfo)
			throws Exception {

		boolean update = true;
		boolean secExist = false;
		ArrayList destTypesDiff = findDestTypesDiff(newCertInfo, oldCertInfo);

		if (destTypesDiff.size() > 0) {
			// Passes the literal 3 as the type and the old certificate as info. With updating
			// false, no certificate is skipped by id, so the old certificate counts as well if it
			// is itself an enabled secondary.
			HashMap secondryExistsMap = secondaryExists(certificateList,
					3, oldCertInfo, clientInfo, false);
			secExist = ((Boolean) secondryExistsMap.get("Exists"))
					.booleanValue();
			// The cast expects the SSL result of secondaryExists; only that path puts
			// DestTypecertExists into the map.
			Vector secondryCertVector = (Vector) secondryExistsMap
					.get("DestTypecertExists");

			// An empty vector means no secondary overlaps the old types, so nothing blocks the
			// update.
			if (secondryCertVector.size() > 0) {
				for (int i = 0; i < destTypesDiff.size(); i++) {
					if (secondryCertVector.contains(destTypesDiff.get(i))) {
						update = false;
						return update;
					}
				}
			} else {
				update = true;
				return update;
			}
		}
		return update;
	}

	/**
	 * Returns the destination types of the old certificate that are missing from the new one, in
	 * the old order; types that were added are ignored. Example: old stored [1,2,3] and new array
	 * [1,3] give [2]. The new types come from the getDestType array and the old ones from the
	 * getDestTypes list, so both must be non-null.
	 */
	public ArrayList findDestTypesDiff(CertificateInfo newCertInfo,
			CertificateInfo oldCertInfo) {
		ArrayList certDestTypesDiff = new ArrayList();

		ArrayList oldDestTypes = new ArrayList();
		ArrayList newdestTypes = new ArrayList();

		for (int i = 0; i < newCertInfo.getDestType().length; i++)
			newdestTypes.add(new Integer(newCertInfo.getDestType()[i]));

		for (int i = 0; i < oldCertInfo.getDestTypes().size(); i++) {

			CertificateDestTypeInfo tempCertInfo = (CertificateDestTypeInfo) oldCertInfo
					.getDestTypes().get(i);
			oldDestTypes.add(tempCertInfo.getDestTypeId());
		}

		for (int i = 0; i < oldDestTypes.size(); i++) {
			if (!newdestTypes.contains((Integer) oldDestTypes.get(i))) {
				certDestTypesDiff.add(oldDestTypes.get(i));
			}
		}
		return certDestTypesDiff;
	}

	/**
	 * Copies the editable fields of oldState back into info. The cast means the destination type
	 * list of oldState must be a Vector at runtime, or a ClassCastException is thrown.
	 */
	public void restoreState(CertificateInfo oldState, CertificateInfo info) {

		info.setAlias(oldState.getAlias());
		info.setDestType(oldState.getDestType());
		info.setDestTypes((Vector) oldState.getDestTypes());
		info.setDigSigFlg(oldState.getDigSigFlg());
		info.setEncryptFlg(oldState.getEncryptFlg());
		info.setSSLFlg(oldState.getSSLFlg());
		info.setRootCertFlg(oldState.getRootCertFlg());
		info.setEnableFlg(oldState.getEnableFlg());
		info.setPriSecFlag(oldState.getPriSecFlag());

	}

	/**
	 * Returns the localized label for the signature, encryption or SSL type, read from the Struts
	 * resource bundle stored under the default message key, in the client's locale. Any other
	 * type, root included, gives an empty string.
	 */
	public String getCertType(int type, ClientInfo clientInfo) {
		String strType = "";
		MessageResources resources = LocaleUtils
				.getMessageResources("org.apache.struts.action.MESSAGE");

		switch (type) {
		case ActionConstants.DIGITAL_SIGNATURE_CERT:
			strType = resources.getMessage(clientInfo.getLocale(),
					"certificate-detail.label.DSV2");
			break;
		case ActionConstants.ENCRYPTION_CERT:
			strType = resources.getMessage(clientInfo.getLocale(),
					"certificate-detail.label.encryption");
			break;
		case ActionConstants.SSL_CERT:
			strType = resources.getMessage(clientInfo.getLocale(),
					"certificate-detail.label.SSL");
			break;

		default:
			break;
		}
		return strType;
	}

	
	public static final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. (C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	public static String SS_NAME = "$Workfile: CertificateUI.java $";

	public static String SS_AUTHOR = "$Author: Jdoe $";

	public static String SS_DATE = "$Date: 10/10/03 7:54p $";

	public static String SS_VERSION = "$Revision: 5 $";



   /**
    *  This method request's a certificate of a partner using the certificate name
    *
    */
    public CertificateInfo findCertificateByName(ClientInfo clientInfo,
                                                 Integer partnerId,
                                                 String certName) throws Exception {
        // Looks the certificate up by partner and name, and returns it localized.
        try {
            if (this.certificateMgmt == null) {
                initCertificateMgmt();
            }
            CertificateInfo certificateInfo = certificateMgmt.findCertificateByName(
                clientInfo, partnerId, certName);
            localizeInfoDescription(clientInfo, certificateInfo);
            return certificateInfo;
        } catch (Exception ex) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In getCertificate(): " + ex);
            }
            throw ex;
        }
    }

   /**
    *  This method loads the list of aliases from a keystore
    *
    */
    public List loadAliasesFromKeyStore(ClientInfo clientInfo, CertificateInfo certificateInfo) throws Exception {
        // Has the service read the alias names from the keystore data in certificateInfo; the
        // returned list is localized like a certificate list.
        try {
            if (this.certificateMgmt == null) {
                initCertificateMgmt();
            }
            List aliasesList =  certificateMgmt.loadAliasesFromKeyStore(clientInfo, certificateInfo);
	    localizeInfoDescription(clientInfo,aliasesList);
            return aliasesList;
        } catch (Exception ex) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In loadAliasesFromKeyStore(): " + ex);
            }
            throw ex;
        }
    }

   /**
    *  This method parses a keystore certifciate
    *
    */
    public CertificateInfo parseKeystore(ClientInfo clientInfo, CertificateInfo certificateInfo) throws Exception
    {
        // Has the service parse a keystore entry and returns the localized CertificateInfo it
        // builds.
        try {
            if (this.certificateMgmt == null) {
                initCertificateMgmt();
            }
            CertificateInfo certInfo =  certificateMgmt.parseKeystore(clientInfo, certificateInfo);
            localizeInfoDescription(clientInfo, certInfo);
            return certInfo;
        } catch (Exception ex) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In parseKeystore(): " + ex);
            }
            throw ex;
        }
    }

   /**
    *  This method Uploads a list of  certifciate
    *
    */
    public CertificateInfo uploadCertificates(ClientInfo clientInfo, CertificateInfo certInfo, boolean runningInTxn) throws Exception {
        // runningInTxn is passed straight to the service; this layer adds no transaction handling.
        try {
            if (this.certificateMgmt == null) {
                initCertificateMgmt();
            }
            CertificateInfo certificateInfo =  certificateMgmt.uploadCertificates(clientInfo, certInfo, runningInTxn);
            localizeInfoDescription(clientInfo, certificateInfo);
            return certificateInfo;
        } catch (Exception ex) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In uploadCertificates(): " + ex);
            }
            throw ex;
        }
    }

   /**
    *  This method retrives a list of certifciates by certificate type
    *
    */
    public List findCertTypeCertificates(ClientInfo clientInfo, CertificateInfo certInfo) throws Exception {
        // Lets the service pick certificates by the certificate type held in certInfo, and
        // localizes the list.
        try {
            if (this.certificateMgmt == null) {
                initCertificateMgmt();
            }
            List certificateList =  certificateMgmt.findCertTypeCertificates(clientInfo, certInfo);
            localizeInfoDescription(clientInfo, certificateList);
            return certificateList;
        } catch (Exception ex) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In findCertTypeCertificates(): " + ex);
            }
            throw ex;
        }
    }

   /**
    *  This method inserts the new certifciate set SetMgmInfo
    *  @return - a resulting SetMgmtInfo response
    */
    public SetMgmtInfo createSet(ClientInfo clientInfo, 
        SetMgmtInfo setMgmtInfo) throws Exception {
        // Returns the set as stored by the service, localized, rather than the object that was
        // passed in.
        try {
            if (this.certificateMgmt == null) {
                initCertificateMgmt();
            }
            SetMgmtInfo setMgmt = certificateMgmt.createSet(clientInfo, 
                setMgmtInfo);
            localizeInfoDescription(clientInfo, setMgmt);
            return setMgmt;
        } catch (Exception ex) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In createSet(): " + ex);
            }
            throw ex;
        }
    }

   /**
    *  This method request's a list of certificate sets for this partner using the
    *  partner primary key and a search flag
    *
    */
    public List getPartnerSets(ClientInfo clientInfo, 
                                       Integer partnerId,    Integer searchFlg) throws Exception 
    {
        // partnerId and searchFlg go to the service unchanged; how the flag narrows the search is
        // decided there.
        try {
            if (this.certificateMgmt == null) {
                initCertificateMgmt();
            }
            List certificateList = certificateMgmt.getPartnerSets(clientInfo, 
                partnerId,  searchFlg);
            localizeInfoDescription(clientInfo, certificateList);
            return certificateList;
        } catch (Exception ex) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In getPartnerSets(): " + ex);
            }
            throw ex;
        }
    }

   /**
    *  This method request's a certificate set using its primary key
    */
    public SetMgmtInfo getSetInfo(ClientInfo clientInfo, Integer setId) throws Exception {
        // Fetches one set by id and localizes it.
        try {
            if (this.certificateMgmt == null) {
                initCertificateMgmt();
            }
            SetMgmtInfo setMgmtInfo = certificateMgmt.getSetInfo(clientInfo, setId);
            localizeInfoDescription(clientInfo, setMgmtInfo);
            return setMgmtInfo;
        } catch (Exception ex) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In getSetInfo(): " + ex);
            }
            throw ex;
        }
    }

   /**
    *  This method request's a certificate set of a partner using the set name
    */
    public SetMgmtInfo getSetInfoByName(ClientInfo clientInfo, 
        Integer partnerId, String setName) throws Exception {
        // Fetches a set by partner and name and localizes it.
        try {
            if (this.certificateMgmt == null) {
                initCertificateMgmt();
            }
            SetMgmtInfo setMgmtInfo = certificateMgmt.getSetInfoByName(clientInfo, 
                partnerId, setName);
            localizeInfoDescription(clientInfo, setMgmtInfo);
            return setMgmtInfo;
        } catch (Exception ex) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In getSetInfoByName(): " + ex);
            }
            throw ex;
        }
    }

   /**
    *  This method updates the set SetMgmtInfo Object
    */
    public SetMgmtInfo updateSet(ClientInfo clientInfo, 
        SetMgmtInfo setMgmtInfo) throws Exception {
        // Returns the updated set from the service, localized.
        try {
            if (this.certificateMgmt == null) {
                initCertificateMgmt();
            }
            SetMgmtInfo setMgmt = certificateMgmt.updateSet(clientInfo, 
                setMgmtInfo);
            localizeInfoDescription(clientInfo, setMgmt);
            return setMgmt;
        } catch (Exception ex) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In updateSet(): " + ex);
            }
            throw ex;
        }
    }

   /**
    *  This method removes a certificate set together with its links
    *  @return void
    */
    public void removeSetWithLnks(ClientInfo clientInfo, Integer setId, Integer partnerId, String search_flag) throws Exception
    {
        // Delegates the removal of the set and its links in one service call; nothing is returned
        // or localized.
        try {
            if (this.certificateMgmt == null) {
                initCertificateMgmt();
            }
           certificateMgmt.removeSetWithLnks(clientInfo, setId, partnerId, search_flag);
           return ;
        } catch (Exception ex) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In removeSetWithLnks(): " + ex);
            }
            throw ex;
        }
    }

   /**
    *  This method request's a summary of set partner connections usage for this pagingInfo partner SetMgmtInfo Object
    */
    public List getWhereusedSetMgmt(ClientInfo clientInfo, 
                                       PagingInfo pagingInfo) throws Exception 
    {
        // Expects a list whose first element is a ResultsList and whose second is another result;
        // each is localized on its own. A shorter list or another element type throws here, and
        // that exception is logged and rethrown like a service failure.
        try {
            if (this.certificateMgmt == null) {
                initCertificateMgmt();
            }

            List setMgmtList = certificateMgmt.getWhereusedSetMgmt(clientInfo, 
                pagingInfo);
            localizeInfoDescription(clientInfo, ((ResultsList)setMgmtList.get(0)).getResults());
            localizeInfoDescription(clientInfo, setMgmtList.get(1));
            return setMgmtList;
        } catch (Exception ex) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In getWhereusedSetMgmt(): " + ex);
            }
            throw ex;
        }
    }

   /**
    *  This method request's a summary of set connections usage for this pagingInfo SetMgmtInfo Object
    */
    public ResultsList getWhereusedSetConnection(ClientInfo clientInfo, 
                                       PagingInfo pagingInfo) throws Exception 
    {
        try {
            if (this.certificateMgmt == null) {
                initCertificateMgmt();
            }
            // Only the rows from getResults are localized; the ResultsList itself is returned so
            // the paging data reaches the caller.
            ResultsList setMgmtInfo = certificateMgmt.getWhereusedSetConnection(clientInfo, 
                pagingInfo);
            localizeInfoDescription(clientInfo, setMgmtInfo.getResults());
            return setMgmtInfo;
        } catch (Exception ex) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In getWhereusedSetConnection(): " + ex);
            }
            throw ex;
        }
    }

   /**
    *  This method request's where the given certificate is used
    */
    public List getWhereusedCert(ClientInfo clientInfo, Integer certId) throws Exception {
        // Returns the usage entries for the certificate, localized as a list.
        try {
            if (this.certificateMgmt == null) {
                initCertificateMgmt();
            }
            List setMgmtInfo = certificateMgmt.getWhereusedCert(clientInfo, certId);
            localizeInfoDescription(clientInfo, setMgmtInfo);
            return setMgmtInfo;
        } catch (Exception ex) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In getWhereusedCert(): " + ex);
            }
            throw ex;
        }
    }

   /**
      * Get the configured certificate and security set for the given
      * SetMgmtInfo.
      */
    public SetMgmtInfo getSetConfigInfo(ClientInfo clientInfo,SetMgmtInfo setMgmtInfo) throws Exception {
        // Returns the configured certificate and security set data from the service, localized.
        try {
            if (this.certificateMgmt == null) {
                initCertificateMgmt();
            }
            SetMgmtInfo setMgmtInfo_I = certificateMgmt.getSetConfigInfo(clientInfo, setMgmtInfo);
            localizeInfoDescription(clientInfo, setMgmtInfo_I);
            return setMgmtInfo_I;
        } catch (Exception ex) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In getSetConfigInfo(): " + ex);
            }
            throw ex;
        }
    }

   /**
    *  This method request's a list of certificate sets for this partner using the
    *  partner primary key and the certificate type id.
    *
    */
    public List findPartnerCertSets(ClientInfo clientInfo, 
                                       Integer partnerId,    Integer certTypeId) throws Exception 
    {
        // Fetches the partner's sets for one certificate type and localizes the list.
        try {
            if (this.certificateMgmt == null) {
                initCertificateMgmt();
            }
            List certificateList = certificateMgmt.findPartnerCertSets(clientInfo, 
                partnerId,  certTypeId);
            localizeInfoDescription(clientInfo, certificateList);
            return certificateList;
        } catch (Exception ex) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In findPartnerCertSets(): " + ex);
            }
            throw ex;
        }
    }

   /**
    *  This method updates the new certificate set config SetMgmInfo
    *  @return - a resulting SetMgmtInfo response
    */
    public SetMgmtInfo updateSetConfig(ClientInfo clientInfo, 
        SetMgmtInfo setMgmtInfo) throws Exception {
        // Same flow as createSet, but through the service's updateSetConfig.
        try {
            if (this.certificateMgmt == null) {
                initCertificateMgmt();
            }
            SetMgmtInfo setMgmt = certificateMgmt.updateSetConfig(clientInfo, 
                setMgmtInfo);
            localizeInfoDescription(clientInfo, setMgmt);
            return setMgmt;
        } catch (Exception ex) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In updateSetConfig(): " + ex);
            }
            throw ex;
        }
    }

   /**
    *  This method request's a list of security sets of a partner for the
    *  certificate type of the given CertificateInfo and a search flag.
    *
    */
    public List getCertTypePartnerSets(ClientInfo clientInfo, 
                                       CertificateInfo certificateInfo ,    Integer searchFlg) throws Exception 
    {
        // Lets the service filter the partner sets by the certificate type in certificateInfo and
        // by searchFlg.
        try {
            if (this.certificateMgmt == null) {
                initCertificateMgmt();
            }
            List certificateList = certificateMgmt.getCertTypePartnerSets(clientInfo, 
                certificateInfo, searchFlg);
            localizeInfoDescription(clientInfo, certificateList);
            return certificateList;
        } catch (Exception ex) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In getCertTypePartnerSets(): " + ex);
            }
            throw ex;
        }
    }

   /**
    *  Request a list of root certificates for the given timestamp.
    *
    */
    public List selectRootCertificates(ClientInfo clientInfo, Timestamp dataTs )
            throws Exception {
        // dataTs is passed to the service unchanged; the root certificate list that comes back is
        // localized.
        try {
            if (this.certificateMgmt == null) {
                initCertificateMgmt();
            }
            List certificateList = certificateMgmt.selectRootCertificates(clientInfo, dataTs);
            localizeInfoDescription(clientInfo, certificateList);
            return certificateList;
        } catch (Exception ex) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In selectRootCertificates(): " + ex);
            }
            throw ex;
        }
    }

   /**
    *  This method is called whenever the creation or import WIZARD is finished
    *
    */
    public HashMap finishTransWizard(ClientInfo clientInfo, 
        HashMap hstMap) throws Exception {
        // The whole result map goes through localizeInfoDescription; its log message uses the text
        // of updateSetConfig.
        try {
            if (this.certificateMgmt == null) {
                initCertificateMgmt();
            }
            HashMap setMap = certificateMgmt.finishTransWizard(clientInfo, 
                hstMap);
            localizeInfoDescription(clientInfo, setMap);
            return setMap;
        } catch (Exception ex) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In updateSetConfig(): " + ex);
            }
            throw ex;
        }
    }

   /**
    *  Returns the hub's SFTP server key (getSFTPKeyId() is null while none is stored).
    */
    public CertificateInfo getSFTPKey(ClientInfo clientInfo) throws Exception {
        // The key is returned exactly as the service gives it, without localization.
        try {
            if (this.certificateMgmt == null) {
                initCertificateMgmt();
            }
            return certificateMgmt.getSFTPKey(clientInfo);
        } catch (Exception ex) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In getSFTPKey(): " + ex);
            }
            throw ex;
        }
    }

   /**
    *  Stores the hub's SFTP server key, creating it when keyInfo has no key id yet.
    */
    public CertificateInfo createUpdateSFTPKey(ClientInfo clientInfo, CertificateInfo keyInfo) throws Exception {
        // Whether the key is created or updated is decided by the service; the result is returned
        // without localization.
        try {
            if (this.certificateMgmt == null) {
                initCertificateMgmt();
            }
            return certificateMgmt.createUpdateSFTPKey(clientInfo, keyInfo);
        } catch (Exception ex) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In createUpdateSFTPKey(): " + ex);
            }
            throw ex;
        }
    }


   /**
    *  This method removes the certifciate with the given id
    *  @return void
    */
    public void deleteCertificate(ClientInfo clientInfo, Integer certId) throws Exception
    {
        // Overload that removes a certificate by id alone, without a CertificateInfo.
        try {
            if (this.certificateMgmt == null) {
                initCertificateMgmt();
            }
           certificateMgmt.removeCertificate(clientInfo, certId);
           return ;
        } catch (Exception ex) {
            if (VERBOSE) {
                logger.log(this.getClass(), 1, "In deleteCertificate(): " + ex);
            }
            throw ex;
        }
    }
}
