package com.ibm.bcg.servlet;

import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class receives HTTP/S messages from the web server and hands them off
 * down the chain
 * 
 */

public class HttpRcvrServlet extends HttpServlet {
	private static String sourceClass = null;
	private static BCGLogger m_logger = null;

	private static HTTPRcvrImpl httpRcvr = null;

	public static final String copyright = "Licensed Materials - Property of IBM "
			+ ", 5724-L68, 5724-L69. "
			+ " (C) Copyright IBM Corp. 2007 - All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure "
			+ "restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Initialize the servlet
	 * @throws ServletException 
	 */
	public void init() throws ServletException {
		super.init();
		String sourceMethod = "init";
		// Initialize the logger
		try {
			sourceClass = HttpRcvrServlet.class.getName();
			m_logger = LoggerFactory.getLoggerInstance(sourceClass);

			httpRcvr = HTTPRcvrImpl.getInstance();
		} catch (Exception e) {
			m_logger.error(sourceClass, sourceMethod,
					"error occurred insisde the init() of servlet", e);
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
		if (request.getMethod().equals("PUT")
				|| request.getMethod().equals("POST")) {
			if (httpRcvr == null) {
				// DB has not loaded for some reasons - try to load it again
				httpRcvr = HTTPRcvrImpl.getInstance();
				if (httpRcvr == null) {
					m_logger
							.error(sourceClass, sourceMethod,
									"HTTP rcvr object not instantitaed -DB Error");
					response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
					return;
				}
			}

			processRequest(request, response);
		} else {
			if (request.getMethod().equals("GET")) {
				PrintWriter pw = response.getWriter();
				pw.println("Unsupported Operation");
			} else {
				m_logger.error(sourceClass, sourceMethod, "Method not allowed");
				response
						.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
			}
		}
	}

	/**
	 * Process inbound HTTP request
	 * 
	 * @param request HTTP request
	 * @param resp HTTP response
	 * @throws ServletException
	 */
	private void processRequest(HttpServletRequest request,
			HttpServletResponse resp) throws ServletException {

		httpRcvr.process(request, resp);
	}
}
