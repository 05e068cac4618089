package com.ibm.bcg.util;

import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.util.DebugMgr;

import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

/**
 * Holds one partner's certificates by role: signature verification, encryption, and SSL client
 * certificates keyed by gateway type. Within each list, usage 1 marks the primary and usage 2 the
 * secondary certificate.
 */
public class ParticipantSecurityInfo {

    public static final String COPYRIGHT = "Licensed Material - Property of Acme Software , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Acme Software 2001,2004 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";

    private static org.apache.log4j.Category m_logger = org.apache.log4j.Category.getInstance(ParticipantSecurityInfo.class.getName());
    private static VMSLog vmsLog = new VMSLog(m_logger);

    private Vector encryptionCertInfos = new Vector();
    /**
     * Starts true, so a new instance reports itself stale until setDirty(false) is called.
     */
    private boolean dirty = true;
    private int partnerId;
    /**
     * Entries are added in setCertInfo, and no method of this class ever removes them.
     */
    private Set aliases = new HashSet();
    //aliases holds the cert ids of all certificates added to this object, as strings.

    private Vector signatureVerificationCertInfos = new Vector();
    /**
     * Maps each gateway type String to a Vector of CertInfo. setSSLClientCertInfos creates each
     * Vector on first use.
     */
    private Hashtable sslClientCertInfos = new Hashtable();

    private static void debug(String msg) {
        if (m_logger.isDebugEnabled())
            m_logger.debug("----ParticipantSecurityInfo---->" + msg);
    }

    private static void error(String msg) {
        ParticipantSecurityInfo.error(msg, null);
    }

    private static void error(String msg, Throwable t) {
        m_logger.error("----ParticipantSecurityInfo---->" + msg);
        if (t != null)
            t.printStackTrace();
    }

    /**
     * Failures while building or logging the event are caught and logged here, so they never abort
     * the database update that triggered the event.
     */
    private static void logEvent(String eventCode, String msgType, String msgArgs, Throwable t) {
        try {
            Message msg = new Message(eventCode, "In Process", msgType);
            msg.setValue("SourceClass", ParticipantSecurityInfo.class.getName());
            msg.setValue("FaultType", "3");
            if (t != null)
                msg.setValue("StackTrace", DebugMgr.getStackTrace(t));
            if (msgArgs != null) {
                msg.setValue("ArgumentString", msgArgs);
            }
            vmsLog.log(msg);
        } catch (Exception e1) {
            m_logger.error("Exception:" + e1.getMessage(), e1);
        }
    }

    /**
     * ParticipantSecurityInfo data corresponding to a particular PartnerId.
     *
     * @param String PartnerId.
     */


    public ParticipantSecurityInfo(String partnerid)
            throws BcgException {

        if (partnerid == null) {
            throw new BcgException("PartnerId is null ", null, null, null);
        }
        try {
            // The id must parse as a decimal int. For example, "0042" gives 42, while "abc" or a
            // value beyond int range ends in BcgException.
            this.partnerId = Integer.parseInt(partnerid);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            throw new BcgException("Exception while converting PartnerId into intValue ", null, null, null);
        }
    }


    /**
     * Method to get the Partner Id for this object
     *
     * @return int PartnerId corresponding to this object
     */
    public int getPartnerId() {
        return partnerId;
    }

    /**
     * Method to check if this objetc is brought up to date
     *
     * @return boolean true if the ParticipantSecurityInfo was edited else false
     */
    public synchronized boolean isDirty() {
        return dirty;
    }

    /**
     * Method to get the aliases inthe ParticipantSecurityInfo Object
     * they will include alias's of certs which have either
     * been added or which have been removed.
     * @return Collection containing aliases names
     */

    public synchronized Collection getAliases() {
        // Returns the live set rather than a copy, so changes made by the caller change this
        // object.
        return aliases;
    }

    /**
     * Method to get the Client Certificate information corresponding to a specific receiver
     *
     * @param  gatewayType
     * @return Vector of CertInfo objects
     */

    public synchronized Vector getSSLClientCertInfo(String gatewayType) {
        Vector certInfos = null;

        if (gatewayType == null)
            throw new IllegalArgumentException("The gatewaytype is null");
        debug("Starting getSSLClientCertInfo");
        // Returns null when no certificate was ever added for this gateway type.
        certInfos = (Vector) sslClientCertInfos.get(gatewayType);
        return certInfos;
    }


    /**
     * This method returns The Encryption CertInfo object associated to a
     * Participant Instance
     *
     * @param  primary , True if the caller wants primary Certificate False
     *         if the caller wants the Secondary Certificate.
     * @return CertInfo , the CertInfo Object with the primary or secondary
     *         true
     */
    public CertInfo getEncryptionCertInfo(boolean primary) {
        CertInfo certInfo = null;

        debug("Starting getEncryptionCertInfo");
        certInfo = getCertInfo(primary, encryptionCertInfos);
        debug("End getEncryptionCertInfo with certInfo = " + certInfo);
        return certInfo;
    }

    public synchronized Vector getSignatureVerificationCertInfo() {
        return signatureVerificationCertInfos;
    }

    synchronized void setSignatureVerificationCertInfo(CertInfo info) {
        setCertInfo(info, signatureVerificationCertInfos);
    }

    void setSSLClientCertInfos(String gatewayType, CertInfo info) {
        Vector certInfos = null;

        // A null gateway type or a null info is ignored without any error.
        if (gatewayType == null || info == null)
            return;

        certInfos = (Vector) sslClientCertInfos.get(gatewayType);
        if (certInfos == null) {
            certInfos = new Vector();
            sslClientCertInfos.put(gatewayType, certInfos);
        }
        setCertInfo(info, certInfos);
    }

    /**
     * Removes certId from every list. The returned set holds, as Strings, the cert ids promoted
     * from secondary to primary in the database during this call. Sharing it across all lists
     * means a certificate found in several lists is promoted in the database only once.
     */
    synchronized HashSet removeCertInfo(int certId) {

        Vector certInfos = null;
        HashSet updatedList = new HashSet();
        Enumeration enumeration = null;

        remove(signatureVerificationCertInfos, certId, updatedList);
        remove(encryptionCertInfos, certId, updatedList);
        for (enumeration = sslClientCertInfos.keys(); enumeration.hasMoreElements();) {
            String gatewayName = (String) enumeration.nextElement();
            certInfos = (Vector) sslClientCertInfos.get(gatewayName);
            remove(certInfos, certId, updatedList);
        }
        return updatedList;
    }

    /**
     * Method to set a flag to indicate whether the current ParticipantSecurityInfo is stale.
     * This flag is set true if any CertInfo objects contained in this ParticipantSecurityInfo
     * have been modified
     *
     * @param boolean
     */
    synchronized void setDirty(boolean b) {
        dirty = b;
    }

    /**
     * Method to set the Encryption CertInfo to this ParticipantSecurityInfo
     *
     * @param CertInfo
     */

    void setEncryptionCertInfo(CertInfo certInfo) {
        setCertInfo(certInfo, encryptionCertInfos);
    }

    /**
     * One updatedCertIds set is shared across all lists, so a lone secondary found in several
     * lists is promoted in the database only once. A false result means a later list met an
     * already-promoted secondary whose in-memory usage is still 2, so the object is marked dirty.
     * A BcgException from any list propagates, and promotions already made for earlier lists stay
     * in effect.
     */
    boolean checkValidity()
            throws BcgException {
        boolean validity = true;
        Set updatedCertIds = new HashSet();
        Enumeration enumeration = null;
        String gatewayName = null;
        Vector certInfos = null;

        if (!checkValidity(signatureVerificationCertInfos, updatedCertIds)) {
            setDirty(true);
            validity = false;

        }
        if (!checkValidity(encryptionCertInfos, updatedCertIds)) {
            setDirty(true);
            validity = false;

        }

        for (enumeration = sslClientCertInfos.keys(); enumeration.hasMoreElements();) {
            gatewayName = (String) enumeration.nextElement();
            certInfos = (Vector) sslClientCertInfos.get(gatewayName);
            if (!checkValidity(certInfos, updatedCertIds)) {
                setDirty(true);
                validity = false;
            }
        }
        return validity;

    }

    /**
     * Method to get the Certificate from the Appropriate Vector
     *
     * @param  boolean , true if the caller wants the Primary Certificate , False if the
     *         caller wants The secondary Cert
     * @param  Vector , vector to get the Certificate From, migtht Include Signature or
     *         EncryptionCertInfos Vector
     * @return CertInfo
     */
    private synchronized CertInfo getCertInfo(boolean primary, Vector certInfos) {
        int iusage = -1;
        CertInfo certInfo;

        debug("Starting getCertInfo");
        iusage = getUsage(primary);
        // The first match wins. Returns null when no certificate has the requested usage.
        for (int count = 0; count < certInfos.size(); count++) {
            certInfo = (CertInfo) certInfos.get(count);
            if (certInfo.getUsage() == iusage) {
                debug("got a Certificate with Usage = " + primary);
                return certInfo;
            }

        }
        return null;
    }

    /**
     * To get the usage (Primary or Secondary) based on the the boolean
     * primary if true then return primary else return secondary
     * (usage 1 is primary, usage 2 is secondary)
     *
     * @param  boolean primary - true or false
     * @return If primary -> returns primary else return secondary
     */
    private int getUsage(boolean primary) {
        if (primary)
            return 1;
        else
            return 2;
    }

    /**
     * sets the CertInfo object to the appropriate Vector
     *
     * @param CertInfo
     * @param Vector , the vector to add the certInfo object
     */
    private synchronized void setCertInfo(CertInfo certInfo, Vector certInfos) {
        if (certInfo == null)
            return;

        // Duplicates are not checked, so the same CertInfo added twice appears twice.
        certInfos.add(certInfo);
        aliases.add("" + certInfo.getCertId());
    }


    private void remove(Vector certInfos, int certId, HashSet updatedList) {
        CertInfo certInfo;
        boolean foundOne = false;

        debug("Starting method Remove");
        if (certInfos == null)
            return;

        for (int count = 0; count < certInfos.size(); count++) {
            certInfo = (CertInfo) certInfos.get(count);
            if (certInfo.getCertId() == certId) {
                debug("Found one certificate with CertId = " + certId + " And the Certificate type = " + certInfo.getType());
                // Removing at count shifts later elements down one place. The decrement below
                // makes the loop re-check the same index, so adjacent matches are not skipped.
                certInfos.remove(count);
                certInfo.setRowTs(certInfo.getRowTs() + 1L);
                count--;
                if (certInfo.getUsage() == 1)
                    foundOne = true;
            }
        }
        // Promotion happens only when a removed certificate was primary. Every remaining usage-2
        // entry in this list is then promoted, not just the first.
        if (foundOne) {
            debug("Since Found one primary certificate , Trying to set a secondary to primary");
            for (int count = 0; count < certInfos.size(); count++) {
                certInfo = (CertInfo) certInfos.get(count);
                if (certInfo.getUsage() == 2) {
                    debug("got a secondary Cert " + certInfo.getCertId());
                    try {
                        // If another list already promoted this cert id during the same
                        // removeCertInfo call, the database call is skipped. This list's copy is
                        // still set to usage 1.
                        if (!updatedList.contains("" + certInfo.getCertId())) {
                            WBICSecurityManager.getDBInterface().setSecondaryAsPrimary(certInfo.getCertId(), certInfo.getRowTs());
                            // Event arguments take the form "serial in upper-case hex|issuer DN".
                            // For example, serial 255 gives "FF|" followed by the issuer name.
                            String args = certInfo.getCert().getSerialNumber().toString(16).toUpperCase() + "|" + certInfo.getCert().getIssuerDN().getName();
                            logEvent("108011", "3", args, null);
                            certInfo.setRowTs(certInfo.getRowTs() + 1L);
                            updatedList.add("" + certInfo.getCertId());
                            debug("DataBase operation \"set_Secondary_as_Primary\" is successful");
                        } else
                            debug("DataBase operation already done for the certId = " + certInfo.getCertId());
                        // This is reached only when no exception occurred. If the database call
                        // fails, the error is logged and the certificate stays secondary in
                        // memory.
                        certInfo.setUsage(1);
                    } catch (Exception exp) {
                        error("Could not set the Secondary Certificate to Primary Certificate", exp);

                    }
                }
            }
        }
    }

    private boolean checkValidity(Vector certInfos, Set updatedCertIds)
            throws BcgException {

        // Only usages 1 and 2 are counted, and entries with any other usage are ignored.
        int secCount = 0;
        int priCount = 0;
        CertInfo certInfo;
        CertInfo secondaryCertInfo = null;
        CertInfo primaryCertInfo = null;

        debug("In method Check Validity");
        if (certInfos == null)
            return true;

        debug("There are " + certInfos.size());
        for (int count = 0; count < certInfos.size(); count++) {
            certInfo = (CertInfo) certInfos.get(count);
            if (certInfo.getUsage() == 1) {
                debug("Got a primary Cert with CertId " + certInfo.getCertId());
                priCount++;
                primaryCertInfo = certInfo;
            } else if (certInfo.getUsage() == 2) {
                debug("Got a Secondary Cert with CertId " + certInfo.getCertId());
                secCount++;
                secondaryCertInfo = certInfo;
            }
        }
        // More than one primary, or more than one secondary, in a single list is fatal for the
        // whole partner.
        if (priCount > 1) {
            ParticipantSecurityInfo.error("There are " + priCount + " Primary Certificates for . "
                    + primaryCertInfo.getType() + " Type. The partner Instance cant be used until the problem is "
                    + "fixed." + " Please check the certId " + primaryCertInfo.getCertId() + " of partner with "
                    + "partnerId " + this.getPartnerId() + " to fix the problem");

            throw new BcgException("Error in the Certificates for partner Id " + this.getPartnerId(), null, null, null);
        }
        if (secCount > 1) {
            ParticipantSecurityInfo.error("There are " + secCount + " Secondary Certificates for "
                    + secondaryCertInfo.getType() + ". The partner Instance cant be used until "
                    + " the problem is fixed. Please check the certId " + secondaryCertInfo.getCertId() + " of partner with "
                    + "partnerId" + this.getPartnerId() + " to fix the problem");

            throw new BcgException("Error in the Certificates for partner Id " + this.getPartnerId(), null, null, null);
        }
        // With no primary and exactly one secondary, the secondary is promoted in the database
        // only. Its in-memory usage stays 2.
        if (priCount == 0 && secCount == 1) {
            // Boxed Integers compare by value, so a new Integer matches the one stored by an
            // earlier list.
            if (updatedCertIds.contains(new Integer(secondaryCertInfo.getCertId())))
                return false;

            debug("There are no primary certificate and at least one Secondary Certificates");
            WBICSecurityManager.getDBInterface().setSecondaryAsPrimary(secondaryCertInfo.getCertId(), secondaryCertInfo.getRowTs());
            String args = secondaryCertInfo.getCert().getSerialNumber().toString(16).toUpperCase() + "|" + secondaryCertInfo.getCert().getIssuerDN().getName();

            logEvent("108011", "3", args, null);
            updatedCertIds.add(new Integer(secondaryCertInfo.getCertId()));
        }
        return true;


    }
}
