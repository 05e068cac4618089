package com.ibm.edi.ftp.client;

import java.io.InputStream;
import java.io.OutputStream;

import com.ibm.edi.ftp.client.util.ConnectInfo;
import com.ibm.edi.ftp.client.util.WDIFTPException;

/** The data connection of one transfer, set up by ControlSocket.getDataSocket before the command. */
public interface DataSocketInterface {

	/** Read timeout in milliseconds; 0 or less waits without limit. */
	void setTimeOut(int timeout);

	InputStream getInputStream(ConnectInfo cInfo) throws WDIFTPException;

	OutputStream getOutputStream(ConnectInfo cInfo) throws WDIFTPException;

	void close() throws WDIFTPException;
}
