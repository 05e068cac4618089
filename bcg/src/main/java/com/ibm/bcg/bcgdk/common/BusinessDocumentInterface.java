package com.ibm.bcg.bcgdk.common;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The business document as user exits and workflow handlers see it: the document file, its
 * UUIDs and state, the persistent attributes and the temporary (not persisted) objects, the
 * events raised on it, its attachments and its child documents.
 */
public interface BusinessDocumentInterface extends Serializable {

	String getDocumentUUID();

	String getDocumentParentUUID();

	File getDocument();

	void setDocument(File document);

	File getOriginalFile();

	String getDocumentState();

	void setDocumentState(String state);

	Object getAttribute(String name);

	void setAttribute(String name, Object value);

	Iterator getAttributes();

	Object getTempObject(String name);

	void setTempObject(String name, Object value);

	HashMap getTransportHeaders();

	File createFile();

	void addEvents(EventInfo[] events);

	EventInfo[] getEvents();

	AttachmentInterface createAttachment();

	void addAttachment(AttachmentInterface attachment);

	void addChildBDO(BusinessDocumentInterface childBDO);

	BusinessDocumentInterface getParentBDO();

	ArrayList getChildBDOs();

	BusinessDocumentInterface createChildBDOforNoReroute(File location);

	BusinessDocumentInterface createChildBDOforReroute(File location);
}
