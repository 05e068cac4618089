/*
 * Copies the j_username request parameter into the HTTP session under the key "ldapuserkey", then
 * passes the request on down the filter chain. The value is recorded on every request that reaches
 * this filter, not only on login posts.
 */
package com.ibm.bcg.consoleUI.servlet;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class LDAPServlet implements Filter {
	public static final String copyright="Licensed Material - Property of Example Vendor , 5724-E75, 5724-E87, 5724-L68, 5724-L69. (C) Copyright Example Vendor 2006,2007 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
	private FilterConfig config = null;

	public LDAPServlet() {
	}

	/**
	 * The stored config is used in doFilter to read the servlet context.
	 */
	public void init(FilterConfig config) throws ServletException {
		this.config = config;
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain) throws IOException, ServletException {
		String userName=request.getParameter("j_username");
		// getSession() creates a session if none exists, so this step never yields null.
		HttpSession objSession=((HttpServletRequest)request).getSession();
		config.getServletContext();
		// When j_username is absent, setAttribute with a null value removes the attribute, so
		// requests without the parameter clear the stored name.
		objSession.setAttribute("ldapuserkey", userName);
		filterChain.doFilter(request,response);
	}

	public void destroy() {
	}
}
