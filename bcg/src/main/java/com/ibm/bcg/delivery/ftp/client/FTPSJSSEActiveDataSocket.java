/*
 * Serves an FTPS data connection in which this side listens and the server connects in. A stream
 * request blocks in accept on the listening socket, then layers TLS from the given SSLContext over
 * the accepted socket and returns the TLS stream. The listener, the accepted socket and the TLS
 * socket are kept in fields so that close can release all three. setTimeout applies to the
 * listener, so it bounds the wait for the server to connect. Each stream method performs its own
 * accept, so a transfer uses one of them once.
 */
package com.ibm.bcg.delivery.ftp.client;

import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class FTPSJSSEActiveDataSocket implements FTPDataSocketInterface {
	
    public final static String copyright = "Licensed Material - Property of Example Corp. All Rights Reserved.";
    
	/**
	 * Listening socket the server connects to; set only by the constructor.
	 */
	private ServerSocket activeSocket = null;
	/**
	 * TLS layer over passiveSocket; stays null until a stream method succeeds.
	 */
	private SSLSocket sslSocket = null;
	/**
	 * Plain connection returned by accept; stays null until a stream method runs.
	 */
	private Socket passiveSocket = null;
	/**
	 * Supplies the SSLSocketFactory for each accepted connection; the constructor does not check
	 * it.
	 */
	private SSLContext sslContext = null;
	private final static String sourceClass=FTPSJSSEActiveDataSocket.class.getName();
	private final static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);
	
	// level 4 is the debug level
	private static void debug(String sourceMethod, String msg) {
		if(m_logger.isLoggable(sourceClass,4))
			m_logger.debug(sourceClass, sourceMethod, msg);
	}
	
	/**
	 * Only the listening socket is required here; sc is stored as given.
	 */
	FTPSJSSEActiveDataSocket(ServerSocket activeSocket, SSLContext sc) throws BCGFTPException {
		if (activeSocket == null ) {
			throw new BCGFTPException("Arguments are null ServerSocket = " + activeSocket, null, null, null);
		}
		this.activeSocket = activeSocket;
		sslContext = sc;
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
		if (activeSocket == null) {
			throw (new BCGFTPException("Arguments are null", null, null, null));
		}
		try {
			// The nested finally blocks make each close run even if an earlier one throws: the TLS
			// socket first, then the accepted socket, then the listener. If more than one throws,
			// the last exception is the one wrapped.
			try {
				if (sslSocket != null) {
					sslSocket.close();
				}
			} finally {
				try {
					if (passiveSocket != null) {
						passiveSocket.close();
					}
				} finally {
					activeSocket.close();
				}
			}
		} catch (IOException ioException) {
			throw (new BCGFTPException(FTPConstants.ERROR_UNEXPECTED_CODE, null, new Object[] {ioException.toString()}, ioException));
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.bcg.delivery.ftp.client.FTPDataSocketInterface#getInputStream()
	 */
	public InputStream getInputStream() throws BCGFTPException {
    	final String sourceMethod = "getInputStream"; 
		if (activeSocket == null) {
			throw (new BCGFTPException("Arguments are null", null, null, null));
		}
		try {
			// Blocks until the server connects, bounded by any value from setTimeout; a timeout
			// raises SocketTimeoutException, an IOException that is wrapped below.
			passiveSocket = activeSocket.accept();	
			
			SSLSocketFactory sslSock = sslContext.getSocketFactory();
			debug(sourceMethod,"SSLSocketFactory: " + sslSock.getClass().getName() );
			// autoClose is false, so closing sslSocket leaves passiveSocket open, which is why
			// close shuts both. The socket starts in client mode, so this side acts as TLS client
			// when the handshake runs on first read or write.
			sslSocket = (SSLSocket)sslSock.createSocket(passiveSocket,
					    passiveSocket.getInetAddress().getHostAddress(),
					    passiveSocket.getPort(),
					    false);
		} catch (IOException ioException) {
			throw (new BCGFTPException(FTPConstants.ERROR_UNEXPECTED_CODE, null, new Object[] {ioException.toString()}, ioException));
		}
		
		try {
			return sslSocket.getInputStream();
		} catch (IOException ioException) {
			throw (new BCGFTPException(FTPConstants.ERROR_UNEXPECTED_CODE, null, new Object[] {ioException.toString ()}, ioException));
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.bcg.delivery.ftp.client.FTPDataSocketInterface#getOutputStream()
	 */
	public OutputStream getOutputStream() throws BCGFTPException {
    	final String sourceMethod = "getOutputStream"; 
		if (activeSocket == null) {
			throw (new BCGFTPException("Arguments are null", null, null, null));
		}
		try {
			// This is the same accept-and-wrap sequence as getInputStream, with an extra debug
			// line for the resulting TLS socket.
			passiveSocket = activeSocket.accept();
			
			SSLSocketFactory sslSock = sslContext.getSocketFactory();
			debug(sourceMethod,"SSLSocketFactory: " + sslSock.getClass().getName() );
			sslSocket = (SSLSocket)sslSock.createSocket(passiveSocket,
					    passiveSocket.getInetAddress().getHostAddress(),
					    passiveSocket.getPort(),
					    false);
			debug(sourceMethod,"Active data connection: sslSocket:" + sslSocket);		
		} catch (IOException ioException) {
			throw (new BCGFTPException(FTPConstants.ERROR_UNEXPECTED_CODE, null, new Object[] {ioException.toString()}, ioException));
		}
		
		try {
			debug(sourceMethod,"Active data Socket Getting OutputStream:" + sslSocket);
			return sslSocket.getOutputStream();
		} catch (Exception e) {
			e.printStackTrace();
			throw (new BCGFTPException(FTPConstants.ERROR_UNEXPECTED_CODE, null, new Object[] { e.toString()}, e));
		} 
	}
    
	public void setTimeout (int miliSec) throws BCGFTPException{
		if (activeSocket == null) {
			throw (new BCGFTPException("Arguments are null", null, null, null));
		}
		try {
			// Applies to the listening socket, so it limits how long accept waits in
			// getInputStream or getOutputStream.
			activeSocket.setSoTimeout(miliSec);
		} catch (SocketException socketException) {
			throw (new BCGFTPException(FTPConstants.ERROR_UNEXPECTED_CODE, null, new Object[] {socketException.toString()}, socketException));
		}
	}
}
