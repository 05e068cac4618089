package com.ibm.bcg.dataBinding;

import commonj.connector.runtime.DataBinding;
import commonj.connector.runtime.DataBindingException;
import commonj.sdo.DataObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * DataBinding that holds data as a string or bytes plus a header map, builds a top-level
 * DataObject when reading, and turns one into a string and headers when writing.
 */
public class BCGBackEndIntegrationDataBindingUtil implements DataBinding {

	public static final String copyright = "Licensed Material - Property of Example Corp "
			+ ",5724-L68,5724-L69  (C) Copyright Example Corp. 2005- "
			+ "All Rights Reserved. US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by GSA ADP Schedule "
			+ "Contract with Example Corp.";

	public static final int BCG_LOG_INFO = 4;
	public static final int BCG_LOG_DEBUG = 3;
	public static final int BCG_LOG_WARNING = 2;
	public static final int BCG_LOG_ERROR = 1;

	public static final String BCG_SYSTEM_ID = "SYSTEM_ID";
	public static final String BCG_PUBLIC_ID = "PUBLIC_ID";
	public static final String BCG_ROOT_NAME_SPACE = "RootNamespace";
	public static final String BCG_APPEND_DTD = "AppendDTD";
	public static final String BCG_APPEND_DTD_TRUE = "TRUE";
	public static final String BCG_APPEND_DTD_FALSE = "FALSE";
	public static final String BCG_ROOT_NODE_NAME = "RootNodeName";

	private DataObject topLevelbo = null;
	private static final String className = BCGBackEndIntegrationDataBindingUtil.class.getName();

	private HashMap xAuxHeaders = null;
	private String boPrefix = null;
	private String targetNamespace = null;
	private String tlo_name = null;
	private String packagingSchema = null;
	private byte[] dataBytes = null;
	private String dataString = null;
	private HashMap options = null;

	private Utility util = new Utility();
	private String xmlPayLoad = null;
	private String xmlEncoding = null;

	private String rootTagName = null;
	private String payLoadUriName = null;
	private List attachementList = new ArrayList();
	private DataObject payLoadContainer = null;
	private DataContainer payloadDataContainerObject = null;
	
	private String transportEncoding = null;
	
	/**
	 * 
	 * Specifies the log level for debugging. Unknown levels fall back to
	 * BCG_LOG_INFO.
	 * 
	 * @param debugLevel
	 */
	public static void setDebugLevel(int debugLevel) {
		// Only the four level constants pass through; any other value, such as 0 or 5, becomes
		// BCG_LOG_INFO.
		if (debugLevel == BCG_LOG_DEBUG || debugLevel == BCG_LOG_ERROR
				|| debugLevel == BCG_LOG_WARNING
				|| debugLevel == BCG_LOG_INFO) {
			Utility.setDebugLevel(debugLevel);
		} else {
			Utility.setDebugLevel(BCG_LOG_INFO);
		}

	}

	public DataObject getDataObject() {
		return topLevelbo;
	}

	/**
	 * The options map can be used to hold any parameters needed by data binding
	 * orcustom roptions. If multiple data binding are used together in a chain
	 * each data bindingcan choose to read values from and/or add values to the
	 * options map. If DataBindingException is thrown, data binding will be in
	 * undefined state.
	 * 
	 * @param options
	 */
	public void setOptions(HashMap options) throws DataBindingException {
		this.options = options;
	}

	/**
	 * Sets the business object and converts it into its string
	 * representation and transport headers.
	 * 
	 */
	public void setDataObject(DataObject bo) throws DataBindingException {
		Object[] stringAndHeaders = null;
		if (bo == null)
			throw new IllegalArgumentException(
					"DataObject passed as argument is null");
		this.topLevelbo = bo;
		// options and packagingSchema are read here, so they must be set before this call to take
		// effect.
		stringAndHeaders = util.getDataObjectStringAndHeaders(bo, options,
				this.packagingSchema);
		// Only the string is required; the header map in element 1 may be null.
		if (stringAndHeaders == null || stringAndHeaders[0] == null)
			throw new DataBindingException("Problem while getting String");
		// With a charset in the content-type header the envelope comes back already encoded.
		this.dataBytes = null;
		this.dataString = null;
		if (stringAndHeaders[0] instanceof byte[])
			this.dataBytes = (byte[]) stringAndHeaders[0];
		else
			this.dataString = (String) stringAndHeaders[0];
		this.xAuxHeaders = (HashMap) stringAndHeaders[1];
	}

	protected void setFromString(String transports) throws DataBindingException {
		String[] tagNameAndNameSpace = null;
		int caseResult = -1;
		int result = -1;
		String contentType = null;
		String[] contentTypeAndCharset = null;
		StringReader inputStream = null;
		Object[] objs = null;

		if (transports == null || transports.trim().length() == 0) {
			throw new IllegalArgumentException(
					"The String passed as an agrument is wrong");
		}
		// Stored before parsing, so getAsString returns the raw text even if a later step throws.
		this.dataString = transports;
		this.dataBytes = null;
		
		Utility.debug(className, "In the method setFromString ()");
		
		// Headers must be set through setxAuxHeaders before parsing, because the content type and
		// charset are taken from them.
		this.xAuxHeaders = util.findAndReplaceKey(xAuxHeaders);
		
		contentTypeAndCharset =(String[])null;
		
		contentTypeAndCharset = Utility
				.getContentTypeAndCharsetFromXAuxHeader(xAuxHeaders);
		// A content type equal to the text "null" counts as absent, and the charset is kept only
		// together with a content type.
		if (contentTypeAndCharset != null && contentTypeAndCharset[0] != null && !contentTypeAndCharset[0].equals("null")) {
			contentType = contentTypeAndCharset[0];
			this.transportEncoding = contentTypeAndCharset[1];
		}

		StringBuffer boStringBuffer = new StringBuffer();

		if (this.boPrefix != null && this.boPrefix.length() != 0) {
			boStringBuffer.append(this.boPrefix);
		}

		// The buffer carries the prefix in and the possibly changed prefix back out. Only a result
		// of 1 makes the type name get derived below; otherwise tlo_name and targetNamespace keep
		// the values from setTLOTypeName.
		caseResult = util.isTLONameSet(this.tlo_name, boStringBuffer);

		this.boPrefix = boStringBuffer.toString();

		inputStream = null;

		inputStream = new StringReader(transports);

		Utility.debug(className, "check if its having transport header");
		tagNameAndNameSpace = (String[])null;

		Utility.debug(className, "check if its having transport header Successful");
		tagNameAndNameSpace = util.getRootNodeNameAndRootNamespace(
				contentType,inputStream);

		if (tagNameAndNameSpace != null && tagNameAndNameSpace[0] != null) {
			// Need to build Wrapper - When we know the TagName and Namespace
			
			result = util.checkIfMessageIsXMLWrapper(tagNameAndNameSpace);

			// Results 0 and 1 both take the wrapper path. The returned array is read by position:
			// container, attachments, payload, encoding, root tag, namespace.
			if (result == 1 || result == 0) {
				
				objs = util.getAttachmentsAndPayLoadBOs(transports);

				this.payloadDataContainerObject = (DataContainer) objs[0];
				this.attachementList = (List) objs[1];
				this.xmlPayLoad = (String) objs[2];
				this.xmlEncoding = (String) objs[3];
				this.rootTagName = (String) objs[4];
				this.payLoadUriName = (String) objs[5];

			} else {
				// Need to Build only the Payload BO... And it will a XML
				// Document...
				try {
					// The reader was already consumed by root-node detection, so it must go back
					// to the start before the payload is built. StringReader.reset returns to the
					// start when no mark was set. It throws only if the reader is closed, and then
					// a fresh reader over the same text is used.
					inputStream.reset();
				} catch (IOException exp) {
					inputStream = new StringReader(transports);
				}

				Utility.debug(className, "Now Create XML Payload");
				xmlPayLoad = util.createXMLPayLoadBO(inputStream,
								transports);

				rootTagName = tagNameAndNameSpace[0];
				this.payLoadUriName = tagNameAndNameSpace[1];
			}
		}
		// Preparing the final TLO
		if (caseResult == 1) {
			// Case 1 is an XML Document - So if root tag is found then it is
			// considered as an XML doc else it is a non-XML doc
			if (rootTagName != null) {
				Utility.debug(className, "Root Tag is not null rootTagName="
						+ rootTagName);
				targetNamespace = this.payLoadUriName;
				// The type name is the prefix joined to the root tag, for example prefix "Abc" and
				// root "Order" give "AbcOrder", placed in the payload's namespace.
				tlo_name = this.boPrefix + rootTagName;
			} else {
				Utility.debug(className, "Case 1 root Tag Not found");

				// Without a root tag the fixed backend packaging type is used.
				tlo_name = "BCG_TLO_BackendPackaging";
				targetNamespace = "http://ibm.com/websphere/bcg/2005/wbi/bo";
			}
		}

		// A null result aborts the parse.
		this.topLevelbo = util
				.getEmptyBO(targetNamespace, tlo_name);

		if (this.topLevelbo == null)
			throw new DataBindingException(
					"The TopLevel Object could not be created");

		// The string path passes the text and no bytes; the byte path passes the bytes and no
		// text.
		payLoadContainer = util.getPayloadContainer(topLevelbo,
				this.payloadDataContainerObject, rootTagName, xmlPayLoad,
				targetNamespace, tlo_name, null, this.dataString, this.payLoadUriName, 
				this.xmlEncoding ) ;

		try {
			// Any failure is rethrown with its message only, and topLevelbo is already set by
			// then.
			util.fillBusinessObjectWithChildren(this.topLevelbo,
								attachementList, xAuxHeaders);
		} catch (Exception exp) {
			exp.printStackTrace();
			throw new DataBindingException(exp.getMessage());
		}
	}

	/**
	 * Returns the data as a String, built from the bytes if no String is set.
	 */
	protected String getAsString() {		
		// The string wins over the bytes. Bytes are decoded with the platform default charset.
		if (this.dataString != null)
			return this.dataString;
		else if (this.dataBytes != null)
			return new String(this.getAsByteArray());
		else
			throw new IllegalArgumentException(
					"The dataString as well as DataBytes are null");
	}

	/**
	 * Returns the data as bytes, built from the String if no bytes are set.
	 */
	public byte[] getAsByteArray() {
		// The stored array itself is returned, so caller changes show up here. A string is encoded
		// with the platform default charset.
		if (dataBytes != null)
			return dataBytes;
		else if (dataString != null)
			return dataString.getBytes();
		else
			throw new IllegalArgumentException(
					"The dataString as well as DataBytes are null");
	}

	/**
	 * The input is not stored in dataBytes here; read does that before calling this method.
	 */
	public void setFromByteArray(byte[] input) throws DataBindingException {
		String contentType = null;
		String[] tagNameAndNameSpace = null;
		String[] contentTypeAndCharset = null;
		int caseResult = -1;
		int result = -1;
		ByteArrayInputStream inputStream = null;
		Object[] objs = null;
		String[] xmlPayloadAndXmlEncoding = null;
	
		Utility.debug(className, "In the method setFromByteArray ()");
		
		if (input == null || input.length == 0)
			throw new IllegalArgumentException(
					"The Bytes passed as an argument is null ");
		
		this.xAuxHeaders = util.findAndReplaceKey(xAuxHeaders);
		
		contentTypeAndCharset =(String[])null;
		
		contentTypeAndCharset = Utility.getContentTypeAndCharsetFromXAuxHeader(this.xAuxHeaders);

		if (contentTypeAndCharset != null && contentTypeAndCharset[0] != null
				&& !contentTypeAndCharset[0].equals("null")) {
			contentType = contentTypeAndCharset[0];
			this.transportEncoding = contentTypeAndCharset[1];
		}

		StringBuffer boStringBuffer = new StringBuffer();

		if (this.boPrefix != null && this.boPrefix.length() != 0) {
			boStringBuffer.append(this.boPrefix);
		}

		caseResult = util.isTLONameSet(this.tlo_name, boStringBuffer);
		this.boPrefix = boStringBuffer.toString();

		inputStream = null;

		inputStream = new ByteArrayInputStream(input);

		// Checking if it is a XML Doc by checking the contentType in the header...
		tagNameAndNameSpace = (String[])null;
		
		if (contentType != null) {
			
			// Checking if it is a XML Doc which may have the root tag
			if (contentType.toUpperCase().indexOf("XML") > 0) {
				Utility.debug(className, "Its an XML doc");
				tagNameAndNameSpace = util.getRootNodeNameAndRootNamespace(
						inputStream,null);
				// A content type that claims XML with no root element found is rejected rather
				// than treated as non-XML.
				if (tagNameAndNameSpace == null || tagNameAndNameSpace[0] == null) {
					// Means Did not find the root tag even though conent type is
					// XML
					throw new DataBindingException(
							"Content Type is set as XMl doc but its not an XML doc");
				}				
			} else {
				Utility.debug(className, "Its an non XML doc");
			}
		} else {
			// With no content type in the headers, root detection is still tried on the raw bytes.
			tagNameAndNameSpace = util.getRootNodeNameAndRootNamespace(
					inputStream,null);
		}

		if (tagNameAndNameSpace != null && tagNameAndNameSpace[0] != null) {
			// Need to build Wrapper - When we know the TagName and Namespace

			result = util.checkIfMessageIsXMLWrapper(tagNameAndNameSpace);

			if (result == 1 || result == 0) {
				objs = util.getAttachmentsAndPayLoadBOs(input);

				this.payloadDataContainerObject = (DataContainer) objs[0];
				this.attachementList = (List) objs[1];
				this.xmlPayLoad = (String) objs[2];
				this.xmlEncoding = (String) objs[3];
				this.rootTagName = (String) objs[4];
				this.payLoadUriName = (String) objs[5];
				
			} else {
				// The stream was consumed by root-node detection. ByteArrayInputStream.reset
				// returns to the mark, which is the start of the input since no mark was set.
				inputStream.reset();
				// Need to Build only the Payload BO... And it will a XML
				// Document...
				Utility.debug(className, "Now Create XML Payload");
				xmlPayloadAndXmlEncoding = util.createXMLPayLoadBO(inputStream);
				
				xmlPayLoad = xmlPayloadAndXmlEncoding[0];
				this.xmlEncoding = xmlPayloadAndXmlEncoding[1];
				rootTagName = tagNameAndNameSpace[0];
				this.payLoadUriName = tagNameAndNameSpace[1];
			}
		}

		// Preparing the final TLO
		if (caseResult == 1) {
			if (rootTagName != null) {
				Utility.debug(className, "Root Tag is not null rootTagName="
						+ rootTagName);
				targetNamespace = this.payLoadUriName;
				tlo_name = this.boPrefix + rootTagName;
			} else {
				Utility.debug(className, "Case 1 root Tag Not found");
				tlo_name = "BCG_TLO_BackendPackaging";
				targetNamespace = "http://ibm.com/websphere/bcg/2005/wbi/bo";
			}
		}

		this.topLevelbo = util.getEmptyBO(targetNamespace,
				tlo_name);

		if (this.topLevelbo == null)
			throw new DataBindingException(
					"The Top level Object could not be created");
	
		payLoadContainer = util.getPayloadContainer(topLevelbo,
				this.payloadDataContainerObject, rootTagName, xmlPayLoad,
				targetNamespace, tlo_name, input, null, this.payLoadUriName,this.xmlEncoding);

		try {
			util.fillBusinessObjectWithChildren(this.topLevelbo,
					attachementList, xAuxHeaders);
		} catch (Exception exp) {
			exp.printStackTrace();
			throw new DataBindingException(exp.getMessage());
		}
	}

	/**
	 * The write method writes a transport representation of the object.
	 * 
	 * @param outputStream
	 *            OutputStream to which to write this object
	 */
	public void write(OutputStream outputStream) throws DataBindingException {
		if (outputStream == null)
			throw new IllegalArgumentException("The OutputStream is wrong");
		try {
			// Throws IllegalArgumentException if neither bytes nor a string were set.
			outputStream.write(this.getAsByteArray());
		} catch (IOException exp) {
			exp.printStackTrace();
			throw new DataBindingException("Check your Outputsrteam !!!");
		}
	}

	/**
	 * The read method populates this object by reading from the supplied
	 * inputstream.
	 * 
	 * @param inputStream
	 *            InputStream to read this object from
	 */
	public void read(InputStream inputStream) throws DataBindingException {
		int size = 0;
		ByteArrayOutputStream bos = null;
		byte[] b = null;
		if (inputStream == null) {
			throw new DataBindingException(
					"The Inputstreamspecified is null ");
		}
		try {
			b = new byte[1024];
			bos = new ByteArrayOutputStream();
			// The whole stream is buffered in memory in 1024-byte steps until end of stream, and
			// the caller keeps ownership of the stream.
			while ((size = inputStream.read(b)) != -1) {
				bos.write(b, 0, size);
			}
			// Stored before parsing, so write echoes the raw input.
			this.dataBytes = bos.toByteArray();
			this.setFromByteArray(this.dataBytes);
			bos.close();
		} catch (IOException exp) {
			exp.printStackTrace();
			throw new DataBindingException(
					"Check ur inputStream. Some problem while reading it");
		}
	}

	public HashMap getxAuxHeaders() {
		return xAuxHeaders;
	}

	public void setxAuxHeaders(HashMap xAuxHeaders) {
		this.xAuxHeaders = xAuxHeaders;
	}

	/**
	 * Values are stored unchecked and used for the top-level type unless parsing derives a name
	 * from the root tag.
	 */
	public void setTLOTypeName(String tns, String typeName) {
		this.targetNamespace = tns;
		this.tlo_name = typeName;
	}

	/**
	 * Sets the prefix prepended to the root tag name when the top-level
	 * business object type name is built.
	 */

	public void setBOPrefix(String prefix) {
		// Null or blank prefixes are rejected.
		if (prefix == null || prefix.trim().length() == 0) {
			throw new IllegalArgumentException(
					"The argument \"prefix\" passed in the method is wrong");
		}
		this.boPrefix = prefix;
	}

	public void setPackagingSchema(String targetNamespace) {

		// Used as the packaging schema in setDataObject; null or blank values are rejected.
		if (targetNamespace == null || targetNamespace.trim().length() == 0) {
			throw new IllegalArgumentException(
					"The argument \"targetNamespace\" passed in the method is wrong");
		}
		this.packagingSchema = targetNamespace;
	}
}
