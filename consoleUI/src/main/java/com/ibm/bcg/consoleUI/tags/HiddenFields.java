package com.ibm.bcg.consoleUI.tags;

import com.ibm.bcg.shared.handlerSelection.HandlerSelectionUtil;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Tag extension for outputing hidden fields
 */
public class HiddenFields extends TagSupport{

	/**
	 * HiddenFields writes every remaining request parameter back out as a hidden input, after
	 * dropping the names listed in the filters.
	 */
	public static final String copyright =
		"Licensed Material - Property of Example Vendor , 5724-E75, 5724-E87. "
			+ "(C) Copyright Example Vendor 2001,2003 - All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted "
			+ "by GSA ADP Schedule Contract with Example Vendor.";

	/**
	 * List that defaultFilters to be removed
	 */
	private String[] defaultFilters =
		{
			"instanceNames",
			"parentModuleName",
			"parentView",
			"handlerID",
			"selectedInstanceName" };

	/**
	 * List of run time fields that need to be removed.
	 */
	private String[] runtimeFilters =
		{
			"_availableHandlerKey",
			"_configuredHandlerKey",
			"_availableHandlers",
			"_configuredHandlers",
			"_availableList",
			"_configuredList" };

	/**
	 * Parameter names
	 */
	private List parameterNames;

	/**
	 * Additional filters
	 */
	private String filters;

	/**
	 * Logging mechanism
	 */
	private Logger logger = LoggerFactory.getLoggerInstance();

	/**
	 * Method to record remaining fields as hidden
	 */
	public int doStartTag() throws JspException {
		try {
			HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
			JspWriter tagWriter = pageContext.getOut();

			//Add the parameters remaining as the hidden fields
			parameterNames = new ArrayList(request.getParameterMap().keySet());

			// instanceNames is read as a ';'-separated list, so "A;B" yields two instance names
			// that prefix the runtime keys removed below.
			List instanceName =
				HandlerSelectionUtil.splitItems(
					request.getParameter("instanceNames"),
					";");

			logger.log(getClass(), 3, "Hidden Fields " + this);

			// Filters must run after parameterNames is copied from the request; instanceNames
			// itself is removed only in the default step, after it has been used to build the
			// runtime keys.
			processAdditionalFilters();
			removeRuntimeFilters(instanceName);
			removeDefaultFilters();

			tagWriter.println(recordParentInformation(request));

			// Flush here so the hidden fields are written before the body is skipped.
			tagWriter.flush();

			return SKIP_BODY;
		} catch (Exception ex) {
			logger.log(getClass(), 1, "HiddenFields Tag Exception " + ex);
			logger.log(getClass(), 3, "Inside Exception Hidden Fields " + this);
			// Any failure is rethrown as a JspTagException carrying only the original message.
			throw new JspTagException("HandlerSelectionAttribute: " + ex.getMessage());
		}
	}

	/**
	 * Method to continue rest of the page
	 */
	public int doEndTag() {
		return EVAL_PAGE;
	}

	public String getFilters() {
		return filters;
	}

	public void setFilters(String string) {
		filters = string;
	}

	/**
	 * Method to process additional filters
	 */
	private void processAdditionalFilters() {
		List additionalFilters = null;

		//add the additional filters if any
		if (filters != null && filters.trim().length() > 0) {
			additionalFilters = HandlerSelectionUtil.splitItems(filters, ";");
			// Names are removed only on an exact match; a null or blank filters attribute leaves
			// the list untouched.
			parameterNames.removeAll(additionalFilters);
		}
	}

	/**
	 * Read the additional runtime fields and remove them. This data has to be
	 * taken from the server each time it is required.
	 * @param instanceNames
	 */
	private void removeRuntimeFilters(List instanceNames) {
		List runtimeFilterList = new ArrayList();
		// Each instance name gets all six suffixes, e.g. "A" gives "A_availableHandlerKey" through
		// "A_configuredList"; no instance names means nothing is removed here.
		int limit = instanceNames.size();

		for (int count = 0; count < limit; count++) {
			int length = runtimeFilters.length;

			for (int index = 0; index < length; index++) {
				runtimeFilterList.add(instanceNames.get(count) + runtimeFilters[index]);
			}
		}
		parameterNames.removeAll(runtimeFilterList);
	}

	/**
	 * This method removes the default filters
	 */
	private void removeDefaultFilters() {
		int limit = defaultFilters.length;
		for (int count = 0; count < limit; count++) {
			// remove drops one entry, which is enough because the names come from the parameter
			// map's key set and are unique.
			parameterNames.remove(defaultFilters[count]);
		}
	}

	/**
	 * This method records the fields as hidden fields
	 * @param request
	 */
	private String recordParentInformation(HttpServletRequest request){
		StringBuffer buffer = new StringBuffer();
		 String newLine = "\r\n";
		int limit=parameterNames.size();
	    for(int counter=0; counter<limit; counter++){
    		// Name and value are both escaped so a quote or angle bracket cannot end the
    		// attribute; getParameter keeps only the first value of a repeated parameter.
    		buffer.append("<input type=\"hidden\" name=\"")
          		  .append(escapeAttribute((String)parameterNames.get(counter))).append("\" value=\"")
				  .append(escapeAttribute(request.getParameter((String)parameterNames.get(counter))))
 				  .append("\">").append(newLine);
	    }
        return buffer.toString();
	}

	/**
	 * Escapes a value for use inside a quoted HTML attribute; null stays null
	 */
	private static String escapeAttribute(String value) {
		// A null value is returned as null rather than as an empty string.
		if (value == null) {
			return null;
		}
		StringBuffer escaped = new StringBuffer(value.length());
		for (int index = 0; index < value.length(); index++) {
			char character = value.charAt(index);
			switch (character) {
				case '&': escaped.append("&amp;"); break;
				case '<': escaped.append("&lt;"); break;
				case '>': escaped.append("&gt;"); break;
				case '"': escaped.append("&quot;"); break;
				case '\'': escaped.append("&#39;"); break;
				// Every other character is copied as is, e.g. a"b&c becomes a&quot;b&amp;c.
				default: escaped.append(character);
			}
		}
		return escaped.toString();
	}

	/**
	 *  (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		String newLine = "\r\n";

		buffer
			.append("filters => " + this.filters)
			.append(newLine)
			.append("defaultFilters =>" + this.defaultFilters)
			.append(newLine)
			.append("runtimeFilters => " + this.runtimeFilters)
			.append(newLine)
			.append("parameterNames => " + this.parameterNames)
			.append(newLine);

		return buffer.toString();

	}

}
