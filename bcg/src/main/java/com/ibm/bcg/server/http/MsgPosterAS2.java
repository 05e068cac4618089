/*
 * Posts AS2 messages, reusing the base poster's constructors and SSL setup while replacing the
 * plain HTTP send. run() calls the SSL poster with a false flag, whose meaning lives in SSLPoster,
 * and does not copy headers back from it. postRequest opens a new socket for each call, builds
 * headers with buildHttpStrAS2 sized by httpInfo.dataBodyLength, and keeps them in headersAS2,
 * which getHttpHeaders returns in place of the inherited headers field.
 */
package com.ibm.bcg.server.http;

import com.ibm.bcg.server.util.SocketUtils;
import com.ibm.bcg.util.PKCSOwnerInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Timer;

/**
* MsgPosterAS2 class.<br>
* This class is to post AS2 messages to the HTTP server.
*/
public class MsgPosterAS2 extends MsgPoster {
	public static final String copyright = "Licensed Material - Property of IBM "
		 + ", 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright IBM Corp. 2001,2004"
		 + " - All Rights Reserved. The source code for this program is not published or "
		+ "otherwise" 
		+ "divested of its trade secrets, irrespective of what has been"
		+ "deposited with the U.S. Copyright Office. ";
	/**
	 * Set only by the plain postRequest; it starts empty, so getHttpHeaders returns "" before any
	 * plain post.
	 */
	protected String headersAS2 = "";
	public static final int MAX_IN_MEM_RESPONSE_SIZE = 1048576;
	
	public MsgPosterAS2(HttpInfo httpInfo, SSLInfo sslInfo) {
		super(httpInfo, sslInfo);
	}
	
	public MsgPosterAS2(HttpInfo httpInfo, SSLInfo sslInfo, byte[] request) {
		super(httpInfo, sslInfo, request);		
	}

	public MsgPosterAS2(HttpInfo httpInfo, PKCSOwnerInfo poi, 
					boolean sslDebug, Timer timer, String destination) throws Exception {
		super(httpInfo, poi, sslDebug, timer, destination);
	}

	/**
	 * Unlike the base run(), the SSL branch leaves headersAS2 unchanged, so getHttpHeaders does
	 * not reflect SSL posts.
	 */
	public void run() {
		long end;

		long start = System.currentTimeMillis();
		if (httpInfo.getSSLURL()) {
			m_logger.info("HTTP/S Post");
			if (sslPoster == null) {
				resInfo = new ResultsInfo();
				resInfo.exception = new Exception("SSLPoster was not created");
			} else if (request != null)
				resInfo = sslPoster.postRequest(request, false);
			else
				resInfo = sslPoster.postRequest(false);
		} else {
			m_logger.info("HTTP Post");
			resInfo = postRequest();
		}
		end = System.currentTimeMillis();
		resInfo.totalTime = end - start;
	}

	/**
	 * Uses a local socket and local streams, so the inherited in, dos and socket fields are left
	 * alone; each call opens and closes its own connection.
	 */
	public ResultsInfo postRequest() {
		
		DataInputStream dis = null;
		DataOutputStream dos = null;
		Socket socket = null;

		InputStream in = null;
		int port = 80;
		URL url = httpInfo.getURL();
		m_logger.debug("buildHttpStr url = " +url);
		BlockBreaker bb = null;
		try {
			// Computed inside the try, so a failure obtaining the file length becomes an error
			// result instead of escaping.
			int requestLength = (request != null) ? request.length : (int)httpInfo.getFile().length();
			if (url == null) {
				throw new MalformedURLException("The Https URL is not proper. ");
			} 
    		if (url.getPort() > -1)
    			port = url.getPort();
		    socket = SocketUtils.getSocket(url.getHost(), port, httpInfo.getProxyContext()); 
       		socket.setSoTimeout(httpInfo.getSocketTimeout());
            dos = new DataOutputStream(socket.getOutputStream());
    		in = socket.getInputStream();
    		// The task is scheduled before the headers are written, so unlike the base class it
    		// also bounds a blocked header write.
    		if  ((timer != null) && (httpInfo.getWriteTimeout() > 0)) {	
		    	m_logger.debug("applying write timeout=" +
		    					httpInfo.getWriteTimeout());
    			bb = new BlockBreaker(dos); 
    			timer.schedule(bb, new Date(System.currentTimeMillis()
    								 + httpInfo.getWriteTimeout()));
    		} 
    		// The length passed to buildHttpStrAS2 comes from httpInfo.dataBodyLength given the
    		// body and its raw length, not from requestLength directly.
    		StringBuffer sb = httpInfo.buildHttpStrAS2(httpInfo.dataBodyLength(request, requestLength));
    		headersAS2 = sb.toString();
    		m_logger.debug("Headers>"+headersAS2);
    		m_logger.debug("data length="+requestLength);
		    // There is no HTTP/1.1 reconnect here; a failed header write falls to the catches
		    // below.
		    dos.write(headersAS2.getBytes("ISO-8859-1"));

			if (request != null)
				dos.write(request, 0, request.length);
			else {
			    writeRequestFromFile(dos, httpInfo.getFile());
			}
    		if (bb != null) {
	    		bb.cancel();
		    }
		    bb = null;

			m_logger.debug("write done");
			
			m_logger.debug("Reading response ...");
			resInfo = httpInfo.processResponse(in);
			// If this lookup fails, the reply just read is replaced by an UnknownHostException
			// result.
			resInfo.ipAddress = InetAddress.getByName(url.getHost()).getHostAddress();
		} catch (SocketException se) {
	    	m_logger.error(getStackTrace(se));
			resInfo = new ResultsInfo();
			resInfo.exception = se;
			System.out.println("SocketException: " + se.getMessage());
			try {
				// bb is still set only if the failure came during the write; cancel() returning
				// false means the timer task already ran, so the timeout message replaces the
				// socket error.
				if ((bb != null) && (!bb.cancel())) {
					resInfo.exception = 
								new Exception("Timeout in blocked write on socket - socket closed");
				}
			} catch (Exception ee) {}
		} catch (UnknownHostException unknownHostExcp) {
			resInfo = new ResultsInfo();
			resInfo.exception = unknownHostExcp;
		} catch (Exception e) {
	    	m_logger.error(getStackTrace(e));
			resInfo = new ResultsInfo();
			resInfo.exception = e;
			System.out.println("Exception: " + e.getMessage());
		} finally {
			if (bb != null) {
				bb.cancel();
			}
			bb = null;
			// Closing is attempted on every path, and any exception it raises is swallowed.
			try {
				if (in != null) in.close();
				socket.close();
				dos.close();
				if (socket != null) {
					try {
						socket.close();
					} catch (Exception e) {
					}
				}
			} catch (Exception ex) {
			}
			in = null;
			dos = null;
		}
		return resInfo;
	}


	/**
	 * Returns the AS2 headers from the last plain post rather than the inherited field.
	 */
	public String getHttpHeaders() {
		return headersAS2;
	}	
}
