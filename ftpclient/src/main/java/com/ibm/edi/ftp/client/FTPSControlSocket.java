package com.ibm.edi.ftp.client;

import javax.net.ssl.SSLContext;

import org.apache.commons.net.ftp.FTPSClient;

import com.ibm.edi.ftp.client.util.ConnectInfo;
import com.ibm.edi.ftp.client.util.WDIFTPException;

/** Control connection secured with explicit TLS (AUTH TLS), handed on to commons-net's FTPSClient. */
public class FTPSControlSocket extends ControlSocket {

	/** The TLS context of the next connection; null takes the JVM's default trust. */
	public static SSLContext sslContext = null;

	public FTPSControlSocket(ConnectInfo cInfo) throws WDIFTPException {
		super(newClient(), cInfo);
	}

	private static FTPSClient newClient() {
		if (sslContext != null) {
			return new FTPSClient(false, sslContext);
		}
		FTPSClient client = new FTPSClient(false);
		client.setTrustManager(null);
		client.setEndpointCheckingEnabled(true);
		return client;
	}
}
