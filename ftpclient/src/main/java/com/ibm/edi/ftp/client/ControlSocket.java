package com.ibm.edi.ftp.client;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import com.ibm.edi.ftp.client.util.ConnectInfo;
import com.ibm.edi.ftp.client.util.WDIFTPException;

/**
 * The control connection, handed on to commons-net: commands go out and their complete replies
 * (text, multi-line included) come back as strings.
 */
public class ControlSocket {
	private static final Pattern PASV = Pattern.compile("(\\d+),(\\d+),(\\d+),(\\d+),(\\d+),(\\d+)");

	protected final FTPClient ftp;

	/** The server's greeting. */
	private final StringBuffer loginBuf;

	/** Replies to the set-up of the current data connection. */
	private StringBuffer replyBuf = new StringBuffer();

	public ControlSocket(ConnectInfo cInfo) throws WDIFTPException {
		this(new FTPClient(), cInfo);
	}

	protected ControlSocket(FTPClient ftp, ConnectInfo cInfo) throws WDIFTPException {
		this.ftp = ftp;
		try {
			if (cInfo.getTimeout() > 0) {
				ftp.setConnectTimeout(cInfo.getTimeout());
				ftp.setDefaultTimeout(cInfo.getTimeout());
			}
			ftp.connect(cInfo.getHost(), cInfo.getPort());
		} catch (IOException e) {
			if (ftp.isConnected()) {
				try {
					ftp.disconnect();
				} catch (IOException ignored) {
				}
			}
			throw new WDIFTPException("FTP003", new String[] { cInfo.getHost() + ":" + cInfo.getPort(), e.toString() });
		}
		loginBuf = new StringBuffer(ftp.getReplyString());
	}

	/** Sends one command and returns its reply. */
	public String sendCommand(String command) throws WDIFTPException {
		try {
			ftp.sendCommand(command);
			return ftp.getReplyString();
		} catch (IOException e) {
			throw new WDIFTPException("FTP003", new String[] { command, e.toString() });
		}
	}

	/** Waits for the next reply, e.g. the one that ends a transfer. */
	public String readReply() throws WDIFTPException {
		try {
			ftp.getReply();
			return ftp.getReplyString();
		} catch (IOException e) {
			throw new WDIFTPException("FTP003", new String[] { e.toString() });
		}
	}

	/** Closing it ends the control connection. */
	public Closeable getControlSocket() {
		return ftp.isConnected() ? ftp::disconnect : null;
	}

	public StringBuffer getLoginBuf() {
		return loginBuf;
	}

	public StringBuffer getReplyBuf() {
		return replyBuf;
	}

	/**
	 * Arranges the data connection for the next transfer command: "PASSIVE" (any case) sends PASV
	 * and connects to the port given, any other mode listens locally and sends PORT. Its reply
	 * starts a new reply buffer.
	 */
	public DataSocketInterface getDataSocket(String connectMode, ConnectInfo cInfo) throws WDIFTPException {
		String reply = null;
		try {
			if ("PASSIVE".equalsIgnoreCase(connectMode)) {
				reply = sendCommand("PASV");
				Matcher m = PASV.matcher(reply);
				if (FTPReply.isPositiveCompletion(ftp.getReplyCode()) && m.find()) {
					replyBuf = new StringBuffer(reply);
					String host = m.group(1) + "." + m.group(2) + "." + m.group(3) + "." + m.group(4);
					int port = Integer.parseInt(m.group(5)) * 256 + Integer.parseInt(m.group(6));
					return new DataSocket(new Socket(host, port));
				}
			} else {
				InetAddress local = ftp.getLocalAddress();
				ServerSocket server = new ServerSocket(0, 1, local);
				int port = server.getLocalPort();
				try {
					reply = sendCommand("PORT " + local.getHostAddress().replace('.', ',') + "," + (port >> 8) + "," + (port & 0xff));
				} catch (WDIFTPException e) {
					server.close();
					throw e;
				}
				if (FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
					replyBuf = new StringBuffer(reply);
					return new DataSocket(server);
				}
				server.close();
			}
		} catch (IOException e) {
			throw new WDIFTPException("FTP003", new String[] { e.toString() });
		}
		throw new WDIFTPException("FTP003", new String[] { connectMode, reply });
	}
}
