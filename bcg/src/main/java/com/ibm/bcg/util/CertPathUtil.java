/*
 * Decides whether a certificate can be trusted and logs each failure as an event before turning it
 * into a BcgException. validateCertPathWithReset first checks the validity dates. A self-signed
 * certificate then gets a signature check, a lookup among the trusted certificates and a scan of
 * the CRLs. Any other certificate gets a PKIX path built by buildCertPath, with revocation
 * checking off. Unless bcg.checkRevocationStatus turns it off, that path is then validated again
 * with revocation checking on, against the single trust anchor the builder chose. Certificate
 * stores, CRLs and trust anchors all come from the WBICSecurityManager singleton.
 */
package com.ibm.bcg.util;

import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.event.EventTextId;
import com.ibm.bcg.server.util.RouterProperty;

import java.security.KeyStore;
import java.security.cert.CertPath;
import java.security.cert.CertPathBuilder;
import java.security.cert.CertPathBuilderException;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertStore;
import java.security.cert.CertStoreException;
import java.security.cert.Certificate;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.PKIXCertPathBuilderResult;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CRL;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Category;

/**
 *  Use this as a general Certificate Path Utility class 
 *  
 */
public class CertPathUtil {
     
    public static final String copyright = 
          "Licensed Material - Property of IBM , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright IBM Corp. 2001,2004 - All Rights Reserved. " +
            "The source code for this program is not published or otherwise" + 
            "divested of its trade secrets, irrespective of what has been" +
            "deposited with the U.S. Copyright Office. ";
    
    
    private static Map certPathEntries=new HashMap();
    
     /* log4j logger name for this class */
    private static final Category m_logger =
        Category.getInstance(CertPathUtil.class.getName());

    /* VMSLog object */
    private static final VMSLog vmsLog = new VMSLog(m_logger);


    /**
     * checks for validity of expiry date
     */
    private static boolean checkDateValidity(X509Certificate cert, boolean reset) throws BcgException {
        // Stays false only on the expired branch, so the caller returns false instead of throwing;
        // a not-yet-valid certificate throws instead.
        boolean result=false;
        
        try {
            cert.checkValidity();
            //the certificate is within its validity period
            result=true;
        } catch (CertificateExpiredException exp) {
            error("Got CertificateExpiredException ", exp);
            try {
                // Event arguments are the serial number in upper-case hex, then the subject DN and
                // the issuer DN, joined by '|'. For example, serial 255 gives
                // "FF|<subject>|<issuer>".
                String args=cert.getSerialNumber().toString(16).toUpperCase()+"|"+cert.getSubjectDN().getName()+"|"+cert.getIssuerDN().getName();
                logEvent(EventTextId.EVENT_CERT_EXPIRED, "3", args, exp);
                //mark the certificate as expired
                if(reset){
                    // Only when reset is true is the expiry recorded through the security manager.
                    // A BcgException from that call is logged and rethrown.
                    WBICSecurityManager.getInstance().certificateExpired(cert);
                }
            } catch (BcgException bcgException) {
                error("Error while resetting the database", bcgException);
                throw bcgException;
            }
        } catch (CertificateNotYetValidException exp) {
            error("Got CertificateNotYetValidException ", exp);
            String args=cert.getSerialNumber().toString(16).toUpperCase()+"|"+cert.getSubjectDN().getName()+"|"+cert.getIssuerDN().getName();
            logEvent(EventTextId.EVENT_CERT_NOT_YET_VALID, "3", args, exp);
            // Unlike expiry, a certificate whose start date is still ahead stops validation with
            // an exception.
            throw new BcgException("Certificate Not Yet Valid ", args,EventTextId.EVENT_CERT_NOT_YET_VALID, null, exp);
        }
        return result;
    }
    
    
    /*
	 * this method logs an event using log4j and VMSLog
	 */
	private static void logEvent(
		String eventCode,
		String faultType,
		String args,
		Throwable t) {

		// Util.logWarning builds the Message from the event code, this class name, the
		// pipe-separated arguments and the fault type. The Message is then passed on to VMSLog.
		Message msg =Util.logWarning(null,eventCode,CertPathUtil.class.getName(),args, faultType,t);  
		vmsLog.log(msg);
	}
    
    /**
     * This Function Validates the Certificate PAth 
     */
     public static boolean validateCertPathWithReset(
         Certificate certificate,
         boolean reset)
         throws BcgException {
         // Returns false for an expired certificate and for a self-signed one that fails its
         // checks. Returns true once a path is built, and also validated when revocation checking
         // is on. Every other failure is logged as an event and thrown as a BcgException.
         CertPathValidator certPathValidator = null;
         CertPath certPath = null;
         PKIXCertPathBuilderResult result = null;
         // A certificate that is not X.509 fails this cast with ClassCastException before any
         // check runs.
         X509Certificate subjectCert = (X509Certificate) certificate;
        if (!checkDateValidity(subjectCert, reset)) {
            return false;
        }
        
         CertPathValidator cpv = null;
         CertPath cp = null;
         boolean blnResult = false;

         //Check for Self signed certificate.

         if (subjectCert.getSubjectDN().equals(subjectCert.getIssuerDN())) {
             try {
                 // Any exception from the signature check, the trust lookup or the CRL scan,
                 // including a BcgException, is logged under event "240421" and becomes false.
                 WBICCertificateUtilities.validateSignatureOfSelfSignedCertificate(subjectCert);
                 if (!isTrustedCertificate(subjectCert)) {
                     debug("Self signed certificate is not present in the trusted certificates.");
                     return false;
                 }
                 return validateSelfSignedCertificate(subjectCert);
             } catch (Exception exp) {
                 logEvent("240421", "3", exp.getMessage(), exp);
                 return false;
             }

         }

         try {
             // If the build throws, result stays null, and the generic catch below uses that to
             // choose between the NOT_BUILT and NOT_VALID events.
             result = buildCertPath(certificate);
             String checkRevocationFlag= RouterProperty.getInstance("bcg.properties").getProp("bcg.checkRevocationStatus");
             // The revocation pass runs when the property is "true" in any case, missing or empty.
             // Any other value, such as "false" or "no", returns true after the build alone.
             if( (checkRevocationFlag!=null && checkRevocationFlag.equalsIgnoreCase("true") )
                  || checkRevocationFlag==null || checkRevocationFlag.equals("")   )
             {
                 
                 if (result == null) {
                     throw new Exception("Could not build the certificate path.");

                 }

                //Read the Cert path and CA certificate 
                 certPath = result.getCertPath();
                 
                 List certChain = new ArrayList();
                 
                 Set anchors = new HashSet();
                 // Only the anchor that the builder ended on is trusted for validation, so
                 // validation follows the same chain that was built.
                 anchors.add(result.getTrustAnchor());
                 CertStore certStore = null;
                 ArrayList certStores = null;

                 // create a CertStore with the chain on it
                 certStore =
                     CertStore.getInstance(
                         "Collection",
                         new CollectionCertStoreParameters(certPath.getCertificates()));
                 // A Collection store over the built path's certificates lets the validator
                 // resolve each link of the chain.
                 certStores = new ArrayList();
                 certStores.add(certStore);

                 PKIXParameters ps = new PKIXParameters(anchors);

                 CertStore crls =
                     WBICSecurityManager.getInstance().getCRLCertStore();

                 // The CRL store is optional and is added only when the security manager has one.
                 if (crls != null) {
                     ps.addCertStore(crls);
                 }
                 ps.addCertStore(certStore);
                 // Revocation checking is switched back on here, after being turned off for the
                 // build.
                 ps.setRevocationEnabled(true);

                 // A PKIX validator is requested from a named provider. A NoSuchProviderException,
                 // thrown if that provider is not installed, falls to the generic catch.
                 CertPathValidator validator =
                     CertPathValidator.getInstance(
                         "PKIX",
                         "IBMCertPath");

                 debug("\nVerifying the certification path ...");

                 // Throws CertPathValidatorException when any certificate in the path fails, for
                 // example because it is revoked.
                 validator.validate(certPath, ps);

                 debug("\nSuccessfully validate this certification path.");

                 blnResult = true;

                 return true;
             } else {
                 //Skipping Revocation check
                m_logger.warn("Revocation Check for Certificates is disabled.");
                return true;
             }
             
         } catch (CertPathValidatorException e) {

             debug(
                 "CertPathValidatorException : "
                     + e.getMessage());

             List certs = result.getCertPath().getCertificates();

             // The validator's message is appended as a fourth '|' field after serial, subject and
             // issuer.
             String args =subjectCert.getSerialNumber().toString(16).toUpperCase()+"|"+subjectCert.getSubjectDN().getName()+"|"+
                       subjectCert.getIssuerDN().getName()+"|"+e.getMessage();
             logEvent(EventTextId.EVENT_CERT_PATH_NOT_VALID,"3",args,e);
             // The new exception carries the validator exception's cause, not the exception
             // itself.
             throw new BcgException(
                 "Certpath is not valid .",
                 null,
                 EventTextId.EVENT_CERT_PATH_NOT_VALID,
                 null,
                 e.getCause());

         } catch (CertPathBuilderException e) {
             debug(
                 "CertPathBuilderException Cause : "
                     + e.getCause());

             // The builder exception may carry no cause, so its message is logged only when one
             // exists.
             if (e.getCause() != null) {
                 debug(
                     "CertPathBuilderException Message : "
                         + e.getCause().getMessage());
             }

            String args =subjectCert.getSerialNumber().toString(16).toUpperCase()+"|"+subjectCert.getSubjectDN().getName()+"|"+subjectCert.getIssuerDN().getName()+"|"+e.getMessage();
            logEvent(EventTextId.EVENT_CERT_PATH_NOT_BUILT,"3",args,e);
             e.printStackTrace();
             throw new BcgException(
                 "Could not Build the path ",
                 null,
                 EventTextId.EVENT_CERT_PATH_NOT_BUILT,
                 null,
                 e.getCause());

         } catch (BcgException bcgExp) {
            // A BcgException is logged as a NOT_VALID event and then rethrown unchanged.
            String args =subjectCert.getSerialNumber().toString(16).toUpperCase()+"|"+subjectCert.getSubjectDN().getName()+"|"+subjectCert.getIssuerDN().getName()+"|"+bcgExp.getMessage();
            logEvent(EventTextId.EVENT_CERT_PATH_NOT_VALID,"3",args,bcgExp);
             debug("BcgException : " + bcgExp.getMessage());

             bcgExp.printStackTrace();

             throw bcgExp;

         } catch (Exception exp) {
             //Could not build certpath 
                
             String args =subjectCert.getSerialNumber().toString(16).toUpperCase()+"|"+subjectCert.getSubjectDN().getName()+"|"+subjectCert.getIssuerDN().getName();
             args = args+"|"+exp.getMessage();
             
             // A null result means the failure came before or during the build, so the event is
             // NOT_BUILT and exp itself is wrapped. Otherwise the event is NOT_VALID and only
             // exp's cause is kept.
             if (result == null) {
                 debug(
                     "No Root Certificate found. Exception : "
                         + exp.getCause());

                 exp.printStackTrace();
                 logEvent(EventTextId.EVENT_CERT_PATH_NOT_BUILT,"3",args,exp);
                 throw new BcgException(
                     "Could not Build the path ",
                     null,
                     EventTextId.EVENT_CERT_PATH_NOT_BUILT,
                     null,
                     exp);

             } else {
                 debug("Exception : " + exp.getCause());

                 exp.printStackTrace();
                 logEvent(EventTextId.EVENT_CERT_PATH_NOT_VALID,"3",
                 args,exp);
                 throw new BcgException(
                     "Could not Build the path ",
                     null,
                     EventTextId.EVENT_CERT_PATH_NOT_VALID,
                     null,
                     exp.getCause());

             }

         }
     }  
    /**
     * Function builds the certification path
     */
    private static PKIXCertPathBuilderResult buildCertPath(Certificate certificate)
        throws Exception {

        // Gathers trust anchors and intermediate certificates from the security manager and builds
        // a PKIX path ending at subjectCert. The builder throws when no path exists, and this
        // method throws CertPathBuilderException itself when there are no anchors at all.
        CertPathBuilder cpb = null;
        CertPath cp = null;
        X509Certificate subjectCert = (X509Certificate) certificate;
        KeyStore keystore = null;
        TrustAnchor anchor;
        Set trustAnchors = new HashSet();
        X509CertSelector selector;
        ArrayList certList = null;
        PKIXBuilderParameters params;
        PKIXCertPathBuilderResult result = null;
        // Set if Certificate path should be built till root or till Intermediate
        boolean certPathTillRoot = true;
        
        RouterProperty props = null;
        
        try {
            // A trimmed, case-insensitive "true" builds to the root; for example " TRUE " counts
            // as true while "yes" does not. A null props leaves the value "" and so gives false,
            // and an exception while reading the property gives true.
            props = RouterProperty.getInstance();
            String certPathValue="";
            if (props != null) {
                certPathValue=props.getProp("bcg.build_complete_certpath");
            }
            // build till root only when bcg.build_complete_certpath is true
            if (certPathValue != null && certPathValue.trim().equalsIgnoreCase("true")) {
                certPathTillRoot=true;
            }else{
                certPathTillRoot=false;
            }
        } catch (Exception exp) {
            //by default value of certPathTillRoot is true.
            certPathTillRoot=true;
                    
        }

        debug("CertPath to be built till root : "+certPathTillRoot);
        
        

        debug("Initializing the parameter");

        // The trust store is used here only for debug output; the anchors themselves come from
        // getTrustAnchorsCerts.
        keystore = WBICSecurityManager.getInstance().getTrustStore();

            CertStore crlCertstore=null;
            crlCertstore=WBICSecurityManager.getInstance().getCRLCertStore();
            Certificate[] trustChain=WBICSecurityManager.getInstance().getTrustAnchorsCerts();
        
        debug("keystore.size() = " + keystore.size());

        // Each anchor certificate is cast to X.509 and wrapped with no name constraints.
        for (int certCount = 0; certCount < trustChain.length; certCount++) {
            anchor =
                new TrustAnchor(
                    (X509Certificate) trustChain[certCount],
                    null);
            trustAnchors.add(anchor);
        }
        //	Get Intermediate CA Trusted certificates
        KeyStore intermediateCACertStore =WBICSecurityManager.getInstance().getIntermediateCACertStore();
            Certificate[] certChain=WBICSecurityManager.getInstance().getNonTATrustedCerts();
            debug("intermediateCACertStore.size() = " +intermediateCACertStore.size());
            certList = new ArrayList();
        // Take a chain leaf→intermediate→root. When false, intermediates become anchors, so the
        // path is [leaf] anchored at the intermediate. When true, they only go into the store, so
        // the path is [leaf, intermediate] anchored at the root.
        if(!certPathTillRoot){

            //	Insert Intermediate Trusted CA certificates in trustAnchors
            debug("Adding the Intermediate CA certificates to trustAnchor ");
            for (int certCount = 0; certCount < certChain.length; certCount++) {
                anchor =
                    new TrustAnchor(
                        (X509Certificate) certChain[certCount],
                        null);
                trustAnchors.add(anchor);
            }
        }else{
            
            for (int certCount = 0; certCount <certChain.length; certCount++) {
                certList.add((X509Certificate) certChain[certCount]);
            } 
        }
        debug("intermediateCACertStore.size() = " +intermediateCACertStore.size());
            
            // The selector targets exactly the subject certificate, so the builder must end its
            // path there.
            selector = new X509CertSelector();
            selector.setCertificate(subjectCert);
            
            
            // Add subject certificate to the list of certificates in the cert store
            certList.add(subjectCert);
            // The default type is PKIX unless the certpathbuilder.type security property changes
            // it; the cast of the result below relies on a PKIX result.
            cpb = CertPathBuilder.getInstance(CertPathBuilder.getDefaultType());
            // The set is empty only when the security manager supplies no anchor certificates,
            // and, if intermediates became anchors, none of those either.
            if ((trustAnchors != null) && (!trustAnchors.isEmpty())) {
                debug(
                    "The trust Anchor is not null so use the trust anchors Directly");

                
                    params = new PKIXBuilderParameters(trustAnchors, selector);
                    CertStore certs =
                        CertStore.getInstance(
                            "Collection",
                            new CollectionCertStoreParameters(certList));

                    debug("Created the Cert Store.");
                    
                // Add all the certstore available in certList 
                    ArrayList certList2=new ArrayList();
                    certList2.add(certs);
                    // The single Collection store holds the subject certificate plus, when
                    // building to the root, the intermediates.
                    params.addCertStore(certs);
                // turn off the Revocation check while building the path
                    params.setRevocationEnabled(false);
                
            
                    debug(" Now I am going to build the path");
                    // Throws CertPathBuilderException when no chain links the subject to an
                    // anchor. Revocation is left to the later validation in
                    // validateCertPathWithReset.
                    result = (PKIXCertPathBuilderResult) cpb.build(params);
                    debug("Built the Cert Path.");
                
                cp = result.getCertPath();
                debug(" build is done ");
                    
                    return result;
            } else {

                debug(
                    "The trust Anchor is null so use the Keystore Directly");

                throw new CertPathBuilderException(
                    "There is No trusted certificates. Could not build the path.");

            }

        
    }


        /** internal logging method for debug */
    private static void debug(String msg) {
        // The message string is built by the caller even when debug output is off; the check only
        // skips the logger call.
        if (m_logger.isDebugEnabled()) {
            m_logger.debug(msg);
        }
    }

        /** internal logging method for info */    
    private static void info(String msg) {
        if (m_logger.isInfoEnabled()) {
            m_logger.info(msg);
        }
    }
        
        /** internal logging method for warn */
    private static void warn(String msg) {
        m_logger.warn(msg);
    }
            
        /**internal logging method for error */
    private static void error(String msg) {
        error(msg, null);
    }

        /** Internal logging methods for errors */
    private static void error(String msg, Throwable t) {
        // Only the message goes to the logger; the throwable's stack trace is printed to standard
        // error.
        m_logger.error(msg);
        
        if (t != null) {
            t.printStackTrace();
        }
    }
   /**
    * Checks whether the certificate is one of the configured trusted certificates.
    */
   private static boolean isTrustedCertificate(X509Certificate cert) throws Exception {
       // A trust store entry matching the certificate counts first. After that the trust anchor
       // certificates and the non-anchor trusted certificates are searched.
       WBICSecurityManager mgr = WBICSecurityManager.getInstance();
       KeyStore trustStore = mgr.getTrustStore();
       if (trustStore != null && trustStore.getCertificateAlias(cert) != null) {
           return true;
       }
       return containsCertificate(mgr.getTrustAnchorsCerts(), cert)
           || containsCertificate(mgr.getNonTATrustedCerts(), cert);
   }

   /**
    * A null array counts as no match. Equality uses Certificate.equals, which compares encoded
    * forms.
    */
   private static boolean containsCertificate(Certificate[] certs, X509Certificate cert) {
       if (certs == null) {
           return false;
       }
       for (int i = 0; i < certs.length; i++) {
           if (cert.equals(certs[i])) {
               return true;
           }
       }
       return false;
   }

   /**
    * Checks a self signed certificate against the available CRLs.
    */
   private static boolean validateSelfSignedCertificate(X509Certificate subjectCert) throws BcgException{
       
       // Self Certificate validation 
       debug("Its a self signed Certificate");
       
       int count=0;
       boolean revoked=false;
       
       try{
           //Get the CRL  object
           WBICSecurityManager mgr=WBICSecurityManager.getInstance();
           // Without a CRL store the certificate is treated as not revoked, and the method returns
           // true.
           CertStore crls=mgr.getCRLCertStore();
           
           if(crls==null){
               return !revoked;
           }
           
           // A null selector returns every CRL in the store.
           Iterator i=crls.getCRLs(null).iterator();
           while(i.hasNext()){
               X509CRL crl=(X509CRL)i.next();
               // The first CRL that lists the certificate records the revocation through the
               // security manager and ends the scan.
               revoked=crl.isRevoked(subjectCert);
               if(revoked){
                   WBICSecurityManager.getInstance().certificateRevoked(subjectCert);
                   break;      
               }
           } 
            
       }catch(CertStoreException exp){
           // A store failure becomes a BcgException with no cause attached.
           throw new BcgException("Error in CertStore",null,null,null);
       } 
         
       return !revoked;
   }   
}
