package com.ibm.bcg.sdk.migration;

import com.ibm.bcg.consoleEJB.alertDef.VolumeAlertDef;
import com.ibm.bcg.consoleEJB.alertDef.alertDefMgmtEJB.AlertDefMgmt;
import com.ibm.bcg.consoleEJB.certificate.CertificateDestTypeInfo;
import com.ibm.bcg.consoleEJB.certificate.CertificateInfo;
import com.ibm.bcg.consoleEJB.certificate.certificateMgmtEJB.CertificateMgmt;
import com.ibm.bcg.consoleEJB.contact.ContactInfo;
import com.ibm.bcg.consoleEJB.destType.DestinationTypeInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.shared.ClientInfo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Imports exported migration data into the target system, matching each record to existing target
 * records by name. A failure that stops a whole section is kept in exceptionMessages under that
 * section's key.
 */
public class BCGImportUtil extends BCGMigrationUtil {

    private HashMap exceptionMessages = new HashMap();

    private HashMap destinationTypeHashMap;
    private HashMap partnerHashMap;
    /**
     * Keyed by partner login name followed by alias, for example "p1" + "cert" gives "p1cert". A
     * missing part counts as "", and blank keys are never stored.
     */
    private HashMap certificateInfoHashMap = new HashMap();


    /**
     * Target contacts that imported alert subscribers are matched against.
     */
    private List existingContactsList = new Vector();
    /**
     * When false, records that already exist on the target are left unchanged.
     */
    private boolean overwrite;
    private HashMap roRefIdByNameHashMap;


    // ===============================================================================//
    // Processing of Volume Alert Configuration List //
    // ===============================================================================//
    /**
     * Description: This method would process the volume import list after going through the existing list for duplicates.
     */

    private void processVolumeAlertList(ClientInfo clientInfo,
                                        BCGMigrationInfo migrationInfo) {
        // Nothing to do for a null or empty list.
        List p_alertList = migrationInfo.getVolumeAlertList();
        if (p_alertList == null || p_alertList.size() == 0)
            return;
        else
            log(1, "processAlertList start");
        Iterator alertIter;
        AlertDefMgmt alertMgmt;
        try {
            alertMgmt = supplier.getAlertDefMgmtInstance();

            /* For getting the existing alert list in HashMap. */
            HashMap existingAlertHashMap = new HashMap();
            // Existing alerts are read once, before any create, so the map never holds alerts made
            // in this run. A second imported alert with the same name is therefore not treated as
            // existing.
            List existingAlertList = alertMgmt.findAlerts(clientInfo, null, null, new Integer(2));
            alertIter = (existingAlertList != null) ? existingAlertList.iterator() : null;
            while ((alertIter != null) && alertIter.hasNext()) {
                VolumeAlertDef ex_alertInfo = (VolumeAlertDef) alertIter.next();
                // Alerts that come back without a notification get it loaded, along with its
                // subscribers, so the later subscriber comparison sees the target's list.
                if (ex_alertInfo.getAlertNotification() == null) {
                    ex_alertInfo.setAlertNotification(alertMgmt.findAlertNotification(clientInfo, ex_alertInfo.getAlertDefId()));
                    ex_alertInfo.getAlertNotification().setSubscriberList(alertMgmt.findAlertSubscribers(clientInfo, ex_alertInfo.getAlertDefId()));
                }

                /*
                 * mapping the AlertName to the HashMap that contains all existing volume alert list.
                 */
                existingAlertHashMap.put(ex_alertInfo.getAlertName(), ex_alertInfo);
            }

            Iterator p_alertIter = p_alertList.iterator();
            while (p_alertIter.hasNext()) {
                VolumeAlertDef p_alertInfo = (VolumeAlertDef) p_alertIter.next();
                String ownerPartnerName = p_alertInfo.getAlertOwnerPartnerName();
                String trPartnerName = p_alertInfo.getTriggerPartnerName();
                // Both the owner and the trigger partner must have been imported. Otherwise the
                // alert is skipped, and when they exist their target ids replace the exported
                // ones.
                PartnerInfo ownerPartnerInfo = ((partnerHashMap != null) ? (PartnerInfo) partnerHashMap.get(ownerPartnerName) : null);
                PartnerInfo trPartnerInfo = ((partnerHashMap != null) ? (PartnerInfo) partnerHashMap.get(trPartnerName) : null);
                if (ownerPartnerInfo == null) {
                    log(0, "ERROR: Alert configuration import is dependent on Partner import. This cannot be imported because the following partner was not imported: " + ownerPartnerName);
                    continue;
                } else if (trPartnerInfo == null) {
                    log(0, "ERROR: Alert configuration import is dependent on Partner import. This cannot be imported because the following partner was not imported: " + trPartnerName);
                    continue;
                } else {
                    Integer ownerPartnerId = ownerPartnerInfo.getPartnerId();
                    Integer trPartnerId = trPartnerInfo.getPartnerId();
                    p_alertInfo.setAlertOwnerPartnerId(ownerPartnerId);
                    p_alertInfo.setTriggerPartnerId(trPartnerId);
                }

                log(2, "RefId=" + p_alertInfo.getRefId() + ",p_alertInfo.getProcessCd() Id =" + (Integer) roRefIdByNameHashMap.get(p_alertInfo.getProcessCd()));
                // The target ref id is looked up by process code. A code not in
                // roRefIdByNameHashMap leaves the ref id null.
                p_alertInfo.setRefId((Integer) roRefIdByNameHashMap.get(p_alertInfo.getProcessCd()));


                /*
                 * Go through the Alert_Sub exported list for finding matching contacts in target.
                 */

                List newContactList = new Vector();
                // The subscriber list is rebuilt from target contacts. Each exported contact is
                // matched with compareTo(..., true), and the target instance is kept so its ids
                // belong to the target. Unmatched contacts are dropped and logged. A contact
                // matching several target entries is added once per match.
                List contactList = p_alertInfo.getAlertNotification().getSubscriberList();
                Iterator contactIter = (contactList != null) ? contactList.iterator() : null;
                while ((contactIter != null) && contactIter.hasNext()) {
                    ContactInfo contactInfo = (ContactInfo) contactIter.next();
                    boolean contactAddedFlag = false;
                    Iterator contactIter2 = (existingContactsList != null) ? existingContactsList.iterator() : null;
                    while ((contactIter2 != null) && contactIter2.hasNext()) {
                        ContactInfo contactInfo2 = (ContactInfo) contactIter2.next();
                        if (contactInfo.compareTo(contactInfo2, true) == 0) {
                            newContactList.add(contactInfo2);

                            log(5, "Contact info found in the exported list =" + contactInfo2);
                            contactAddedFlag = true;
                        }
                    }
                    if (existingContactsList == null) {
                        log(0, "contacts not found on the target system existingContactsList=: NULL");
                    } else if (contactIter2 == null) {
                        log(0, "Contacts not found on the target system,contact size=" + existingContactsList.size() + " And iterator null");
                    }

                    if (!contactAddedFlag) {
                        log(0, "Contact not found on the target system : " + (contactInfo != null ? contactInfo.toString() : "NULL"));
                    }
                }
                if (contactList == null) {
                    log(0, "Contacts not found for the Alert=" + p_alertInfo.getAlertName() + ": NULL");
                } else if (contactIter == null) {
                    log(0, "Contacts not found for the Alert=" + p_alertInfo.getAlertName() + "contact size=" + p_alertInfo.getAlertNotification().getSubscriberList().size() + " And iterator null");

                }

                p_alertInfo.getAlertNotification().setSubscriberList(newContactList);

                // An existing alert is matched by alert name only.
                if (existingAlertHashMap.containsKey(p_alertInfo.getAlertName())) {
                    /* Already exist alert with the exported name. */
                    if (!overwrite) {
                        log(2, "Existing Alert configuration not updated because user opted not to overwrite. Alert Name: " + p_alertInfo.getAlertName());
                        continue;
                    }

                    VolumeAlertDef ex_alertInfo = (VolumeAlertDef) existingAlertHashMap.get(p_alertInfo.getAlertName());

                    /*
                     * Taking the ids and time stamps from the existing alert def and notification.
                     */
                    p_alertInfo.setTimeStamp(ex_alertInfo.getTimeStamp());
                    // The target's ids and timestamps are copied so the update applies to the
                    // existing record.
                    p_alertInfo.setAlertDefId(ex_alertInfo.getAlertDefId());
                    if (ex_alertInfo.getAlertNotification() != null) {
                        p_alertInfo.getAlertNotification().setAlertDefId(ex_alertInfo.getAlertNotification().getAlertDefId());
                        p_alertInfo.getAlertNotification().setTimeStamp(ex_alertInfo.getAlertNotification().getTimeStamp());
                    }


                    /*
                     * Removing Alert Subscribers, that are added but existing already with alert list in the target system.
                     */

                    List ex_contactList = ex_alertInfo.getAlertNotification().getSubscriberList();
                    List pr_contactList = p_alertInfo.getAlertNotification().getSubscriberList();
                    /* For the existing contact in the Alert. */
                    Iterator ex_contactListIter = (ex_contactList != null) ? ex_contactList.iterator() : null;
                    if (ex_contactList == null) {
                        log(2, "No existing contacts for alert source =" + p_alertInfo.getAlertName() + " target alert=" + ex_alertInfo.getAlertName());
                    }
                    // Subscribers already on the existing alert are removed from the imported
                    // list, so the update is passed only the new ones. For example, existing {A,B}
                    // and imported {B,C} leave {C}. Iterator.remove is used so the list can shrink
                    // while it is being walked.
                    while ((ex_contactListIter != null) && (pr_contactList != null) && (ex_contactListIter.hasNext())) {
                        ContactInfo ex_contactInfo = (ContactInfo) ex_contactListIter.next();
                        /* For the contacts of the imported alert. */
                        Iterator pr_contactListIter = (pr_contactList != null) ? pr_contactList.iterator() : null;
                        while ((pr_contactListIter != null) && pr_contactListIter.hasNext()) {
                            ContactInfo pr_contactInfo = (ContactInfo) pr_contactListIter.next();

                            if (ex_contactInfo.compareTo(pr_contactInfo, true) == 0) {
                                /* Existing alert already have this contact. */
                                pr_contactListIter.remove();
                                log(2, "Existing alert(" + p_alertInfo.getAlertName() + ") already having the contact=" + pr_contactInfo.toString());
                                continue;
                            } else {
                                log(2, "Existing alert(" + p_alertInfo.getAlertName() + ") not having the contact=" + pr_contactInfo.toString());
                            }
                        }

                    }

                    if (pr_contactList != null) {
                        p_alertInfo.getAlertNotification().setSubscriberList(pr_contactList);
                    }
                    p_alertInfo = alertMgmt.updateVolumeAlert(clientInfo, p_alertInfo);
                    log(2, "Updated the volume alert, alert Name=" + p_alertInfo.getAlertName());
                    continue;
                }

                /*
                 * Creating the alert that does not exist in the target system.
                 */
                p_alertInfo = alertMgmt.createVolumeAlert(clientInfo, p_alertInfo);
                log(2, "Created the volume alert, alert Name=" + p_alertInfo.getAlertName());
            }

        } catch (Exception e) {
            // An exception here stops the remaining alerts and is kept under "volumeAlert".
            exceptionMessages.put("volumeAlert", e);
            log(0, "Exception: Exception in processVolumeAlertList: Reasons may be \n 1. There exist one Event alert with this name.\n" + e);
            log(e);
        }
    }



    // ===============================================================================//
    // Processing of Certificate List //
    // ===============================================================================//
    /**
     * Description: This method would process the certificate import list after going through the existing list for duplicates.
     */
    private void processCertificateList(ClientInfo clientInfo,
                                        List p_certInfoList) {
        // Nothing to do for a null or empty list.
        if (p_certInfoList == null || p_certInfoList.isEmpty())
            return;
        try {
            Iterator iter = null;
            CertificateInfo certificateInfo;
            CertificateMgmt certificateMgmt = supplier.getCertificateMgmtInstance();
            // First pass: every certificate that each imported partner already has on the target
            // is put into certificateInfoHashMap. Each one is re-read with findCertificate and
            // given the partner's login name, so keys use the same form as imported certificates.
            Set keySet = ((partnerHashMap != null) ? partnerHashMap.keySet() : null);
            Iterator keySetIter = (keySet != null) ? keySet.iterator() : null;
            while ((keySetIter != null) && keySetIter.hasNext()) {
                PartnerInfo partnerInfo = (PartnerInfo) partnerHashMap.get(keySetIter.next());
                Integer searchFlg = partnerInfo.getPartnerSearchFlg();
                List certificateList = certificateMgmt.findPartnerCertificates(clientInfo, partnerInfo.getPartnerId(), searchFlg);

                if (certificateList == null)
                    certificateList = new ArrayList();
                iter = certificateList.iterator();
                while (iter.hasNext()) {
                    certificateInfo = (CertificateInfo) iter.next();
                    certificateInfo = certificateMgmt.findCertificate(clientInfo, certificateInfo.getCertId());
                    certificateInfo.setPartnerLoginName(getParterLoginNameForID(partnerInfo.getPartnerId()));
                    String key = (certificateInfo != null) ? (((certificateInfo.getPartnerLoginName() != null) ? certificateInfo.getPartnerLoginName() : "") + ((certificateInfo.getAlias() != null) ? certificateInfo.getAlias() : "")) : null;
                    if ((key != null) && !key.trim().equals("")) {
                        certificateInfoHashMap.put(key, certificateInfo);
                    }
                }
            }

            iter = p_certInfoList.iterator();
            while (iter.hasNext()) {
                CertificateInfo p_info = (CertificateInfo) iter.next();
                // The login name is trimmed only for the partner lookup. A certificate whose
                // partner was not imported is skipped.
                PartnerInfo partnerInfo = (PartnerInfo) partnerHashMap.get(p_info.getPartnerLoginName().trim());
                if (partnerInfo == null) {
                    log(0, "Error: Certificates are dependent on partners, Certificate with name=" + p_info.getAlias() + " import failed,\n" + "partner not found with partner login name=" + p_info.getPartnerLoginName());
                    continue;
                }
                /*
                 * Check if this root certificate already exists
                 */
                boolean root_exists = false;
                CertificateInfo certInfoTmp;
                // A root certificate is compared by fingerprint with every root certificate on the
                // target. On a match it is skipped entirely, whatever overwrite says.
                if (p_info.getRootCertFlg()) {
                    List rootcertList = certificateMgmt.selectRootCertificates(clientInfo, null);
                    certInfoTmp = null;
                    if (rootcertList.size() > 0) {
                        for (int i = 0; i < rootcertList.size(); i++) {
                            certInfoTmp = (CertificateInfo) rootcertList.get(i);
                            if (certInfoTmp.getFingerPrint().compareTo(p_info.getFingerPrint()) == 0) {
                                root_exists = true;
                                break;
                            }
                        }
                    }
                }

                if (!root_exists) {

                    p_info.setPartnerId(partnerInfo.getPartnerId());
                    List p_destTypes = p_info.getDestTypes();
                    // Destination types are turned into target ids. The name key is the first
                    // non-blank of NLSKey, NLSDesc and DestTypeName. An unknown type gives an
                    // empty string at its index, so the array always has the same length as the
                    // list.
                    String destTypes[] = new String[p_destTypes.size()];
                    for (int idx = 0; idx < p_destTypes.size(); idx++) {
                        String key;
                        CertificateDestTypeInfo certDestTypeInfo = (CertificateDestTypeInfo) p_destTypes.get(idx);
                        key = ((certDestTypeInfo != null) && (certDestTypeInfo.getDestTypeName_NLSKey() != null) && !(certDestTypeInfo.getDestTypeName_NLSKey()).trim().equals("")) ? certDestTypeInfo.getDestTypeName_NLSKey() : ((certDestTypeInfo != null) && (certDestTypeInfo.getDestTypeName_NLSDesc() != null) && !(certDestTypeInfo.getDestTypeName_NLSDesc().trim()).equals("")) ? certDestTypeInfo.getDestTypeName_NLSDesc() : ((certDestTypeInfo != null) && (certDestTypeInfo.getDestTypeName() != null) && !(certDestTypeInfo.getDestTypeName().trim()).equals("")) ? certDestTypeInfo.getDestTypeName() : "";
                        DestinationTypeInfo destTypeInfo = (DestinationTypeInfo) destinationTypeHashMap.get(key.trim());
                        destTypes[idx] = ((destTypeInfo != null) ? ("" + destTypeInfo.getDestinationTypeId()) : "");
                    }
                    p_info.setDestType(destTypes);/* Certificate Destination Types. */

                    log(5, "Information of the certificate getting imported" + p_info.toXml());

                    log(2, "Import Certificate name=" + p_info.getAlias());
                    String key = (p_info != null) ? (((p_info.getPartnerLoginName() != null) ? p_info.getPartnerLoginName() : "") + ((p_info.getAlias() != null) ? p_info.getAlias() : "")) : null;
                    boolean certificate_exists = false;
                    boolean certificate_name_exists = false;
                    // This lookup uses the untrimmed login name plus alias.
                    CertificateInfo exist_certificateInfo = (CertificateInfo) certificateInfoHashMap.get(key);
                    if (exist_certificateInfo != null) {
                        certificate_name_exists = true;
                        // A same-named certificate counts as the same certificate only if every
                        // usage flag and the PriSecFlag are equal.
                        if ((exist_certificateInfo.getDigSigFlg() == p_info.getDigSigFlg())
                                && (exist_certificateInfo.getSSLFlg() == p_info.getSSLFlg())
                                && (exist_certificateInfo.getEncryptFlg() == p_info.getEncryptFlg())
                                && (exist_certificateInfo.getSSLServerFlg() == p_info.getSSLServerFlg())
                                && (exist_certificateInfo.getRootCertFlg() == p_info.getRootCertFlg())
                                && (exist_certificateInfo.getFTPFlag() == p_info.getFTPFlag())
                                && (exist_certificateInfo.getPriSecFlag().intValue() == p_info.getPriSecFlag().intValue()))
                            certificate_exists = true;


                        // HubOperator SSL or signature certificates also need the same destination
                        // types, compared by NLS key. The sizes must be equal and every existing
                        // key must appear in the imported list. For example, existing {A,B} and
                        // imported {B,A} match, but existing {A,B} and imported {A,A} do not.
                        if (partnerInfo.getPartnerType_NLSKey().equals("HubOperator")) {
                            if (p_info.getSSLFlg() || p_info.getDigSigFlg()) {
                                certificate_exists = false;
                                if (exist_certificateInfo.getDestTypes().size() == p_info.getDestTypes().size()) {
                                    boolean sameDestTypes = true;
                                    CertificateDestTypeInfo setCertDestTypeInfo;
                                    for (int idy = 0; idy < exist_certificateInfo.getDestTypes().size(); idy++) {
                                        boolean exists = false;
                                        setCertDestTypeInfo = (CertificateDestTypeInfo) exist_certificateInfo.getDestTypes().get(idy);
                                        CertificateDestTypeInfo p_certDestTypeInfo;
                                        for (int idz = 0; idz < p_info.getDestTypes().size(); idz++) {
                                            p_certDestTypeInfo = (CertificateDestTypeInfo) p_info.getDestTypes().get(idz);
                                            if (p_certDestTypeInfo.getDestTypeName_NLSKey().equals(setCertDestTypeInfo.getDestTypeName_NLSKey())) {
                                                exists = true;
                                            }
                                        }
                                        if (!exists) {
                                            sameDestTypes = false;
                                            break;
                                        }
                                    }
                                    if (sameDestTypes)
                                        certificate_exists = true;
                                }
                            }
                        }
                    }

                    log(2, "certificate_exists=" + certificate_exists + " certificate_name_exists=" + certificate_name_exists);
                    // The target id and timestamp are copied onto the import. With overwrite off,
                    // nothing else is done with this certificate.
                    if (certificate_exists) {
                        p_info.setCertId(exist_certificateInfo.getCertId());
                        p_info.setTimeStamp(exist_certificateInfo.getTimeStamp());
                        if (!overwrite)
                            continue;
                        if (!partnerInfo.getPartnerType_NLSKey().equals("HubOperator")) {
                            p_info = certificateMgmt.updateFullCertificate(clientInfo, p_info, false);
                            // The map is refreshed with the updated certificate, so later imports
                            // with the same key compare against it.
                            certificateInfoHashMap.put((p_info.getPartnerLoginName() + p_info.getAlias()), p_info);
                            log(2, "Updated certificate:" + p_info.getAlias());
                        } else {
                            if (p_info.getSSLFlg() || p_info.getDigSigFlg()) {
                                // HubOperator SSL and signature certificates go through
                                // operatorCertSetsValidation instead of a direct update. Its last
                                // argument is true only on this update path and false on both
                                // create paths.
                                operatorCertSetsValidation(clientInfo, certificateMgmt, p_info, partnerInfo, overwrite, true);
                            } else {
                                p_info = certificateMgmt.updateFullCertificate(clientInfo, p_info, false);
                                certificateInfoHashMap.put((p_info.getPartnerLoginName() + p_info.getAlias()), p_info);
                                log(2, "Updated certificate:" + p_info.getAlias());
                            }
                        }
                        continue;
                    }

                    // The name is taken but the settings differ, so the import is created under a
                    // new alias "alias_N". N is the smallest number from 1 whose partner login
                    // name plus alias key is free. For example, with "cert_1" already present,
                    // "cert" becomes "cert_2". The original alias is kept through setOldAlias.
                    if (certificate_name_exists) {
                        // These inner catches only skip the current certificate, and the loop goes
                        // on with the next one.
                        try {
                            Vector cert_old_new = new Vector();
                            cert_old_new.add(0, exist_certificateInfo);
                            try {
                                int cnt = 1;
                                String new_certname = (p_info.getAlias() != null) ? p_info.getAlias() : "";
                                String new_certname_key;
                                while (true) {
                                    new_certname_key = (p_info != null) ? (((p_info.getPartnerLoginName() != null) ? p_info.getPartnerLoginName() : "") + new_certname + "_" + cnt) : null;
                                    CertificateInfo nameexists_certificateInfo = (CertificateInfo) certificateInfoHashMap.get(new_certname_key);
                                    if (nameexists_certificateInfo == null) {
                                        break;
                                    }
                                    cnt++;
                                }
                                p_info.setOldAlias(p_info.getAlias());
                                p_info.setAlias(new_certname + "_" + cnt);
                                if (!partnerInfo.getPartnerType_NLSKey().equals("HubOperator")) {
                                    CertificateInfo newInfo = certificateMgmt.createCertificate(clientInfo, p_info, false);
                                    p_info.setCertId(newInfo.getCertId());
                                    cert_old_new.add(1, p_info);
                                    log(0, "Warning: Certificate name has been updated to" + p_info.getAlias() + " as another certificate with same name exists in the system.");
                                    // After a rename, the entry under the old alias key is
                                    // replaced by a Vector holding [existing certificate, renamed
                                    // import] instead of a single CertificateInfo.
                                    certificateInfoHashMap.put((p_info.getPartnerLoginName() + p_info.getOldAlias()), cert_old_new);
                                    log(2, "Inserted Certificate: " + p_info.getAlias());
                                } else {
                                    if (p_info.getSSLFlg() || p_info.getDigSigFlg()) {
                                        operatorCertSetsValidation(clientInfo, certificateMgmt, p_info, partnerInfo, overwrite, false);
                                    } else {
                                        CertificateInfo newInfo = certificateMgmt.createCertificate(clientInfo, p_info, false);
                                        p_info.setCertId(newInfo.getCertId());
                                        cert_old_new.add(1, p_info);
                                        log(0, "Warning: Certificate name has been updated to" + p_info.getAlias() + " as another certificate with same name exists in the system.");
                                        certificateInfoHashMap.put((p_info.getPartnerLoginName() + p_info.getOldAlias()), cert_old_new);
                                        log(2, "Inserted Certificate: " + p_info.getAlias());
                                    }
                                }
                            } catch (Exception exp1) {
                                log(0, "Exception occurred:" + exp1.getMessage());
                                exp1.printStackTrace();
                            }
                        } catch (Exception exp1) {
                            log(0, "Exception occurred:" + exp1.getMessage());
                            exp1.printStackTrace();
                        }
                    } else {
                        // A certificate whose name is not on the target is created as is. A
                        // failure skips only this certificate.
                        try {
                            if (!partnerInfo.getPartnerType_NLSKey().equals("HubOperator")) {
                                CertificateInfo newInfo = certificateMgmt.createCertificate(clientInfo, p_info, false);
                                p_info.setCertId(newInfo.getCertId());
                                certificateInfoHashMap.put((p_info.getPartnerLoginName() + p_info.getAlias()), p_info);
                                log(2, "Inserted Certificate: " + p_info.getAlias());
                            } else {
                                if (p_info.getSSLFlg() || p_info.getDigSigFlg()) {
                                    operatorCertSetsValidation(clientInfo, certificateMgmt, p_info, partnerInfo, overwrite, false);
                                } else {
                                    CertificateInfo newInfo = certificateMgmt.createCertificate(clientInfo, p_info, false);
                                    p_info.setCertId(newInfo.getCertId());
                                    certificateInfoHashMap.put((p_info.getPartnerLoginName() + p_info.getAlias()), p_info);
                                    log(2, "Inserted Certificate: " + p_info.getAlias());
                                }
                            }
                        } catch (Exception exp1) {
                            log(0, "Exception occurred:" + exp1.getMessage());
                            exp1.printStackTrace();
                        }

                    }
                }
            }
            log(1, "processCertificateInfoList done.");
        } catch (Exception e) {
            e.printStackTrace();
            exceptionMessages.put("Certificate", e);
            log(0, "Exception: Exception in processCertificateInfoList: " + e);
            log(e);
        }
    }

}
