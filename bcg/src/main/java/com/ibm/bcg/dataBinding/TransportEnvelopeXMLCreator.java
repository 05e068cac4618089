/*
 * Writes a transport envelope document as text into a StringBuffer. The caller sets a payload,
 * which is required, and optionally attachments and a target namespace, then calls createXml and
 * reads the result through getXml. createXml writes the XML declaration, opens transport-envelope
 * with namespace attributes, writes one payload element and one element per attachment, and closes
 * the envelope. The buffer is created once in the constructor, so each createXml call appends to
 * the same text.
 */
package com.ibm.bcg.dataBinding;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class TransportEnvelopeXMLCreator {
	public static final String copyright = "Licensed Material - Property of Example Corp ,5724-L68,5724-L69  (C) Copyright Example Corp. 2005- All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	static final String className = TransportEnvelopeXMLCreator.class.getName();
	Utility util = new Utility();
	private String targetNameSpace = null;
	private DataContainer payload = null;
	private Vector attachments = null;
	private StringBuffer xml = null;
	private final static String UTF8 = "UTF-8";
	/**
	 * Used as the separator after tags, so the whole document comes out on a single line.
	 */
	private final static String EOL = " ";

	public TransportEnvelopeXMLCreator() {
		xml = new StringBuffer();
	}
    
	void createXml() throws Exception {
		Utility.debug(className,"Start CreateXml()");
		if(payload == null){
			throw new Exception("ERR PAYLOAD DATA NOT PRESENT");
		}else{
			Utility.debug(className,"Payload is Correct");
		}
		startDocument();
			Utility.debug(className,"StartElement is over");
			HashMap map = new HashMap();
			
			// Without a target namespace a default packaging namespace is chosen: a payload with a
			// content ID gets the version segment /2004/v1.1/, otherwise /2003/v1.0/.
			if(targetNameSpace == null || targetNameSpace.trim().length() == 0 ){
				String version = "/2003/v1.0/";
				if(payload.getContentID() != null){
				version = "/2004/v1.1/";
				}
				map.put("xmlns:xsi","http://www.w3.org/2001/XMLSchema-instance");  
				map.put("xmlns","http://www.ibm.com/websphere/bcg"+version+"wbipackaging");
			}else{
				map.put("xmlns:xsi","http://www.w3.org/2001/XMLSchema-instance");  
				map.put("xmlns",targetNameSpace );
			}
			startElement("transport-envelope", map );
			Utility.debug(className,"transport-envelope tag has been started");
			createPayloadTag();
			Utility.debug(className,"Pay load Tag has been started tag has been started");
			if(attachments != null && attachments.size() != 0) {  
				createAttachmentTags();
				Utility.debug(className,"Create Attachement tag is done ");
			}	
			endElement("transport-envelope");
			Utility.debug(className,"transport-envelopeEnds Now");
			
		endDocument();
		Utility.debug(className,"retun from createXml with out error");
	}
	public void createPayloadTag(){
		HashMap map = new HashMap();
		
		Utility.debug(className,"Payload Type = "+payload.getContentType());
		
		// Map values that are null are skipped when attributes are written, so a payload without a
		// content ID gets no contentId attribute.
		map.put("contentType",payload.getContentType());
		String encoding = payload.getEncoding(); 
		if( encoding == null || encoding.trim().length() == 0){
			encoding = "base64";
		}
		map.put("encoding",encoding);
		map.put("contentId", payload.getContentID());
		startElement("payload", map);
		// The data is written without escaping, so it must already be text that is legal inside an
		// element, such as base64.
		this.appendRawData(new String( payload.getData() ) );
		endElement("payload");
	}
	
	public void createAttachmentTags(){
		DataContainer attachment = null;
		HashMap map = null;
		for(int i=0; i < attachments.size();i++){
			attachment = (DataContainer) attachments.elementAt(i);
			map = new HashMap();
			map.put("contentType",attachment.getContentType());
			// Unlike the payload, an attachment's encoding gets no base64 default; a null encoding
			// leaves the attribute out.
			map.put("encoding",attachment.getEncoding());
			String contentID = attachment.getContentID();
			if(contentID != null){
				map.put("contentId", contentID);
			} 
			startElement("attachment", map);
			this.appendRawData(new String( attachment.getData() ) );
			endElement("attachment");
		}
	}


	/**
	 * Attributes come out in HashMap iteration order, so their order in the output is not fixed.
	 */
	private void attributes(HashMap attributes) {
		if (attributes != null) {
			Iterator i = attributes.keySet().iterator();
			while (i.hasNext()) {
				String name = (String) i.next();
				String value = (String) attributes.get(name);
				if (value == null)
					continue;
				xml.append(" ");
				xml.append(name);
				xml.append("=\"");
				// escape markup characters so the value cannot break out of the attribute
				xml.append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"));
				xml.append("\"");
			}
		}
	}
	private void endDocument() {
	}
	private void endElement(String name) {
		xml.append("</" + name + ">" + EOL);
	}
	/**
	 * Always declares UTF-8, so whoever turns getXml into bytes must use UTF-8. A payload content
	 * ID is carried on the payload element.
	 */
	private void startDocument() {
		String contentID = payload.getContentID();
		if (contentID != null)
			xml.append("<?xml version=\"1.0\" encoding=\"" + UTF8 + "\"?>" + EOL);
		else
			xml.append("<?xml version=\"1.0\" encoding=\"" + UTF8 + "\"?> ");
	}
	/**
	 * Declares the given encoding and, when the payload has a content ID, adds it to the
	 * declaration as a contentID pseudo-attribute.
	 */
	private void startDocument(String encoding) {
		String contentID = payload.getContentID();
		if (contentID != null)
			xml.append("<?xml version=\"1.0\" encoding=\"" + encoding + "\"" + " contentID=\"" + contentID + "\"?>" + EOL);
		else
			xml.append("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>" + EOL);
	}
	
	private void startElement(String elementName) {
	    startElement(elementName, null);
	  }

	private void startElement(String elementName, HashMap attributes) {
		xml.append("<" + elementName);
		attributes(attributes);
		xml.append("> ");
	}
	/**
	 * Surrounding whitespace is trimmed and one space is appended before the closing tag is
	 * written.
	 */
	private void appendRawData(String data) {
		xml.append(data.trim() + " ");
	}
	
	public void setAttachments(Vector attachments) {
		this.attachments = attachments;
	}
	public void setPayload(DataContainer payload) {
		this.payload = payload;
	}
	/**
	 * @return the generated XML
	 */
	public StringBuffer getXml() {
		return xml;
	}
/**
 * Returns the targetNameSpace.
 * @return String
 */
public String getTargetNameSpace() {
	return targetNameSpace;
}

/**
 * Sets the targetNameSpace.
 * @param targetNameSpace The targetNameSpace to set
 */
public void setTargetNameSpace(String targetNameSpace) {
	this.targetNameSpace = targetNameSpace;
}

}
