package com.ibm.bcg.validation.soap;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessInterface;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.BusinessProcess;
import com.ibm.bcg.server.BusinessProcessFactory;

import java.util.HashMap;

/**
 * This class implements the generic business process factory interface.
 * It creates the SOAPDeEnveloper business process for a business document.
 *
 */

public class SOAPDeEnveloperFactory implements BusinessProcessFactory {

	public static final String MODULE =
		com.ibm.bcg.validation.soap.SOAPDeEnveloper.class.getName();

	public static final String copyright = "Licensed Material - Property of Acme Vendor , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Acme Vendor 2001,2007 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";

	private BusinessProcess m_bp = null;

	/**
	 * Constructor method for the SOAPDeEnveloperFactory class:
	 *
	 *
	 */
	public SOAPDeEnveloperFactory() {
		this.m_bp = new SOAPDeEnveloper();
	}

	/**
	 * Returns a business process instance to this factory. If the instance
	 * is not valid, the held instance is replaced by a new one.
	 *
	 * @param bp    A business process instance
	 * @param isValid    Valid flag of specified business process instance
	 *
	 */
	public void returnInstance(BusinessProcess bp, boolean isValid) {
		// A valid instance leaves the held one unchanged. Only an invalid one causes a
		// replacement.
		if (!isValid) {
			this.m_bp = new SOAPDeEnveloper();
		}
	}

	/**
	 * Resets this factory by replacing the held business process instance.
	 * Always returns true.
	 *
	 */
	public boolean reset() {
		// Replaces the held instance and always reports success.
		this.m_bp = new SOAPDeEnveloper();
		return true;
	}

	/**
	 * Always treated as valid, so the held instance is kept.
	 */
	public void returnBusinessProcess(BusinessProcessInterface bp) {
		this.returnInstance((BusinessProcess) bp, true);
	}

	public BusinessProcessInterface getBusinessProcess(
		Context context,
		Config workflowConfig,
		BusinessDocumentInterface bDoc) {
		return this.getInstance(
			(BusinessDocument) bDoc);
	}

	/**
	 * Returns a new Instance of a Business Process, <b>SOAPDeEnveloper</b>,
	 * or null if no document is given.
	 *
	 *
	 * @param vcDoc    A Business Document
	 * @return BusinessProcess    A Business Process
	 *
	 */
	public BusinessProcess getInstance(BusinessDocument vcDoc) {

		// A null document yields no business process.
		if (vcDoc == null) {
			return null;
		}

		String protocolName =
			(String) vcDoc.getAttribute("FromProtocolName");

		HashMap headers = vcDoc.getTransportHeaders(); // returns HashMap

		String SOAPAction = (headers != null) ? (String) headers.get("SOAPAction") : null;

		// Every non-null document gets a fresh instance. Because of this, the re_route and
		// consume_payload fields start false for each document.
		return new SOAPDeEnveloper();
	}

}
