package com.ibm.bcg.server.errorflow;

import java.util.Hashtable;

/**
 * The error flow configured for an event code: what kind of document to generate (1 XML, 2 web
 * service), whom to send it to (1 back to the sender, 2 on to the receiver, 3 both), and the
 * event text and web service details it needs.
 */
public class ErrorFlowConfigData {

	public String errorFlowName;

	public int errorFlowType;

	public boolean isErrorFlowConfigured;

	public int sendingPartnerIntenalId;

	public int sendTo;

	public String eventTextResourceBundleName;

	public String eventTextKey;

	public String webServiceActionName;

	public String webServiceActivityName;

	public String webServiceDocumentType;

	/** bcg.webservice.attr.operationType, .style, .parameterName, .parameterType */
	public Hashtable webServiceOperationDetails;

	public String toString() {
		return "ErrorFlowConfigData[" + errorFlowName + ", type " + errorFlowType + ", sendTo "
				+ sendTo + ", partner " + sendingPartnerIntenalId + "]";
	}
}
