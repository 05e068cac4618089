/*
 * Answers a GET with the text of one localized message whose key comes from the p1 parameter, read
 * from the message table that LocaleUtils holds.
 */
package com.ibm.bcg.consoleUI.servlet;

import com.ibm.bcg.consoleUI.locale.LocaleUtils;

import java.io.IOException;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.util.MessageResources;

public class LocaleLookup extends HttpServlet implements Servlet {

	public void init(ServletConfig config) throws ServletException {
		// LocaleUtils must be initialized before doGet reads its messages.
		LocaleUtils.initialize();
	}

	public void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		String key = req.getParameter("p1");
		String locale = null;
		String value = null;

		if (locale == null || locale.length() == 0) {
			// The message table is read by key directly, without any request locale.
			value = (String)LocaleUtils.getMessages().get(key);
		} else {
			MessageResources mr = LocaleUtils.getMessageResources("");
			value = mr.getMessage(locale, key);
		}

		// If the lookup returns null, println writes the text "null" to the response.
		resp.getWriter().println(value);
	}

}
