/*
 * Holds one FTP data connection: a local ServerSocket in active mode, or an already connected
 * Socket in passive mode. Both stream getters go through socket(), which accepts the server's
 * connection on first use and applies the timeout on every call. close closes whichever sockets
 * exist.
 */
package com.ibm.edi.ftp.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import com.ibm.edi.ftp.client.util.ConnectInfo;
import com.ibm.edi.ftp.client.util.WDIFTPException;

/**
 * Data connection: in active mode the server connects to a local server socket (accepted on first
 * use), in passive mode the socket is already connected to the server.
 */
class DataSocket implements DataSocketInterface {
	private ServerSocket server;
	private Socket socket;
	/**
	 * Defaults to 0, which setSoTimeout treats as no timeout; negative values are clamped to 0.
	 */
	private int timeout;

	DataSocket(ServerSocket server) {
		this.server = server;
	}

	DataSocket(Socket socket) {
		this.socket = socket;
	}

	public void setTimeOut(int timeout) {
		this.timeout = timeout;
	}

	private Socket socket() throws WDIFTPException {
		try {
			if (socket == null) {
				// accept blocks for at most timeout ms; a timeout surfaces as an IOException and
				// becomes WDIFTPException.
				server.setSoTimeout(Math.max(timeout, 0));
				socket = server.accept();
			}
			// Reapplied on every call, so a setTimeOut after the accept still takes effect.
			socket.setSoTimeout(Math.max(timeout, 0));
			return socket;
		} catch (IOException e) {
			throw new WDIFTPException("FTP003", new String[] { e.toString() });
		}
	}

	public InputStream getInputStream(ConnectInfo cInfo) throws WDIFTPException {
		try {
			return socket().getInputStream();
		} catch (IOException e) {
			throw new WDIFTPException("FTP003", new String[] { e.toString() });
		}
	}

	public OutputStream getOutputStream(ConnectInfo cInfo) throws WDIFTPException {
		try {
			return socket().getOutputStream();
		} catch (IOException e) {
			throw new WDIFTPException("FTP003", new String[] { e.toString() });
		}
	}

	public void close() throws WDIFTPException {
		try {
			// Either field may be null, depending on which constructor was used.
			if (socket != null)
				socket.close();
			if (server != null)
				server.close();
		} catch (IOException e) {
			throw new WDIFTPException("FTP003", new String[] { e.toString() });
		}
	}
}
