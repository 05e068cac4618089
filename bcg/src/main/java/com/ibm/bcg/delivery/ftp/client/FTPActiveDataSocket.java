package com.ibm.bcg.delivery.ftp.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

/**
  * Implementation of FTPDataSocketInterface. Wraps a given ServerSocket and
  * accepts the data connection when a stream is requested.
  */

public class FTPActiveDataSocket implements
								FTPDataSocketInterface {

    private ServerSocket activeSocket = null;
	private Socket passivesocket = null;
	
	/**
	 * activeSocket is assigned only here, and a null ServerSocket is rejected.
	 */
	FTPActiveDataSocket(ServerSocket s) throws BCGFTPException {
		if(s == null) {
            throw new BCGFTPException("Arguments are null ServerSocket = " + s, null, null, null);
        }
        activeSocket = s;
	}
	
	
	public void init(FTPInfo ftpInfo) throws BCGFTPException {
	
	}

    /**
	 * Closes the socket
	 */
	public void close() throws BCGFTPException {

        // Closes the listening socket and the connection accepted by getInputStream or
        // getOutputStream, also when a failed transfer left its stream open.
        if(activeSocket == null) {
            throw new BCGFTPException("Arguments are null", null, null, null);
        }
        try {
            try {
                if(passivesocket != null)
                    passivesocket.close();
            } finally {
                activeSocket.close();
            }
        } catch (IOException ioException) {
            throw new BCGFTPException(FTPConstants.ERROR_UNEXPECTED_CODE, null, new Object[]{ioException.toString()}, ioException);
        }
	}


    /**
     * Get a reference to the inputStream on this socket.
     * @return  InputStream  
     * @throws BCGFTPException
     */
    public InputStream getInputStream() throws BCGFTPException {
        if(activeSocket == null) {
            throw new BCGFTPException("Arguments are null", null, null, null);
        }
		try {
			// Every stream request does its own accept. It blocks until the server connects or the
			// setTimeout limit passes, and a timeout arrives here as a wrapped
			// SocketTimeoutException.
			passivesocket = activeSocket.accept();
		} catch (IOException e) {
			throw new BCGFTPException(FTPConstants.ERROR_UNEXPECTED_CODE, null, new Object[]{e.toString()}, e);
		}
        try {
            return passivesocket.getInputStream();
        } catch (IOException ioException) {
            throw new BCGFTPException(FTPConstants.ERROR_UNEXPECTED_CODE, null, new Object[]{ioException.toString()}, ioException);
        }
    }

    /**
     * Get a reference to the outputStream on this socket.
     * @return  OutputStream  
     * @throws BCGFTPException
     */
    public OutputStream getOutputStream() throws BCGFTPException {
        if(activeSocket == null) {
            throw new BCGFTPException("Arguments are null", null, null, null);
        }
        try {
			// Requesting both streams accepts two separate connections, and passivesocket then
			// holds the second one.
			passivesocket = activeSocket.accept();
		} catch (IOException e) {
			throw new BCGFTPException(FTPConstants.ERROR_UNEXPECTED_CODE, null, new Object[]{e.toString()}, e);
		}
        try {
            return passivesocket.getOutputStream();
        } catch (Exception  e) {
			e.printStackTrace();
            throw new BCGFTPException(FTPConstants.ERROR_UNEXPECTED_CODE, null, new Object[]{e.toString()}, e);
        }
    }

    /**
     * Set the timeout of the server socket, used while waiting for the
     * data connection to be accepted.
     * @throws BCGFTPException
     */
    public void setTimeout(int miliSec) throws BCGFTPException {
        if(activeSocket == null) {
            throw new BCGFTPException("Arguments are null", null, null, null);
        }
        try {
			// Only the accept wait is affected, so this must be set before a stream is requested.
			// 0 means no limit. A negative value throws IllegalArgumentException, which is not
			// wrapped here.
			activeSocket.setSoTimeout(miliSec);
		} catch (SocketException e) {
			throw new BCGFTPException(FTPConstants.ERROR_UNEXPECTED_CODE, null, new Object[]{e.toString()}, e);
		}
    }
}
