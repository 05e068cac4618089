package com.ibm.bcg.ftpserver.ssl;

import org.apache.ftpserver.ssl.DefaultSslConfiguration;

/**
 * The SSL configuration of the FTP server (key and trust stores). Instances are kept in the
 * BCGSslConfigMgr pool, and SECURITYINFOREFRESH refreshes each one.
 */
public class BCGSslImpl extends DefaultSslConfiguration {

    /** Reloads the key and trust stores, so changed certificates are used from now on. */
    public void refresh() {
        init();
    }
}
