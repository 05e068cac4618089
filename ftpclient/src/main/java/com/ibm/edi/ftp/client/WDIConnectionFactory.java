package com.ibm.edi.ftp.client;

import com.ibm.edi.ftp.client.util.ConnectInfo;
import com.ibm.edi.ftp.client.util.WDIFTPException;

/** Opens a connection to the host and port of a ConnectInfo, over TLS when it asks for SSL. */
public class WDIConnectionFactory {

	public Connection createConnection(ConnectInfo cInfo) throws WDIFTPException {
		return new Connection(cInfo.isSSL() ? new FTPSControlSocket(cInfo) : new ControlSocket(cInfo));
	}
}
