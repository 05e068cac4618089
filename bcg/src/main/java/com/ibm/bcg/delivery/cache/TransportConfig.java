package com.ibm.bcg.delivery.cache;

import com.ibm.bcg.bcgdk.common.Config;

import java.util.HashMap;

/**
 * Holds the transport type and sender class name of one transport.
 */
public class TransportConfig extends Config {
	
	// Attribute key of the transport type
	private static final String strTRANSPORTTYPE		= "TRANSPORTTYPE";
	// Attribute key of the sender class name
	private static final String strSENDERCLASSNAME		= "SENDERCLASSNAME";

	/**
	 * The id is kept only as the Config identity and not as an attribute. Both getters return null
	 * until set.
	 */
	public TransportConfig(String strTransportId) {
		super(strTransportId, new HashMap());
	}
	
	public void setTransportType(String strTransportType) {
		super.setAttribute(strTRANSPORTTYPE, strTransportType);
	}
	
	public String getTransportType() {
		return (String) ((super.getAttribute(strTRANSPORTTYPE) == null) ? null :
							super.getAttribute(strTRANSPORTTYPE));
	}
	
	public void setSenderClassName(String strSenderClassName) {
		super.setAttribute(strSENDERCLASSNAME, strSenderClassName);
	}
	
	public String getSenderClassName() {
		return (String) ((super.getAttribute(strSENDERCLASSNAME) == null) ? null :
							super.getAttribute(strSENDERCLASSNAME));
	}

}
