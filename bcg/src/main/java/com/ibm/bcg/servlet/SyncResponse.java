/*
 * Servlet that accepts a PUT or POST carrying a synchronous response, copies its control headers
 * and remaining headers into a SyncRequestInfo, and passes it to a shared SyncEngine through
 * sendConnectionResponse. init must run first, because it fills the static filter, engine and
 * logger that every request uses. A GET gets a plain "unsupported operation" body, and any other
 * method gets 405. If processing fails and the info object exists, the engine is sent a second
 * response whose status is the chosen HTTP error code.
 */
package com.ibm.bcg.servlet;

import com.ibm.bcg.server.sync.SyncEngine;
import com.ibm.bcg.server.sync.SyncRequestInfo;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class receives synchronous responses from the web server on the
 * response channel and hands off the responses to the SyncEngine for 
 * processing
 * 
 */

public class SyncResponse extends HttpServlet {
	/**
	 * Pipe-separated header names, lowercased in init, that are handled here or belong to the
	 * internal post, so they are not forwarded.
	 */
	private static String responseHdrFilter = null;
	private static SyncEngine se = null;
	private static String sourceClass = null;
	private static BCGLogger m_logger = null;

	public static final String copyright = "Licensed Material - Property of IBM "
			+ ", 5724-E75,5724-E87,5724-L68,5724-L69. "
			+ " (C) Copyright IBM Corp. 2001,2007 - All Rights Reserved. "
			+ "The source code for this program is not published or otherwise"
			+ "divested of its trade secrets, irrespective of what has been"
			+ "deposited with the U.S. Copyright Office. ";

	/**
	 * Initialize servlet
	 * @throws ServletException 
	 */
	public void init() throws ServletException {
		String sourceMethod = "init";
		// Headers handled here and not passed on, nor those of the internal post itself; the rest
		// are sent with the response
	    responseHdrFilter = "ReplyToMessageId|ResponseFile|ResponseStatus|HeadersInData|ContentType|content-length"
	    		+ "|Host|User-Agent|Accept|Connection";
		responseHdrFilter = responseHdrFilter.toLowerCase();
		se = new SyncEngine();
		// Initialize the logger
		try {
			sourceClass = SyncResponse.class.getName();
			// A logger failure becomes a ServletException, so the servlet is not put in service
			// with a null logger.
			m_logger = LoggerFactory.getLoggerInstance(sourceClass);
		} catch (Exception e) {
			throw new ServletException("error occurred inside the init() of servlet", e);
		}
	}

	/**
	 * Process servlet request
	 * 
	 * @param request HTTP request
	 * @param response HTTP response
	 */
	public void service(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		String sourceMethod = "service"; // in case errors happen
		m_logger.debug(sourceClass, sourceMethod, "thread "
				+ Thread.currentThread().getName() + " got request : "
				+ request.getMethod());
		if (request.getMethod().equals("PUT")
				|| request.getMethod().equals("POST")) {
			processRequest(request, response);
		} else {
			if (request.getMethod().equals("GET")) {
				doGet(request, response);
			} else {
				response
						.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
			}
		}
	}

	/**
	 * Process servlet get
	 * 
	 * @param request HTTP request
	 * @param response HTTP response
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) {
		try {
			PrintWriter pw = response.getWriter();
			pw.write("unsupported operation");
		} catch (Exception e) {
		}
	}

	/**
	 * Process inbound HTTP request
	 * 
	 * @param request HTTP request
	 * @param response HTTP response
	 * @throws ServletException
	 */
	private void processRequest(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		String sourceMethod = "processRequest";
		String temp;
		// -1 means no error code has been chosen yet; the outer catch passes on whatever value
		// this holds.
		int status = -1;
		      
        SyncRequestInfo srInfo = new SyncRequestInfo();
        
        try {
            String vuid = request.getHeader("ReplyToMessageId");
            if (vuid != null)
                vuid = vuid.trim();
            // After trimming, a header of only spaces counts as missing and gives 400.
            if (vuid == null || vuid.length() == 0) {
                // Invalid response - VUID is missing
            	status = HttpServletResponse.SC_BAD_REQUEST;
                throw new Exception ("No VUID found");
            }

            // This response is for a synchronous connection

            m_logger.debug(sourceClass, sourceMethod,
                    "Process synchronous response for VUID: " + vuid);

            // Set the VUID
            srInfo.setRequestId(vuid);

            // Set the response file
            temp = request.getHeader("ResponseFile");
            m_logger.debug(sourceClass, sourceMethod, "ResponseFile=" + temp);
            // Without a ResponseFile header, responseFile is not set here.
            if (temp != null){
                srInfo.responseFile = new File(temp);
            }
            
            // Set the response status
            try {
                temp = request.getHeader("ResponseStatus");
                m_logger.debug(sourceClass, sourceMethod, "ResponseStatus=" + temp);
                if (temp == null) {
                    status = HttpServletResponse.SC_BAD_REQUEST;
                    throw new Exception ("Missing response status");
                }
                srInfo.status = temp;
            }
            catch (Exception e) {
                // This turns any failure while reading the status into a 400 before rethrowing to
                // the outer handler.
                status = HttpServletResponse.SC_BAD_REQUEST;
                throw e;
            }
            
            Enumeration hdrNames = request.getHeaderNames();
            if (hdrNames != null) {
                while (hdrNames.hasMoreElements()) {
                    String hdr = (String) hdrNames.nextElement();
					// HeadersInData and content-length are recorded here, then dropped by the
					// filter check below because both are in the filter list.
					if(hdr.compareToIgnoreCase("HeadersInData") == 0)
					{
						// Indicate headers came through data
                        srInfo.headersInData = true;
					}else if(hdr.compareToIgnoreCase("content-length") == 0)
                    {
						// getContentLength returns -1 when the length is unknown.
						srInfo.contentLength = request.getContentLength();
					}
                    // The pipes on both sides force a whole-name match. "Accept" becomes
                    // "|accept|", which is found, so it is dropped. "Accept-Language" becomes
                    // "|accept-language|", which is not found, so it is forwarded.
                    if (("|" + responseHdrFilter + "|").indexOf("|" + hdr.toLowerCase() + "|") >= 0) {
                        m_logger.debug(sourceClass, sourceMethod, "Filter out header: " + hdr);
                        continue;
                    }
                    m_logger.debug(sourceClass, sourceMethod, "Send header: " + hdr);
                    srInfo.addHeader(hdr, request.getHeader(hdr));
                }
            }
            
            // Set the response content type
            srInfo.contentType = request.getContentType();
            
            try {
                // The engine's returned object replaces srInfo, and its responseError decides
                // between 500 and 200.
                srInfo = se.sendConnectionResponse(srInfo);
            } catch (Exception e) {
                m_logger.error(sourceClass, sourceMethod, "Unable to send response to original connection", e);
                // A 410 tells the poster that the original connection could not be answered.
                status = HttpServletResponse.SC_GONE;
                throw e;
            }
            if(srInfo.responseError != null)
			{
				m_logger.error(sourceClass, sourceMethod, "Error sending connection response" + 
						"; responseError=" 	+ srInfo.responseError);
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}else{
				response.setStatus(HttpServletResponse.SC_OK);
			}

            m_logger.debug(sourceClass, sourceMethod, "completed process request");
        } catch (Exception e) {
			m_logger.error(sourceClass, sourceMethod, "SyncResponse Exception: " + e.getMessage());
            e.printStackTrace();
            // srInfo is null only when the engine returned null. Then no second send is tried and
            // 410 is used.
            if (srInfo == null) {
                m_logger.error(sourceClass, sourceMethod, "SyncResponse: Error sending connection response");
                status = HttpServletResponse.SC_GONE;
            }
            else {
                m_logger.error(sourceClass, sourceMethod, "SyncResponse: Error before sending connection response");
                // The numeric code replaces the ResponseStatus value, so 400 becomes "400" and the
                // waiting connection learns of the failure. Errors from this second send are
                // ignored.
                srInfo.status = new Integer(status).toString();
                try {
                    se.sendConnectionResponse(srInfo);
                }
                catch (Exception e2) {
                }
            }
            // This status goes on the reply to the poster, not to the original connection.
            response.setStatus(status);
        }
	}
}
