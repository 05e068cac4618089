/*
 * Chooses the business process for a document. getInstance returns a new WebserviceValidation only
 * when the FromProtocolName attribute equals Web Service in any case, and null otherwise. The
 * transport headers and SOAPAction are read only for debug logging. getBusinessProcess casts and
 * delegates, while returnInstance, returnBusinessProcess and reset do nothing.
 */
package com.ibm.bcg.validation.soap;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessInterface;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.BusinessProcess;
import com.ibm.bcg.server.BusinessProcessFactory;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.soap.WebserviceValidation;

import java.util.HashMap;

public class WebserviceFactory implements BusinessProcessFactory {

	public static final String copyright = "Licensed Material - Property of Acme Vendor , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Acme Vendor 2001,2007 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";

	// Logger Stuff
	private static final String sourceClass =
		com.ibm.bcg.validation.soap.WebserviceFactory.class.getName();
	private static BCGLogger m_logger =
		LoggerFactory.getLoggerInstance(sourceClass);

	/**
	 * vcDoc must be non-null, since getAttribute is called without a check.
	 */
	public BusinessProcess getInstance(BusinessDocument vcDoc) {

		String sourceMethod = "getInstance";

		if (m_logger.isLoggable(sourceClass, 4)) {
			m_logger.debug(
				sourceClass,
				sourceMethod,
				"WebserviceFactory.getInstance() - Enter");
		}

		String protocolName =
			(String) vcDoc.getAttribute("FromProtocolName");

		HashMap headers = vcDoc.getTransportHeaders(); // returns HashMap

		if (headers == null) {

			if (m_logger.isLoggable(sourceClass, 4)) {
				m_logger.debug(
					sourceClass,
					sourceMethod,
					"Transport Headers returned null.");
			}
		}

		// With no transport headers, SOAPAction is null and only appears in the debug log.
		String SOAPAction = headers != null ? (String) headers.get("SOAPAction") : null;

		if (SOAPAction == null) {

			if (m_logger.isLoggable(sourceClass, 4)) {
				m_logger.debug(
					sourceClass,
					sourceMethod,
					"SOAPAction returned null.");
			}
		}

		if (m_logger.isLoggable(sourceClass, 4)) {
			m_logger.debug(
				sourceClass,
				sourceMethod,
				"protocolName="
					+ protocolName
					+ ",SOAPAction="
					+ SOAPAction);
		}

		// The match ignores case, so both web service and WEB SERVICE select validation; a missing
		// protocol name selects nothing.
		if (protocolName != null
			&& protocolName.equalsIgnoreCase("Web Service")) {

			if (m_logger.isLoggable(sourceClass, 4)) {
				m_logger.debug(
					sourceClass,
					sourceMethod,
					"Returning an Instance of WebserviceValidation");
				m_logger.debug(
					sourceClass,
					sourceMethod,
					"WebserviceFactory.getInstance() - Exit");
			}

			return new WebserviceValidation();

		} else {

			if (m_logger.isLoggable(sourceClass, 4)) {
				m_logger.debug(
					sourceClass,
					sourceMethod,
					"Returning null Instance of WebserviceValidation");
				m_logger.debug(
					sourceClass,
					sourceMethod,
					"WebserviceFactory.getInstance() - Exit");
			}

			// A null return means this factory offers no process for the document.
			return null;
		}

	}

	/**
	 * Instances are never pooled, so a returned instance is simply dropped.
	 */
	public void returnInstance(BusinessProcess bp, boolean isValid) {
	}

	public boolean reset() {
		return false;
	}

	/**
	 * bDoc must be a BusinessDocument, or the cast throws ClassCastException.
	 */
	public BusinessProcessInterface getBusinessProcess(
		Context context,
		Config workflowConfig,
		BusinessDocumentInterface bDoc) {

		String sourceMethod = "getBusinessProcess";

		if (m_logger.isLoggable(sourceClass, 4)) {
			m_logger.debug(
				sourceClass,
				sourceMethod,
				"WebserviceFactory.getBusinessProcess() - Enter");
		}

		return this.getInstance(
			(BusinessDocument) bDoc);
	}

	public void returnBusinessProcess(BusinessProcessInterface bp) {
	}
}
