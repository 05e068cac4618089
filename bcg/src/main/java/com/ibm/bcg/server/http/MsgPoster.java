/*
 * Posts a request body to an HTTP endpoint, or hands it to an SSLPoster when the HttpInfo marks
 * the URL as SSL, and keeps the outcome as a ResultsInfo. The caller supplies the body either in
 * memory or not at all, in which case it is streamed from httpInfo.getFile(). run() then picks the
 * path, times it and stores the result for getResults(). The plain path opens a socket, writes the
 * headers from httpInfo.buildHttpStr and then the body, optionally guarded by a timer task, and
 * lets httpInfo parse the reply; the headers last sent are kept for getHttpHeaders().
 */
package com.ibm.bcg.server.http;

import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.server.util.SocketUtils;
import com.ibm.bcg.util.PKCSOwnerInfo;
import com.ibm.bcg.util.Util;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Timer;

import org.apache.log4j.Category;

public class MsgPoster {
	protected static Category m_logger = null;
	protected InputStream in; 
	protected DataOutputStream dos;
	protected Socket socket = null;
	protected HttpInfo httpInfo = null;
	protected SSLInfo sslInfo = null;
	/**
	 * Body to post; when null, the body is read from httpInfo.getFile() instead.
	 */
	protected byte[] request = null;
	protected ResultsInfo resInfo = null;
	protected String headers = null;
	protected SSLPoster sslPoster = null;
	/**
	 * Only the constructor taking a PKCSOwnerInfo sets this; without it no write timeout is
	 * applied in postRequest.
	 */
	protected Timer timer;
	/**
	 * True only when httpInfo.getHttpVer() is exactly "1.1"; it allows one reconnect and resend of
	 * the headers and skips the early socket close after the response.
	 */
	protected boolean http11 = false;
	static {
		// RouterProperty.getInstance() is called and its result dropped before the logger is
		// fetched; an exception here only prints a stack trace and leaves m_logger null.
		try {
			RouterProperty vp = RouterProperty.getInstance();
			m_logger = Category.getInstance(MsgPoster.class.getName());
			vp = null;
		}  catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A failure creating the SSLPoster is printed and swallowed, leaving sslPoster null so run()
	 * reports "SSLPoster was not created".
	 */
	public MsgPoster(HttpInfo httpInfo, SSLInfo sslInfo) {
		this.httpInfo = httpInfo;
		this.sslInfo = sslInfo;
		if (httpInfo.getHttpVer().compareTo("1.1") == 0) {
			http11 = true;
		}
		// If this is an SSL/TLS HttpInfo, create SSLPoster
		if (httpInfo.getSSLURL()) {
			try {
				sslPoster = new SSLPoster(httpInfo, sslInfo);
			} catch (Exception e) {
				System.out.println("SSLPoster create exception: " + e.getMessage());
			}
		}
	}
	
	/**
	 * Like the two-argument form, but with an in-memory body that both the plain and the SSL path
	 * send instead of the file.
	 */
	public MsgPoster(HttpInfo httpInfo, SSLInfo sslInfo, byte[] request) {
		this.httpInfo = httpInfo;
		this.sslInfo = sslInfo;
		this.request = request;
		if (httpInfo.getHttpVer().compareTo("1.1") == 0) {
			http11 = true;
		}
		// If this is an SSL/TLS HttpInfo, create SSLPoster
		if (httpInfo.getSSLURL()) {
			try {
				sslPoster = new SSLPoster(httpInfo, sslInfo);
			} catch (Exception e) {
				System.out.println("SSLPoster create exception: " + e.getMessage());
			}
		}
	}

	/**
	 * Unlike the other constructors, an SSLPoster failure is logged and rethrown, and the timer is
	 * kept so postRequest can bound a blocked write.
	 */
	public MsgPoster(HttpInfo httpInfo, PKCSOwnerInfo poi, 
					boolean sslDebug, Timer timer, String destination) throws Exception {
		this.timer = timer;
		this.httpInfo = httpInfo;
		this.sslInfo = sslInfo;
		if (httpInfo.getHttpVer().compareTo("1.1") == 0) {
			http11 = true;
		}
		// If this is an SSL/TLS HttpInfo, create SSLPoster
		if (httpInfo.getSSLURL()) {
			try {
				sslPoster = new SSLPoster(httpInfo, poi, sslDebug, timer, destination);
			} catch (Exception e) {
				m_logger.error( "SSLPoster create exception: " + e.getMessage());
				throw e;
			}
		}
	}

	/**
	 * Chooses the SSL or plain path from httpInfo.getSSLURL() and stores the result in resInfo,
	 * with totalTime set to the elapsed milliseconds covering connect, write and reading the
	 * reply.
	 */
	public void run() {
		long end;

		long start = System.currentTimeMillis();
		if (httpInfo.getSSLURL()) {
			m_logger.info("HTTP/S Post");
			if (sslPoster == null) {
				resInfo = new ResultsInfo();
				resInfo.exception = new Exception("SSLPoster was not created");
			} else {
				if (request != null)
					resInfo = sslPoster.postRequest(request);
				else
					resInfo = sslPoster.postRequest();
				// On the SSL path the headers are built by the SSLPoster, so they are copied from
				// it here.
				headers = sslPoster.getHttpHeaders();
			}
		} else {
			m_logger.info("HTTP Post");
			resInfo = postRequest();
		}
		end = System.currentTimeMillis();
		resInfo.totalTime = end - start;
	}

	/**
	 * Sends one request over a newly opened socket and returns its ResultsInfo; failures inside
	 * the try are returned in its exception field rather than thrown, and the socket and streams
	 * are closed before returning.
	 */
	public ResultsInfo postRequest() {
		ResultsInfo resInfo = null;
		OutputStream os = null;
		Socket socket = null;
		dos = null;
		in = null;

		int port = 80;
        URL url = httpInfo.getURL();
		// Content length is the in-memory body's length, otherwise the file length narrowed to
		// int.
		int requestLength = (request != null) ? request.length : (int)httpInfo.getFile().length();
		StringBuffer sb = httpInfo.buildHttpStr(requestLength);
		headers = sb.toString();
		m_logger.debug("Headers>"+headers);
		m_logger.debug("data length="+requestLength);
		BlockBreaker bb = null;

	    try {
			if (url == null) {
				throw new MalformedURLException("The https URL is wrong");
			} 

    		if (url.getPort() > -1)
    			port = url.getPort();

		    if (socket == null) {
		    	m_logger.debug("Creating new socket");
			    socket = SocketUtils.getSocket(url.getHost(), port, httpInfo.getProxyContext()); 
		       	socket.setSoTimeout(httpInfo.getSocketTimeout());
		    }
            m_logger.debug("socket="+socket);
            dos = new DataOutputStream(socket.getOutputStream());
    		in = socket.getInputStream();
		    try {
		    	// Headers go out as ISO-8859-1 bytes, one byte per char.
		    	dos.write(headers.getBytes("ISO-8859-1"));
		    } catch (Exception e) {
		    	// keep-alive connection may have been dropped; reopen and resend headers
		    	if (http11) {
		    		m_logger.debug(e.getMessage() + 
		    							", Socket reopened for keep-alive timeout");
				    try {
				    	socket.close();
				    } catch (IOException ce) {}
				    socket = SocketUtils.getSocket(url.getHost(), port, httpInfo.getProxyContext());
			        socket.setSoTimeout(httpInfo.getSocketTimeout());
				    dos = new DataOutputStream(socket.getOutputStream());
				    in = socket.getInputStream();
				    // writeBytes drops each char's high byte, which matches the ISO-8859-1 bytes
				    // of the first attempt for Latin-1 text.
				    dos.writeBytes(headers);
		    	} else {
		    		// Without HTTP/1.1 there is no retry; the error is rethrown to the catches
		    		// below.
		    		throw e;
		    	}
		    }
    		// The task fires writeTimeout ms from now and is cancelled as soon as the body is
    		// written, so it only runs if the body write blocks that long; the headers are already
    		// written by this point.
    		if ((timer != null) && (httpInfo.getWriteTimeout() > 0)) {	
		    	m_logger.debug("applying write timeout=" +
		    					httpInfo.getWriteTimeout());
    			bb = new BlockBreaker(dos); 
    			timer.schedule(bb, new Date(System.currentTimeMillis()
    					 + httpInfo.getWriteTimeout()));
    		} 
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
			// httpInfo parses the reply from the socket's input stream and supplies the
			// ResultsInfo.
			resInfo = httpInfo.processResponse(in);
			// If this lookup fails, the UnknownHostException replaces the reply already read with
			// an error result.
			resInfo.ipAddress = InetAddress.getByName(url.getHost()).getHostAddress();
			if (!http11) {
				socket.close();
				socket = null;
			}
		} catch (SocketException se) {
	    	m_logger.error(VMSLog.getStackTrace(se));
			resInfo = new ResultsInfo();
			resInfo.exception = se;
			System.out.println("Exception: " + se.getMessage());
			try {
				// bb is still set here only if the failure came during the body write; cancel()
				// returning false means the timer task already ran, so the timeout message
				// replaces the socket error.
				if ((bb != null) && (!bb.cancel())) {
					resInfo.exception = 
								new Exception("Timeout in blocked write on socket - socket closed");
				}
			} catch (Exception ee) {}
		} catch (UnknownHostException unknownHostExcp) {
			resInfo = new ResultsInfo();
			resInfo.exception = unknownHostExcp;
		} catch (Exception e) {
	    	m_logger.error(VMSLog.getStackTrace(e));
			resInfo = new ResultsInfo();
			resInfo.exception = e;
			System.out.println("Exception: " + e.getMessage());
		} finally {
    		// Cleanup runs on every path; each close has its own catch so one failure does not
    		// skip the others.
    		if (bb != null) {
	    		bb.cancel();
		    }
		    bb = null;

			if (socket != null) {
				try {
					socket.close();
				} catch (Exception e) {
					System.out.println("Exception - close socket: " + e.getMessage());
				}
			}

			if (dos != null) {
				try {
					dos.close();
				} catch (Exception e) {
					System.out.println("Exception - " + e.getMessage());
				}
			}

			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					System.out.println("Exception - " + e.getMessage());
				}
			}
		}
		return resInfo;
	}

	public ResultsInfo getResults() {
		return resInfo;
	}
	
	/**
	 * Protected so subclasses can change how the file body is written; the default copies the file
	 * to the stream through Util.
	 */
	protected void writeRequestFromFile(OutputStream dos, File file) throws IOException {
		Util.writeToStreamFromFile(dos, file);
	}
	
    public String getStackTrace(Throwable t) {
        return VMSLog.getStackTrace(t);
    }

	public void setHttpHeaders(String headers) {
		this.headers = headers;
	}

	public String getHttpHeaders() {
		return headers;
	}

	/**
	 * Keeps the SSLPoster on the same HttpInfo as this poster.
	 */
	public void setHttpInfo(HttpInfo httpInfo) {
		this.httpInfo = httpInfo;
		if (sslPoster != null)
			sslPoster.setHttpInfo(httpInfo);
	}

	/**
	 * Delegates to the SSLPoster; nothing is reset for the plain path.
	 */
	public void reset() {
		if (sslPoster != null)
			sslPoster.reset();
	}		
}
