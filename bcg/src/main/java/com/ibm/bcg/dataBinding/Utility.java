/*
 * Converts messages between a transport-envelope XML form, in which a payload and optional
 * attachments travel base64-encoded, and SDO DataObjects whose top-level object has payload,
 * attachment and packagingHeaders properties. Inbound, getAttachmentsAndPayLoadBOs parses the
 * envelope with TransportEnvelopXMLParser, and getPayloadInfo decodes the payload, decides from
 * content type and root element whether it is XML, and strips its XML declaration and DOCTYPE;
 * getPayloadContainer and fillBusinessObjectWithChildren build the business object from those
 * pieces. Outbound, getDataObjectStringAndHeaders reads payload, attachments and set header
 * properties back out, base64-encodes the data and has TransportEnvelopeXMLCreator write the
 * envelope. Logging goes through static methods gated by one static debugLevel that all instances
 * share.
 */
package com.ibm.bcg.dataBinding;

import com.ibm.misc.BASE64Decoder;
import com.ibm.misc.BASE64Encoder;
import com.ibm.websphere.bo.BOFactory;
import com.ibm.websphere.bo.BOXMLDocument;
import com.ibm.websphere.bo.BOXMLSerializer;
import com.ibm.websphere.sca.ServiceManager;

import commonj.connector.runtime.DataBindingException;
import commonj.sdo.DataObject;
import commonj.sdo.Property;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Mixes static helpers (logging, key=value parsing, index search, blanking) with instance methods
 * for the conversions; the instance methods keep no state between calls, so one instance can serve
 * many messages.
 */
public class Utility {
	public static final String copyright = "Licensed Material - Property of IBM ,5724-L68,5724-L69 "
			+ " (C) Copyright IBM Corp. 2005- All Rights Reserved. US Government Users Restricted Rights "
			+ "- Use, duplication or disclosure restricted by GSA ADP Schedule "
			+ "Contract with IBM Corp.";

	/**
	 * The only attachment encoding getAttachments accepts, compared after trimming and
	 * lower-casing, and the encoding value written into every payload container built here.
	 */
	final static String BASE64_ENCODING = "base64";

	/**
	 * Service names given to ServiceManager.locateService; each use looks the service up again
	 * instead of caching it.
	 */
	private static final String BO_XML_SERIALIZER = "com/ibm/websphere/bo/BOXMLSerializer";
	private static final String BO_FACTORY = "com/ibm/websphere/bo/BOFactory";

	/**
	 * Separator between key and value in strings handled by parseDataToKeyValuePair.
	 */
	public static final char CHAR_EQUAL_TO = '=';

	/**
	 * Prefixed with '=' to a raw content-type value so its leading media type becomes a pair of
	 * its own; like the other map keys it is looked up upper-cased because parseDataToKeyValuePair
	 * stores keys upper-cased.
	 */
	public static final String CONTENT_TYPE_MAP_CONTENT_TYPE = "ContentType";

	public static final String CONTENT_TYPE_MAP_MIME_TYPE = "MimeType";

	public static final String CONTENT_TYPE_MAP_CHAR_SET = "CharSet";

	public static final String CONTENT_TYPE_MAP_CONVERT_ATTACHMENT = "ConvertAttachment";

	/**
	 * Appended by isTLONameSet to an empty prefix buffer when no top-level object name is given.
	 */
	private static final String DEFAULT_BO_PREFIX = "TLO_";

	final static String DEFAULT_TOP_LEVEL_BO_NAME = "BCG_TLO_BackendPackaging";

	final static String DEFAULT_TOP_LEVEL_BO_NAMESPACE = "http://ibm.com/websphere/bcg/2005/wbi/bo";

	/**
	 * checkIfMessageIsXMLWrapper compares the root namespace with these two to tell the envelope
	 * versions apart.
	 */
	public static final String XML_TRANSPORT_NAMESPACE_1_1 = "http://www.ibm.com/websphere/bcg/2003/v1.1/wbipackaging";

	public static final String XML_TRANSPORT_NAMESPACE_1_0 = "http://www.ibm.com/websphere/bcg/2003/v1.0/wbipackaging";

	public static final String XML_EVENTNOTIFICATION_NAMESPACE = "http://www.ibm.com/websphere/bcg/2003/v1.0/xmleventnotification";

	/**
	 * Return codes of isTLONameSet.
	 */
	static final int TLO_NAME_SET = 0;

	static final int TLO_NAME_NOT_SET = 1;

	/**
	 * Return codes of checkIfMessageIsXMLWrapper.
	 */
	static final int TRANSPORT_TYPE_1_1 = 1;

	static final int TRANSPORT_TYPE_1_0 = 0;

	static final int NOT_TRANSPORT_TYPE = -1;

	/**
	 * Property names on the top-level object: a many-valued list of attachment objects, a single
	 * header object and a single payload container.
	 */
	static final String TOP_BO_ATTACHMENT_ATTRIBUTE_NAME = "attachment";

	static final String TOP_BO_PKG_HDR_ATTRIBUTE_NAME = "packagingHeaders";

	static final String TOP_BO_PAYLOAD_ATTRIBUTE_NAME = "payload";

	/**
	 * Property names on each attachment object; getAttachments requires contentType, encoding and
	 * one of dataBytes or dataString to be set.
	 */
	static final String ATTACHMENT_BO_CONTENTTYPE_ATTRIBUTE_NAME = "contentType";

	static final String ATTACHMENT_BO_ENCODING_ATTRIBUTE_NAME = "encoding";

	static final String ATTACHMENT_BO_CONTENTID_ATTRIBUTE_NAME = "contentId";

	static final String ATTACHMENT_BO_DATABYTES_ATTRIBUTE_NAME = "dataBytes";

	static final String ATTACHMENT_BO_DATASTRING_ATTRIBUTE_NAME = "dataString";

	/**
	 * Property names on the payload container object.
	 */
	static final String PAYLOAD_CNT_BO_CONTENTTYPE_ATTRIBUTE_NAME = "contentType";

	static final String PAYLOAD_CNT_BO_ENCODING_ATTRIBUTE_NAME = "encoding";

	static final String PAYLOAD_CNT_BO_DATABYTES_ATTRIBUTE_NAME = "dataBytes";

	static final String PAYLOAD_CNT_BO_DATAString_ATTRIBUTE_NAME = "dataString";

	/**
	 * Element and attribute names of the transport envelope.
	 */
	static final String XML_PAYLOAD_TAG = "payload";

	static final String XML_ATTACHMENT_TAG = "attachment";

	static final String XML_ENCODING_ATTR_NAME = "encoding";

	static final String XML_CONTENT_TYPE_ATTR_NAME = "contentType";

	static final String XML_CONTENT_ID_ATTR_NAME = "contentId";

	/**
	 * Root element name that marks a message as wrapped in a transport envelope.
	 */
	static final String XML_TRANSPORT_ENVELOPE_TAG = "transport-envelope";

	/**
	 * Class name handed to XMLReaderFactory.createXMLReader; if it cannot be loaded that call
	 * throws a SAXException, which parseAttachmentXMLWrapper turns into a DataBindingException.
	 */
	private final String XML_PARSER_NAME = "org.apache.xerces.parsers.SAXParser";

	private final static byte DOUBLE_QUOTE = '"';

	/**
	 * Keyword written by constructDTDStringBuffer when no public identifier is given.
	 */
	private final static String SYSTEM = "SYSTEM";

	private final static byte BLANK = ' ';

	private final static String DOCTYPE = "DOCTYPE";

	private final static byte OPEN_BRACKET = '<';

	private final static byte CLOSE_BRACKET = '>';

	/**
	 * Prefix that searchAndRemoveDoctype searches for and constructDTDStringBuffer writes.
	 */
	private final static String INTIAL_DOCTYPE = "<!DOCTYPE";

	private String payLoadRootTagName = null;

	private String payLoadURI = null;

	/**
	 * Source tag printed in every log line of this class; assigned once in the static initializer.
	 */
	private final static String className;

	/**
	 * Log threshold: 2 (the default) prints warnings, 3 and above add debug lines, and info lines
	 * appear only at exactly 4, so a level of 5 prints debug but no info; errors print at any
	 * level.
	 */
	private static int debugLevel;

	static Class utilityClass;

	static {
		// Resolves the class object through utilityClass and Class.forName to obtain className; a
		// ClassNotFoundException is rethrown as NoClassDefFoundError, which fails loading of the
		// class.
		Class mtopClass = utilityClass;

        if (mtopClass == null) {
            try {
                mtopClass = Class.forName("com.ibm.bcg.dataBinding.Utility");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            utilityClass = mtopClass;
		}

		className =  mtopClass.getName();
        debugLevel = 2;
	}
	
	/**
	 * Changes the level for every instance at once, since the field is static; later log calls see
	 * the new value.
	 */
	public static void setDebugLevel(int i_debugLevel){
		debugLevel = i_debugLevel;
	}


	/**
	 * Uses equality, not a threshold, so info output needs the level set to exactly 4.
	 */
	public static void info(String fileName, String message){
		if(debugLevel == 4 )
		{
			System.out.println("<<"+fileName+">> info : " + message);
		}
	}

	public static void debug(String fileName, String message){
		if(debugLevel >= 3)
		{
			System.out.println("<<"+fileName+">> debug    : " + message);
		}
	}

	public static void warning(String fileName, String message){
		if(debugLevel >= 2)
		{
			System.out.println("<<"+fileName+">> warning : " + message);
		}
	}
	public static void error(String fileName, String message){
		error(fileName,message,null);
	}

	/**
	 * Prints the stack trace of a non-null throwable before the message, at every debug level.
	 */
	public static void error(String fileName, String message, Throwable exp){
	
		if(exp != null)
		{
			exp.printStackTrace();
		}
		System.out.println("<<"+fileName+">> error    : " + message);
	}

	/**
	 * Checks whether the root node (qualified name and namespace) is a transport
	 * envelope and returns its version, or NOT_TRANSPORT_TYPE otherwise.
	 */
	int checkIfMessageIsXMLWrapper(String[] rootTagAndNameSpace) {
		// Needs an array of at least two entries with a non-null first entry. Example:
		// {"transport-envelope", the 1.1 namespace} gives 1, the 1.0 namespace gives 0, and the
		// right tag under any other namespace stays -1.
		debug(className, "In the method  checkIfMessageIsXMLWrapper");

		// -1 is the value of NOT_TRANSPORT_TYPE.
		int result = -1;

		if (rootTagAndNameSpace[0].equals(
				XML_TRANSPORT_ENVELOPE_TAG)) {
			debug(className, "Its an Data with Transport Envelope");
			if (rootTagAndNameSpace[1].equals(XML_TRANSPORT_NAMESPACE_1_1)) {
				debug(className, "Its an Data with Transport Envelope 1.1");
				result = TRANSPORT_TYPE_1_1;
			} else if (rootTagAndNameSpace[1]
					.equals(XML_TRANSPORT_NAMESPACE_1_0)) {
				debug(className, "Its an Data with Transport Envelope 1.0");
				result = TRANSPORT_TYPE_1_0;
			}
		}
		return result;
	}

	/**
	 * This method uses SaxPath to Figure out the root-namespace and root-node
	 * of the incoming XML data.
	 */
	String[] getRootNodeNameAndRootNamespace(InputStream is, String encoding) {
		// Fills index 0 with the root element name and index 1 with its namespace; returns null
		// whenever SaxPath construction or reading throws, logging parse problems as warnings.
		String[] rootNodeNameAndRootNamespace = new String[2];

		try {
			SaxPath xpath = new SaxPath(is, encoding);

			if (xpath == null) {
				return null;
			}

			try {
				rootNodeNameAndRootNamespace[0] = xpath.getRootNodeName();
				rootNodeNameAndRootNamespace[1] = xpath.getRootNamespace();
				debug(className, "RootNodeName=" + rootNodeNameAndRootNamespace[0]);
				debug(className, "RootNamespace=" + rootNodeNameAndRootNamespace[1]);
				return rootNodeNameAndRootNamespace;

			} catch (SAXParseException saxe) {
				warning(className, saxe.getLocalizedMessage());
				return null;

			} catch (Exception exp) {
				warning(className, exp.getLocalizedMessage());
				return null;

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Same as the stream variant, but reads characters from the reader, so no encoding is needed,
	 * and prints stack traces instead of warnings on failure.
	 */
	String[] getRootNodeNameAndRootNamespace(StringReader is) {
		String[] rootNodeNameAndRootNamespace = new String[2];

		try {
			SaxPath xpath = new SaxPath(is);

			if (xpath == null) {
				return null;
			}

			try {
				rootNodeNameAndRootNamespace[0] = xpath.getRootNodeName();
				rootNodeNameAndRootNamespace[1] = xpath.getRootNamespace();
				debug(className, "RootNodeName=" + rootNodeNameAndRootNamespace[0]);
				debug(className, "RootNamespace=" + rootNodeNameAndRootNamespace[1]);
				return rootNodeNameAndRootNamespace;

			} catch (SAXParseException saxe) {
				saxe.printStackTrace();
				return null;

			} catch (Exception exp) {
				exp.printStackTrace();
				return null;

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Takes a resettable stream positioned at its mark, such as a fresh ByteArrayInputStream, and
	 * returns {payload text without declaration or DOCTYPE, declared encoding}; any failure
	 * becomes a DataBindingException.
	 */
	String[] createXMLPayLoadBO(InputStream ios)
			throws DataBindingException {
		debug(className, "Start Create XML Payload ");
		String replaceString = null;
		String encoding = null;
		try {
			// available() is taken as the full length, which holds for a ByteArrayInputStream
			// where it is the count of remaining bytes.
			byte[] bytes = new byte[ios.available()];
			ios.read(bytes);
			// Rewinds so getXMLEncoding parses the document from its start rather than from the
			// end of the stream.
			ios.reset();
			encoding = getXMLEncoding(ios);
			// The bytes are decoded with the declared encoding; a null encoding makes the String
			// constructor throw, which is wrapped in the DataBindingException below.
			replaceString = searchAndRemoveDoctype(new String(bytes, encoding),
					encoding);
			if (replaceString == null) {
				ios = new ByteArrayInputStream(bytes);
			} else {
				ios = new ByteArrayInputStream(replaceString.getBytes(encoding));
			}
		} catch (Exception exp) {
			exp.printStackTrace();
			throw new DataBindingException(exp.getMessage());
		}

		return new String[] { replaceString, encoding };
	}

	/**
	 * Character variant: rewinds the reader, reads the declared encoding, strips declaration and
	 * DOCTYPE from actualString, and falls back to the unchanged text when stripping yields null.
	 */
	String createXMLPayLoadBO(StringReader ios, String actualString)
			throws DataBindingException {
		debug(className, "Start Create XML Payload ");
		String replaceString = null;
		String encoding = null;
		try {

			ios.reset();

			encoding = getXMLEncoding(ios);
			replaceString = searchAndRemoveDoctype(actualString, encoding);

			if (replaceString == null) {
				replaceString = actualString;
			}

			return replaceString;
		} catch (Exception exp) {
			exp.printStackTrace();
			throw new DataBindingException(exp.getMessage());
		}

	}

	/**
	 * Parses an envelope held as text and returns the handler, which then holds the payload and
	 * attachments found in it.
	 */
	TransportEnvelopXMLParser parseAttachmentXMLWrapper(String data)
			throws DataBindingException {

		debug(className, "Starting method parseAttachmentXMLWrapper");
		TransportEnvelopXMLParser xmlParser = new TransportEnvelopXMLParser();
		try {
			XMLReader reader = XMLReaderFactory.createXMLReader(XML_PARSER_NAME);
			// External general and parameter entities are turned off so the parser does not fetch
			// outside content while reading the envelope.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// The one TransportEnvelopXMLParser instance serves as content, entity and error
			// handler, so the object returned afterwards holds everything the parse collected.
			reader.setContentHandler(xmlParser);
			reader.setEntityResolver(xmlParser);
			reader.setErrorHandler(xmlParser);
			StringReader stringReader = new StringReader(data);
			InputSource source = new InputSource(stringReader);
			reader.parse(source);
			debug(className, "Parse the doc successfully , returning now");
			return xmlParser;
		} catch (SAXException exp) {
			// The caught exception is logged here; the DataBindingException thrown carries only a
			// fixed message, not its cause.
			error(className, "There is problem while Parsing the document", exp);
			throw new DataBindingException(
					"There is problem while Parsing the document");
		} catch (IOException exp) {
			error(className, "There is IO Exception while Parsing the document", exp);
			throw new DataBindingException(
					"There is IO Exception while Parsing the document");
		}

	}

	/**
	 * Byte variant of the envelope parse; with a byte stream the SAX parser decodes characters
	 * according to the document's own encoding declaration.
	 */
	TransportEnvelopXMLParser parseAttachmentXMLWrapper(byte[] data)
			throws DataBindingException {

		debug(className, "Starting method parseAttachmentXMLWrapper");
		TransportEnvelopXMLParser xmlParser = new TransportEnvelopXMLParser();
		try {
			XMLReader reader = XMLReaderFactory.createXMLReader(XML_PARSER_NAME);
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setContentHandler(xmlParser);
			reader.setEntityResolver(xmlParser);
			reader.setErrorHandler(xmlParser);
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
					data);
			InputSource source = new InputSource(byteArrayInputStream);
			reader.parse(source);
			debug(className, "Parse the doc successfully , returning now");
			return xmlParser;
		} catch (SAXException exp) {
			error(className, "There is problem while Parsing the document", exp);
			throw new DataBindingException(
					"There is problem while Parsing the document");
		} catch (IOException exp) {
			error(className, "There is IO Exception while Parsing the document", exp);
			throw new DataBindingException(
					"There is IO Exception while Parsing the document");
		}

	}

	/**
	 * Base64-decodes the text; a decoding IOException goes to the caller.
	 */
	public byte[] decodeStringAndGetbytes(String data) throws IOException {
		debug(className, "Starting method decodeStringAndGetStream");

		BASE64Decoder decoder = new BASE64Decoder();

		byte[] decodedBytes = decoder.decodeBuffer(data);

		return decodedBytes;
	}

	/**
	 * Creates an empty DataObject of the named type in the given namespace through the BOFactory
	 * service.
	 */
	DataObject getEmptyBO(String targetNamespace, String tlo_name) {
		debug(className, "Starting getEmptyBO targetNamespace = " + targetNamespace
				+ " tlo_name = " + tlo_name);
		BOFactory factoryService = (BOFactory) new ServiceManager()
				.locateService(BO_FACTORY);
		DataObject toplevel = factoryService.create(targetNamespace, tlo_name);
		debug(className, "Data Object Created");
		return toplevel;
	}

	public String getPayLoadRootTagName() {
		return payLoadRootTagName;
	}

	public String getPayLoadURI() {

		return payLoadURI;
	}

	/**
	 * Copies each map entry into headerobj as a string property named by the key. Keys and values
	 * must be Strings, or the casts throw before the try; a key that names no property is logged
	 * as a warning and the loop goes on with the remaining entries.
	 */
	void setHeaders(DataObject headerobj, HashMap xAuxHeaders) {
		debug(className, "in method set Headers");
		if (xAuxHeaders == null || xAuxHeaders.isEmpty()) {
			debug(className, "headers or the header Object is null");
			return;
		}

		debug(className, "headers as well as the header Object is not null");
		Set keys = xAuxHeaders.keySet();
		Iterator iterator = keys.iterator();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			String value = (String) xAuxHeaders.get(key);

			try {
				headerobj.setString(key, value);
				debug(className, "Set the element " + key);

			} catch (Exception exp) {
				warning(className, "Error in the element " + key + "Msg :"
						+ exp.getLocalizedMessage());
			}
		}

	}

	/**
	 * Serializes obj as an XML document with the given root element name and namespace, optionally
	 * inserting a DOCTYPE, and returns the bytes in the serializer's encoding.
	 */
	ByteArrayOutputStream getOutputStream(DataObject obj, String uri,
			String rootName, HashMap options) throws Exception {

		Object dtdrequired = null;
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		BOXMLSerializer xmlSerializerService = (BOXMLSerializer) new ServiceManager()
				.locateService(BO_XML_SERIALIZER);
		xmlSerializerService.writeDataObject(obj, uri, rootName, outputStream);
		// A second document is created only to learn which encoding the serializer writes, so the
		// bytes can be turned back into text with the same charset.
		BOXMLDocument xmldoc = xmlSerializerService.createXMLDocument(obj, uri,
				rootName);
		String xmlEncoding = xmldoc.getEncoding();
		String doc = outputStream.toString(xmlEncoding);
		if (options != null) {
			// The DOCTYPE is added only when AppendDTD is the String "TRUE", matched
			// case-sensitively; any other value or type leaves the output as serialized.
			dtdrequired = options.get("AppendDTD");
			if (dtdrequired instanceof String) {
				String value = (String) dtdrequired;
				if (value.equals("TRUE")) {
					String xmlDocString = doc;
					String dtdsystemdtd = (String) options
							.get("SYSTEM_ID");
					String dtdpublicDTD = (String) options
							.get("PUBLIC_ID");

					// SYSTEM_ID and PUBLIC_ID options give the identifiers; a missing PUBLIC_ID
					// yields the SYSTEM form of the declaration.
					StringBuffer finalStringBuffer = addXMLDocTypeToXmlDoc(
							xmlDocString, 0, rootName, dtdsystemdtd,
							dtdpublicDTD);
					// A new stream replaces the first one so the returned bytes hold only the
					// document with the DOCTYPE, encoded in the same charset.
					outputStream = new ByteArrayOutputStream();
					outputStream.write(new String(finalStringBuffer)
							.getBytes(xmlEncoding));
				}
			}
		}
		return outputStream;
	}

	/**
	 * Returns {envelope, header map}, where the envelope is a byte[] when the headers name both a
	 * content type and a charset and a String otherwise, and returns null when building or
	 * encoding the envelope throws.
	 */
	Object[] getDataObjectStringAndHeaders(DataObject topLevelbo, HashMap options,
			String targetNamespace) throws DataBindingException {
		TransportEnvelopeXMLCreator creator = new TransportEnvelopeXMLCreator();
		creator.setTargetNameSpace(targetNamespace);

		// Payload and attachment errors are raised before the try below, so they reach the caller
		// as DataBindingException instead of a null result.
		DataContainer pay = getPayLoadContainer(topLevelbo, options);

		Vector attDataContainers = getAttachments(topLevelbo);
		creator.setAttachments(attDataContainers);

		HashMap xAuxheaders = new HashMap();
		DataObject headers = null;

		// Each header property that is set is copied into the map under its property name, giving
		// the same shape that setHeaders reads back.
		if (topLevelbo.isSet(TOP_BO_PKG_HDR_ATTRIBUTE_NAME)) {
			headers = topLevelbo
					.getDataObject(TOP_BO_PKG_HDR_ATTRIBUTE_NAME);

			List properties = headers.getType().getProperties();
			for (int count = 0; properties.size() > count; count++) {
				Property p = (Property) properties.get(count);
				if (headers.isSet(p)) {
					String key = p.getName();
					String value = headers.getString(p);
					xAuxheaders.put(key, value);
				}
			}

			debug(className, "the Packaging headers are present");
		}

		try {
			creator.setPayload(pay);
			creator.createXml();
			StringBuffer buf = creator.getXml();
			// Example: a content-type header of "application/xml; charset=UTF-8" yields
			// {"application/xml", "UTF-8"}, so the envelope is returned as UTF-8 bytes.
			String[] contentTypeAndCharset = getContentTypeAndCharsetFromXAuxHeader(xAuxheaders);
			byte[] bytes = (byte[])null;
			// The literal text "null" is treated as absent because
			// getContentTypeAndCharsetFromContentType produces it for a null content type.
			if(contentTypeAndCharset != null &&
					contentTypeAndCharset[0] != null && 
					!contentTypeAndCharset[0].equals("null") &&
					contentTypeAndCharset[1] != null &&
					!contentTypeAndCharset[1].equals("null")){
				// An unknown charset name throws UnsupportedEncodingException here, which makes
				// the method return null.
				bytes = buf.toString().getBytes(contentTypeAndCharset[1]);				
			}
			if(bytes == null){
				return new Object[] { buf.toString(), xAuxheaders };
			}else{
				return new Object[] { bytes, xAuxheaders };
			}
		} catch (Exception exp) {
			exp.printStackTrace();

			return null;
		}

	}

	/**
	 * Adds one attachment object per DataContainer in attachementList, with its base64 data
	 * decoded into dataBytes, and a header object filled from xAuxHeaders; a null top-level object
	 * makes it a no-op.
	 */
	void fillBusinessObjectWithChildren(DataObject topLevelbo,
			List attachementList, HashMap xAuxHeaders) throws Exception {

		debug(className, "in the method fillBusinessObjectWithChildren");

		if (topLevelbo == null) {
			debug(className, "top level Object is null");
			return;
		}

		ArrayList list = new ArrayList();
		byte[] attDecoded = null;
		if (attachementList != null && attachementList.size() != 0) {
			debug(className, "Attachements are there");
			for (int i = 0; i < attachementList.size(); i++) {
				// Every list element must be a DataContainer, or the cast below throws and the
				// exception goes to the caller.
				DataObject obj = topLevelbo.createDataObject(TOP_BO_ATTACHMENT_ATTRIBUTE_NAME);
				debug(className, "Created the Object " + i);
				DataContainer attchmentCnt = (DataContainer) attachementList.get(i);
				debug(className, "got Attachement container " + i);
				obj.set(ATTACHMENT_BO_CONTENTTYPE_ATTRIBUTE_NAME, attchmentCnt
						.getContentType());
				obj.set(ATTACHMENT_BO_ENCODING_ATTRIBUTE_NAME, attchmentCnt.getEncoding());
				obj.set(ATTACHMENT_BO_CONTENTID_ATTRIBUTE_NAME, attchmentCnt.getContentID());
				// Reset on each pass so a failed decode stores null rather than the bytes of the
				// previous attachment.
				attDecoded = null;
				try {
					BASE64Decoder decoder = new BASE64Decoder();
					attDecoded = decoder.decodeBuffer(new String(attchmentCnt
							.getData()));
					debug(className, "attachment Decoded");
				}catch(Exception exp){
					error(className, "The Decoder could not decode the String", exp);	
				}
				obj.setBytes(ATTACHMENT_BO_DATABYTES_ATTRIBUTE_NAME, attDecoded);
				list.add(obj);
			}
			// Sets the attachment property to exactly the objects created in this loop, in the
			// order of attachementList.
			topLevelbo.setList(TOP_BO_ATTACHMENT_ATTRIBUTE_NAME, list);
			debug(className, "Added the attachements");
		}
		// The header object is created only when there is at least one header to copy into it.
		if (xAuxHeaders != null && xAuxHeaders.size() != 0) {
			DataObject headerobj = topLevelbo.createDataObject(TOP_BO_PKG_HDR_ATTRIBUTE_NAME);
			if (headerobj != null) {
				debug(className, "the header obj is not null");

				setHeaders(headerobj, xAuxHeaders);

			} else {
				debug(className, "the header obj is null");
			}
		}

		debug(className, "Its Done ");
	}

	/**
	 * Returns TLO_NAME_SET (0) for a non-blank name; otherwise returns TLO_NAME_NOT_SET (1) and,
	 * when boPrefix is empty, appends the default prefix to it. Example: name "  " and an empty
	 * buffer give 1 with the buffer now "TLO_". boPrefix must be non-null when the name is blank.
	 */
	int isTLONameSet(String tlo_name, StringBuffer boPrefix) {
		int caseResult = -1;
		if (tlo_name == null || tlo_name.trim().length() == 0) {
			debug(className, "TLO NAME is not set");
			if (boPrefix.length() == 0) {
				debug(className, "bo prefix is also not set. Use default");
				boPrefix.append(DEFAULT_BO_PREFIX);
			}
			caseResult = TLO_NAME_NOT_SET;
		} else {
			debug(className, "TLO NAME is been Set");
			caseResult = TLO_NAME_SET;
		}
		return caseResult;
	}

	/**
	 * Copies content type and encoding from the container and stores its base64 data decoded into
	 * dataBytes.
	 */
	void fillPayLoad(DataObject payLoadDataObject,
			DataContainer payloadContainer) {
		payLoadDataObject.setString(PAYLOAD_CNT_BO_CONTENTTYPE_ATTRIBUTE_NAME,
				payloadContainer.getContentType());
		payLoadDataObject.setString(PAYLOAD_CNT_BO_ENCODING_ATTRIBUTE_NAME,
				payloadContainer.getEncoding());

		byte[] b = null;
		// dataBytes is left untouched when the container has no data; when decoding throws, the
		// exception is ignored and dataBytes is set to null.
		if (payloadContainer.getData() != null) {
			try {
				b = decodeStringAndGetbytes(payloadContainer
						.getData());
			} catch (Exception e) {
			}
			payLoadDataObject.setBytes(PAYLOAD_CNT_BO_DATABYTES_ATTRIBUTE_NAME, b);
		}

	}

	/**
	 * Returns the index of the first '>' found from the "<?xml" declaration
	 * onwards, or -1 if there is none.
	 */
	private int getIndexOfXMLEndTag(String data) {
		// When the data has no "<?xml", foundAt is -1, which String.indexOf treats as 0, so the
		// first '>' anywhere in the data is returned; searchAndRemoveDoctype checks for the
		// declaration itself before using the result.
		String xml = "<?xml";
		int dataIndex = 0;
		int xmlIndex = 0;
		int tempDataIndex = 0;

		int foundAt = getIndexOf(data, xml, 0);

		int end = getIndexOf(data, ">", foundAt);

		return end;

	}

	/**
	 * Inserts the DOCTYPE right after the '>' closing the XML declaration. Example: in <?xml
	 * version="1.0"?><Order/> that '>' is at index 20, so the declaration goes in at 21, just
	 * before <Order/>. Returns null when no '>' is found.
	 */
	private StringBuffer addXMLDocTypeToXmlDoc(String data, int indexof,
			String rootTag, String systemdtd, String publicDTD) {

		int xmlIndex = getIndexOfXMLEndTag(data);

		if (xmlIndex == -1) {
			debug(className, "NOT AN XML");
			return null;
		}
		StringBuffer dtdLine = constructDTDStringBuffer(rootTag, systemdtd,
				publicDTD);
		StringBuffer dtdappendData = new StringBuffer(data);
		dtdappendData.insert(xmlIndex + 1, dtdLine);
		return dtdappendData;

	}

	private StringBuffer constructDTDStringBuffer(String rootTag,
			String systemdtd, String publicDTD) {
		// Example: rootTag "Order", system "o.dtd", public "p" gives <!DOCTYPE Order PUBLIC
		// "p" "o.dtd">. Without a public id it gives <!DOCTYPE Order SYSTEM "o.dtd">.
		StringBuffer buf = new StringBuffer().append(INTIAL_DOCTYPE).append(
				' ').append(rootTag).append(' ');
		if (publicDTD != null) {
			buf.append("PUBLIC").append(' ').append('"').append(publicDTD)
					.append('"').append(' ');
		} else {
			buf.append(SYSTEM).append(' ');
		}
		buf.append('"').append(systemdtd).append('"');
		buf.append('>');

		return buf;
	}

	/**
	 * 
	 * Blanks out the XML declaration and, if a DOCTYPE exists in the data,
	 * replaces it with a single blank. The algo is :
	 * <p>
	 * Search for the <?xml tag and get the index of the '>' of this tag. Then
	 * search for the <!DOCTYPE tag (suppose its index is i).
	 * <p>
	 * If there is a '[' after the doctype, the doctype ends at the first '>'
	 * after the matching ']', otherwise it ends at the first '>'.
	 * <p>
	 * Replace all the characters from i up to and including that '>'.
	 */
	String searchAndRemoveDoctype(String buf, String encoding) throws Exception {

		// Blanking the declaration first shifts every later index, so all DOCTYPE positions below
		// are searched in the already shortened text. Example: <?xml version="1.0"?><!DOCTYPE a
		// [<!ENTITY e "x">]><a/> becomes " <!DOCTYPE a [..." with the DOCTYPE at 1; the first '>'
		// after index 11 is inside the entity, but '[' at 13 comes before it, so the end is taken
		// as the '>' after ']', and the result is two blanks followed by <a/>.
		int indexOfEndXmlTag = getIndexOfXMLEndTag(buf);

		// blank out everything up to the end of the XML declaration
		if (getIndexOf(buf, "<?xml", 0) != -1)
			buf = getStringWithBlank(buf, 0, indexOfEndXmlTag + 1);

		int length = buf.length();

		int st = -1;

		// st keeps the DOCTYPE start, because start_DoctypeTag is moved past the keyword to begin
		// the later searches.
		int start_DoctypeTag = getIndexOf(buf, INTIAL_DOCTYPE, 0);
		st = start_DoctypeTag;

		debug(className, "start_DoctypeTag=" + start_DoctypeTag);

		// Without a DOCTYPE the text is returned with only the declaration blanked.
		if (start_DoctypeTag == -1)
			return buf;

		// skip "<!DOCTYPE" and the blank after it
		start_DoctypeTag = start_DoctypeTag + INTIAL_DOCTYPE.length() + 1;

		int end_DoctypeTag = getIndexOf(buf.toString(), ">", start_DoctypeTag);

		debug(className, "end_DoctypeTag=" + end_DoctypeTag);

		// An unterminated DOCTYPE is left in place; only the declaration has been blanked.
		if (end_DoctypeTag == -1)
			return buf;

		int start_DTD = getIndexOf(buf.toString(), "[", start_DoctypeTag);

		// No internal subset, or a '[' that lies after the first '>', means the DOCTYPE ends at
		// that first '>'.
		if (start_DTD == -1 || start_DTD > end_DoctypeTag) {
			String replacedString = getStringWithBlank(buf, st,
					end_DoctypeTag + 1);

			return replacedString;
		}

		// With an internal subset, '>' characters inside it are skipped by taking the first '>'
		// after the first ']'.
		int end_DTD = getIndexOf(buf.toString(), "]", start_DTD);
		if (end_DTD == -1)
			return buf;
		end_DoctypeTag = getIndexOf(buf.toString(), ">", end_DTD);
		if (end_DoctypeTag == -1)
			return buf;

		String replacedString = getStringWithBlank(buf, st, end_DoctypeTag + 1);

		return replacedString;
	}

	/**
	 * Returns the (start) index of the comp string within the data string,
	 * starting the search at startIndex.
	 */
	static int getIndexOf(String data, String comp, int startIndex) {
		// Thin wrapper over String.indexOf: -1 when comp is absent, and a negative startIndex
		// searches from 0.
		int index = startIndex;
		int tempIdex = -1;
		int innerIndex = 0;
		boolean found = false;

		return data.indexOf(comp, startIndex);
	}

	/**
	 * Replaces the half-open range [start, end) with one blank. Example: ("abcdef", 1, 4) gives "a
	 * ef". An end past the text is clamped by StringBuffer.replace, while a start past the end
	 * throws StringIndexOutOfBoundsException.
	 */
	static String getStringWithBlank(String buf, int start_DoctypeTag,
			int end_DoctypeTag) {

		StringBuffer temp = new StringBuffer(buf);
		debug(className, "replace from " + start_DoctypeTag + " to " + end_DoctypeTag);
		return temp.replace(start_DoctypeTag, end_DoctypeTag, " ")
				.toString();

	}

	/**
	 * Returns content type and charset from the content-type value of the
	 * X-Aux-Headers if present.
	 */
	public static String[] getContentTypeAndCharsetFromXAuxHeader(
			HashMap xAuxHeaders) {
		// Returns null when the map is null or holds no String under the lower-case key
		// "content-type"; the key match is exact, so "Content-Type" is not found.
		Object obj = null;
		String contentType = null;
		String charset = null;

		if (xAuxHeaders == null) {
			return null;
		}

		obj = xAuxHeaders.get("content-type");

		if (!(obj instanceof String)) {
			return null;
		}

		contentType = (String) obj;

		if (contentType == null) {
			return null;
		}

		return (getContentTypeAndCharsetFromContentType(contentType));
	}

	/**
	 * 
	 * @param keyContentType
	 * @return String[] of size two ..First value is ContentType and second is
	 *         CharSet
	 */

	static String[] getContentTypeAndCharsetFromContentType(
			String keyContentType) {
		// Returns {media type, charset}; either entry can be null. Example: text/xml;
		// charset="UTF-8" becomes "ContentType=text/xml; charset="UTF-8"", parsed to
		// CONTENTTYPE=text/xml and CHARSET="UTF-8", and the quotes are stripped, giving
		// {"text/xml", "UTF-8"}. A null argument yields the text "null" as media type.
		Hashtable table = parseDataToKeyValuePair(CONTENT_TYPE_MAP_CONTENT_TYPE
				+ CHAR_EQUAL_TO + keyContentType);
		String characterSet = getParsedCharSet((String) table
				.get(CONTENT_TYPE_MAP_CHAR_SET.toUpperCase()));
		debug(className, "characterSet = " + characterSet);
		String contentType = (String) table.get(CONTENT_TYPE_MAP_CONTENT_TYPE.
				toUpperCase());
		debug(className, "contentType = " + contentType);
		return new String[] { contentType, characterSet };
	}

	/**
	 * This method parses the incoming String and return a key value pair from
	 * it. the pattern is supposed to Key=Value pair . For eg A=B.
	 * <p>
	 * A "get" on the returned hastable with the upper-cased Key would return Value.
	 * <p>
	 * The data passed to this method is supposed to be key=value pairs . For
	 * eg: String keyContentType =
	 * "ContentType=application/xml;CharSet=us-ascii;ConvertAttachment=Yes"
	 * <p>
	 * Beware: This method does not handle nested semicolons . Keys and values
	 * are returned with surrounding whitespace removed.
	 * 
	 * @param data ,
	 *            a datastring which could be parsed into key,values pairs, in
	 *            the pattern "Key=value"
	 */
	public static Hashtable parseDataToKeyValuePair(String data) {

		// Keys are stored trimmed and upper-cased, values trimmed; tokens without '=' or with
		// nothing before or after it are skipped, and a later duplicate key replaces an earlier
		// one.
		Hashtable table = new Hashtable();

		if (data == null || data.trim().length() == 0) {
			return table;
		}

		// StringTokenizer skips empty tokens, so ";;" or a trailing ';' adds nothing.
		StringTokenizer tokenizer = new StringTokenizer(data, ";");

		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();

			StringTokenizer _tokenizer = null;
			if (token.indexOf(CHAR_EQUAL_TO) != -1) {

				_tokenizer = new StringTokenizer(token, "=");

				// Only the first two pieces count: "a=b=c" stores A=b, while "=x" yields one piece
				// and is skipped.
				if (_tokenizer.countTokens() >= 2) {

					String key = _tokenizer.nextToken();
					String value = _tokenizer.nextToken();
					table.put(key.trim().toUpperCase(), value.trim());
				}

			}
		}
		return table;

	}

	/**
	 * Returns null for a blank value; otherwise removes one pair of matching surrounding double or
	 * single quotes. Example: 'UTF-8' in single quotes becomes UTF-8, while a value with a quote
	 * on one side only is kept as is.
	 */
	public static String getParsedCharSet(String charSet) {
		if (charSet == null || charSet.trim().length() == 0) {
			return null;
		}

		StringBuffer buffer = new StringBuffer(charSet);

		if ((charSet.startsWith("\"") && charSet.endsWith("\""))
				|| (charSet.startsWith("'") && charSet.endsWith("'"))) {

			buffer.deleteCharAt(0);

			buffer.deleteCharAt(buffer.length() - 1);
		}
		return buffer.toString();
	}

	/**
	 * Lets XMLSchemaValidateParser read the stream, rewinds it so the caller can read the same
	 * bytes again, and returns the encoding the parser reports; a failed rewind is ignored.
	 */
	String getXMLEncoding(InputStream bio) {
		XMLSchemaValidateParser par = new XMLSchemaValidateParser();
		par.parse(bio);
		try {
			bio.reset();
		} catch (Exception exp) {

		}
		return par.getXMLEncoding();
	}

	String getXMLEncoding(StringReader bio) {
		XMLSchemaValidateParser par = new XMLSchemaValidateParser();
		par.parse(bio);

		try {
			bio.reset();
		} catch (Exception e) {
		}

		return par.getXMLEncoding();
	}

	/**
	 * Returns a new map whose String keys have every '_' turned into '-', for example content_type
	 * into content-type, the key getContentTypeAndCharsetFromXAuxHeader looks up; non-String keys
	 * are dropped, and a null or empty map gives null.
	 */
	HashMap findAndReplaceKey(HashMap xAuxHeaders) {
		HashMap tempXAuxHeaders = new HashMap();
		if (xAuxHeaders == null || xAuxHeaders.isEmpty()) {
			return null;
		}
		debug(className, "Initially have " + xAuxHeaders.size()
				+ " Elements");
		Set keys = xAuxHeaders.keySet();
		Iterator iterator = keys.iterator();
		while (iterator.hasNext()) {
			Object key = iterator.next();
			if (key instanceof String) {
				String keyString = (String) key;
				Object Value = xAuxHeaders.get(key);
				// Two keys that differ only in '_' versus '-' collapse into one entry, and the
				// value from whichever is iterated last remains.
				keyString = keyString.replace('_', '-');
				tempXAuxHeaders.put(keyString, Value);
			}

		}
		debug(className, "Finally have " + xAuxHeaders.size()
				+ " Elements");
		return tempXAuxHeaders;
	}

	/**
	 * Builds the outbound payload DataContainer from the payload property: an XML child object is
	 * serialized, raw bytes or text are taken directly, and all data ends up base64-encoded.
	 * Throws DataBindingException when the payload is unset, has none of these set, or cannot be
	 * serialized.
	 */
	DataContainer getPayLoadContainer(DataObject topLevelbo, HashMap options)
			throws DataBindingException {
		boolean useOptions = false;

		if (!topLevelbo.isSet("payload")) {
			throw new DataBindingException("Pay Load is not set ");
		}

		String payloadRootTag = null;
		String payloadURI = null;

		// A RootNodeName option overrides both the root element name and namespace of a serialized
		// XML payload; RootNamespace alone has no effect because useOptions depends only on
		// RootNodeName.
		if (options != null) {
			payloadRootTag = (String) options.get("RootNodeName");
			
			payloadURI = (String) options.get("RootNamespace");
			if (payloadRootTag == null)
				useOptions = false;
			else
				useOptions = true;
			payloadURI = (String) options.get("RootNamespace");

		}
		debug(className, "Payload is present");
		DataObject payLoadContainer = topLevelbo.getDataObject("payload");

		List payLoadatts = payLoadContainer.getType().getProperties();

		boolean ispayloadBytesSet = false;
		boolean ispayloadStringSet = false;
		boolean ispayloadContainerSet = false;

		DataContainer pay = new DataContainer();

		// Properties are checked in declaration order and the first one found set decides the
		// payload kind, ending the loop, so a set dataBytes declared before a set child object
		// wins over it.
		for (int i = 0; i < payLoadatts.size(); i++) {
			Property p = (Property) payLoadatts.get(i);
			if (p.getName().compareTo("dataBytes") == 0) {
				if (payLoadContainer.isSet(p)) {
					ispayloadBytesSet = true;
					break;
				}
			} else if (p.getName().compareTo("dataString") == 0) {
				if (payLoadContainer.isSet(p)) {
					ispayloadStringSet = true;
					break;
				}
			} else if (p.isContainment()) {
				debug(className, "Containment Type = " + p.getType().getName());
				if (payLoadContainer.isSet(p)) {
					debug(className, "Perfectly Ok payload Object. Assume its an XML Payload");
					ispayloadContainerSet = true;
					String uri = p.getType().getURI();
					String rootName = p.getName();
					if (useOptions) {
						uri = payloadURI;
						rootName = payloadRootTag;
					} else {
						uri = p.getType().getURI();
						rootName = p.getName();
						debug(className, "rootName here = " + rootName);
						// Without options the root name is the property name cut before "Type"
						// when "Type" occurs after its first character. Example: "OrderType" gives
						// "Order", "PurchaseOrderTypeInfo" gives "PurchaseOrder", and "Type" stays
						// unchanged.
						if (rootName.indexOf("Type") > 0)
							rootName = rootName.substring(0, rootName
									.indexOf("Type"));

					}
					debug(className, "Payload Root Element Might be " + rootName);
					debug(className, "Payload Root Element URI Might be " + uri);
					try {
						ByteArrayOutputStream byteArrayOutputStream = null;
						// options also reach getOutputStream, so the AppendDTD, SYSTEM_ID and
						// PUBLIC_ID entries apply to this serialization.
						byteArrayOutputStream = getOutputStream(payLoadContainer
								.getDataObject(p), uri, rootName, options);

						debug(className, "Size = " + byteArrayOutputStream.size());
						byte[] bytes = byteArrayOutputStream.toByteArray();

						BASE64Encoder encoder = new BASE64Encoder();
						String encodedpayload = encoder.encode(bytes);
						if (payLoadContainer
								.getString(PAYLOAD_CNT_BO_CONTENTTYPE_ATTRIBUTE_NAME) != null) {
							pay.setContentType(payLoadContainer
									.getString(PAYLOAD_CNT_BO_CONTENTTYPE_ATTRIBUTE_NAME));
						}
						if (payLoadContainer
								.getString(PAYLOAD_CNT_BO_ENCODING_ATTRIBUTE_NAME) != null) {
							pay.setEncoding(payLoadContainer
									.getString(PAYLOAD_CNT_BO_ENCODING_ATTRIBUTE_NAME));
						} else {
							pay.setEncoding(BASE64_ENCODING);
						}
						pay.setData(encodedpayload);
						debug(className, "The payload data is set of size ="
								+ encodedpayload.length());
						break;
					} catch (Exception exp) {
						exp.printStackTrace();
						throw new DataBindingException("The Payload could not be serialized. "
								+ exp.getMessage());
					}

				}
			}
		}

		String payEncoding = payLoadContainer.getString("encoding");
		String contentType = payLoadContainer
				.getString(PAYLOAD_CNT_BO_CONTENTTYPE_ATTRIBUTE_NAME);
		debug(className, "Payload Content Type = " + contentType);
		// Whatever encoding the loop chose, base64 is declared, since every branch stores
		// base64-encoded data.
		pay.setEncoding(BASE64_ENCODING);
		// A non-blank contentType on the payload container overrides anything set in the loop; a
		// blank one leaves the earlier value.
		if (contentType != null && contentType.trim().length() > 0)
			pay.setContentType(contentType);
		if (ispayloadStringSet || ispayloadBytesSet) {

			if (ispayloadBytesSet) {

				BASE64Encoder encoder = new BASE64Encoder();
				String encodedpayload = encoder.encode(payLoadContainer
						.getBytes(PAYLOAD_CNT_BO_DATABYTES_ATTRIBUTE_NAME));
				pay.setData(encodedpayload);
			} else {

				// dataString is turned into bytes with the platform default charset before
				// encoding.
				BASE64Encoder encoder = new BASE64Encoder();
				String encodedpayload = encoder.encode(payLoadContainer
						.getString(PAYLOAD_CNT_BO_DATAString_ATTRIBUTE_NAME).getBytes());
				pay.setData(encodedpayload);

			}

		} else {

			// Neither raw data nor a child object was set, so there is nothing to send.
			if (!ispayloadContainerSet) {
				throw new DataBindingException("The Payload is not Set properly");
			}
		}

		return pay;

	}

	/**
	 * Returns null, not an empty Vector, when the attachment property is unset; otherwise one
	 * base64 DataContainer per attachment, in list order. Any invalid attachment fails the whole
	 * call with a DataBindingException.
	 */
	Vector getAttachments(DataObject topLevelbo)
			throws DataBindingException {
		Vector attDataContainers = null;

		if (topLevelbo.isSet(TOP_BO_ATTACHMENT_ATTRIBUTE_NAME)) {

			attDataContainers = new Vector();
			List attachments = topLevelbo
					.getList(TOP_BO_ATTACHMENT_ATTRIBUTE_NAME);

			debug(className, "the attachements are present");

			for (int i = 0; i < attachments.size(); i++) {
				DataObject attchment = (DataObject) attachments.get(i);
				if (!attchment.isSet(ATTACHMENT_BO_CONTENTTYPE_ATTRIBUTE_NAME)) {
					throw new DataBindingException("Attachement preset without Content type");
				}

				if (!attchment.isSet("dataBytes")
						&& !attchment.isSet("dataString")) {
					throw new DataBindingException("Attachement preset without Content ");
				}
				if (!attchment.isSet(ATTACHMENT_BO_ENCODING_ATTRIBUTE_NAME)) {
					throw new DataBindingException("Attachement preset without encoding value set");
				}

				String encoding = attchment
						.getString(ATTACHMENT_BO_ENCODING_ATTRIBUTE_NAME);

				// Example: " BASE64 " passes after trimming and lower-casing, while
				// "quoted-printable" is rejected.
				if (!encoding.trim().toLowerCase().equals(BASE64_ENCODING)) {
					throw new DataBindingException("Attachement preset with wrong encoding value");
				}

				DataContainer att = new DataContainer();
				att.setContentType(attchment
						.getString(ATTACHMENT_BO_CONTENTTYPE_ATTRIBUTE_NAME));
				att.setEncoding(attchment.getString(ATTACHMENT_BO_ENCODING_ATTRIBUTE_NAME));
				String attEncoded = null;
				try {
					BASE64Encoder decoder = new BASE64Encoder();
					// dataBytes takes precedence over dataString; text is converted with the
					// platform default charset before encoding.
					if (attchment.isSet("dataBytes")) {
						attEncoded = decoder.encode(attchment
								.getBytes("dataBytes"));
					} else {

						attEncoded = decoder.encode(attchment.getString(ATTACHMENT_BO_DATASTRING_ATTRIBUTE_NAME)
								.getBytes());

					}
				} catch (Exception exp) {
					exp.printStackTrace();
				}
				att.setData(attEncoded);
				attDataContainers.add(att);
				debug(className, "Attachment is set . Data Size = " + attEncoded.length());
			}
		} else {
			return attDataContainers;
		}

		return attDataContainers;
	}

	/**
	 * Puts a parsed XML payload into the top-level object's payload container; topLevelbo must
	 * already hold a payload container, as getPayloadContainer creates. encoding affects only the
	 * branch without a payload namespace, defaulting to UTF-8.
	 */
	void fillPayLoadContainerWithXMLContent(DataObject topLevelbo,
			String xmlPayLoad, String targetNamespace, String tloName,
			String payloadURINamespace, String encoding)
			throws DataBindingException {
		debug(className, "Starting fillPayLoadContainerWithXMLContent()");

		if (encoding == null) {
			encoding = "UTF-8";
		}
		BOXMLSerializer xmlSerializerService = (BOXMLSerializer) new ServiceManager()
				.locateService(BO_XML_SERIALIZER);

		try {
			// Without a payload namespace the payload cannot be parsed as a document of its own,
			// so it is spliced as text into the serialized top-level object and the whole document
			// is parsed again.
			if (payloadURINamespace == null
					|| payloadURINamespace.trim().length() == 0) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				BOXMLDocument emptyTLO = xmlSerializerService.createXMLDocument(topLevelbo, targetNamespace, tloName);
				emptyTLO.setEncoding(encoding);
				xmlSerializerService.writeXMLDocument(emptyTLO, bos);
				StringBuffer temp = new StringBuffer(new String(bos
						.toByteArray(), encoding));

				System.out.println("temp = " + temp.toString());
				// Inserts the payload text two characters before the last occurrence of "payload";
				// for a serialized end tag written as </payload> that is just before its "</", so
				// the text becomes that element's content.
				int lastindexof = temp.lastIndexOf("payload");
				temp.insert(lastindexof - 2, xmlPayLoad);
				info(className, "Final Output XML After Insert \""
						+ temp.substring(0) + "\"");
				BOXMLDocument tloxmlDoc = xmlSerializerService.readXMLDocument(
						new ByteArrayInputStream(temp.toString().getBytes(
								encoding)));
				DataObject tloDataObject = tloxmlDoc.getDataObject();
				// The re-parsed payload child replaces the container in topLevelbo, so it carries
				// the attributes serialized from the old container plus the inserted content.
				topLevelbo.setDataObject("payload", tloDataObject
						.getDataObject("payload"));

			}else{
				info(className, "The XML is " + xmlPayLoad);
				// The payload text is encoded as UTF-8 for parsing here whatever the encoding
				// argument says.
				BOXMLDocument xmlPayloadXMLDoc = xmlSerializerService
						.readXMLDocument(new ByteArrayInputStream(xmlPayLoad
								.getBytes("UTF-8")));
				DataObject payload = null;
				if (xmlPayloadXMLDoc != null) {
					payload = xmlPayloadXMLDoc.getDataObject();
					debug(className, " Got bo XML DataObject");
					
					 debug(className, " Got bo XML DataObject with Root Tag = " +
					 xmlPayloadXMLDoc.getRootElementName());
					 debug(className, " payLoadURI = " +
					 xmlPayloadXMLDoc.getRootElementURI());
					
					DataObject payLoadContainer = null;
					payLoadContainer = topLevelbo.getDataObject("payload");

					if (payLoadContainer != null) {
						String payLoadContainerName = payLoadContainer.getType().getName();
						String productType = payload.getType().getName();
						String temp = payload.getType().getURI();
						debug(className, "URI  = " + temp);
						debug(className, "productType = " + productType);
						List l = payLoadContainer.getType().getProperties();
						// Every property of the payload container whose type has the same simple
						// name as the parsed object's type receives it; type namespaces are not
						// compared, and no match leaves the container unchanged.
						for (int i = 0; i < l.size(); i++) {
							Property p = (Property) l.get(i);
							String type = p.getType().getName();
							debug(className, "type = " + type);
							if (type.compareTo(productType) == 0) {
								payLoadContainer.set(p, payload);
								debug(className, "Set the object as Its Matches");
							}
						}
					} else {
						// A missing payload container is only reported on standard output; no
						// exception is raised.
						System.out.println("Its an exception condition");
					}
				}
			}
		} catch (Exception exp) {
			exp.printStackTrace();
			throw new DataBindingException("The PayloadContainer could not be created. "
					+ exp.getMessage());
		}
	}

	/**
	 * Looks for a root element only when the content type suggests XML or is absent; returns null
	 * for non-XML types or when parsing fails.
	 */
	String[] getRootNodeNameAndRootNamespace(String contentType,
			StringReader topLevelReader) {
		String[] tagNameAndNameSpace = null;

		if (contentType != null) {
			// "XML" must appear after the first character of the upper-cased type:
			// "application/xml" and "text/xml" qualify, while a bare "xml" sits at index 0 and is
			// treated as non-XML.
			if (contentType.toUpperCase().indexOf("XML") > 0) {
				debug(className, "Its an XML doc");
				tagNameAndNameSpace = getRootNodeNameAndRootNamespace(topLevelReader);
			} else {
				debug(className, "Its an non XML doc");
			}
		} else {
			tagNameAndNameSpace = getRootNodeNameAndRootNamespace(topLevelReader);
		}

		return tagNameAndNameSpace;
	}

	/**
	 * 
	 * This method shall check for payload element and shall create the payload
	 * DataObject and also fill the data in that DataObject in case of
	 * non-XMLPayload. For XML payload it shall call fillPayLoadContainerWithXMLContent(...)
	 * 
	 * @param topLevelbo
	 * @param rootTagName
	 * @param xmlPayLoad
	 * @param targetNamespace
	 * @return DataObject
	 * @throws DataBindingException
	 */
	DataObject getPayloadContainer(DataObject topLevelbo,
			DataContainer payloadDataContainerObject, String rootTagName,
			String xmlPayLoad, String targetNamespace, String tlo_name,
			byte[] dataBytes, String dataString, String payloadURINamespace,
			String xmlEncoding) throws DataBindingException {

		debug(className, "Starting getPayloadContainer()");
		
		debug(className, "xmlEncoding passes as argument = " + xmlEncoding);
		// The top-level type must have a payload property, otherwise no container is created and
		// the exception below is thrown.
		DataObject payLoadContainer = topLevelbo.createDataObject(TOP_BO_PAYLOAD_ATTRIBUTE_NAME);

		if (payLoadContainer == null) {
			throw new DataBindingException("The Tob level Object Does not have payload attribute ");
		}

		String encod = null;
		String cntId = null;
		String cntTyp = null;
		if (payloadDataContainerObject != null) {
			encod = payloadDataContainerObject.getEncoding();
			cntId = payloadDataContainerObject.getContentID();
			cntTyp = payloadDataContainerObject.getContentType();
			payLoadContainer
					.setString(PAYLOAD_CNT_BO_CONTENTTYPE_ATTRIBUTE_NAME, cntTyp);
			// Encoding is always recorded as base64, whatever the incoming container declared.
			payLoadContainer.setString(PAYLOAD_CNT_BO_ENCODING_ATTRIBUTE_NAME, BASE64_ENCODING);
		}

		if (rootTagName != null) {
			// Its an XML payload

			payLoadContainer
					.setString(PAYLOAD_CNT_BO_CONTENTTYPE_ATTRIBUTE_NAME,
							(cntTyp == null) ? "application/xml" : cntTyp);
			// Set before fillPayLoadContainerWithXMLContent, so that a serialization of the
			// top-level object in that method already includes these values.
			payLoadContainer.setString(PAYLOAD_CNT_BO_ENCODING_ATTRIBUTE_NAME, BASE64_ENCODING);
			fillPayLoadContainerWithXMLContent(topLevelbo, xmlPayLoad,
					targetNamespace, tlo_name, payloadURINamespace, xmlEncoding);

		} else {
			debug(className, "Its an Non XML payload. It should have the direct payload object "
							+ "and that needs to be set in ");
			debug(className, "Created the Payload");

			// A DataContainer holds base64 data that fillPayLoad decodes; otherwise raw bytes are
			// preferred over text, and with neither the payload is rejected.
			if (payloadDataContainerObject != null) {
				fillPayLoad(payLoadContainer, payloadDataContainerObject);
				debug(className, "***********contentType"
								+ payloadDataContainerObject.getContentType());

			} else {
				debug(className, "The Content type has to be known here");

				payLoadContainer.setString(PAYLOAD_CNT_BO_ENCODING_ATTRIBUTE_NAME, BASE64_ENCODING);
				if (dataBytes != null) {
					payLoadContainer.setBytes(PAYLOAD_CNT_BO_DATABYTES_ATTRIBUTE_NAME,
							dataBytes);
				} else if (dataString != null) {
					payLoadContainer.setString(PAYLOAD_CNT_BO_DATAString_ATTRIBUTE_NAME, dataString);

				} else {
					throw new DataBindingException("The Payload Data Is incorrect");
				}

			}

		}

		return payLoadContainer;

	}

	/**
	 * Decodes the envelope payload and, when it is XML, returns {payload text without declaration
	 * or DOCTYPE, declared encoding, root element name, root namespace}; for a non-XML payload all
	 * four entries stay null. Missing or empty data, or data that does not decode, gives a
	 * DataBindingException.
	 */
	String[] getPayloadInfo(DataContainer payloadDataContainerObject)
			throws DataBindingException {

		if (payloadDataContainerObject == null
				|| payloadDataContainerObject.getData() == null
				|| payloadDataContainerObject.getData().length() == 0) {
			throw new DataBindingException("The payload is not present in the Stream");
		}
		debug(className, "Its having the payload ");

		String encoding = payloadDataContainerObject.getEncoding();
		
		debug(className, "Payload Encoding = " + encoding);
		String payloadDataString = payloadDataContainerObject.getData();
		byte[] payloadDataBytes = null;
		ByteArrayInputStream bio = null;
		if (payloadDataString != null) {
			try {
				payloadDataBytes = decodeStringAndGetbytes(payloadDataString);
				bio = new ByteArrayInputStream(payloadDataBytes);
			} catch (Exception exp) {
				error(className, "Problem while decoding the Payload", exp);
				throw new DataBindingException("Problem while decoding the Payload");
			}
		}
		debug(className, "Checking if the payload is XML or not");

		String contentType = payloadDataContainerObject.getContentType();

		// Example: "application/xml;charset=UTF-8" leaves contentType "application/xml" and
		// payloadEncoding "UTF-8"; a null content type yields the text "null", which the check
		// below skips, so contentType stays null.
		String[] contentTypeAndCharset = getContentTypeAndCharsetFromContentType(contentType);

		String payloadEncoding = null;
		if (contentTypeAndCharset != null && contentTypeAndCharset[0] != null
				&& !contentTypeAndCharset[0].equals("null")) {
			contentType = contentTypeAndCharset[0];
			payloadEncoding = contentTypeAndCharset[1];
		}
		String[] rootNodeNameAndRootNamespace = null;
		if (contentType != null) {
			// Same rule as in the content-type variant of getRootNodeNameAndRootNamespace: "XML"
			// must appear after the first character.
			if (contentType.toUpperCase().indexOf("XML") > 0) {
				debug(className, "Its an XML doc");
				// The declared encoding is read first so SaxPath can decode the bytes correctly;
				// the stream is rewound before each reading.
				String enc = getXMLEncoding(bio);
				bio.reset();
				rootNodeNameAndRootNamespace = getRootNodeNameAndRootNamespace(
						bio, enc);
			} else {
				debug(className, "Its an non XML doc");
			}
		} else {
			// Reached only when the container has no content type, in which case payloadEncoding
			// is still null and SaxPath receives no encoding.
			rootNodeNameAndRootNamespace = getRootNodeNameAndRootNamespace(bio,
					payloadEncoding);
		}

		// A payload counts as XML only when a root element name was actually found, so malformed
		// XML falls back to the non-XML path.
		boolean isXmlPayLoad = rootNodeNameAndRootNamespace != null
				&& rootNodeNameAndRootNamespace[0] != null;

		debug(className, "Check if the payload is XML or not");
		try {
			// Rewound so createXMLPayLoadBO reads the whole payload from its first byte.
			bio.reset();
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		String temp[] = new String[4];

		if (isXmlPayLoad) {
			String[] xmlPayloadAndXmlEncoding = createXMLPayLoadBO(bio);
			temp[0] = xmlPayloadAndXmlEncoding[0];
			temp[1] = xmlPayloadAndXmlEncoding[1];
			temp[2] = rootNodeNameAndRootNamespace[0];
			temp[3] = rootNodeNameAndRootNamespace[1];
				
			debug(className, "End of method getAttachmentsAndPayLoadBOs With XML");
			return temp;
		}

		debug(className, "Payload is non xml doc");
		debug(className, "End of method getAttachmentsAndPayLoadBOs with non XML");
		
		return temp;

	}

	/**
	 * 
	 * This is to get the Payload and Attachments List out of an XMLWrapper
	 * passed as bytes. If the payload is XML it also returns the XML payload
	 * details.
	 * <p>
	 * 0)DataContainer Payload
	 * <p>
	 * 1)List Attachements
	 * <p>
	 * 2)String XML payload
	 * <p>
	 * 3)String XML encoding
	 * <p>
	 * 4)String Root Node Name of the payload doc
	 * <p>
	 * 5)String Root Node Namespace of the payload doc
	 * 
	 * @param data
	 * @return
	 * @throws DataBindingException
	 */
	Object[] getAttachmentsAndPayLoadBOs(byte[] data)
			throws DataBindingException {

		debug(className, "Starting method getAttachmentsAndPayLoadBOs byte[] data");
		TransportEnvelopXMLParser parser = parseAttachmentXMLWrapper(data);
		Object[] objs = new Object[6];
		DataContainer payloadDataContainerObject = parser.getPayload();
		List attachementList = parser.getAttachments();
		// Throws through getPayloadInfo when the envelope had no payload or empty payload data;
		// for a non-XML payload slots 2 to 5 stay null.
		String[] temp = getPayloadInfo(payloadDataContainerObject);
		objs[0] = payloadDataContainerObject;
		objs[1] = attachementList;
		objs[2] = temp[0]; // xml payload
		objs[3] = temp[1]; // Xml Encoding
		objs[4] = temp[2]; // Root Node
		objs[5] = temp[3]; // NameSpace
		
		return objs;
	}

	/**
	 * 
	 * This is to get the Payload and Attachments List out of an XMLWrapper
	 * passed as a String. If the payload is XML it also returns the XML
	 * payload details.
	 * <p>
	 * 0)DataContainer Payload
	 * <p>
	 * 1)List Attachements
	 * <p>
	 * 2)String XML payload
	 * <p>
	 * 3)String XML encoding
	 * <p>
	 * 4)String Root Node Name of the payload doc
	 * <p>
	 * 5)String Root Node Namespace of the payload doc
	 * 
	 * @param data
	 * @return
	 * @throws DataBindingException
	 */
	Object[] getAttachmentsAndPayLoadBOs(String data) throws DataBindingException {

		debug(className, "Starting method getAttachmentsAndPayLoadBOs");
		// The envelope text is read through a StringReader, so characters are taken as they are in
		// the String, and an encoding declared inside the text does not change how they are
		// decoded.
		TransportEnvelopXMLParser parser = parseAttachmentXMLWrapper(data);
		Object[] objs = new Object[6];
		DataContainer payloadDataContainerObject = parser.getPayload();
		List attachementList = parser.getAttachments();
		// Slots 2 to 5 are filled from getPayloadInfo in the same order as the byte variant, and
		// stay null for a non-XML payload.
		String[] temp = getPayloadInfo(payloadDataContainerObject);
		objs[0] = payloadDataContainerObject;
		objs[1] = attachementList;
		objs[2] = temp[0]; // xml payload
		objs[3] = temp[1]; // Xml Encoding
		objs[4] = temp[2]; // Root Node
		objs[5] = temp[3]; // NameSpace

		return objs;
	}


}
