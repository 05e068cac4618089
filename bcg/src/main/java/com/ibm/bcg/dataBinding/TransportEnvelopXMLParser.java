/*
 * Collects the payload and attachment elements of a transport envelope into DataContainer objects
 * while a SAX parser drives it. startElement recognises a payload or attachment start tag, clears
 * the text buffer and records its contentType, encoding and contentId attributes; characters
 * appends all text to one shared buffer. endElement turns those fields into a container, keeps it
 * as the payload or adds it to the attachment list, then clears the fields for the next element.
 * Encoding defaults to base64 and any other value stops the parse with a SAXException. Read
 * getPayload and getAttachments after parsing ends.
 */
package com.ibm.bcg.dataBinding;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TransportEnvelopXMLParser extends DefaultHandler {
	public static final String copyright = "Licensed Material - Property of Example Corp ,5724-L68,5724-L69  (C) Copyright Example Corp. 2005- All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	public static final String className = TransportEnvelopXMLParser.class.getName();
	/**
	 * Both flags are recomputed on every start tag, so they describe only the most recently opened
	 * element; a child element inside a payload clears them before the payload's end tag.
	 */
	private boolean gotPayloadElement =  false;
	private boolean gotAttachmentElement = false;
	private String contentType = null;
	private String encoding = null;
	private String contentID = null;
	/**
	 * Text gathered since the last payload or attachment start tag; characters outside those
	 * elements also land here until the next such start tag clears it.
	 */
	private String data = null;
	private DataContainer payload = null;
	private Vector attachments = null;
	private DataContainer container = null;
	Utility util = null;
	TransportEnvelopXMLParser(){
		util = new Utility();
	}

	
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if(!gotPayloadElement && !gotAttachmentElement){
			return;
		}
		if(gotPayloadElement){
			Utility.debug(className,"***************Payload Element***************");
		}else if(gotAttachmentElement){
			Utility.debug(className,"***************Attachment Element***************");
		}
		Utility.debug(className," contentType = "+contentType);
		Utility.debug(className," encoding = "+encoding);
		Utility.debug(className," contentID = "+contentID);
		Utility.debug(className,"************************************************");
			DataContainer container = new DataContainer();
		if(contentID != null)
			container.setContentID(contentID);
		container.setContentType(contentType);
		if(encoding == null && encoding.trim().length()==0)
			container.setEncoding("base64");
		else
		container.setEncoding(encoding);
		// data holds every character chunk received since this element's start tag.
		container.setData(data);
		// The flags are mutually exclusive, so when payload is not set, attachment is.
		if(gotPayloadElement){ 
				container.setType("PAYLOAD");
				this.setPayload(container);
			
		}else {
			container.setType("ATTACHMENT");
			this.setAttachments(container);
		}
		
		// Clearing the state here means a later end tag, such as the envelope's own, is ignored by
		// the guard at the top of this method.
		gotPayloadElement = false;
		gotAttachmentElement = false;
		contentType = null;
		encoding = null;
		contentID = null;
		data = null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String,
	 *      java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		
			gotPayloadElement = localName.trim().equals("payload");
			gotAttachmentElement = localName.trim().equals("attachment");
			if(gotPayloadElement || gotAttachmentElement){
				data = null;
				// Attributes are matched by trimmed local name; names other than contentType,
				// encoding and contentId are ignored.
				int attrLen = attributes.getLength();
				for (int i = 0; i < attrLen; i++) {
					String aname = attributes.getLocalName(i);
					String value = attributes.getValue(aname);
					if (aname != null && aname.trim().equals("contentType")) {
						if (value != null && value.trim().length() != 0) {
							contentType = value;
						} else throw new SAXException("Invalid Content type " );
					} else if (aname != null && aname.trim().equals("encoding")) {
						// Only the exact value base64 is accepted; an empty or different encoding
						// attribute aborts the parse.
						if (value != null && value.trim().length() != 0 && value.trim().equals("base64")) {
							encoding = value;
						} else throw new SAXException("Envalid Encoding " + value );
					}
					if (aname != null && aname.trim().equals("contentId")) {
						if (value != null && value.trim().length() != 0) {
							contentID = value;
						}
					}

				}
				// With no encoding attribute the field is still null after the loop, so base64 is
				// used.
				if(encoding == null || encoding.trim().length() == 0)
					encoding = "base64";
				else if(!encoding.trim().equals("base64"))
				throw new SAXException("Error: INVALID CONTENT TYPE ENCODING");
			
			} // end of if
		
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
	 */
	public void characters(char[] ch, int start, int length) throws SAXException {
		// A parser may split one text run into several calls, so each chunk is appended rather
		// than replacing the buffer.
		String tempdata = new String(ch, start, length);
		
		try {
			if (data != null)
				data = data + tempdata;
			else
				data = tempdata;
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}
	
	
	/**
	 * The list is created on first use, so getAttachments returns null when no attachment element
	 * was seen.
	 */
	private void setAttachments(DataContainer attachment){
		if(attachments == null)
			attachments = new Vector();
		attachments.addElement(attachment);
	}
	
	/**
	 * A later payload element replaces an earlier one.
	 */
	private void setPayload(DataContainer payload){
		this.payload = payload;
	}
	
	public DataContainer getPayload(){
		return payload;
	} 
	
	public Vector getAttachments(){
		return attachments;
	}
	
}
