/*
 * Opens outbound TCP and TLS connections to a remote host, either directly, through a SOCKS proxy,
 * or through an HTTP proxy tunnel made with a CONNECT request. getSocket and getSecureSocket read
 * the proxy settings, choose the route, and hand off to the SOCKS or tunnel helper. For TLS,
 * buildSSLSocket layers the connected socket through getJSSESSLSocket, which gets its SSLContext
 * from getSSLContext. That context's client key store is chosen by
 * getOutboundSSLKeyStoreAndPassword, which checks the primary and then the secondary certificate
 * with checkCertificateValidity, and its trust comes from merged root and intermediate CA stores.
 * The state shared across calls is the static logger and two JVM-wide system properties that are
 * set on every TLS connection.
 */
package com.ibm.bcg.server.util;

import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.event.EventTextId;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.CertPathUtil;
import com.ibm.bcg.util.KeyStoreInfo;
import com.ibm.bcg.util.OwnerCertInfo;
import com.ibm.bcg.util.SSLCertValidator;
import com.ibm.bcg.util.Util;
import com.ibm.bcg.util.WBICSecurityManager;
import com.ibm.bcg.util.WPGTrustManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.mail.internet.MimeUtility;
import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.security.cert.X509Certificate;

import org.apache.log4j.Category;

import com.ibm.misc.BASE64Encoder;

	/**
	 * Holds only static members; the private constructor keeps it from being instantiated.
	 */
	public class SocketUtils
	{
		public static final String COPYRIGHT = "Licensed Material - Property of Example Corp , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Example Corp. 2001,2004 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";

		/**
		 * Caps how many bytes of the proxy's status line are kept for parsing and error text;
		 * later bytes on that line are still read but dropped.
		 */
		private static final int REPLYSIZE = 200;
		/**
		 * Read timeout in milliseconds for the proxy tunnel socket, about 100 seconds, so a silent
		 * proxy fails instead of blocking forever; setSoTimeout stays in force on the socket that
		 * is returned.
		 */
		private static final int SOCKETTIMEOUT = 99999;
		private static final String WBICONNECTUSERAGENT = "WBIConnectUserAgent";
		private static final String CRLF = "\r\n";
		private static final char SPACE = ' ';
		/**
		 * Also used when masking credentials in the logged CONNECT request.
		 */
		private static final String PROXY_AUTH_HEADER = "Proxy-Authorization: Basic ";
		protected static Category m_logger = null;
		/**
		 * Result codes of checkCertificateValidity; getOutboundSSLKeyStoreAndPassword treats codes
		 * 2 to 5 as fatal and any other code except CERIFICATE_VALID as a reason to try the
		 * secondary certificate.
		 */
		public static final int CERIFICATE_EXPIRED = 1;
		public static final int CERIFICATE_FAIL_CERT_PATH = 2;
		public static final int CERIFICATE_FAIL_BUILD_CERT_PATH = 3;
		public static final int CERIFICATE_CERT_NOT_YET_VALID = 4;
		public static final int CERIFICATE_FAIL_VALIDATE_CERT_PATH = 5;
		public static final int PRIMARY_SET_TO_NOT_IN_USE = 6;
		public static final int CERIFICATE_VALID = -1;
		private static final VMSLog VMSLOG = null;

		static {
			try {
				// The logger is created once when the class loads and is named after this class.
				m_logger = Category.getInstance(SocketUtils.class.getName());
			}
			catch (Exception e) {
				e.printStackTrace();
			}

		}

		private SocketUtils() {
		}

		/************************************************************************************************
		 * Opens an SSL socket to host:port, either directly or through the HTTP or SOCKS
		 * proxy described by proxyContext.
		 * Description of the arguments :
		 * host           :The destination host Address
		 * port           :The destination port
		 * proxyContext   :The proxy settings, or null for a direct connection.
		 * destination    :The gateway type used to select the outbound SSL key store.
		 * ***********************************************************************************************/

		public static SSLSocket getSecureSocket(String host,
			int port,
			ProxyContext proxyContext,
			String destination)
			throws Exception {
			// An HTTP proxy is used only when its host is non-blank, and its port is not checked;
			// SOCKS needs both host and port non-blank. Unlike getSocket, no non-proxy host is
			// honoured here.
			debug( "SocketUtils.getSecureSocket ENTRY: host=" + host + ",port=" + port
				+ ",destination=" + destination);
			SSLSocket socket = null;

			String proxyHost = null,
				proxyPassword = null,
				proxyUsername = null;
			int proxyPort = -1;
			String socksHost = null;
			String socksPort = null;
			boolean useHttpProxy = false;
			boolean useSocksProxy = false;

			//Do we use any proxy (socks or http)
			if (proxyContext != null) {
				proxyHost = proxyContext.getProxyHost();
				proxyPassword = proxyContext.getProxyPassword();
				proxyUsername = proxyContext.getProxyUsername();
				proxyPort = proxyContext.getProxyPort();
				socksHost = proxyContext.getSocksHost();
				socksPort = proxyContext.getSocksPort();
				if ((proxyHost != null) && (proxyHost.trim().length() > 0)) {
					useHttpProxy = true;
				}
				// When both flags are set, buildSSLSocket takes the SOCKS route.
				if (((socksHost != null) && (socksHost.trim().length() > 0)) &&
					((socksPort != null) && (socksPort.trim().length() > 0))) {
					useSocksProxy = true;
				}

			}

			debug("Building the SSL Socket.");
			try {
				socket = buildSSLSocket(host, port,
					proxyHost, proxyPort, proxyUsername, proxyPassword,
					socksHost, socksPort,
					destination,
					useHttpProxy,
					useSocksProxy);
			}
			catch (UnknownHostException unknownHostExcp)
			{
				// The message names the proxy whenever useHttpProxy is set. The original exception
				// is rethrown after logging, so callers still see UnknownHostException.
				String errorMessage = "";
				if (useHttpProxy)
					errorMessage = "Proxy Server " + proxyHost + " is either not reachable or is not valid. ";
				else
					errorMessage = "Host " + host + ":" + port + " is either not reachable or is not valid.";
				m_logger.error(errorMessage);
				throw unknownHostExcp;
			}
			debug( "SocketUtils.getSecureSocket EXIT: socket=" + socket.toString());
			return socket;
		}

		private static void debug(String msg) {
			m_logger.debug(msg);
		}

		/**
		 * Writes at debug level, the same as debug.
		 */
		private static void info(String msg) {
			m_logger.debug(msg);
		}

		/*****************************************************************************************
		  * Opens a plain socket to host:port, either directly or through the HTTP or SOCKS
		  * proxy described by proxyContext. The proxy is skipped for the non-proxy host.
		  *@param host           :The destination host Address
		  *@param port           :The destination port
		  *@param proxyContext   :The proxy settings, or null for a direct connection.
		  ********************************************************************************************/

		public static Socket getSocket(String host,
			int port,
			ProxyContext proxyContext)
			throws Exception {
			debug( "SocketUtils.getSocket ENTRY: host=" + host + ",port=" + port);

			Socket socket = null;
			int proxyPort = 0;
			String proxyUsername = null;
			String proxyPassword = null;
			String proxyHost = null;
			String socksHost = null;
			String socksPort = null;
			String nonProxyHost = null;
			boolean proxyUsed = false;
			boolean socksUsed = false;

			// With no proxy context every setting falls back to null, or -1 for the port, so both
			// proxy flags stay false and a direct connection is made.
			proxyHost = (proxyContext == null) ? null : proxyContext.getProxyHost();
			proxyPort = (proxyContext == null) ? -1 : proxyContext.getProxyPort();
			proxyUsername = (proxyContext == null) ? null : proxyContext.getProxyUsername();
			proxyPassword = (proxyContext == null) ? null : proxyContext.getProxyPassword();
			socksHost = (proxyContext == null) ? null : proxyContext.getSocksHost();
			socksPort = (proxyContext == null) ? null : proxyContext.getSocksPort();
			nonProxyHost = (proxyContext == null) ? null : proxyContext.getNonProxyHost();
			//Conditionally decide if Proxy/Socks is used
			if ((proxyHost != null) && (proxyHost.trim().length() != 0) && (!host.equalsIgnoreCase(nonProxyHost))) {
				proxyUsed = true;
			}
			if ((socksHost != null) && (socksHost.trim().length() != 0) && (socksPort != null) &&
				(socksPort.trim().length() != 0) && (!host.equalsIgnoreCase(nonProxyHost))) {
				socksUsed = true;
			}

			// Route order: direct when neither proxy applies, SOCKS whenever it is configured
			// (even if an HTTP proxy also is), otherwise the HTTP CONNECT tunnel.
			if (proxyUsed == false && socksUsed == false) {
				debug("Using the Gateway with out Proxy");
				try {
					// The host is resolved first, so a bad name fails here with
					// UnknownHostException before any connect attempt.
					socket = new Socket(InetAddress.getByName(host), port);
				}
				catch (UnknownHostException unknownHostExcp)
				{
					String errorMessage = "Host " + host + ":" + port + " is either not reachable or is not valid.";
					debug(errorMessage);
					throw unknownHostExcp;
				}
				catch (SocketException socketExp)
				{
					String errorMessage = "Host " + host + ":" + port + " is either not reachable or is not valid.";
					debug(errorMessage);
					throw socketExp;
				}
			}
			else if (socksUsed == true) {
				debug( "Using the gateway with Socks.");
				try {
					debug(	"Socks Data:Socks Host = " + socksHost +
						"Socks Port:" + socksPort);
					socket = getProxySocketUsingSocks(socksHost, socksPort, host, port);
				}
				catch (UnknownHostException unknownHostExcp)
				{
					String errorMessage = "Host " + host + ":" + port + " is either not reachable or is not valid.";
					debug(errorMessage);
					throw unknownHostExcp;
				}
			}
			else {
				debug("Using the Gateway with Proxy.");
				try {
					// Reaching this branch means socksUsed is false and proxyUsed is true.
					if (proxyUsed) {
						debug("Proxy Data:" +
							"ProxyHost = " + proxyHost + "Proxy Port:" + proxyPort);
						socket = getProxySocketUsingProxy(proxyHost, proxyPort, proxyUsername,
							proxyPassword, host, port);
					}
				}
				catch (UnknownHostException unknownHostExcp)
				{
					String errorMessage = "Proxy Server " + proxyHost + " is either not reachable or is not valid. ";
					m_logger.error(errorMessage);

					throw unknownHostExcp;
				}
			}
			debug( "SocketUtils.getSocket EXIT: socket=" + socket);
			return socket;
		}

		/*************************************************************************
		 *  This method is called inside the method "getProxySocketUsingProxy"
		 *  It does the handshake with the proxy by first sending the
		 *  "CONNECT host:port" message and then parses the response
		 *  coming back from the proxy for a "200" response indicating
		 *  that it is ok to continue.
		 * @param tunnel          :    The Socket that connects to Proxy and handshakes with the proxy.
		 * @param host            :    The Destination Host Address.
		 * @param port            :    The Destination Port.
		 * @param tunnelUsername  :    The User Name that connects to the proxy.
		 * @param tunnelPassword  :    The Password of the Proxy User.
		 * @throw IOException     :  If any IO exception happens during read/write from/to socket.
		 ****************************************************************************************/

		public static void doTunnelHandshake(Socket tunnel,
			String host,
			int port,
			String tunnelUsername,
			String tunnelPassword)
			throws IOException {
			debug( "SocketUtils.doTunnelHandshake ENTRY: tunnel=" + tunnel.toString() + ", host=" + host + ", port=" + port
				+ ", tunnelUsername=" + tunnelUsername + ", tunnelPassword=*****");

			// The timeout is set before anything is written, so the blocking single-byte reads
			// below cannot hang on a proxy that never answers.
			tunnel.setSoTimeout(SOCKETTIMEOUT);
			OutputStream out = tunnel.getOutputStream();
			InputStream in = tunnel.getInputStream();
			byte[] reply = new byte[REPLYSIZE];
			int replyLen = 0;
			// Counts consecutive LF bytes; CR bytes are skipped, so a CRLF CRLF sequence reaches
			// two and ends the header.
			int newlinesSeen = 0;
			// Set at the first LF so that only the status line is copied into reply.
			boolean headerDone = false; /* Done on first newline */

			String replyStr = "";
			StringTokenizer st = null;

			StringBuffer msg = new StringBuffer();
			// The CONNECT line and the Host header end in a bare LF and the User-Agent header ends
			// in CRLF; the final CRLF appended later closes the header block.
			msg.append("CONNECT ")
				.append(host)
				.append(":")
				.append(port)
				.append(SPACE)
				.append("HTTP/1.1\n")
				.append("Host: ")
				.append(host)
				.append(":")
				.append(port)
				.append("\n")
				.append("User-Agent: ")
				.append(SocketUtils.WBICONNECTUSERAGENT)
				.append(CRLF);

			try {
				debug( "Host:" + host);
				debug( "Port:" + port);
				debug( "User Name:" + tunnelUsername);
				debug( "User Pwd:*****");
			}
			catch (Exception e) {
				debug("Exception while getting tunnel values:" + e.getStackTrace());
			}
			// Credentials are added only for a non-blank username. A null password becomes empty,
			// so user "u" with no password sends "u:" encoded.
			if (tunnelUsername != null && tunnelUsername.trim().length() != 0) {
				StringBuffer authContent = new StringBuffer();
				String encodedAuthContent = null;
				ByteArrayOutputStream bos = null;
				authContent.append(tunnelUsername)
					.append(":")
					.append(tunnelPassword == (null) ? "" : tunnelPassword);

				try {
					// The user:password text is passed through MimeUtility.encodeWord with the
					// iso-8859-1 charset, then Base64-encoded for the Basic scheme. On failure the
					// error is logged and the request is still sent.
					encodedAuthContent = new BASE64Encoder().encode(MimeUtility.encodeWord(authContent.toString(), "iso-8859-1", null).getBytes());
				}
				catch (Exception messageException) {
					m_logger.error("Exception while Encoding" + messageException);
				}
				debug( "After Encoding :" + (encodedAuthContent == null ? null : "*****"));
				msg.append(PROXY_AUTH_HEADER)
					.append(encodedAuthContent)
					.append(CRLF);
			}
			msg.append(CRLF);

			byte[] b;
			try {
				// The request bytes use the "ASCII7" charset name, falling back to the platform
				// default charset if the JVM rejects that name.
				b = msg.toString().getBytes("ASCII7");
			}
			catch (UnsupportedEncodingException ignored) {
				debug( "Unsupported encoding Exception." + ignored);
				b = msg.toString().getBytes();
			}

			// the proxy credentials are masked in the logged request
			debug(	"Message:" + msg.toString().replaceAll("Proxy-Authorization: Basic \\S*", PROXY_AUTH_HEADER + "*****") + ";");

			out.write(b);
			out.flush();

			/*
			 * We need to store the reply so we can create a detailed
			 * error message to the user.
			 */

			while (newlinesSeen < 2) {
				int i = in.read();
				// A proxy that closes before sending a complete header gives an IOException rather
				// than a partial reply.
				if (i < 0) {
					throw new IOException("Unexpected EOF from proxy");
				}
				if (i == '\n') {
					headerDone = true;
					++newlinesSeen;
				}
				else if (i != '\r') {
					newlinesSeen = 0;
					// Only bytes before the first LF are stored, and at most REPLYSIZE of them.
					if (!headerDone && replyLen < reply.length) {
						reply[replyLen++] = (byte) i;
					}
				}
			}
			try {
				replyStr = new String(reply, 0, replyLen, "ASCII7");
			}
			catch (UnsupportedEncodingException ignored) {
				replyStr = new String(reply, 0, replyLen);
				info("Unsupported Encoding exception" + ignored);
			}
			debug(replyStr);

			/*
			 * The second token of the status line must be a 200 status code.
			 */
			st = new StringTokenizer(replyStr);
			st.nextToken();
			String secondToken = st.nextToken();
			if (!secondToken.startsWith("200")) {
				throw new IOException("Unable to tunnel through socket to Host: " + host + "Port: " +
					port + "\n" + "Proxy returns \"" + replyStr + "\"");
			}

			debug("SocketUtils.doTunnelHandshake EXIT.");
		}

		private static SSLSocket buildSSLSocket(String host,
			int port,
			String proxyHost,
			int proxyPort,
			String proxyUsername,
			String proxyPassword,
			String socksHost,
			String socksPort,
			String destination,

			boolean isProxyused,
			boolean isSocksused)
			throws IOException, UnknownHostException, BcgException {
			debug( "SocketUtils.buildSSLSocket ENTRY: host="+host+",port="+port+
			", proxyHost="+proxyHost+", proxyPort="+proxyPort+
			", proxyUsername="+proxyUsername+", proxyPassword=*****" +
			", socksHost="+socksHost+", socksPort="+socksPort+
			", destination="+destination+", isProxyUsed="+isProxyused+
			", isSocksUsed="+isSocksused);

			SSLSocket sslSocket = null;
			Socket sock = null;
			Socket proxySocket = null;

			//Meaning that we are not using any proxy.
			if (!isProxyused && !isSocksused) {
				debug( "Using Direct Connection for SSL Connection.");
				// The Socket constructor both resolves the host and connects before TLS is layered
				// on top.
				sock = new Socket(host, port);
				sslSocket = getJSSESSLSocket(sock, host, port, destination);
			}
			else if (isSocksused) {
				debug( "Using Socks for SSL Connection.");
				try {
					debug(	"Socks Data:" +
						"  Socks Host" + socksHost + " Socks Port" + socksPort);
					sock = getProxySocketUsingSocks(	socksHost, socksPort, host, port);
					sslSocket = getJSSESSLSocket(sock, host, port, destination);
				}
				catch (UnknownHostException unknownHostExcp)
				{
					String errorMessage = "Host " + host + ":" + port + " is either not reachable or is not valid.";
					debug(errorMessage);
					throw unknownHostExcp;
				}
			}
			else {
				debug( "Using Proxy for SSL Connection.");
				debug(	" Proxy Data:" +
					"  Proxy Host" + proxyHost + " Proxy Port" + proxyPort);
				// The tunnel is a plain socket already connected end to end through the proxy. The
				// destination host and port, not the proxy's, are passed on to the TLS layer. An
				// UnknownHostException here is not caught and reaches getSecureSocket, which logs
				// it.
				proxySocket =
					getProxySocketUsingProxy(proxyHost, proxyPort, proxyUsername, proxyPassword, host, port);
				sslSocket = getJSSESSLSocket(proxySocket, host, port, destination);
			}

			debug( "SocketUtils.buildSSLSocket EXIT: sslSocket="+sslSocket);
			return sslSocket;
		}

		private static Socket getProxySocketUsingSocks(String socksHost,
			String socksPort,
			String host, int port)
			throws UnknownHostException, IOException {
			debug( "SocketUtils.getProxySocketUsingSocks ENTRY: "+
			"socksHost="+socksHost+", socksPort"+socksPort+", host"+host+", port"+port);

			debug( "Setting the Socks Properties.");
			Socket socksSocket = null;
			// The SOCKS port string is trimmed before parsing, so " 1080 " gives 1080; a
			// non-numeric value throws NumberFormatException.
			Proxy socksProxy = new Proxy(Proxy.Type.SOCKS,
				new InetSocketAddress(socksHost, Integer.parseInt(socksPort.trim())));
			debug(	"Getting Socks Socket for host" + host +
				" and Port:" + port);
			// The socket is created unconnected; connect then asks the SOCKS server to reach
			// host:port on the caller's behalf.
			socksSocket = new Socket(socksProxy);
			try {
				socksSocket.connect(new InetSocketAddress(host, port));
			}
			catch (IOException connectExp) {
				// Closed on failure so the unconnected socket's resources are released before the
				// error propagates.
				socksSocket.close();
				throw connectExp;
			}
			debug ("Got Socket thru Socks.");

			debug( "SocketUtils.getProxySocketUsingSocks EXIT: socksSocket=" +socksSocket);

			return socksSocket;
		}

		private static Socket getProxySocketUsingProxy(String httpProxyHost,
			int httpProxyPort,
			String httpProxyUsername,
			String httpProxyPassword,
			String host,
			int port)
			throws UnknownHostException, IOException {
			debug( "SocketUtils.getProxySocketUsingProxy ENTRY: httpProxyHost="+httpProxyHost+
			", httpProxyPort="+httpProxyPort+", httpProxyUsername="+httpProxyUsername+
			", httpProxyPassword=*****"+", host="+host+", port="+port);

			Socket proxySocket = null;
			// This connects to the proxy itself; the tunnel to the destination only exists once
			// the CONNECT handshake succeeds.
			proxySocket = new Socket(httpProxyHost, httpProxyPort);
			// Stays false if the handshake throws, so the finally block closes the proxy socket
			// while the handshake's original exception keeps propagating.
			boolean tunnelled = false;
			try {
				doTunnelHandshake(proxySocket, host, port, httpProxyUsername, httpProxyPassword);
				tunnelled = true;
			}
			finally {
				if (!tunnelled) {
					try {
						proxySocket.close();
					}
					catch (IOException ignored) {
					}
				}
			}
			debug ("Got Socket thru Proxy.");

			debug( "SocketUtils.getProxySocketUsingProxy EXIT: proxySocket="+proxySocket);
			return proxySocket;
		}

		/**************************************************************************************
		 * Layers an SSL socket over the given connected socket, does the SSL handshake with
		 * the remote server and validates the peer certificate chain.
		 *************************************************************************************/

		private static SSLSocket getJSSESSLSocket(Socket sock, String strHostIP, int hostPort, String gatewayType) throws
			BcgException {
			debug( "SocketUtils.getJSSESSLSocket ENTRY: sock="+sock.toString()+",strHostIP="+strHostIP+
			", hostPort="+hostPort+", gatewayType="+gatewayType);

			SSLSocket socket = null;
			// Set only after the handshake and certificate checks pass; otherwise the finally
			// block closes the plain socket, which for proxied routes is the tunnel.
			boolean built = false;
			try {
				SSLContext sslcontext = null;
				SSLSocketFactory sslSocketFactory = null;
				SSLSession session = null;
				String certDN = null;

				String sslFlag;
				// The bcg.http.SSLDebug property in bcg.properties switches the JSSE debug output.
				// Both system properties set here are JVM-wide and are rewritten on every TLS
				// connection, so they affect other SSL users in the same process.
				sslFlag = RouterProperty.getInstance("bcg.properties").getProp("bcg.http.SSLDebug");
				debug(	"SSL Flag from the Router properties is = " + sslFlag);
				if (sslFlag.equalsIgnoreCase("true")) {
					System.setProperty("javax.net.debug", "true");
				}
				else {
					System.setProperty("javax.net.debug", "false");
				}
				System.setProperty("java.protocol.handler.pkgs", "com.ibm.net.ssl.www2.protocol");

				debug("before sslcontext ");
				// A new SSLContext is built for each connection. A null result covers every
				// failure inside getSSLContext, including a fatal certificate check, since that
				// method catches Throwable.
				sslcontext = getSSLContext(gatewayType);
				if (sslcontext == null) {
					throw new BcgException("Creation failed: SSLContext could not be created", null, null, null);
				}

				//get the factory from the context
				sslSocketFactory = sslcontext.getSocketFactory();
				debug ( "SSLSocketFactory: " + sslSocketFactory.getClass().getName());

				// Layers TLS over the already connected socket. autoClose true means closing the
				// SSLSocket also closes the underlying socket or tunnel.
				socket = (SSLSocket)sslSocketFactory.createSocket(sock, strHostIP, hostPort, true);

				// The listener only logs the cipher suite and the local and peer certificates; it
				// plays no part in accepting the connection.
				socket.addHandshakeCompletedListener(
						new HandshakeCompletedListener() {
					public void handshakeCompleted(HandshakeCompletedEvent event) {
						debug("Handshake completed.");
						debug("Cipher suite: " + event.getCipherSuite());

						java.security.cert.Certificate[] localCerts = event.getLocalCertificates();
						if (localCerts != null) {
							debug("Local Certificates:\n " + Arrays.asList(localCerts));
						}
						else {
							debug("event.getLocalCertificates() returned null.");
						}

						try {
							Certificate[] peerCertChain = event.getPeerCertificates();
							if (peerCertChain != null) {
								debug("Peer Certificates:\n " + Arrays.asList(peerCertChain));
							}
							else {
								debug("event.getPeerCertificates() returned null.");
							}
						}
						catch (SSLPeerUnverifiedException e) {
							debug("Exception occurred: " + e.toString());
						}
					}
				});

				debug ( " before hand shake()");
				// The handshake is started here rather than on first I/O, so failures surface
				// inside this try and are wrapped as BcgException before the caller gets the
				// socket.
				socket.startHandshake();
				session = socket.getSession();
				// getPeerCertificates throws SSLPeerUnverifiedException, an IOException, when the
				// peer is not verified. Index 0 is the server's own certificate.
				java.security.cert.X509Certificate[] certchain = (java.security.cert.X509Certificate[]) session.getPeerCertificates();
				if(certchain!= null && certchain[0] != null){
					SSLCertValidator sslCertValidator = null;
					ByteArrayInputStream byteArrayInputStream = null;
					CertificateFactory cf = null;
					java.security.cert.X509Certificate cert = null;
					certDN = certchain[0].getSubjectDN().toString();

					debug("certDN="+certDN);
					sslCertValidator = new SSLCertValidator();
					// The leaf certificate is re-parsed from its encoding through a
					// CertificateFactory, and only that single certificate is passed to the
					// validator as a one-element chain.
					byteArrayInputStream = new ByteArrayInputStream(certchain[0].getEncoded());
					cf = CertificateFactory.getInstance("X.509");
					cert = (java.security.cert.X509Certificate)cf.generateCertificate(byteArrayInputStream);
					byteArrayInputStream.close();
					java.security.cert.X509Certificate[] certChain = {cert};
					sslCertValidator.checkCertChain(certChain);
				}else{
					SSLCertValidator sslCertValidator = new SSLCertValidator();
					java.security.cert.X509Certificate[] certchainnew = (java.security.cert.X509Certificate[])session.getPeerCertificates();
					certDN = certchainnew[0].getSubjectDN().toString();
					debug("certDN="+certDN);
					sslCertValidator.checkCertChain(certchainnew);

				}

				built = true;
			}
			catch (UnknownHostException uhe) {
				throw new BcgException("Creation failed " + uhe, null, null, null);

			}
			catch (IOException ioe) {
				throw new BcgException("Creation failed " + ioe, null, null, null);
			}
			catch(BcgException bex){
				throw bex;
			}
			catch (Exception e) {
				throw new BcgException("Creation failed " + e, null, null, null);
			}
			finally {
				if (!built) {
					try {
						sock.close();
					}
					catch (IOException ignored) {
					}
				}
			}
			debug ("SocketUtils.getJSSESSLSocket EXIT: socket=" + socket.toString());

			return socket;
		}

		/**
		 * Creates a configured SSLContext object.
		 *
		 * @param gatewayType The gateway type used to select the outbound SSL key store.
		 * @return A configured SSLContext, or null if it could not be created.
		 */
		private static SSLContext getSSLContext(String gatewayType) {
			debug( "SocketUtils.getSSLContext ENTRY: gatewayType=" + gatewayType);
			try {
				TrustManager[] tm = {new WPGTrustManager()
				};
				KeyManagerFactory kmf = null;
				TrustManagerFactory tmf = null;
				KeyStore truststore = null;
				KeyStore intermediateTrustStore = null;
				KeyStore mergedTrustStore = null;
				Enumeration trustEnu = null;
				Enumeration intermediateTrustEnu = null;

				// A "TLS" context, initialised below with client key managers and trust managers
				// built from the merged CA store.
				SSLContext sslContext = SSLContext.getInstance("TLS");
				debug( "Provider in use:" + sslContext.getProvider().getName());
				KeyStoreInfo outboundSSLKeyStore = null;
				KeyStore keystore=null;

				//retrieve the keystore for a given domain
				outboundSSLKeyStore = getOutboundSSLKeyStoreAndPassword(gatewayType);
				//get the default KeyManagerfactory
				kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				// With no outbound key store, the factory is initialised with no keys, so no
				// client certificate can be presented.
				if (outboundSSLKeyStore == null) {
					debug("outboundSSLKeyStore is null");

					// initialize the keyManagerFactory with NULL
					KeyStore dummykeystore = KeyStore.getInstance("JKS");
					dummykeystore.load(null, null);
					kmf.init(null, null);
				}
				else {
					debug("outboundSSLKeyStore is not null");
					// The store's passphrase is used both to open the store and to recover its
					// private keys.
					kmf.init(outboundSSLKeyStore.getKeyStore(), outboundSSLKeyStore.getPassPhrase().toCharArray());

		            keystore = outboundSSLKeyStore.getKeyStore();
		            // Only logs each certificate in the client key store; it does not change what
		            // is used.
		            for (Enumeration e = keystore.aliases(); e.hasMoreElements();) {
		                String alias = (String) e.nextElement();

		                Certificate cert = keystore.getCertificate(alias);
		                debug("Certificate="+cert);
		            }

			         debug("out of outboundSSLKeyStore is not null");
				}

				debug("Keystore certificate:" );

				tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());

		    	// merge the root and intermediate CA certificates into one trust store
		    	truststore = WBICSecurityManager.getInstance().getTrustStore();
		    	intermediateTrustStore = WBICSecurityManager.getInstance().getIntermediateCACertStore() ;

		    	mergedTrustStore = KeyStore.getInstance("PKCS12");
		    	mergedTrustStore.load(null, null);
		    	trustEnu = truststore.aliases();
			  	 while( trustEnu.hasMoreElements() ) {
			  		java.lang.String alias = (java.lang.String) trustEnu.nextElement();

			  		Certificate cert = truststore.getCertificate(alias);
			  		 debug("Root Certs Alias = "+alias);
			    	 debug("Root Certs are = "+cert);

			    	mergedTrustStore.setCertificateEntry(alias, cert);
			  	 }

			  	intermediateTrustEnu = intermediateTrustStore.aliases();
			  	 while( intermediateTrustEnu.hasMoreElements() ) {
			 		java.lang.String alias = (java.lang.String) intermediateTrustEnu.nextElement();

			 		Certificate cert = intermediateTrustStore.getCertificate(alias);
			 		 debug("Intermediate Certs Alias = "+alias);
			    	 debug("Intermediate Certs are = "+cert);

			    	mergedTrustStore.setCertificateEntry(alias, cert);
			  	 }

			  	debug("mergedTrustStore aliases = "+mergedTrustStore.aliases().toString());

				// The factory is initialised only when the root store has entries. Otherwise
				// getTrustManagers throws IllegalStateException, which the Throwable handler turns
				// into a null context.
				if (truststore != null && truststore.size()>0){
					tmf.init(mergedTrustStore);
				}

				tm = tmf.getTrustManagers();

				// Uses a named SecureRandom algorithm. If the provider lacks it, the exception is
				// caught below and null is returned.
				sslContext.init(kmf.getKeyManagers(), tm, SecureRandom.getInstance("IbmSecureRandom"));
				debug ( "SocketUtils.getSSLContext EXIT: sslContext=" + sslContext);
				return sslContext;
			}
			catch (Throwable t) {
				m_logger.error("Exc. while creating SSLContext.", t);
				t.printStackTrace();
				debug( "SocketUtils.getSSLContext EXIT: null.");
				return null;
			}
		}

		/**
		 * Retrieves the outbound SSL key store for the destination, checking the primary
		 * and, if needed, the secondary certificate first.
		 *
		 * @param destination The gateway type.
		 * @return The KeyStoreInfo, or null if no usable certificate is configured.
		 * @throws BcgException If the certificate path could not be built or validated.
		 */

		private static KeyStoreInfo getOutboundSSLKeyStoreAndPassword(String destination)
			throws BcgException {
			debug( "SocketUtils.getOutboundSSLKeyStoreAndPassword ENTRY: destination="+destination);
			KeyStoreInfo keystoreInfo;
			OwnerCertInfo priCertInfo = null;
			OwnerCertInfo secCertInfo = null;
			// The true flag selects the primary outbound SSL certificate. With no primary
			// configured the method returns null and the connection proceeds without a client
			// certificate.
			priCertInfo = WBICSecurityManager.getInstance().getPKCSOwnerInfo().getOutboundSSLInfo(destination,true);
			if(priCertInfo==null){
				debug("SocketUtils.getOutboundSSLKeyStoreAndPassword EXIT: null.");
				return null;
			}

			int validity = -1;
			// The primary is checked with reset true. CERIFICATE_VALID (-1) returns the primary
			// key store. Codes 2 to 5 log the event and throw. Any other code, such as
			// PRIMARY_SET_TO_NOT_IN_USE (6), falls through to the secondary.
			validity = checkCertificateValidity(priCertInfo.getCert(),true);
			if(validity==CERIFICATE_VALID){
				keystoreInfo = WBICSecurityManager.getInstance().getOutboundSSLKeyStoreAndPassword(destination,true);

				debug( "SocketUtils.getOutboundSSLKeyStoreAndPassword EXIT: keystoreInfo="+keystoreInfo.toString());
				return keystoreInfo;
			}
			else if(validity==CERIFICATE_FAIL_BUILD_CERT_PATH||
				validity==CERIFICATE_CERT_NOT_YET_VALID ||validity==CERIFICATE_FAIL_VALIDATE_CERT_PATH||
				validity==CERIFICATE_FAIL_CERT_PATH){
				logEvent("240033", "3", null, null);
				throw new BcgException("The path could not be build ", null, null, null);
			}
			else{
				// A missing secondary logs the same event and returns null rather than throwing.
				secCertInfo = WBICSecurityManager.getInstance().getPKCSOwnerInfo().getOutboundSSLInfo(destination,false);

				if(secCertInfo== null){
					logEvent("240033", "3", null, null);
					debug("SocketUtils.getOutboundSSLKeyStoreAndPassword EXIT: null.");
					return null;
				}
				// The secondary is checked with reset false and follows the same rules: -1 returns
				// its key store, 2 to 5 throw, and any other code returns null.
				validity = checkCertificateValidity(secCertInfo.getCert(),false);
				if(validity==CERIFICATE_VALID ){
					keystoreInfo = WBICSecurityManager.getInstance().getOutboundSSLKeyStoreAndPassword(destination,false);

					debug( "SocketUtils.getOutboundSSLKeyStoreAndPassword EXIT: keystoreInfo="+keystoreInfo.toString());
					return keystoreInfo;
				}
				else if(validity==CERIFICATE_FAIL_BUILD_CERT_PATH||
					validity==CERIFICATE_CERT_NOT_YET_VALID ||validity==CERIFICATE_FAIL_VALIDATE_CERT_PATH||
					validity==CERIFICATE_FAIL_CERT_PATH){
					logEvent("240033", "3", null, null);
					throw new BcgException("The path could not be build ", null, null, null);
				}

				else{
					debug( "SocketUtils.getOutboundSSLKeyStoreAndPassword EXIT: null.");
					return null;
				}
			}
		}

		/**
		 *
		 * @param x509Cert certificate which needs to be validated for certPath,expiry date.
		 * @param reset depends upon whether the primary is in use.
		 * @return the validity status of the certificate.
		 * @throws BcgException
		 */
		public static int checkCertificateValidity(java.security.cert.X509Certificate x509Cert,boolean reset) throws BcgException{
			// x509Cert must not be null, since it is logged before anything else.
			debug("SocketUtils.checkCertificateValidity ENTRY - x509Cert=" +x509Cert.toString() );
			int ret = CERIFICATE_VALID;
			//verify if primary is not in use.
			try{
				debug("In the method checkCertificateValidity");
				// True from the path check leaves CERIFICATE_VALID. False gives
				// PRIMARY_SET_TO_NOT_IN_USE.
				if(!CertPathUtil.validateCertPathWithReset(x509Cert,reset)){
				    ret = PRIMARY_SET_TO_NOT_IN_USE;
				}
			}catch(BcgException exp){
				m_logger.error("Got exception ", exp);
				// A BcgException is mapped by its event code, compared ignoring case, to codes 3,
				// 4 or 5; any other event code gives CERIFICATE_FAIL_CERT_PATH (2). Exceptions of
				// other types are not caught and propagate.
				if(exp.getEventCode().equalsIgnoreCase(EventTextId.EVENT_CERT_PATH_NOT_BUILT)){
					debug(" Got the exception due to the build path");
					ret = CERIFICATE_FAIL_BUILD_CERT_PATH;
				}else if(exp.getEventCode().equalsIgnoreCase(EventTextId.EVENT_CERT_NOT_YET_VALID)){
					ret = CERIFICATE_CERT_NOT_YET_VALID;
				}else if(exp.getEventCode().equalsIgnoreCase(EventTextId.EVENT_CERT_PATH_NOT_VALID)){
					ret = CERIFICATE_FAIL_VALIDATE_CERT_PATH;
				}else{
					ret = CERIFICATE_FAIL_CERT_PATH;
				}
			}
			debug ("SocketUtils.checkCertificateValidity EXIT - ret=" + ret);
			return ret;
		}

		/**
		  * Creates & Logs a warning event with the given id and parameters.
		  * <p>
		  * @param eventCode (String)
		  * @param faultType (String)
		  * @param args (String)
		  * @param t (Throwable)
		  */
		private static void logEvent(String eventCode, String faultType, String args, Throwable t)
		{
			debug ( "SocketUtils.logEvent ENTRY - eventCode=" +eventCode+ ", faultType=" +faultType + ", args="+ args + ", t=" + t);
			// Logs a warning event through Util.logWarning with this class's name as the source,
			// passing the fault type and arguments through unchanged.
			Message msg = Util.logWarning(null, eventCode, SocketUtils.class.getName(), args, faultType, t);
			if (VMSLOG != null) {
				VMSLOG.log(msg);
			}
			debug ("SocketUtils.logEvent EXIT.");
		}

	}
