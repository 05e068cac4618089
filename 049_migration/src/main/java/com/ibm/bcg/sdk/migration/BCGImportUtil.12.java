package com.ibm.bcg.sdk.migration;
import com.ibm.bcg.consoleEJB.certificate.CertificateDestTypeInfo;
import com.ibm.bcg.consoleEJB.certificate.CertificateInfo;
import com.ibm.bcg.consoleEJB.certificate.SetMgmtInfo;
import com.ibm.bcg.consoleEJB.certificate.certificateMgmtEJB.CertificateMgmt;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.shared.ClientInfo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class BCGImportUtil extends BCGMigrationUtil {

/**
 * This method will do the validations for Operator certificates and Sets
 * during the migration operation.
 * 
 * 
 * @returns void
 * 
*/
	private void operatorCertSetsValidation(ClientInfo clientInfo,
			CertificateMgmt certificateMgmt, CertificateInfo p_info,
			PartnerInfo partnerInfo, boolean overwrite, boolean updateCert)
			throws Exception {
		// Each listed set is re-read in full by id, and the partner id is set on it so a later
		// delete knows its owner.
		Integer searchFlg = partnerInfo.getPartnerSearchFlg();
		List operator_setList = certificateMgmt.getPartnerSets(clientInfo,
				partnerInfo.getPartnerId(), searchFlg);
		List deleteSet = new ArrayList();
		List createNewSet = new ArrayList();
		List overwriteSet = new ArrayList();
		List removeCertDestUsageCertType = new ArrayList();
		List removeCertDestUsageCertTypeImpcert = new ArrayList();
		for (int idx = 0; idx < operator_setList.size(); idx++) {
			SetMgmtInfo setMgmtInfo = (SetMgmtInfo) operator_setList.get(idx);
			setMgmtInfo = certificateMgmt.getSetInfo(clientInfo, setMgmtInfo
					.getSetId());
			setMgmtInfo.setPartnerId(partnerInfo.getPartnerId());
			log(2, "checking with Set "
					+ setMgmtInfo.getSetName());
			// Both the SSL and the signature flags must match for the destination types to be
			// compared for reuse of the set.
			if (setMgmtInfo.getSSLFlg() == p_info.getSSLFlg() && setMgmtInfo.getDigSigFlg() == p_info.getDigSigFlg()) {
				log(2,
						"Certificate Types of the imported certificate matches"
								+ " with the existing Set");
				List p_info_desttypes = p_info.getDestTypes();
				if (setMgmtInfo.getPrimaryCertId() != null) {
					log(2,
									"checking the destination types with the primary certificate");
					chkSetnCertDestTypes(clientInfo, certificateMgmt, p_info,
							setMgmtInfo,
							setMgmtInfo.getPrimaryCertId(), p_info_desttypes,
							deleteSet, createNewSet, overwriteSet,
							removeCertDestUsageCertType,
							removeCertDestUsageCertTypeImpcert, overwrite,
							updateCert);
				} else if (setMgmtInfo.getSecondryCertId() != null) {
					log(2,
									"checking the destination types with the secondry certificate");
					chkSetnCertDestTypes(clientInfo, certificateMgmt, p_info,
							setMgmtInfo,
							setMgmtInfo.getSecondryCertId(),
							p_info_desttypes, deleteSet, createNewSet,
							overwriteSet, removeCertDestUsageCertType,
							removeCertDestUsageCertTypeImpcert, overwrite,
							updateCert);
				} else {
					log(2,
							"The Set is empty");
					// An empty set with matching types is reused only when the imported
					// certificate is primary.
					if (p_info.getPriSecFlag().intValue() == 1)
						overwriteSet.add(setMgmtInfo);
				}
			} else {
				log(2,
								"Certificate Types of the imported certificate does not matche with the existing Set");
				// The types differ, but a primary import shares at least one type with the set.
				// Such a set is either rebuilt or the import is stripped.
				if (p_info.getPriSecFlag().intValue() == 1
						&& ((setMgmtInfo.getSSLFlg() && p_info.getSSLFlg()) ||
							(setMgmtInfo.getDigSigFlg() && p_info.getDigSigFlg()))) {
					log(2,
									"The imported certificate certificate type is there in the Set");
					if (setMgmtInfo.getPrimaryCertId() != null) {
						log(2,
										"checking the destination types with the primary certificate");
						chkDestTypeExists(clientInfo, certificateMgmt, p_info,
								setMgmtInfo.getPrimaryCertId(),
								setMgmtInfo, deleteSet, createNewSet,
								removeCertDestUsageCertType,
								removeCertDestUsageCertTypeImpcert, overwrite);
					} else if (setMgmtInfo.getSecondryCertId() != null) {
						log(2,
										"checking the destination types with the secondry certificate");
						chkDestTypeExists(clientInfo, certificateMgmt, p_info,
								setMgmtInfo.getSecondryCertId(),
								setMgmtInfo, deleteSet, createNewSet,
								removeCertDestUsageCertType,
								removeCertDestUsageCertTypeImpcert, overwrite);
					} else {
						log(2,
								"The Set is empty");
						// An empty set with conflicting types is deleted, and a new set is built
						// from the imported certificate.
						deleteSet.add(setMgmtInfo);
						createNewSet.add(p_info);
					}
				}
			}
			// Once one set is queued for overwrite, the remaining sets are not examined. The
			// transaction only ever uses the first overwrite entry.
			if (overwriteSet.size() > 0)
				break;
		}
		operatorCertsnSetsTxn(clientInfo, certificateMgmt, p_info, deleteSet,
				createNewSet, overwriteSet, removeCertDestUsageCertType,
				removeCertDestUsageCertTypeImpcert, updateCert);
	}

/**
 * This method do the transactions for Operator certificates and Sets
 * during the migration operation.
 * 
 * 
 * @returns void
 * 
*/
	
	private void operatorCertsnSetsTxn(ClientInfo clientInfo,
			CertificateMgmt certificateMgmt, CertificateInfo p_info,
			List deleteSet, List createNewSet, List overwriteSet,
			List removeCertDestUsageCertType,
			List removeCertDestUsageCertTypeImpcert, boolean updateCert)
			throws Exception {
		log(2,
				"Starting operator certificate and set transaction");
		boolean setUpdatedCreated = false;
		// Conflicting sets are deleted before anything is created, and set certificates are
		// stripped before the imported one is stored. Only then is a set overwritten.
		for (int x = 0; x < deleteSet.size(); x++) {
			log(2,
					"Calling... the procedure to deleting the Set");
			SetMgmtInfo deleteSetMgmtInfo = (SetMgmtInfo) deleteSet.get(x);
			certificateMgmt.removeSetWithLnks(clientInfo, deleteSetMgmtInfo
					.getSetId(), deleteSetMgmtInfo.getPartnerId(), "0");
			log(
							0,
							"Warning: Certificate Set with name "
									+ deleteSetMgmtInfo.getSetName()
									+ " has been deleted as the certificate types of this "
									+ "Set conflicts with imported Certificate Set.");
			log(2, "Certificate Set Deleted: "+deleteSetMgmtInfo.getSetName());
		}
		for (int x = 0; x < removeCertDestUsageCertType.size(); x++) {
			log(2,
							"Calling... the procedure to remove cert destination, type and usage");
			SetMgmtInfo removeCertSetMgmtInfo = (SetMgmtInfo) removeCertDestUsageCertType
					.get(x);
			// The import's slot, 1 for primary and 2 for secondary, decides which certificate of
			// the set is stripped. Any other value strips nothing.
			if (p_info.getPriSecFlag().intValue() == 1) {
				CertificateInfo certInfo = certificateMgmt.findCertificate(
						clientInfo, removeCertSetMgmtInfo.getPrimaryCertId());
				certInfo.setPartnerLoginName(p_info.getPartnerLoginName());
				log(2,
								"removing the destination type, certificate type and usage for primary certificate "
										+ certInfo.getAlias());
				removeCertDestUsageType(clientInfo, certificateMgmt, certInfo,
						false);
			} else if (p_info.getPriSecFlag().intValue() == 2) {
				CertificateInfo certInfo = certificateMgmt.findCertificate(
						clientInfo, removeCertSetMgmtInfo.getSecondryCertId());
				certInfo.setPartnerLoginName(p_info.getPartnerLoginName());
				log(2,
								"removing the destination type, certificate type and usage for the secondry certificate "
										+ certInfo.getAlias());
				removeCertDestUsageType(clientInfo, certificateMgmt, certInfo,
						false);
			}
		}
		if (createNewSet.size() > 0) {
			log(2,
							"Calling... the procedure to create/update new certificate and set");
			// Only the first queued certificate is created or updated along with its new set.
			CertificateInfo certInfo = (CertificateInfo) createNewSet.get(0);
			if (updateCert) {
				log(2,
						"Updating the imported certificate "
								+ certInfo.getAlias() + " and creating a new Set");
				List certInfoSetMgmtInfoList = certificateMgmt
						.updateOperatorDefaultCertSetsFull(clientInfo, certInfo);
				log(2, "Updated Certificate: " + certInfo.getAlias());
				addToHashMapOperatorCerSets(clientInfo, certificateMgmt, p_info, certInfoSetMgmtInfoList,false);
			} else {
				log(2,
						"creating a new certificate " + certInfo.getAlias() + " and creating a new Set");
				List certInfoSetMgmtInfoList = certificateMgmt
						.insertOperatorDefaultCertSets(clientInfo, certInfo, false);
				log(2, "Inserted Certificate: " + certInfo.getAlias());
				addToHashMapOperatorCerSets(clientInfo, certificateMgmt, p_info, certInfoSetMgmtInfoList, true);
			}
			setUpdatedCreated = true;
		}
		if (removeCertDestUsageCertTypeImpcert.size() > 0) {
			log(2,
							"Calling... the procedure to remove cert destination, type and usage of the imported certificate");
			// Only the first queued imported certificate is stripped and inserted.
			CertificateInfo certInfo = (CertificateInfo) removeCertDestUsageCertTypeImpcert
					.get(0);
			certInfo.setPartnerLoginName(p_info.getPartnerLoginName());
			removeCertDestUsageType(clientInfo, certificateMgmt, certInfo, true);
			setUpdatedCreated = true;
		}
		if (overwriteSet.size() > 0) {
			log(2,
							"Calling... the procedure to overrite the set and certificate");
			// If an earlier step already stored the imported certificate, it is not created or
			// updated a second time here. A certificate stored only this way has no id yet, so it
			// must get one before it is placed in the set below.
			if (!setUpdatedCreated) {
				certificateInfoHashMap.put(p_info.getPartnerLoginName()
						+ p_info.getAlias(), p_info);
				if (updateCert) {
					log(2,
									"Before overwriting the Set,Updating the certificate");
					certificateMgmt.updateFullCertificate(clientInfo, p_info,
							false);
					log(2,
							"Updated certificate:" + p_info.getAlias());
					certificateInfoHashMap.put(p_info.getPartnerLoginName()
							+ p_info.getAlias(), p_info);
					log(2,
							"Updated certificate:" + p_info.getAlias());
				} else {
					log(2,
									"Before overwriting the Set,Creating the certificate");
					CertificateInfo certInfo = certificateMgmt
							.createCertificate(clientInfo, p_info, false);
					// The new id is copied into p_info because the set update below reads
					// p_info.getCertId().
					p_info.setCertId(certInfo.getCertId());
					certificateInfoHashMap.put(p_info.getPartnerLoginName()
							+ p_info.getAlias(), p_info);
					log(2,
							"Inserted Certificate: " + p_info.getAlias());
				}
			}
			SetMgmtInfo overwriteSetMgmtInfo = (SetMgmtInfo) overwriteSet
					.get(0);
			if (p_info.getPriSecFlag().intValue() == 1) {
				// The other slot's id is carried over so updateSet keeps it. The null check
				// matters because "" + null would yield the text "null" rather than a null slot.
				overwriteSetMgmtInfo.setPrimaryCert("" + p_info.getCertId());
				overwriteSetMgmtInfo
						.setSecondryCert((overwriteSetMgmtInfo
								.getSecondryCertId() != null) ? ""
								+ overwriteSetMgmtInfo.getSecondryCertId()
								: null);
				log(2, "Updating the Set "
								+ overwriteSetMgmtInfo.getSetName()
								+ " with the imported primary certificate");
				overwriteSetMgmtInfo = certificateMgmt.updateSet(clientInfo,
						overwriteSetMgmtInfo);
				log(2, "Warning: Certificate Set with name "
						+ overwriteSetMgmtInfo
								.getSetName()
						+ " has been updated with new primary certificate.");
				log(2, "Updated Certificate Set: " + overwriteSetMgmtInfo
						.getSetName());
				certificateSetInfoHashMap.put(p_info.getPartnerLoginName()
						+ overwriteSetMgmtInfo.getSetName(),
						overwriteSetMgmtInfo);
			} else if (p_info.getPriSecFlag().intValue() == 2) {
				// The primary slot is carried over in the same way as the secondary one above, so
				// a null id stays null instead of becoming "null".
				overwriteSetMgmtInfo
						.setPrimaryCert((overwriteSetMgmtInfo
								.getPrimaryCertId() != null) ? ""
								+ overwriteSetMgmtInfo.getPrimaryCertId()
								: null);
				overwriteSetMgmtInfo.setSecondryCert("" + p_info.getCertId());
				log(2, "Updating the Set "
								+ overwriteSetMgmtInfo.getSetName()
								+ " with the imported secondry certificate");
				overwriteSetMgmtInfo = certificateMgmt.updateSet(clientInfo,
						overwriteSetMgmtInfo);
				log(2, "Warning: Certificate Set with name"
						+ overwriteSetMgmtInfo
								.getSetName()
						+ " has been updated with new secondry certificate.");
				log(2, "Updated Certificate Set: " + overwriteSetMgmtInfo
						.getSetName());
				certificateSetInfoHashMap.put(p_info.getPartnerLoginName()
						+ overwriteSetMgmtInfo.getSetName(),
						overwriteSetMgmtInfo);
			}
			setUpdatedCreated = true;
		}
		// Nothing has stored the imported certificate yet. A primary certificate gets its own new
		// default set. A secondary one is only inserted with its types, destinations and usage
		// removed.
		if (!setUpdatedCreated) {
			if (p_info.getPriSecFlag().intValue() == 1) {
				if (updateCert) {
					log(2,
									"Updating the imported Certificate and creating a new Set ");
					List certInfoSetMgmtInfoList = certificateMgmt
							.updateOperatorDefaultCertSetsFull(clientInfo,
									p_info);
					log(2, "Updated Certificate: " + p_info.getAlias());
					addToHashMapOperatorCerSets(clientInfo, certificateMgmt, p_info, certInfoSetMgmtInfoList,false);
				} else {
					log(2,
									"creating the imported Certificate and creating a new Set ");
					List certInfoSetMgmtInfoList = certificateMgmt
							.insertOperatorDefaultCertSets(clientInfo, p_info,
									false);
					log(2, "Inserted Certificate: " + p_info.getAlias());
					addToHashMapOperatorCerSets(clientInfo, certificateMgmt, p_info, certInfoSetMgmtInfoList, true);
				}
			} else if (p_info.getPriSecFlag().intValue() == 2) {
				log(2,
								"Removng the destination types, certificate usage and certificate types of the imported certificate ");
				removeCertDestUsageType(clientInfo, certificateMgmt, p_info,
						true);
			}
		}
	}
	
/**
 * This method maintains a hashmap of operator certificates and certificate sets.
 * The key will be Partnerlogin Name+Partner Certificate alias name
 * 
 * 
 * @returns void
 * 
*/

	private void addToHashMapOperatorCerSets(ClientInfo clientInfo,
			CertificateMgmt certificateMgmt, CertificateInfo p_info,
			List certInfoSetMgmtInfoList, boolean insert) throws Exception {
		// Element 0 of the list is the stored certificate, and element 1 is a list of the sets
		// created with it. Only the first set is recorded.
		CertificateInfo certInfo = (CertificateInfo) certInfoSetMgmtInfoList
				.get(0);
		certificateInfoHashMap.put(certInfo.getPartnerLoginName()
				+ certInfo.getAlias(), certInfo);
		// The stored id is copied back so later steps that read p_info refer to the persisted
		// certificate.
		p_info.setCertId(certInfo.getCertId());
		List setMgmtInfoList = (List) certInfoSetMgmtInfoList.get(1);
		if (setMgmtInfoList.size() > 0) {
			SetMgmtInfo setMgmtInfo = (SetMgmtInfo) setMgmtInfoList.get(0);
			// The set is re-read by id because its name is needed for the map key.
			setMgmtInfo = certificateMgmt.getSetInfo(clientInfo, setMgmtInfo
					.getSetId());
			if (insert)
				log(2, "Inserted Certificate Set: "+setMgmtInfo.getSetName());
			certificateSetInfoHashMap.put(p_info.getPartnerLoginName()
					+ setMgmtInfo.getSetName(), setMgmtInfo);
		}
	}
	
/**
 * This method removes the destination types, certificate types and certificate 
 * usage settings from the certificate.
 * 
 * 
 * @returns void
 * 
*/

	private void removeCertDestUsageType(ClientInfo clientInfo,
			CertificateMgmt certificateMgmt, CertificateInfo certInfo,
			boolean insert) throws Exception {
		// The certificate is reset to hold no slot, no destination types, no SSL or signature use,
		// and to be disabled before it is stored.
		certInfo.setPriSecFlag(-1);
		certInfo.setDestType(new String[0]);
		certInfo.setSSLFlg(false);
		certInfo.setDigSigFlg(false);
		certInfo.setEnableFlg(false);
		if (insert) {
			// The returned object replaces the local one, so the map holds the stored version.
			certInfo = certificateMgmt.createCertificate(clientInfo, certInfo,
					false);
			log(0, "Warning: Certificate with name "
							+ certInfo.getAlias()
							+ " has been inserted(Removed Certificate Types,"
							+ " Destination Types and Certificate Usage)");
			log(2, "Inserted Certificate: " + certInfo.getAlias());	
			certificateInfoHashMap.put(certInfo.getPartnerLoginName()
					+ certInfo.getAlias(), certInfo);
		} else {
			certInfo = certificateMgmt.updateCertificate(clientInfo, certInfo);
			log(0, "Warning: Certificate with name"
					+ certInfo.getAlias() + " has been updated(Removed Certificate Types,"
					+ " Destination Types and Certificate Usage)");
			log(2, "Updated certificate:" + certInfo.getAlias());
			certificateInfoHashMap.put(certInfo.getPartnerLoginName()
					+ certInfo.getAlias(), certInfo);
		}
		String cert_key = certInfo.getPartnerLoginName()
				+ certInfo.getAlias();
		Object certObj = certificateInfoHashMap.get(cert_key);
		if (certObj != null) {
			if (certObj instanceof Vector) {
				Vector certs = (Vector) certObj;
				for (int y = 0; y < certs.size(); y++) {
					CertificateInfo cert = (CertificateInfo) certs.get(y);
					if (cert.getAlias().trim().equals(
							certInfo.getAlias().trim())) {
						certs.add(0, certInfo);
						certificateInfoHashMap.put(cert_key, certs);
					} else {
						certs.add(1, certInfo);
						certificateInfoHashMap.put(cert_key, certs);
					}
				}
			} else {
				certificateInfoHashMap.put(cert_key, certInfo);
			}
		} else {
			certificateInfoHashMap.put(cert_key, certInfo);
		}
	}

/**
 * This method identifies the required certificate transactions to be performed 
 * for an operator certificate.
 * 
 * 
 * @returns void
 * 
*/

	private void chkDestTypeExists(ClientInfo clientInfo,
			CertificateMgmt certificateMgmt, CertificateInfo p_info,
			Integer certId, SetMgmtInfo setMgmtInfo, List deleteSet,
			List createNewSet, List removeCertDestUsageCertType,
			List removeCertDestUsageCertTypeImpcert, boolean overwrite)
			throws Exception {
		CertificateInfo setCert = certificateMgmt.findCertificate(clientInfo,
				certId);
		List setcert_destTypes = setCert.getDestTypes();
		List p_info_desttypes = p_info.getDestTypes();
		boolean exists = false;
		// The break only leaves the inner loop, but exists stays true. One shared destination type
		// key is enough, and empty lists on either side leave it false.
		for (int idy = 0; idy < setcert_destTypes.size(); idy++) {
			CertificateDestTypeInfo setprimDestTypeInfo = (CertificateDestTypeInfo) setcert_destTypes
					.get(idy);
			for (int idz = 0; idz < p_info_desttypes.size(); idz++) {
				CertificateDestTypeInfo p_certDestTypeInfo = (CertificateDestTypeInfo) p_info_desttypes
						.get(idz);
				if (p_certDestTypeInfo.getDestTypeName_NLSKey().equals(
						setprimDestTypeInfo.getDestTypeName_NLSKey())) {
					exists = true;
					break;
				}
			}
		}
		// When no destination type is shared, nothing is queued for this set.
		if (exists) {
			log(2, "Some of the destination types of the certificates"
					+ " in the Set matches with the imported certificate");
			if (overwrite) {
				// With overwrite, the set is replaced by a new one built from the import. Without
				// it, the import is kept but stripped of its types.
				deleteSet.add(setMgmtInfo);
				createNewSet.add(p_info);
			} else {
				removeCertDestUsageCertTypeImpcert.add(p_info);
			}
		}
	}

	/**
	 * The key is the partner login name followed by the certificate alias with no separator. For
	 * example, login "ab" with alias "c" and login "a" with alias "bc" both give "abc".
	 */
	private HashMap certificateInfoHashMap = new HashMap();

	/**
	 * The key is the partner login name followed by the set name, joined the same way.
	 */
	private HashMap certificateSetInfoHashMap = new HashMap();

}
