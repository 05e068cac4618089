/*
 * Builds the JSSE SSLContext that the FTP client uses for SSL connections, in two steps that share
 * state through the calling thread's AbsThreadContext. init() merges the root and intermediate CA
 * certificates into one in-memory trust store and fetches the outbound key store and pass phrase
 * for the destination named in the script configuration. It stores all of these under the
 * WBICSSLParamsConstants keys. getSSLContext() reads them back, checks that the trust store is
 * non-empty and that the client certificate validates, then initialises the context with key and
 * trust managers. Failures become events on the thread's WDIEvents or BCGUtil log entries, plus
 * WDIFTPException codes.
 */
package com.ibm.bcg.edi.ftp.client.util;

import com.ibm.bcg.bcgdk.common.BCGUtil;
import com.ibm.bcg.bcgdk.common.EventInfo;
import com.ibm.bcg.edi.common.WDIBCGUtil;
import com.ibm.bcg.edi.context.AbsGlobalContext;
import com.ibm.bcg.edi.context.AbsThreadContext;
import com.ibm.bcg.edi.log.events.Event;
import com.ibm.bcg.edi.log.events.WDIEvents;
import com.ibm.bcg.server.FTPScriptConfig;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.CertPathUtil;
import com.ibm.bcg.util.FIPSUtil;
import com.ibm.bcg.util.KeyStoreInfo;
import com.ibm.bcg.util.SecureRandomFactory;
import com.ibm.bcg.util.WBICSecurityManager;
import com.ibm.bcg.util.WPGTrustManager;
import com.ibm.edi.common.logging.WDILogger;
import com.ibm.edi.ftp.client.util.ConnectInfo;
import com.ibm.edi.ftp.client.util.ExtractSSLParams;
import com.ibm.edi.ftp.client.util.WDIFTPException;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.Key;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Enumeration;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class WBICExtractSSLParams implements ExtractSSLParams {

    public static final String copyright = "Licensed Material - Property of Northwind ,5724-L68,5724-L69  (C) Copyright Northwind Ltd. 2005- All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.";

    private BCGUtil bcgutil = new BCGUtil();

    AbsGlobalContext absGlobalContext = null;

    /**
     * Set by both init and getSSLContext and read by validateCertificate and writeEvents, so on
     * this instance one of the first two must run before either of the others.
     */
    AbsThreadContext threadContext = null;

    /**
     * Per thread, as the stores that init() puts into the thread's context: getSSLContext(...,
     * true) repeats init with the configuration that this thread last passed to init().
     */
    static ThreadLocal fConfig = new ThreadLocal();

    /**
     * Holds the flag from the latest getSSLContext call on this instance. init reads it to decide
     * whether missing key store information is an error; it stays false until getSSLContext is
     * first called.
     */
    boolean flag = false;

    public static WBICExtractSSLParams extractsslparams = null;

    private static final String SSL_TLS = "SSL_TLS";

    private static final String TLSV1 = "TLSv1";

    private static final String JCEKS = "JCEKS";

    public WBICExtractSSLParams() {

    }

    /**
     * Returns the same instance on every call after the first, which creates it.
     */
    public static WBICExtractSSLParams getWBICExtractSSLParams() {
        if (extractsslparams == null)
            extractsslparams = new WBICExtractSSLParams();

        return extractsslparams;
    }

    /**
     * With flag true, init runs first with fConfig and refreshes this thread's stores; this needs
     * an earlier init() call on this thread to have set fConfig. With flag false, the stores from
     * an earlier init() on the same thread are used. The method returns null when the client
     * certificate fails validation. It throws WDIFTPException FTP046 for an absent or empty trust
     * store, FTP034 for an empty key store, and FTP037 for JSSE failures.
     */
    public SSLContext getSSLContext(ConnectInfo csslInfo, boolean flag) throws WDIFTPException {
        // The flag is stored before init runs, so that init, when called from here with true,
        // throws FTP034 if no key store information exists.
        this.flag = flag;
        if (flag)
            init((FTPScriptConfig) fConfig.get());

        // The attributes read below are the ones init stored on this same thread, because the
        // context comes from a ThreadLocal.
        absGlobalContext = AbsGlobalContext.getUniqueInstance();

        threadContext = absGlobalContext.getThreadContext();

        String methodName = "getSSLContext";
        java.security.KeyStore ks = (java.security.KeyStore) threadContext
                .getAttributeValue(WBICSSLParamsConstants.WBIC_SSL_KEY_STORE);
        java.security.KeyStore ts = (java.security.KeyStore) threadContext
                .getAttributeValue(WBICSSLParamsConstants.WBIC_SSL_TRUST_STORE);
        String passPhrase = (String) threadContext
                .getAttributeValue(WBICSSLParamsConstants.WBIC_SSL_PASS_PHRASE);

        String[] params;
        try {
            // Every error path in this method adds an event to threadContext.getWdiEvents(), so
            // the thread context must already carry a WDIEvents object; here EM0105 is added
            // before the throw.
            if (ts == null || (ts != null && !ts.aliases().hasMoreElements())) {
                bcgutil
                        .trace(
                                "Error",
                                null,
                                "Exception in getSSLContext(ConnectInfo csslInfo) method : Certificates need to be uploaded to the repository. ");
                Event evnt = new Event();
                evnt.setMessageId("EM0105");
                evnt.setInserts(null);
                evnt.setSeverity(WDILogger.SEV_SEVERE);
                evnt.setMethodName(methodName);
                evnt.setLoggingClass(this.getClass().getName());
                evnt.setType(WDILogger.LOG_ERROR);
                threadContext.getWdiEvents().addEvent(evnt);
                throw new WDIFTPException("FTP046", null);
            }
        } catch (java.security.KeyStoreException kse) {
            StringWriter sWriter = new StringWriter();
            PrintWriter pWriter = new PrintWriter(sWriter);
            kse.printStackTrace(pWriter);
            StringBuffer trace = sWriter.getBuffer();
            params = new String[1];
            params[0] = trace.toString();
        }
        javax.net.ssl.KeyManagerFactory kmf = null;
        java.security.KeyStore privKs = null;
        char[] cpassPhrase = null;
        Key clientPvtKey = null;
        TrustManagerFactory tmf = null;
        KeyManager[] km = null;
        // This default is overwritten by the trust managers from the factory further down, before
        // sslContext.init is called.
        TrustManager[] tm = { new WPGTrustManager() };
        javax.net.ssl.SSLContext sslContext = null;

        try {
            //  Initialize JSSE SSLContext
            if (sslContext == null) {
                // FIPS mode selects the "TLSv1" protocol and other modes select "SSL_TLS"; if the
                // provider does not know the name, NoSuchAlgorithmException ends in FTP037.
                if (FIPSUtil.isFIPSModeSet()) {
                    sslContext = javax.net.ssl.SSLContext.getInstance(TLSV1);
                    bcgutil
                            .trace(
                                    "Debug",
                                    null,
                                    "WBICExtractSSLParams:getSSLContext:getInstance(TLSv1), FIPS mode");
                } else {
                    sslContext = javax.net.ssl.SSLContext.getInstance(SSL_TLS);
                    bcgutil
                            .trace(
                                    "Debug",
                                    null,
                                    "WBICExtractSSLParams:getSSLContext:getInstance(SSL_TLS), non-FIPS mode");
                }

                //  set up key manager to do private key lookups;
                //  only initialize it if customer has uploaded a private key
                if ((passPhrase != null) && (ks != null)) {
                    // Key managers are built only when init stored both a key store and a pass
                    // phrase. With either one missing, km stays null, and SSLContext.init then
                    // falls back to the provider's default key managers.
                    cpassPhrase = passPhrase.toCharArray();

                    //  Initialize KeyManagerFactory from the uploaded keystore.
                    kmf = KeyManagerFactory.getInstance("IbmX509");

                    if (ks != null) {
                        // A pass phrase that cannot recover the private key makes this throw
                        // UnrecoverableKeyException, which is reported as FTP037.
                        kmf.init(ks, cpassPhrase);
                        bcgutil.trace("Debug", null,
                                "The KeyManger with the SSL keyStore is being set");
                    } else {
                        java.security.KeyStore keystore = java.security.KeyStore
                                .getInstance("JKS");
                        kmf.init(keystore, null);
                    }

                    if (ks != null) {
                        Enumeration e = ks.aliases();
                        String alias = null;
                        // Only the first alias that the key store enumerates is taken, and its
                        // certificate is the only one validated, even if the store holds more
                        // entries.
                        if (e.hasMoreElements()) {
                            alias = (String) e.nextElement();
                        }
                        // A null alias means the key store has no entries; EM0106 is added to the
                        // events before FTP034 is thrown.
                        if (alias == null) {
                            bcgutil
                                    .trace(
                                            "Error",
                                            null,
                                            "Exception in getSSLContext(ConnectInfo csslInfo) method : Could not load private key file.  Alias not found.");
                            Event evnt = new Event();
                            evnt.setMessageId("EM0106");
                            evnt.setInserts(null);
                            evnt.setSeverity(WDILogger.SEV_SEVERE);
                            evnt.setMethodName(methodName);
                            evnt.setLoggingClass(this.getClass().getName());
                            evnt.setType(WDILogger.LOG_ERROR);
                            threadContext.getWdiEvents().addEvent(evnt);
                            throw new WDIFTPException("FTP034", null);
                        }

                        try {
                            // On a false result the thread ends up with two events, EM0108 from
                            // validateCertificate and EM0107 from here, and null is returned
                            // instead of an exception, so callers must test for null.
                            if (!validateCertificate(ks.getCertificate(alias))) {
                                bcgutil
                                        .trace(
                                                "Error",
                                                null,
                                                "Exception in getSSLContext(ConnectInfo csslInfo) method : Client Certificate (local certificate) validation has failed,certificate could be invalid or revoked.");
                                Event evnt = new Event();
                                evnt.setMessageId("EM0107");
                                evnt.setInserts(null);
                                evnt.setSeverity(WDILogger.SEV_SEVERE);
                                evnt.setMethodName(methodName);
                                evnt.setLoggingClass(this.getClass().getName());
                                evnt.setType(WDILogger.LOG_ERROR);
                                threadContext.getWdiEvents().addEvent(evnt);
                                return null;
                            }
                        } catch (WDIFTPException ex) {
                            throw ex;
                        }
                    }

                    //  Get the private key managers
                    km = kmf.getKeyManagers();

                }

                //  Get Trustmanger factory.

                tmf = TrustManagerFactory
                        .getInstance("IbmX509");

                // The trust managers come from the merged root and intermediate store that init
                // saved, not from the WPGTrustManager default.
                tmf.init(ts);
                tm = tmf.getTrustManagers();

                SecureRandom secureRandom = SecureRandomFactory.getSecureRandomInstance();
                sslContext.init(km, tm, secureRandom);
            }
            return sslContext;

        } catch (NoSuchAlgorithmException nAlgEx) {
            StringWriter sWriter = new StringWriter();
            PrintWriter pWriter = new PrintWriter(sWriter);
            nAlgEx.printStackTrace(pWriter);
            StringBuffer trace = sWriter.getBuffer();
            params = new String[1];
            params[0] = trace.toString();

            //logger
            Event evnt = new Event();
            evnt.setMessageId("EM0108");
            evnt.setInserts(params);
            evnt.setSeverity(WDILogger.SEV_SEVERE);
            evnt.setMethodName(methodName);
            evnt.setLoggingClass(this.getClass().getName());
            evnt.setType(WDILogger.LOG_ERROR);
            threadContext.getWdiEvents().addEvent(evnt);
            throw new WDIFTPException("FTP037", params);
        } catch (UnrecoverableKeyException unKeyEx) {
            StringWriter sWriter = new StringWriter();
            PrintWriter pWriter = new PrintWriter(sWriter);
            unKeyEx.printStackTrace(pWriter);
            StringBuffer trace = sWriter.getBuffer();
            params = new String[1];
            params[0] = trace.toString();

            //logger
            Event evnt = new Event();
            evnt.setMessageId("EM0108");
            evnt.setInserts(params);
            evnt.setSeverity(WDILogger.SEV_SEVERE);
            evnt.setMethodName(methodName);
            evnt.setLoggingClass(this.getClass().getName());
            evnt.setType(WDILogger.LOG_ERROR);
            threadContext.getWdiEvents().addEvent(evnt);
            throw new WDIFTPException("FTP037", params);
        } catch (KeyStoreException ksEx) {
            StringWriter sWriter = new StringWriter();
            PrintWriter pWriter = new PrintWriter(sWriter);
            ksEx.printStackTrace(pWriter);
            StringBuffer trace = sWriter.getBuffer();
            params = new String[1];
            params[0] = trace.toString();

            //logger
            Event evnt = new Event();
            evnt.setMessageId("EM0108");
            evnt.setInserts(params);
            evnt.setSeverity(WDILogger.SEV_SEVERE);
            evnt.setMethodName(methodName);
            evnt.setLoggingClass(this.getClass().getName());
            evnt.setType(WDILogger.LOG_ERROR);
            threadContext.getWdiEvents().addEvent(evnt);
            throw new WDIFTPException("FTP037", params);
        } catch (KeyManagementException kMgEx) {
            StringWriter sWriter = new StringWriter();
            PrintWriter pWriter = new PrintWriter(sWriter);
            kMgEx.printStackTrace(pWriter);
            StringBuffer trace = sWriter.getBuffer();
            params = new String[1];
            params[0] = trace.toString();

            //logger
            Event evnt = new Event();
            evnt.setMessageId("EM0108");
            evnt.setInserts(params);
            evnt.setSeverity(WDILogger.SEV_SEVERE);
            evnt.setMethodName(methodName);
            evnt.setLoggingClass(this.getClass().getName());
            evnt.setType(WDILogger.LOG_ERROR);
            threadContext.getWdiEvents().addEvent(evnt);
            throw new WDIFTPException("FTP037", params);
        }

    }

    /**
     * Hands the path check to CertPathUtil.validateCertPathWithReset, with true as its second
     * argument. A false result adds EM0108 with a fixed insert and is returned as it is. A
     * BcgException becomes CM0001 with the inserts "FTP Scripting" and the exception message,
     * added as an event and also thrown.
     */
    public boolean validateCertificate(Certificate cert) throws WDIFTPException {
        boolean result = false;
        String methodName = "validateCertificate";
        try {
            result = CertPathUtil.validateCertPathWithReset(cert, true);
            if (!result) {
                String[] params = new String[1];
                params[0] = "Validation of certificate failed";
                Event evnt = new Event();
                evnt.setMessageId("EM0108");
                evnt.setInserts(params);
                evnt.setSeverity(WDILogger.SEV_SEVERE);
                evnt.setMethodName(methodName);
                evnt.setLoggingClass(this.getClass().getName());
                evnt.setType(WDILogger.LOG_ERROR);
                threadContext.getWdiEvents().addEvent(evnt);
            }
            return result;
        } catch (BcgException bcgEx) {
            Event evnt = new Event();
            evnt.setMessageId("CM0001");
            String[] params = new String[2];
            params[0] = "FTP Scripting";
            params[1] = bcgEx.getMessage();

            evnt.setInserts(params);
            evnt.setSeverity(WDILogger.SEV_SEVERE);
            evnt.setMethodName(methodName);
            evnt.setLoggingClass(this.getClass().getName());
            evnt.setType(WDILogger.LOG_ERROR);
            threadContext.getWdiEvents().addEvent(evnt);
            throw new WDIFTPException("CM0001", params);
        }
    }

    public void init(FTPScriptConfig ftpScriptAttr) throws WDIFTPException {
        // The configuration is saved before anything can fail, so even after a failed init,
        // getSSLContext(..., true) on this thread reruns init with this same configuration.
        fConfig.set(ftpScriptAttr);
        WBICSecurityManager wbicSecMgr = null;
        KeyStoreInfo keyStoreInfo = null;
        try {
            wbicSecMgr = WBICSecurityManager.getInstance();
            // The destination name is read from the script's attribute map under "DESTNAME" and
            // selects which outbound key store and pass phrase the security manager returns.
            String destinationType = (String) ftpScriptAttr.getFtpScriptAttr().get("DESTNAME");
            keyStoreInfo = wbicSecMgr.getOutboundSSLKeyStoreAndPassword(destinationType, true);

            absGlobalContext = AbsGlobalContext.getUniqueInstance();
            threadContext = absGlobalContext.getThreadContext();

            KeyStore truststore = null;
            KeyStore intermediateTrustStore = null;
            KeyStore mergedTrustStore = null;
            Enumeration trustEnu = null;
            Enumeration intermediateTrustEnu = null;
            try {
                truststore = WBICSecurityManager.getInstance().getTrustStore();
                intermediateTrustStore = WBICSecurityManager.getInstance()
                        .getIntermediateCACertStore();

                // load(null, null) initialises an empty in-memory JCEKS store; without it,
                // setCertificateEntry throws KeyStoreException because the store is not
                // initialised.
                mergedTrustStore = KeyStore.getInstance(JCEKS);
                mergedTrustStore.load(null, null);

                trustEnu = truststore.aliases();
                while (trustEnu.hasMoreElements()) {
                    String alias = (String) trustEnu.nextElement();
                    java.security.cert.Certificate cert = truststore.getCertificate(alias);
                    bcgutil.trace("Debug", null, "Root Certs Alias = " + alias);
                    bcgutil.trace("Debug", null, "Root Certs are = " + cert);
                    mergedTrustStore.setCertificateEntry(alias, cert);
                }

                // Intermediate entries are added after the roots, so an alias present in both
                // stores ends up holding the intermediate certificate. For example, alias "ca1" in
                // each store leaves only the intermediate "ca1" in the merged store.
                intermediateTrustEnu = intermediateTrustStore.aliases();
                while (intermediateTrustEnu.hasMoreElements()) {
                    String alias = (String) intermediateTrustEnu.nextElement();
                    java.security.cert.Certificate cert = intermediateTrustStore
                            .getCertificate(alias);
                    bcgutil.trace("Debug", null, "Intermediate Certs Alias = " + alias);
                    bcgutil.trace("Debug", null, "Intermediate Certs are = " + cert);
                    mergedTrustStore.setCertificateEntry(alias, cert);
                }
            } catch (java.security.KeyStoreException ke) {
                bcgutil
                        .trace("Debug", WBICExtractSSLParams.class.getName(), getStackTrace(ke));
                bcgutil.logEvent(new EventInfo("BCGEDIEM0105", "",
                        new String[] { "KeyStoreException while merging truststore" }));
                throw new WDIFTPException("FT0206", new String[] { ke.getClass().getName(),
                        ke.getMessage() });
            } catch (NoSuchAlgorithmException nae) {
                bcgutil
                        .trace("Debug", WBICExtractSSLParams.class.getName(), getStackTrace(nae));
                bcgutil
                        .logEvent(new EventInfo(
                                "BCGEDIEM0105",
                                "",
                                new String[] { "NoSuchAlgorithmException while merging truststore" }));
                throw new WDIFTPException("FT0206", new String[] { nae.getClass().getName(),
                        nae.getMessage() });
            } catch (IOException ioe) {
                bcgutil
                        .trace("Debug", WBICExtractSSLParams.class.getName(), getStackTrace(ioe));
                bcgutil.logEvent(new EventInfo("BCGEDIEM0105", "",
                        new String[] { "IOException while merging truststore" }));
                throw new WDIFTPException("FT0206", new String[] { ioe.getClass().getName(),
                        ioe.getMessage() });
            } catch (CertificateException ioe) {
                bcgutil
                        .trace("Debug", WBICExtractSSLParams.class.getName(), getStackTrace(ioe));
                bcgutil.logEvent(new EventInfo("BCGEDIEM0105", "",
                        new String[] { "CertificateException while merging truststore" }));
                throw new WDIFTPException("FT0206", new String[] { ioe.getClass().getName(),
                        ioe.getMessage() });
            }

            // The merged store always replaces any trust store saved by an earlier init on this
            // thread, since Hashtable.put overwrites the old value.
            threadContext.addAttribute(WBICSSLParamsConstants.WBIC_SSL_TRUST_STORE,
                    mergedTrustStore);
            // The key store and pass phrase are added only when non-null, so a null value here
            // leaves any value from an earlier init on this thread in place.
            if (keyStoreInfo != null) {
                if (keyStoreInfo.getKeyStore() != null) {
                    threadContext.addAttribute(WBICSSLParamsConstants.WBIC_SSL_KEY_STORE,
                            keyStoreInfo.getKeyStore());
                }
                if (keyStoreInfo.getPassPhrase() != null) {
                    threadContext.addAttribute(WBICSSLParamsConstants.WBIC_SSL_PASS_PHRASE,
                            keyStoreInfo.getPassPhrase());
                }
            } else {
                // This flag is the instance field from the latest getSSLContext call, not a
                // parameter. When it is true, missing key store information is an error; when it
                // is false, that is only traced.
                if (flag) {
                    //create an event and throw exception
                    bcgutil.trace("Error", null, "Secondary certificate not uploaded .", null);
                    bcgutil.logEvent(new EventInfo("BCGEDIEM0105", "", null));
                    throw new WDIFTPException("FTP034", null);
                } else {
                    bcgutil.trace("Info", null,
                            "Client certificate has not been uploaded for client authentication");
                }
            }

        } catch (BcgException bcgEx) {
            bcgutil.trace("Error", null, "Exception in execute method .", bcgEx);
            String[] inserts = { bcgEx.getMessage() };
            bcgutil.logEvent(new EventInfo("BCGEDIEM0101", "", inserts));
            writeEvents();
            String[] params = { bcgEx.getMessage() };
            throw new WDIFTPException("FTP037", params);
        }
    }

    /**
     * Converts the events collected in the thread's WDIEvents into EventInfo objects and logs them
     * one by one through BCGUtil.
     */
    private void writeEvents() {
        WDIEvents wdiEvents = threadContext.getWdiEvents();
        com.ibm.bcg.bcgdk.common.EventInfo[] evnt = WDIBCGUtil.toEventInfo(wdiEvents, null);
        for (int i = 0; i < evnt.length; i++) {
            bcgutil.logEvent(evnt[i]);
        }

    }

    /**
     * Renders the full stack trace as a string for the debug trace calls in init.
     */
    private String getStackTrace(Exception e) {
        StringWriter sWriter = new StringWriter();
        PrintWriter pWriter = new PrintWriter(sWriter);
        e.printStackTrace(pWriter);
        StringBuffer trace = sWriter.getBuffer();

        return trace.toString();
    }
}
