package com.ibm.bcg.dataBinding;

import java.io.Serializable;

/**
 * One payload or attachment part, holding content type, encoding, text data, type and content ID.
 */
public class DataContainer implements Serializable{

	public static final String copyright = "Licensed Material - Property of Example Corp "
			+ ",5724-L68,5724-L69  (C) Copyright Example Corp. 2005- "
			+ "All Rights Reserved. US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by GSA ADP Schedule "
			+ "Contract with Example Corp.";
	private String contentType = null;
	private String encoding = null;
	private String data = null;
	private String type = null; 
	
	/**
	 * String values offered for type; setType itself accepts any string.
	 */
	public static final String PAYLOAD_TYPE = "PAYLOAD";
	public static final String ATTACHMENT_TYPE = "ATTACHMENT";
	public static final String ENCODING = "base64";
	public static final String CONTENTID = "contentID";
	private String contentID = null;
	


	/**
	 * Returns the contentType.
	 * @return String
	 */
	public String getContentType() {
		return contentType;
	}

	/**
	 * Returns the data.
	 * @return String
	 */
	public String getData() {
		return data;
	}

	/**
	 * Returns the encoding.
	 * @return String
	 */
	public String getEncoding() {
		return encoding;
	}

	/**
	 * Sets the contentType.
	 * @param contentType The contentType to set
	 */
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	/**
	 * Sets the data.
	 * @param data The data to set
	 */
	public void setData(String data) {
		this.data = data;
	}

	/**
	 * Sets the encoding.
	 * @param encoding The encoding to set
	 */
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	/**
	 * Returns the type.
	 * @return String
	 */
	public String getType() {
		return type;
	}

	/**
	 * Sets the type.
	 * @param type The type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	
	/**
	 * Prints the full data but not the content ID, and null fields appear as "null".
	 */
	public String toString() {
		return	"Type :"+ this.type +"\n" +
				"Content Type :"+this.contentType+"\n" +
				"Encoding :"+this.encoding+"\n" +
				"Data :"+this.data;
	}
	
	/**
	 * Returns the content ID.
	 * @return String
	 */
	public String getContentID() {
		return contentID;
	}

	

	/**
	 * Sets the content ID.
	 * @param string The content ID to set
	 */
	public void setContentID(String string) {
		// Stored unchecked; null is allowed.
		contentID = string;
	}

	
}
