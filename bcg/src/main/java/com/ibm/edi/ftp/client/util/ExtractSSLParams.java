package com.ibm.edi.ftp.client.util;

import java.security.cert.Certificate;

import javax.net.ssl.SSLContext;

/**
 * Supplies the SSL context of an FTPS scripting session from the host's key stores; the FTP
 * scripting component asks the implementation the host names (WBICExtractSSLParams).
 */
public interface ExtractSSLParams {

	SSLContext getSSLContext(ConnectInfo connectInfo, boolean refresh) throws WDIFTPException;

	boolean validateCertificate(Certificate cert) throws WDIFTPException;
}
