package com.ibm.bcg.consoleUI.servlet;

import com.ibm.bcg.consoleUI.api.PublicApiController;
import com.ibm.bcg.consoleUI.api.utility.ApiUtility;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class  BCGPublicApiServlet extends HttpServlet implements Servlet {

	private static final boolean debug = true;
	private static final String cn = BCGPublicApiServlet.class.getName();
	private Logger logger = null;


	public void init() {
		getLogger();
	}

	public void service (HttpServletRequest req, HttpServletResponse resp)
		throws ServletException, IOException {
		// Validate it's a POST or fail fast the request with a non-200
		// HTTP status code.
		int statusCode = 0;
		String mn = ":service : ";
		System.out.println(cn + mn + "entry called...");
		try {
			// See if it is a POST first. We don't allow any other methods!
			if (!(req.getMethod().equals("POST"))) {
				System.out.println("Illegal request (not a POST) received.");
				logger.log(cn + mn, 1,
				" api servlet has rejected an invalid request. The request was not POSTed " +
				"to the servlet.");
				statusCode = HttpServletResponse.SC_METHOD_NOT_ALLOWED;
				// Send a response back to the client indicating the
				// status of the problem.
				resp.setStatus(statusCode);
			} else {
				System.out.println("POST request received");
				super.service(req, resp);
			}
		} catch (Throwable t) {
			logger.log(cn + mn, 1,
				" api request failed: " + t);
			statusCode = HttpServletResponse.SC_METHOD_NOT_ALLOWED;
			// Send a response back to the client indicating the
			// status of the problem.
			resp.setStatus(statusCode);
		}
	}

	public void doPost (HttpServletRequest req, HttpServletResponse resp)
		throws ServletException, IOException {
		// Extract the raw XML from the request and delegate the processing
		// duties over to the PublicApiController.
		String mn = ": doPost(): ";
		System.out.println("Processing in " + cn + mn);
		try {
			String xmlString = ApiUtility.getXMLString(req);
			System.out.println("Public XML for the request:\n" + xmlString);
			// Create the api controller, passing to it the servlet response
			// and the real path of the web application.
			PublicApiController controller = new PublicApiController(resp, getServletContext().getRealPath("."));

			// Tell the controller to do its work.
			controller.process(xmlString);
		} catch (NoClassDefFoundError noclass) {
			logger.log(cn + mn, 3,
				"Response status: " +
				HttpServletResponse.SC_NOT_IMPLEMENTED + "\n" + noclass);
			resp.setStatus(HttpServletResponse.SC_NOT_IMPLEMENTED);
		} catch (Throwable t) {
			logger.log(cn + mn, 1,
				"Response status: " +
				HttpServletResponse.SC_INTERNAL_SERVER_ERROR + "\n" + t);
			resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}

	private Logger getLogger() {
		if (logger == null) {
			logger = LoggerFactory.getLoggerInstance();
		}

		return logger;
	}

}
