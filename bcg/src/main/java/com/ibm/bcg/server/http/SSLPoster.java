/*
 * Sends one HTTP request over a TLS socket and returns the parsed reply as a ResultsInfo. The
 * constructors record the HttpInfo, optional SSLInfo, debug flag, gateway type and an optional
 * Timer. postRequest builds headers through HttpInfo, opens a socket via SocketUtils, and writes
 * the headers and body. It then hands the input stream to HttpInfo.processResponse and adds the
 * server certificate subject and peer IP. The socket field is shared between postRequest and
 * reset, and postRequest closes and clears it on every exit. Failures raised after the headers are
 * built come back in ResultsInfo.exception instead of being thrown.
 */
package com.ibm.bcg.server.http;

import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.server.util.SocketUtils;
import com.ibm.bcg.util.PKCSOwnerInfo;
import com.ibm.bcg.util.Util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.URL;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Timer;

import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.apache.log4j.Category;

public class SSLPoster {
    public static final String copyright =
        "Licensed Material - Property of Example Vendor , 5724-E75,5724-E87,5724-L68,5724-L69."
            + "  (C) Copyright Example Vendor Corp. 2001,2004 - All Rights Reserved. "
            + "The source code for this program is not published or otherwise"
            + "divested of its trade secrets, irrespective of what has been"
            + "deposited with the U.S. Copyright Office. ";
    private static Category m_logger = null;
    /**
     * Certificate status codes; the valid code is -1, so it cannot match any of the positive
     * failure codes.
     */
    public static final int CERIFICATE_EXPIRED = 1;
    public static final int CERIFICATE_FAIL_CERT_PATH = 2;
    public static final int CERIFICATE_FAIL_BUILD_CERT_PATH = 3;
    public static final int CERIFICATE_CERT_NOT_YET_VALID = 4;
    public static final int CERIFICATE_VALID = -1;
    InputStream in;
    DataOutputStream dos;
    SSLSocket socket = null;
    BufferedReader br;
    private String gatewayType;
    boolean usingProxy = false;
    String proxyServer = null;
    int proxyPort = 0;
    HttpInfo httpInfo = null;
    SSLInfo sslInfo = null;
    URL url = null;
    protected String headers = null;
    X509Certificate[] chain = null;
    byte[] privateKey = null;
    X509Certificate[] rootCerts = null;
    /**
     * True only when the HttpInfo version string is exactly "1.1"; it enables one
     * reconnect-and-retry on a failed header write.
     */
    private boolean http11 = false;
    /**
     * Optional; only the constructor that takes a Timer sets it, and without it no write timeout
     * is applied.
     */
    private Timer timer;

    static {
        // RouterProperty.getInstance is called before the logger is fetched. If any step throws,
        // the stack trace is printed and m_logger and vmsLog stay null.
        try {
            // initialize logger
            RouterProperty.getInstance();
            m_logger = Category.getInstance(SSLPoster.class.getName());
            vmsLog = new VMSLog(m_logger);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean sslDebug = false;

    /**
     * SSLPoster constructor comment.
     * 
     * @param httpInfo
     *            HttpInfo
     * @param sslInfo
     *            SSLInfo
     */
    public SSLPoster(HttpInfo httpInfo, SSLInfo sslInfo) throws Exception {
        // Passes no PKCSOwnerInfo or gateway type, and takes the debug flag from sslInfo,
        // defaulting to false when sslInfo is null.
        this(
            httpInfo,
            sslInfo,
            null,
            ((sslInfo != null) ? sslInfo.getSSLDebug() : false),
            null);
    }

    /**
     * SSLPoster constructor comment.
     * 
     * @param httpInfo
     *            HttpInfo
     * @param poi
     *            PKCSOwnerInfo
     * @param sslDebug
     *            debug flag
     * @param timer
     *            Timer used for the write timeout
     * @param destination
     *            gateway type
     */
    public SSLPoster(
        HttpInfo httpInfo,
        PKCSOwnerInfo poi,
        boolean sslDebug,
        Timer timer,
        String destination)
        throws Exception {
        this(httpInfo, null, poi, sslDebug, destination);
        // Assigned after delegation because the main constructor has no timer parameter; sslInfo
        // stays null on this path.
        this.timer = timer;
    }

    /**
     * SSLPoster constructor comment.
     * 
     * @param httpInfo
     *            HttpInfo
     * @param sslInfo
     *            SSLInfo
     */
    public SSLPoster(
			HttpInfo httpInfo,
			SSLInfo sslInfo,
			PKCSOwnerInfo pkcsOwnerInfo,
			boolean sslDebug,
			String destination)
			throws Exception {
		// httpInfo must be non-null, since its toString and getURL are called without a check.
		debug("SSLPoster()");
		m_logger.info("SSLPoster()");
		m_logger.debug(httpInfo.toString());
		if (sslInfo != null) {
			m_logger.debug(sslInfo.toString());
		}
		this.sslDebug = sslDebug;
		this.httpInfo = httpInfo;
		this.sslInfo = sslInfo;
		this.gatewayType = destination;
		url = httpInfo.getURL();

		// compareTo returns 0 only for an identical string, so "1.1" sets http11 while values such
		// as "1.0" or " 1.1" leave it false.
		if (httpInfo.getHttpVer().compareTo("1.1") == 0) {
			http11 = true;
		}
		m_logger.debug("End of SSLPoster()");
	}

    /**
     * postRequest
     * 
     * @return ResultsInfo
     */
    public ResultsInfo postRequest() {
        return postRequest((byte[]) null);
    }

    public ResultsInfo postRequest(boolean newHttpHeaders) {
        return postRequest((byte[]) null, newHttpHeaders);
    }

    /**
     * posts a request
     * 
     * @return ResultsInfo
     */
    public ResultsInfo postRequest(byte[] request) {
        // A null request means the body is read from httpInfo.getFile(); the forms without a
        // boolean default to new HTTP headers.
        return postRequest(request, true);
    }

    public ResultsInfo postRequest(byte[] request, boolean newHttpHeaders) {
        ResultsInfo ri = null;

        m_logger.info("postRequest()");
        // Body length comes from the array, or from the file size cast to int when no array is
        // given; for example, a 2048-byte file gives 2048.
        int requestLength =
            (request != null) ? request.length : (int) httpInfo.getFile().length();
        StringBuffer sb = null;
        // true builds standard headers from the raw length. false uses the AS2 builder, whose
        // length is first adjusted by dataBodyLength from the request and the raw length.
        if (newHttpHeaders) {
            sb = httpInfo.buildHttpStr(requestLength);
        } else {
            sb = httpInfo.buildHttpStrAS2(httpInfo.dataBodyLength(request, requestLength));
        }
        // Kept in the field so getHttpHeaders can return the last headers built, even after a
        // failed post.
        headers = sb.toString();
        m_logger.debug("Headers>" + headers);
        m_logger.debug("data length=" + requestLength);
        BlockBreaker bb = null;

        try {
            InputStream inProxy = null;

            m_logger.debug("usingProxy=" + usingProxy);

            // The finally block closes and clears the socket, so each call opens its own.
            if (socket == null) {
                m_logger.debug("Creating new socket");
                // Host, port, proxy context and gateway type select the secure socket. The read
                // timeout from HttpInfo then bounds each blocking read of the response.
                socket = SocketUtils.getSecureSocket(url.getHost(), url.getPort(), httpInfo.getProxyContext(), gatewayType);
                socket.setSoTimeout(httpInfo.getSocketTimeout());
            }

            m_logger.debug("socket=" + socket);
            dos = new DataOutputStream(socket.getOutputStream());
            in = socket.getInputStream();

            try {
                // Headers are encoded as ISO-8859-1, one byte per character, and written
                // separately from the body.
                dos.write(headers.getBytes("ISO-8859-1"));
            } catch (Exception e) {
                // Only under HTTP/1.1 does a failed header write get one retry on a new socket. A
                // second failure, or any failure under other versions, goes to the catch blocks
                // below.
                if (http11) { // in case socket went stale try to recover
                    try {
                        socket.close();
                    } catch (Exception e2) {
                    }
                    socket =
                        SocketUtils.getSecureSocket(
                            url.getHost(),
                            url.getPort(),
                            httpInfo.getProxyContext(),
                            gatewayType);
                    socket.setSoTimeout(httpInfo.getSocketTimeout());
                    dos = new DataOutputStream(socket.getOutputStream());
                    in = socket.getInputStream();
                    dos.write(headers.getBytes("ISO-8859-1"));
                } else {
                    throw e;
                }
            }

            // Scheduled only after the headers are written, so the write timeout covers the body
            // write alone, measured from this moment. It needs both a Timer and a positive
            // timeout.
            if (timer != null && httpInfo.getWriteTimeout() > 0) {
                m_logger.debug(
                    "applying write timeout=" + httpInfo.getWriteTimeout());
                bb = new BlockBreaker(dos);
                timer.schedule(bb, new Date(System.currentTimeMillis() + httpInfo.getWriteTimeout()));
            }

            if (request != null) {
                dos.write(request, 0, request.length);
            } else {
                writeRequestFromFile(dos, httpInfo.getFile());
            }

            if (bb != null) {
                // Cancelling and clearing bb once the body is written means the catch and finally
                // blocks see a non-null bb only when the body write itself did not finish.
                bb.cancel();
            }
            bb = null;

            m_logger.debug("write done");
            m_logger.debug("Reading response ...");

            // Response parsing is left to HttpInfo, and the TLS session is queried only after the
            // response has been read.
            ri = httpInfo.processResponse(in);
            SSLSession session = socket.getSession();
            java.security.cert.X509Certificate[] certchain = (java.security.cert.X509Certificate[]) session.getPeerCertificates();
            String certDN = null;
            // Only the first certificate in the peer chain supplies the DN stored in the result.
            if (certchain[0] != null) {
                certDN = certchain[0].getSubjectDN().toString();
                m_logger.debug("certDN=" + certDN);
            }
            ri.certDN = certDN;
            // The address comes from the connected socket.
            ri.ipAddress =
                socket.getInetAddress().getHostAddress();

            m_logger.debug("end postRequest: " + ri);

            // Under HTTP/1.0 the socket is closed here; the finally block below also closes any
            // socket still held.
            if (!http11) {
                socket.close();
                socket = null;
            }
        } catch (SocketException se) {
            m_logger.error(VMSLog.getStackTrace(se));
            ri = new ResultsInfo();
            ri.exception = se;
            error("Exception: " + se.getMessage());

            try {
                if (bb != null) {
                    // TimerTask.cancel returns false once the task has already run, so a
                    // SocketException after the write timer fired is reported as a write timeout
                    // instead of the raw socket error.
                    if (!bb.cancel()) {
                        ri.exception =
                            new Exception(
                                "Timeout in blocked write on socket - socket closed");
                    }
                }
            } catch (Exception e) {
            }
        } catch (Exception e) {
            // Any other failure, including a second header-write failure, is returned in a fresh
            // ResultsInfo rather than thrown.
            m_logger.error(VMSLog.getStackTrace(e));
            ri = new ResultsInfo();
            ri.exception = e;
            error(e.getMessage());
        } finally {
            if (bb != null) {
                // Stops a still-pending write timer on error paths; cancelling a task that is
                // already cancelled has no further effect.
                bb.cancel();
            }
            // Runs on every path, including success, and clears the field so that the next call
            // opens a new socket.
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception e) {
                    error("Exception - close socket: " + e.getMessage());
                }
                socket = null;
            }
        }

        return ri;
    }

    /**
     * writes the bytes from the file to the DataOutputStream
     * 
     * @param dos
     *            DataOutputStream
     * @param file
     *            File
     */
    private void writeRequestFromFile(DataOutputStream dos, File file)
        throws IOException {
        m_logger.debug(
            "writeRequestFromFile '" + file.getPath() + "'");
        // The whole file is read into memory and written in one call.
        dos.write(Util.readFile(file));
    }

    /**
     * returns HTTP headers
     * 
     * @return String
     */
    public String getHttpHeaders() {
        return headers;
    }

    public void setHttpInfo(HttpInfo httpInfo) {
        this.httpInfo = httpInfo;
    }

    /**
     * Closes any held socket, ignoring close errors, and always clears the field so the next
     * postRequest opens a new connection.
     */
    public void reset() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (Exception e2) {
        } finally {
            socket = null;
        }
    }

    private static java.lang.Class certPathUtilClass;
    // no initializer here: the static block above has already set it
    private static VMSLog vmsLog;

    private static void logEvent(
        String eventCode,
        String faultType,
        String args,
        Throwable t) {
        // The CertPathUtil class is loaded once on first use and cached in certPathUtilClass. Only
        // its name is passed to Util.logWarning as the warning's source, and the resulting Message
        // goes to vmsLog.
        Message msg =
            Util.logWarning(
                null,
                eventCode,
                ((certPathUtilClass == null)
                    ? (certPathUtilClass =
                        loadClass("com.ibm.bcg.util.CertPathUtil"))
                    : certPathUtilClass).getName(),
                args,
                faultType,
                t);
        vmsLog.log(msg);
    }

    private static void debug(String msg) {
        // The level check skips the logging call when debug output is off.
        if (m_logger.isDebugEnabled()) {
            m_logger.debug(msg);
        }
    }

    private static void info(String msg) {
        if (m_logger.isInfoEnabled()) {
            m_logger.info(msg);
        }
    }

    private static void warn(String msg) {
        m_logger.warn(msg);
    }

    private static void error(String msg) {
        error(msg, null);
    }

    private static void error(String msg, Throwable t) {
        m_logger.error(msg);
        // The logger gets only the message; a Throwable, when given, is printed separately to
        // standard error.
        if (t != null) {
            t.printStackTrace();
        }
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            // A missing class is rethrown as NoClassDefFoundError, an Error, so it escapes callers
            // that catch only Exception.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
