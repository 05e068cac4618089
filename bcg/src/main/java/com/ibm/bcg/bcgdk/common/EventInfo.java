package com.ibm.bcg.bcgdk.common;

import java.io.Serializable;

/**
 * An event raised while a document is handled: the event code, the document it concerns (the
 * document itself or its UUIDs), the parameters that fill the event text, and optionally the
 * throwable behind it, the class that raised it and a fault type.
 */
public class EventInfo implements Serializable {

	private String eventCode;

	private String documentUUID;

	private String documentParentUUID;

	private BusinessDocumentInterface businessDocument;

	private String[] params;

	private Throwable stackTrace;

	private String sourceClass;

	private String faultType;

	public EventInfo(String eventCode, String documentUUID, String[] params) {
		this.eventCode = eventCode;
		this.documentUUID = documentUUID;
		this.params = params;
	}

	public EventInfo(String eventCode, String documentUUID, String[] params, Throwable t) {
		this(eventCode, documentUUID, params);
		this.stackTrace = t;
	}

	public EventInfo(String eventCode, String documentUUID, String documentParentUUID, String[] params) {
		this(eventCode, documentUUID, params);
		this.documentParentUUID = documentParentUUID;
	}

	public EventInfo(String eventCode, BusinessDocumentInterface businessDocument, String[] params) {
		this.eventCode = eventCode;
		this.businessDocument = businessDocument;
		this.params = params;
		if (businessDocument != null) {
			this.documentUUID = businessDocument.getDocumentUUID();
			this.documentParentUUID = businessDocument.getDocumentParentUUID();
		}
	}

	public EventInfo(String eventCode, BusinessDocumentInterface businessDocument, String[] params, Throwable t) {
		this(eventCode, businessDocument, params);
		this.stackTrace = t;
	}

	public String getEventCode() {
		return eventCode;
	}

	public String getDocumentUUID() {
		return documentUUID;
	}

	public String getDocumentParentUUID() {
		return documentParentUUID;
	}

	public BusinessDocumentInterface getBusinessDocument() {
		return businessDocument;
	}

	public String[] getParams() {
		return params;
	}

	/** The throwable behind the event, or null. */
	public Throwable getStackTrace() {
		return stackTrace;
	}

	public String getSourceClass() {
		return sourceClass;
	}

	public void setSourceClass(String sourceClass) {
		this.sourceClass = sourceClass;
	}

	public String getFaultType() {
		return faultType;
	}

	public void setFaultType(String faultType) {
		this.faultType = faultType;
	}
}
