/*
 * Wraps a data socket that is already connected when handed in, so a transfer reads or writes its
 * streams directly with no accept or handshake. Each operation checks the socket, delegates to it,
 * and rewraps any IOException or SocketException as BCGFTPException carrying
 * FTPConstants.ERROR_UNEXPECTED_CODE and the exception's text.
 */
package com.ibm.bcg.delivery.ftp.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

public class FTPPassiveDataSocket implements FTPDataSocketInterface {

	private Socket passiveSocket = null;
	

	/**
	 * Package-private, so only code in this package builds it; a null socket is rejected at once
	 * with BCGFTPException.
	 */
	FTPPassiveDataSocket(Socket passiveSocket) throws BCGFTPException {
		if (passiveSocket == null) {
			throw (new BCGFTPException("Arguments are null", null, null, null));
		}
		this.passiveSocket = passiveSocket;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.bcg.delivery.ftp.client.FTPDataSocketInterface#init(FTPInfo)
	 */
	public void init(FTPInfo info) throws BCGFTPException {
		// no op.
	}

	/* (non-Javadoc)
	 * @see com.ibm.bcg.delivery.ftp.client.FTPDataSocketInterface#close()
	 */
	public void close() throws BCGFTPException {
		if (passiveSocket == null) {
			throw (new BCGFTPException("Arguments are null", null, null, null));
		}
		try {
			// Closing the socket also closes any streams obtained from getInputStream or
			// getOutputStream.
			passiveSocket.close();
		} catch (IOException ioException) {
			throw (new BCGFTPException(FTPConstants.ERROR_UNEXPECTED_CODE, null, new Object[] {ioException.toString ()}, ioException));
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.bcg.delivery.ftp.client.FTPDataSocketInterface#getInputStream()
	 */
	public InputStream getInputStream() throws BCGFTPException {
		if (passiveSocket == null) {
			throw (new BCGFTPException("Arguments are null", null, null, null));
		}
		try {
			// The socket is already connected, so this returns at once, unlike
			// FTPSJSSEActiveDataSocket, which blocks in accept before returning a stream.
			return passiveSocket.getInputStream();
		} catch (IOException ioException) {
			throw (new BCGFTPException(FTPConstants.ERROR_UNEXPECTED_CODE, null, new Object[] {ioException.toString ()}, ioException));
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.bcg.delivery.ftp.client.FTPDataSocketInterface#getOutputStream()
	 */
	public OutputStream getOutputStream() throws BCGFTPException {
		if (passiveSocket == null) {
			throw (new BCGFTPException("Arguments are null", null, null, null));
		}
		try {
			return passiveSocket.getOutputStream();
		} catch (IOException ioException) {
			throw (new BCGFTPException(FTPConstants.ERROR_UNEXPECTED_CODE, null, new Object[] {ioException.toString ()}, ioException));
		}
	}
    
	public void setTimeout (int miliSec) throws BCGFTPException{
		if (passiveSocket == null) {
			throw (new BCGFTPException("Arguments are null", null, null, null));
		}
		try {
			// Sets SO_TIMEOUT on the connected socket, limiting how long a read on its input
			// stream blocks; 0 means wait without limit, and a read past the limit throws
			// SocketTimeoutException.
			passiveSocket.setSoTimeout(miliSec);
		} catch (SocketException socketException) {
			throw (new BCGFTPException(FTPConstants.ERROR_UNEXPECTED_CODE, null, new Object[] {socketException.toString ()}, socketException));
		}
	}
}
