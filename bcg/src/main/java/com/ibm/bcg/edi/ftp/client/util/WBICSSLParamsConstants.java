/*
 * Holds the keys under which SSL setup keeps the key store, trust store and key pass phrase in a
 * thread's AbsThreadContext attribute table. init() in WBICExtractSSLParams writes these entries
 * and getSSLContext reads them.
 */
package com.ibm.bcg.edi.ftp.client.util;

public class WBICSSLParamsConstants {

    public static final String copyright = "Licensed Material - Property of Northwind ,5724-L68,5724-L69  (C) Copyright Northwind Ltd. 2005- All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.";

    public static final String WBIC_SSL_KEY_STORE = "KEYSTORE";

    public static final String WBIC_SSL_TRUST_STORE = "TRUSTSTORE";

    public static final String WBIC_SSL_PASS_PHRASE = "PASSPHRASE";

    /**
     * Private zero-arg constructor to preclude subclassing and
     * instantiation.
     */
    private WBICSSLParamsConstants() {
        super();
    }
}
