package com.ibm.bcg.bcgdk.receiver;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * A document received by a receiver: its content file, transport headers, attributes (BCG
 * headers) and the ids of the transport and receiver target it came through.
 */
public interface ReceiverDocumentInterface {

	public File getDocument();

	public void setDocument(File document);

	public HashMap getTransportHeaders();

	public void setTransportHeaders(HashMap transportHeaders);

	public String getdocumentUUID();

	public void setdocumentUUID(String referenceID);

	public Object getAttribute(String name);

	public void setAttribute(String name, Object value);

	public Map getAttributes();

	public HashMap getProcessInfo();

	public void setProcessInfo(HashMap info);

	public Object getTempObject();

	public void setTempObject(Object name, Object value);

	public String getTransportID();

	public void setTransportID(String transportID);

	public String getReceiverID();

	public void setReceiverID(String receiverID);
}
