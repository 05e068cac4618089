package com.ibm.bcg.consoleUI.tags;

import com.ibm.bcg.consoleUI.locale.ConsoleMessageResourcesFactory;
import com.ibm.bcg.shared.ClientInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.struts.util.MessageResources;
import org.apache.struts.util.MessageResourcesFactory;

public class BundleTag extends TagSupport {

	public static final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. "
			+ "(C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted "
			+ "Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM "
			+ "Corp.";

	public String id = "Global";

	public String getId() {
		return id;
	}

	public void setId(String in) {
		this.id = in;
	}

	/**
	 * The name of the message resources configuration to load.
	 */
	protected String resource = "org.apache.struts.action.MESSAGE";

	public String getResource() {
		return resource;
	}

	public void setResource(String in) {
		resource = in;
	}

	/**
	 * Records which ids already have a bundle stored in application scope. Only the presence of a
	 * key matters. The map is shared by every instance of this tag, so it is a synchronized one.
	 */
	private static final Map cache = Collections.synchronizedMap(new HashMap());

	/**
	 * Obtain the configuration bundle.
	 * @throws javax.servlet.jsp.JspException
	 */
	public int doStartTag() throws JspException {

		// Prepare our variables
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		HttpSession session = pageContext.getSession();
		ClientInfo cInfo = (ClientInfo) session.getAttribute("clientInfo");
		Locale locale = null;
		// With no ClientInfo in the session, the Struts locale attribute keeps whatever value it
		// already had.
		if (cInfo != null) {
			locale = cInfo.getLocale();
			session.setAttribute("org.apache.struts.action.LOCALE", locale); //sets the locale for messages in jsp pages for struts
		}

		// The bundle is created once per id and stored in application scope
		if (cache.get(id) == null) {
			MessageResourcesFactory factoryObject = null;
			MessageResources bundle = null;
			// The factory class must be set before createFactory, which builds an instance of
			// whichever class is set at that moment.
			MessageResourcesFactory.setFactoryClass("com.ibm.bcg.consoleUI.locale.ConsoleMessageResourcesFactory");
			factoryObject = ConsoleMessageResourcesFactory.createFactory();
			bundle = factoryObject.createResources(resource);
			pageContext.setAttribute(id, bundle, PageContext.APPLICATION_SCOPE);
			// From now on, tags with this id skip creation. This holds even if the application
			// attribute is later replaced, until flush() runs.
			cache.put(id, "");
		}

		// Continue processing this page
		return (SKIP_BODY);
	}

	public void release() {
		super.release();
		this.resource = null;
	}

	private String[] parse(String s, String sep) {
		StringTokenizer tokenizer = new StringTokenizer(s, sep);
		String[] result = new String[tokenizer.countTokens()];
		for (int i = 0; i < result.length; i++) {
			result[i] = tokenizer.nextToken();
		}
		return result;
	}


	/**
	 * Clears all marks, so the next doStartTag for each id builds and stores its bundle again.
	 */
	public static void flush() {
		cache.clear();
	}

}
