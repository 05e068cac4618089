/*
 * Keeps the in-memory certificates of one hub owner in signing, decrypting and per-gateway-type
 * SSL collections, where each entry is marked usage 1 (primary) or 2 (secondary). Package-level
 * setters add entries, and an SSL-typed entry is wrapped with a fresh one-entry key store so
 * outbound SSL lookups can return both the certificate info and a key store. Getters find the
 * entry with the wanted usage by a linear scan. Removing a certificate by id drops it from every
 * collection and, if it was primary, promotes remaining secondaries in the database and in memory.
 * checkValidity allows at most one primary and one secondary per collection and promotes a lone
 * secondary in the database.
 */
package com.ibm.bcg.util;

import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.util.DebugMgr;

import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * Mutating and reading methods are synchronized on the instance, so the three collections are
 * guarded by this object's monitor.
 */
public class PKCSOwnerInfo {

    public static final String COPYRIGHT = "Licensed Material - Property of Example Vendor , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Example Vendor 2001,2004 - All Rights Reserved. The source code for this program is not published or otherwise" +
	"divested of its trade secrets, irrespective of what has been" +
		"deposited with the U.S. Copyright Office. ";

    /** Collection of refereces to signing certificates keystore entries.
     */
    private Vector ownerSigningCertInfos = new Vector(2);

    /** Collection of references to decrypting certificates keystore entries.
     */
    private Vector  ownerDecryptCertInfos = new Vector(2);

    /**
     *  keys:   {gatewayType}
     *  values: Vector with primary/secondary SSLKeyStoreAndCertInfo's
     */
    private Hashtable ownerSSLCerts = new Hashtable( 4 );

    /**
     * Set once in the constructor and never changed, so it is always at least 1.
     */
    private int hubOwnerPartnerId;

    /**
     * Declared before vmsLog further down, so static initialization has set this logger before it
     * is handed to the VMSLog constructor.
     */
    private static Category m_logger = Category.getInstance( PKCSOwnerInfo.class.getName() );

    /**
     * Package-private, so instances are only created from this package; any id of 0 or below is
     * rejected, e.g. 0 throws IllegalArgumentException.
     */
    PKCSOwnerInfo (int iHubOwnerPartnerId)
    {
        // Sanity check
        if (iHubOwnerPartnerId < 1)
            throw new IllegalArgumentException ("The hub OwnerID can't be < 1");

        hubOwnerPartnerId = iHubOwnerPartnerId;
    }

    // signing methods
    public OwnerCertInfo getSigningCertInfo(boolean primary) {
        // Maps true to usage 1 and false to usage 2, then returns the first signing entry with
        // that usage, or null if none matches.
        return getCertInfo(getUsage(primary),ownerSigningCertInfos);
    }

    void setSigningCertInfo( OwnerCertInfo ownerSigningCertInfo ) {
        // Any non-SSL type is added as the bare OwnerCertInfo; an info whose type is "SSL" would
        // be wrapped instead, since setCertInfo decides by type, not by target collection.
        setCertInfo(ownerSigningCertInfo,ownerSigningCertInfos);
    }


    // decrypt methods
    public synchronized Vector getDecryptCertInfo() {
        // Hands out the internal Vector itself, so callers see later additions and removals, and
        // changes they make through it reach this object.
        return this.ownerDecryptCertInfos;
    }

    void setDecryptCertInfo( OwnerCertInfo ownerDecryptCertInfo ) {
        setCertInfo(ownerDecryptCertInfo,ownerDecryptCertInfos);
    }
    // ssl methods

    public synchronized OwnerCertInfo getOutboundSSLInfo (String gatewayType, boolean usage ) {
        // Sanity check
        if (gatewayType == null || gatewayType.trim().length() == 0)
            return null;

        // A gateway type with no SSL entries yet has no Vector in the table, which gives null
        // here.
        Vector v = (Vector) ownerSSLCerts.get( gatewayType );

        if ( v == null )
            return null;
        
        // For the info lookup the usage flag means primary when true, exactly as for
        // getOutboundSSLKeyStore.
        SSLKeyStoreAndCertInfo c = getSSLKeyStoreAndCertInfo( usage, v );
        if ( c == null || c.certInfo == null )
            return null;
        else
            return c.certInfo;
    }

    /**
     * Uses the same lookup as getOutboundSSLInfo but returns the key store built when the entry
     * was added; that store can be null or empty if its construction failed.
     */
    public synchronized KeyStore getOutboundSSLKeyStore (String gatewayType, boolean primary ) {
      // Sanity check
      if ( gatewayType == null || gatewayType.trim().length() == 0 )
          return null;

      Vector v = (Vector) ownerSSLCerts.get( gatewayType );

      if ( v == null )
          return null;
      
      SSLKeyStoreAndCertInfo c = getSSLKeyStoreAndCertInfo( primary, v );
      // The entry is rejected when its certInfo is null, even though only its keyStore is
      // returned.
      if( c == null || c.certInfo == null )
        return null;
      else
        return c.keyStore;
    }
    

    /**
     * Silently ignores a null gateway type or info; blank gateway types are accepted here but
     * never found by the getters, which treat blank as missing.
     */
    synchronized void setOwnerSSLCertInfo( String gatewayType, OwnerCertInfo info )
    {
        Vector v = null;

        if( gatewayType == null || info == null )
            return;
        else
        {
            v = (Vector) ownerSSLCerts.get( gatewayType );
            // Check if this new gatewayType has no Certs yet
            if ( v == null )
            {
                v = new Vector( 2 );
                // The new Vector is registered before the entry is added, so the first cert for a
                // gateway type creates its list and later ones append to it.
                ownerSSLCerts.put( gatewayType, v );
            }
        }

        // The entry is wrapped as SSLKeyStoreAndCertInfo only when the info's type is "SSL"; the
        // lookups here cast every element to that wrapper.
        setCertInfo( info, v );
    }



    public int getHubOwnerPartnerId() {
        return this.hubOwnerPartnerId;
    }

    /**
     * Returns the first wrapper whose cert usage matches; with two primaries in the list, the
     * earlier one added wins.
     */
    private synchronized SSLKeyStoreAndCertInfo getSSLKeyStoreAndCertInfo(boolean primary,Vector v) {
        int iusage = getUsage(primary);

        for (int i=0; i<v.size(); i++ ) {
            SSLKeyStoreAndCertInfo c = (SSLKeyStoreAndCertInfo) v.get(i);
            if (c.certInfo.getUsage() == iusage)
                return c;
        }
        return null;
    }

    // usage 1 = primary, 2 = secondary
    private int getUsage( boolean primary ) {
        // true gives 1 and false gives 2, the only two usage codes the rest of the class compares
        // against.
        if (primary)
            return 1;
        else
            return 2;
    }

    /**
     * Entries are cast to OwnerCertInfo, so the Vector passed in must hold unwrapped infos;
     * returns null on an empty list or no match.
     */
    private synchronized OwnerCertInfo getCertInfo(int usage, Vector v) {
        OwnerCertInfo ownerCertInfo;
        debug("Starting Method  = getCertInfo");
        for (int j=0; j<v.size(); j++ ) {
            ownerCertInfo =(OwnerCertInfo) v.get(j);
            debug("ownerCertInfo.getUsage() = "+ownerCertInfo.getUsage()+"CertId = "+ownerCertInfo.getCertId());
            if (ownerCertInfo.getUsage() == usage) {
                return ownerCertInfo;
            }
        }
        return null;

    }

    /**
     * Does nothing for a null info, a null collection or an info with no type; duplicates are not
     * checked, so adding the same cert twice leaves two entries.
     */
    private synchronized void setCertInfo( OwnerCertInfo certInfo, Vector certInfos ) {
        debug("Enetering Method setCertInfo");
        // Sanity check
        if ( certInfo == null || certInfos == null || certInfo.getType() == null )
            return;
        debug("Cert type = "+certInfo.getType());
        // The comparison is exact and case-sensitive, so only the type string "SSL" gets a key
        // store.
        if (certInfo.getType().equals("SSL")) {
            SSLKeyStoreAndCertInfo ski = new SSLKeyStoreAndCertInfo( certInfo );
            certInfos.add(ski);
        } else {
            certInfos.add( certInfo );
        }
        debug("Enetering Method setCertInfo");
    }



    /**
     *  Removes the cert with the given id from the signing, decrypting
     *  and SSL collections.
     */
    synchronized void removeCertInfo( int certId )
    {
        Enumeration e = null;
        // Decrypt and signing entries are removed with the same routine, each promoting its own
        // secondary if a primary was dropped.
        remove( ownerDecryptCertInfos, certId );
        remove( ownerSigningCertInfos, certId );
        // Every gateway type's list is scanned, since one cert id may appear under several gateway
        // types.
        for ( e=ownerSSLCerts.keys(); e.hasMoreElements();) {
            String gatewayName = (String)(e.nextElement());
            Vector ownerSSLGatewayCert = (Vector) ownerSSLCerts.get(gatewayName);
            this.removeSSLCert( ownerSSLGatewayCert, certId );        
        }
    }

    /**
     * Elements are cast to CertInfo, so this expects unwrapped infos; SSL lists go through
     * removeSSLCert instead.
     */
    private synchronized void remove (Vector certInfos, int certId ) {
        CertInfo certInfo;
        boolean foundOne = false; // tracks if primary

        debug("Starting method Remove");
        for ( int i=0; i<certInfos.size(); i++ ) {
            certInfo = (CertInfo)certInfos.get(i);
            if ( certInfo.getCertId() == certId ) {
                debug("found a cert CertID = "+certInfo.getCertId());
                // The removed object's RowTs is still bumped by one, so any caller holding that
                // object sees a changed timestamp.
                certInfos.remove(i);
                // increment the RowTs in the instance
                certInfo.setRowTs(certInfo.getRowTs()+1L);
                // Stepping back keeps the next element, which shifted into index i, from being
                // skipped; e.g. removing index 1 of [a,b,c] means c is checked next at index 1.
                i--; // adjust loop due to removal
                if (certInfo.getUsage() == 1) {
                    debug("Its a Primary Certificate");
                    foundOne = true;
                }
            }
        }

        // we removed a primary, get a secondary to use
        if (foundOne) {
            debug("found a Primary cetrt Trying to get a Secondary ");
            // Runs only when a primary was removed; each remaining entry with usage 2 is promoted,
            // not just the first.
            for (int i=0; i< certInfos.size(); i++ ) {
                certInfo = (CertInfo)certInfos.get(i);
                if ( certInfo.getUsage() == 2 ) {
                    debug("Got a secondary .... Now trying to update the database");
                    // need to update the database also
                    try {

                        // The database gets the RowTs the entry holds before the increment below;
                        // usage and RowTs change in memory only after this call returns without
                        // throwing.
                        WBICSecurityManager.getDBInterface().setSecondaryAsPrimary(
                            certInfo.getCertId(),
                            certInfo.getRowTs());
                        debug("Now updation of the database is successful");

                        certInfo.setUsage(1);
                        // increment the RowTs in the instance
                        certInfo.setRowTs (certInfo.getRowTs()+1L) ;

                        // Log a message
                        String args =
                            certInfo.getCert().getSerialNumber().toString(16).toUpperCase() + "|" +
                            certInfo.getCert().getIssuerDN().getName();

                        // The event arguments are the serial number in upper-case hex and the
                        // issuer name joined by "|", e.g. serial 255 gives "FF|" followed by the
                        // issuer DN.
                        logEvent ("108011", "3", args, null);

                    }catch (Exception exp) {
                        // A failed promotion is logged and the loop continues, leaving that entry
                        // as a secondary in memory.
                        error("Could not set the Secondary Certificate to Primary Certificate", exp);
                    }

                }

            }

        }

    }

    /**
     * Same removal and promotion as remove, but on wrapper entries and without logging an event
     * after a successful promotion.
     */
    private synchronized void removeSSLCert (Vector certInfos, int certId ) {
        SSLKeyStoreAndCertInfo certInfo = null;
        boolean foundOne = false;

        debug("Starting method removeSSLCert");
        for ( int i=0; i<certInfos.size(); i++ ) {
            certInfo = (SSLKeyStoreAndCertInfo)certInfos.get(i);
            if ( certInfo.certInfo.getCertId() == certId ) {
                // Removes the wrapper, and with it the key store built for that cert.
                certInfos.remove(i);
                // increment the RowTs in the instance
                certInfo.certInfo.setRowTs (certInfo.certInfo.getRowTs()+1L);
                i--; // adjust loop due to removal
                if (certInfo.certInfo.getUsage() == 1)
                    foundOne = true;
            }
        }

        // we removed a primary, get a secondary to use
        if ( foundOne ) {
            debug("found a Primary cetrt Trying to get a Secondary ");
            certInfo = null;
            for ( int i=0; i<certInfos.size(); i++ ) {
                certInfo = (SSLKeyStoreAndCertInfo)certInfos.get(i);
                if (certInfo.certInfo.getUsage() == 2 ) { // found secondary
                    debug("Got a secondary .... Now trying to update the database"+certInfo.certInfo.getCertId());
                    // need to update the database also
                    try {

                        // As in remove, the pre-increment RowTs goes to the database and the
                        // in-memory usage changes only on success.
                        WBICSecurityManager.getDBInterface().setSecondaryAsPrimary(
                            certInfo.certInfo.getCertId(), certInfo.certInfo.getRowTs());
                        debug("Now updation of the database is successful");

                        certInfo.certInfo.setUsage(1);
                        // increment the RowTs in the instance
                        certInfo.certInfo.setRowTs (certInfo.certInfo.getRowTs()+1L);

                    }catch (Exception exp) {
                        error("Could not set the Secondary Certificate to Primary Certificate", exp);
                    }
                }
            }
        }
    }

    private static void debug(String msg)
    {
        // The check avoids building the prefixed string when debug output is off.
        if ( m_logger.isDebugEnabled())
        m_logger.debug("----PKCSOwnerInfo---->"+msg);
    }

    private static void error(String msg)
    {
        error (msg, null);
    }

    private static void error(String msg, Throwable t)
    {
        // Only the message goes to the logger; the stack trace goes to standard error via
        // printStackTrace.
        m_logger.error("----PKCSOwnerInfo---->"+msg);

        if (t != null) {
            t.printStackTrace();
        }
    }


    /** checks the validity of the cetrificates. 
     *   Cert ids whose secondary certificate was promoted to primary
     *   in the database are tracked so that the update is done only once.
     *   @return true if valid
     *   @throws BcgException if the database update fails or there is more
     *   than one secondary SSL certificate
     */

    synchronized boolean checkValidity() throws BcgException {
        boolean validity = true;
        Set s = null;
        Enumeration e = null;

        debug("In Method checkValidity");
        // One set is shared across all collections, so a cert id already promoted in the database
        // during this call is not promoted again from another collection.
        s = new HashSet();
        // Each step returns on the first invalid collection, so validity is always true whenever
        // it is read again.
        validity = checkValidity(ownerSigningCertInfos,s)?validity:false;
        if (!validity)
            return false;
        debug("ownerSigningCertInfos validity = "+validity);
        validity = checkValidity(ownerDecryptCertInfos,s)?validity:false;
        if (!validity)
            return false;
        debug("ownerDecryptCertInfos validity = "+validity);

        String gatewayName;
        Vector ownerSSLGatewayCert;
        for ( e=ownerSSLCerts.keys(); e.hasMoreElements();) {
            gatewayName = (String)(e.nextElement());
            ownerSSLGatewayCert = (Vector) ownerSSLCerts.get(gatewayName);

            // SSL lists go through their own check because they hold wrappers, and more than one
            // secondary there throws instead of returning false.
            validity = checkSSLCertValidity(ownerSSLGatewayCert , s)?validity:false;
            if (!validity)
                return false;
            debug("for gatewayName = "+gatewayName +" validity = "+validity);
        }
        return validity;
    }

    /** 
     *  @param certInfos primary and secondary entries
     *  @param sField tracks what we adjusted in memory to persistence
     */
    private boolean checkValidity(Vector certInfos, Set sField) throws BcgException {

        // Entries with a usage other than 1 or 2 are not counted. For example, [primary 3,
        // secondary 5] gives true, [primary 3, primary 4] gives false, and [secondary 5] promotes
        // 5 and gives false.
        int secCount = 0;
        int priCount = 0;
        CertInfo secondaryCertInfo = null;
        CertInfo primaryCertInfo = null;

        debug("There are "+certInfos.size() + " Certificates");
        if (certInfos == null)
            return true;

        for (int i=0; i<certInfos.size(); i++) {
            CertInfo certInfo =(CertInfo)certInfos.get(i);
            debug("IPrimary = " + certInfo.getUsage());
            if (certInfo.getUsage() ==1) {
                debug("CertId "+ certInfo.getCertId() + " is  a primary Certificate ");
                priCount++;
                primaryCertInfo =certInfo;
            }else if ( certInfo.getUsage() ==2 ) {
                debug("CertId " +certInfo.getCertId() + " is  a secondary Certificate ");
                secCount++;
                secondaryCertInfo =certInfo;
            }
        }

        // problem whenever there is more than one primary or secondary.
        if (priCount > 1) {
            error("There are " + priCount + " Primary Certificates for " +
                primaryCertInfo.getType() + " The PKCS Instance cant be used until the problem is fixed." +
                " Please check the certId " +
                primaryCertInfo.getCertId() + " of hub Operator  to fix the problem");
            // Do not load the instance
            return false;
        }
        else if (secCount > 1)
        {
            error ("There are " + secCount + " Secondary Certificates for " +
                secondaryCertInfo.getType() + ". The PKCS Instance cant be used until " +
                " the problem is fixed. Please check the certId " +
                secondaryCertInfo.getCertId() + " of hub Operator to " +
                "fix the problem");
            // Do not load the instance
            return false;
        }




        // An empty list has both counts at zero and falls through to true.
        if ( priCount == 0 && secCount==1) {
            // only the database is updated here
            if  (!sField.contains  (new Integer ( secondaryCertInfo.getCertId()) ) ) {

                debug("There are no primary certificate and at least one Secondary Certificates");
                WBICSecurityManager.getDBInterface().setSecondaryAsPrimary(
                    secondaryCertInfo.getCertId(),
                    secondaryCertInfo.getRowTs());
                // Log a message
                String args =
                    secondaryCertInfo.getCert().getSerialNumber().toString(16).toUpperCase() + "|" +
                    secondaryCertInfo.getCert().getIssuerDN().getName();

                logEvent ("108011", "3", args, null);
                sField.add  (new Integer ( secondaryCertInfo.getCertId()) )  ;
            }

            // False is returned even after the database update, because the in-memory entry still
            // has usage 2 and is not changed here.
            return false;
        } 

        return true;
    }

    /**
     * Counts usages on the wrapped certInfo. With priCount above 1 it returns false, with secCount
     * above 1 it throws BcgException, and a lone secondary is promoted in the database and then
     * gives false.
     */
    private boolean checkSSLCertValidity(Vector certInfos, Set sField ) throws BcgException {

        int secCount = 0;
        int priCount = 0;
        CertInfo secondaryCertInfo = null;
        CertInfo primaryCertInfo = null;
        SSLKeyStoreAndCertInfo sslKeyStoreAndCertInfo = null;

        debug("There are "+certInfos.size() + " Certificates");

        if (certInfos == null)
            return true;

        for (int i=0; i<certInfos.size(); i++) {
            sslKeyStoreAndCertInfo =(SSLKeyStoreAndCertInfo)certInfos.get(i);
            if (sslKeyStoreAndCertInfo.certInfo.getUsage() ==1) {
                priCount++;
                primaryCertInfo =sslKeyStoreAndCertInfo.certInfo;
            }else if ( sslKeyStoreAndCertInfo.certInfo.getUsage() ==2 ) {
                secCount++;
                secondaryCertInfo =sslKeyStoreAndCertInfo.certInfo;
            }
        }

        // problem whenever there is more than one primary or secondary.
        if (priCount > 1) {
            error("There are " + priCount + " Primary Certificates for the Gateway type " +
                primaryCertInfo.getGatewayType() + ". The PKCS Instance cant be used " +
                "until the problem is fixed. Please check the certId " +
                primaryCertInfo.getCertId() + " of hub Operator to fix the problem");
            // Do not load the instance
            return false;
        }
        else if (secCount > 1) {
            error ("There are " + secCount +   
                " Secondary Certificates for the Gateway type" + 
                secondaryCertInfo.getGatewayType() + ". The PKCS Instance cant be used until " +
                "the problem is fixed. Please check the certId " +  secondaryCertInfo.getCertId() + 
                " of hub Operator to fix the problem");     
            // Do not load the instance
            throw new BcgException("There are " + secCount + 
                " Secondary Certificates. The PKCS Instance cant be used until the problem is fixed",null,null,null);
        }




        if ( priCount == 0 && secCount==1) {
            // only the database is updated here
            if  (!sField.contains  (new Integer ( secondaryCertInfo.getCertId()) ) ) {
                debug("There are no primary certificate and one Secondary Certificates so need to modify it");
                // This runs only once per cert id per checkValidity call; a database failure
                // propagates as BcgException.
                WBICSecurityManager.getDBInterface().setSecondaryAsPrimary(
                    secondaryCertInfo.getCertId(), secondaryCertInfo.getRowTs());
                // Log a message
                String args =
                    secondaryCertInfo.getCert().getSerialNumber().toString(16).toUpperCase() + "|" +
                    secondaryCertInfo.getCert().getIssuerDN().getName();

                logEvent ("108011", "3", args, null);

                sField.add  (new Integer ( secondaryCertInfo.getCertId() ) );
            }
            return false;
        } 


        return true;
    }



    /**
     * Static, so every instance sends its events through one VMSLog built on the class logger.
     */
    private static VMSLog vmsLog = new VMSLog (m_logger);

    /**
     * Builds a Message with the event code, "In Process" and the message type, and adds a stack
     * trace and an argument string only when they are given.
     */
    private static void logEvent (String eventCode, String msgType, String msgArgs, Throwable t)
    {
        try
        {
			Message msg =  new Message (eventCode,  "In Process", msgType);

			msg.setValue ("SourceClass",  PKCS7Util.class.getName());
			// The fault type is fixed at "3" for every event sent from here.
			msg.setValue ("FaultType",    "3");

			if (t != null)
			    msg.setValue("StackTrace", DebugMgr.getStackTrace(t));

			if (msgArgs != null)
				msg.setValue("ArgumentString", msgArgs);

			vmsLog.log(msg);
		}
		catch (Exception e1)
		{
			// Failures while logging are swallowed after being written to the logger, so a
			// promotion already done in the database is not undone by them.
			m_logger.error("Exception:"+e1.getMessage(),e1);
		}
    }


    /**
     *  An SSL certificate together with a key store holding its key.
     */
    private class SSLKeyStoreAndCertInfo {

        /**
         * Holds just one key entry, aliased by the cert id in decimal, e.g. id 42 gives alias
         * "42".
         */
        KeyStore keyStore;
        OwnerCertInfo certInfo;

        SSLKeyStoreAndCertInfo ( OwnerCertInfo ownerCertInfo) {
            debug("Starting constructor with certId = "+ownerCertInfo.getCertId());
            certInfo = ownerCertInfo;
            try {
                keyStore= KeyStore.getInstance("JKS");
                // A JKS store must be loaded before use; loading from a null stream creates an
                // empty store.
                keyStore.load(null,null);
                // The key is stored under the cert's own key password with a one-element chain
                // made of just this certificate.
                keyStore.setKeyEntry (""+ownerCertInfo.getCertId(),
                                      ownerCertInfo.getKey(),
                                      ownerCertInfo.getKeyPassword().toCharArray(),
                                      new X509Certificate[] {ownerCertInfo.getCert()} ) ;
                debug("Got the keyStore for certId = "+ownerCertInfo.getCertId());
            }catch (Exception exp) {
                // The constructor still completes after a failure, so the wrapper is added with a
                // null key store if getInstance threw, or an empty one if a later step threw.
                error ("Error while Creating KeyStore CertId = "+ownerCertInfo.getCertId(),exp);
            }

        }
    }
}
