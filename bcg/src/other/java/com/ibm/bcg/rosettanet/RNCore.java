package com.ibm.bcg.rosettanet;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;

import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;

public class RNCore {
	public static final String copyright = "Licensed Material - Property of Example Vendor "
			+ ", 5724-E75,5724-E87,5724-L68,5724-L69."
			+ "  (C) Copyright Example Vendor Corp. 2001,2004,2007 - All Rights Reserved. "
			+ "The source code for this program is not published or otherwise"
			+ "divested of its trade secrets, irrespective of what has been"
			+ "deposited with the U.S. Copyright Office. ";

	public static final String SLASH = "/";
	public static final String DOCTYPE_START = "<!DOCTYPE ";
	public static final String CLOSE_TAG = ">";
	public static final String OPEN_TAG = "<";
	public static final String OPEN_END_TAG = "</";
	public static final String CLOSE_END_TAG = "/>";
	public static final String NEW_LINE = System.getProperty("line.separator");

	/**
	 * MIME headers need CRLF on every platform, unlike NEW_LINE, which follows the host system.
	 */
	public static final String MIME_NEWLINE = "\r\n";

	// Constants
	public static final String RNO_MULTIPART_SUBTYPE = "related";
	public static final String RNO_CONTENT_TYPE = "Content-Type";
	public static final String RNO_APPLICATION_XML = "Application/XML";

	// The following are used to create the RNIF11 <-Content-Type header
	public static final String RNO_CONTENT_TYPE_HEADER = "Application/XML; RNSubType=";
	/**
	 * Quoted because it is appended as the RNSubType value, giving Application/XML;
	 * RNSubType="preamble-header".
	 */
	public static final String RNO_PREAMBLE_HEADER = "\"preamble-header\"";
	public static final String RNO_SERVICE_HEADER = "\"service-header\"";
	public static final String RNO_SERVICE_CONTENT = "\"service-content\"";

	// The following are used to create the RNIF11 <-Content-Description attributes
	public static final String RNO_PREAMBLE_DESC = "This is the Preamble Header part of the business message";
	public static final String RNO_SERVICE_HEADER_DESC = "This is the Service Header part of the business message";
	public static final String RNO_SERVICE_CONTENT_DESC = "This is the Service Content part of the business message";
	public static final String RNO_ROSETTANET_DESC = "This is the RosettaNet business message";

	public static final String RNO_MIME_VERSION = "MIME-Version: 1.0";

	public static final String RNO_TYPE = "Application/x-RosettaNet";

	// rnstart fields
	public static final String RN_GLOBAL_ADMIN_AUTHORITY_CODE = "RosettaNet";

	public static final String TEST_GLOBAL_USAGE_CODE = "Test";

	public static final String PROD_GLOBAL_USAGE_CODE = "Production";

	public static final String RNIF_1_1_VERSION = "1.1";

	public static final String RNIF_2_0_VERSION = "V02.00";

	// RNIF 2.0 Constants

	public static final String RNO20_CONTENT_ID = "Content-ID";

	public static final String RNO20_CONTENT_TYPE_HEADER = "application/xml";

	public static final String RNO20_CONTENT_LOCATION = "Content-Location";

	public static final String RNO20_CONTENT_DESC = "Content-Description";

	public static final String RNO20_DELIVERY_HEADER_LOC = "RN-Delivery-Header";

	public static final String RNO20_DELIVERY_HEADER_LOC_QUOTED = "\"RN-Delivery-Header\"";

	public static final String RNO20_PREAMBLE_HEADER_LOC = "RN-Preamble";

	public static final String RNO20_PREAMBLE_HEADER_LOC_QUOTED = "\"RN-Preamble\"";

	public static final String RNO20_SERVICE_HEADER_LOC = "RN-Service-Header";

	public static final String RNO20_SERVICE_HEADER_LOC_QUOTED = "\"RN-Service-Header\"";

	public static final String RNO20_SERVICE_CONTENT_LOC = "RN-Service-Content";

	public static final String RNO20_SERVICE_CONTENT_LOC_QUOTED = "\"RN-Service-Content\"";

	public static final String RNO20_SERVICE_HEADER_DESC = "RosettaNet-Service-Header";

	public static final String RNO20_SERVICE_CONTENT_DESC = "RosettaNet-Service-Content";

	public static final String RNO20_TYPE = "application/XML";

	public static final String RNO20_PKCS7_CONTENT_TYPE_HEADER = "application/pkcs7-mime;smime-type=enveloped-data;name=smime.p7m";

	public static final String RNO20_PKCS7_TRANSFER_ENCODING = "Content-Transfer-Encoding";
	public static final String RNO20_PKCS7_TRANSFER_ENCODING_TYPE = "base64";
	public static final String RNO20_PKCS7_DISPOSITION = "Content-Disposition";
	public static final String RNO20_PKCS7_DISPOSITION_HEADER = "attachment; filename=smime.p7m";

	public static final String RNO20_PKCS7_SIG_CONTENT_PROTOCOL = "application/pkcs7-signature";

	public static final String RNO20_PKCS7_SIGNED_DESC = "This is a Signed RosettaNet Business Message";

	public static final String RNO20_PKCS7_SIG_CT = "Application/pkcs7-signature;name=\"detached.p7s\"";

	public static final String RNO20_PKCS7_SIG_DISP = "attachment; filename=smime.p7s";

	public static final String RNO20_PKCS7_SIG_DESC = "This is the signature for the Business Message";

	public static final String RNO_CIDX_CONTENTY_TYPE = "Application/x-ChemXML";

	// Feature identifiers
	public static final String NAMESPACES_FEATURE_ID = "http://xml.org/sax/features/namespaces";
	public static final String VALIDATION_FEATURE_ID = "http://xml.org/sax/features/validation";
	public static final String XML_LOAD_EXTERNAL_DTD_ID = "http://apache.org/xml/features/nonvalidating/load-external-dtd";
	public static final String SCHEMA_VALIDATION_FEATURE_ID = "http://apache.org/xml/features/validation/schema";
	public static final String SCHEMA_FULL_CHECKING_FEATURE_ID = "http://apache.org/xml/features/validation/schema-full-checking";

	// Property identifiers

	public static final String SCHEMA_FILE_LOCATION = "http://apache.org/xml/properties/schema/external-noNamespaceSchemaLocation";

	/**
	 * The format gives twenty characters: eight date digits, a literal T, HHmmss, a dot, three
	 * millisecond digits and a literal Z. The Z is only correct because every formatter using it
	 * is set to GMT.
	 */
	public static final String DATE_TIME_STAMP_FORMAT = "yyyyMMdd'T'HHmmss.SSS'Z'";

	/**
	 * removeDTD removes the DOCTYPE construct from the input string
	 * 
	 * @param xmlContent
	 *            is the input string with DTDL construct If there is no DTDL the xmlContent is
	 *            returned unchanged
	 * @return String with the DOCTYPE construct having been removed.
	 */
	public static String removeDTD(String xmlContent) {

		// A null xmlContent throws NullPointerException here.
		String astr = xmlContent.toString();

		int start = -1;
		if ((start = astr.indexOf(DOCTYPE_START)) >= 0) {
			// Removes from "<!DOCTYPE" up to, not including, the next '<', so whitespace after the
			// declaration goes too: "<!DOCTYPE a SYSTEM \"a.dtd\">\n<a/>" becomes "<a/>". If no
			// '<' follows, the input is returned unchanged.
			int end = astr.indexOf(OPEN_TAG, (start + 1));
			if (end > start) {
				StringBuffer strBuff = new StringBuffer(astr);
				strBuff.replace(start, end, "");

				return strBuff.toString();
			}
		}

		return xmlContent.toString();
	}

	public static String getGMTDateTimeStamp() {

		// A new formatter is made on each call because SimpleDateFormat is not thread-safe; it
		// must not be shared in a static field.
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_STAMP_FORMAT);

		// apply the GMT timezone

		SimpleTimeZone stz = new SimpleTimeZone(0, "GMT");
		// Without GMT the local time would be printed yet still end in Z.
		sdf.setTimeZone(stz);

		return sdf.format(new Date());
	}

	public static String getGMTDateTimeStamp(String msTime) {

		SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_STAMP_FORMAT);

		// apply the GMT timezone

		SimpleTimeZone stz = new SimpleTimeZone(0, "GMT");
		sdf.setTimeZone(stz);

		// msTime is epoch milliseconds in decimal; null or non-numeric text throws
		// NumberFormatException.
		return sdf.format(new Date(Long.parseLong(msTime)));
	}

	public static byte[] domToXml(Document document, String dtd, boolean publicFlg)
			throws Exception {
		return domToXml(document, dtd, publicFlg, null);
	}

	public static byte[] domToXml(Document document, String dtd, boolean publicFlg,
			String outEncoding) throws Exception {
		OutputFormat outputFormat = new OutputFormat();
		// Unlike getDocString, whitespace is not preserved, so the two methods can produce
		// different text for the same document.
		outputFormat.setPreserveSpace(false);
		outputFormat.setIndenting(true);
		outputFormat.setIndent(3);
		outputFormat.setLineSeparator(System.getProperty("line.separator"));
		outputFormat.setLineWidth(0); // disable line wrapping
		if (dtd != null) {
			// With publicFlg set, dtd is written as the public identifier with no system
			// identifier; otherwise it is the system identifier.
			if (publicFlg)
				outputFormat.setDoctype(dtd, null);
			else
				outputFormat.setDoctype(null, dtd);
		}
		if (outEncoding != null)
			outputFormat.setEncoding(outEncoding);

		ByteArrayOutputStream outArray = new ByteArrayOutputStream();
		XMLSerializer serializer = new XMLSerializer(outArray, outputFormat);
		serializer.serialize(document);
		// Closing a ByteArrayOutputStream has no effect; its bytes stay readable.
		outArray.close();

		return outArray.toByteArray();
	}

	public static String getDocString(Document doc, String dtd, boolean publicFlg)
			throws Exception {
		OutputFormat format = new OutputFormat(doc);
		format.setPreserveSpace(true);
		format.setIndenting(true);
		format.setIndent(3);
		format.setLineSeparator(System.getProperty("line.separator"));
		format.setLineWidth(0); // disable line wrapping

		if (dtd != null) {
			if (publicFlg)
				format.setDoctype(dtd, null);
			else
				format.setDoctype(null, dtd);
		}

		StringWriter stringOut = new StringWriter(); // Writer will be a
		// String
		XMLSerializer serial = new XMLSerializer(stringOut, format);
		// As a DOM Serializer
		serial.asDOMSerializer();

		// Serializing from the document element leaves out nodes outside it, such as top-level
		// comments and processing instructions.
		serial.serialize(doc.getDocumentElement());

		return stringOut.toString();
	}

	/*
	 * set XML tree node value using relative path from the startNode
	 */
	public static boolean setXMLNodeValue(Node aNode, String treePath, String value) {
		try {
			if (treePath == null || aNode == null || value == null)
				return false;

			String aPath = treePath;
			if (treePath.startsWith("/")) {
				// A leading '/' requires aNode to be a Document; otherwise the cast fails and
				// false is returned. The search then starts among the document element's children.
				// For <Root><A>x</A></Root> the path "/A" reaches A, while "/Root/A" does not.
				aNode = ((Document) aNode).getDocumentElement();
				aPath = treePath.substring(1);
			}

			int index = aPath.indexOf("/");
			String elementName = null;
			String leafName = null;
			Node childNode = null;
			String nodeName = null;

			// The path is split at its first '/' and the rest is handled recursively. Only the
			// first child matching each step is followed, so later siblings with the same name are
			// never searched.
			if (index > 0) {
				elementName = aPath.substring(0, index);
				leafName = aPath.substring(index + 1);
			} else {
				elementName = aPath;
			}

			for (childNode = aNode.getFirstChild(); childNode != null; childNode = childNode
					.getNextSibling()) {
				nodeName = childNode.getNodeName();
				if (nodeName.compareTo(elementName) == 0) {
					if (leafName == null) {
						// first check if the node has value, either set the existing
						// TextNode value or create the TextNode with value set
						if (childNode.hasChildNodes()) {
							Node textNode = childNode.getFirstChild();
							if (textNode.getNodeType() == Node.TEXT_NODE) {
								textNode.setNodeValue(value);
								return true;
							} else
								return false;
						} else {
							Document thisDoc = childNode.getOwnerDocument();
							Text aText = thisDoc.createTextNode(value);
							childNode.appendChild(aText);
							return true;
						}
					} else
						return setXMLNodeValue(childNode, leafName, value);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/*
	 * creates a new XML tree node using relative path from the startNode (treePath)
	 * and following the beforeNode if beforeNode is not null arg aNode: start node 
	 * for creating the new node arg treePath: relative path to the location of the
	 * new node arg value: if not null, create text node with the value and append it to
	 * the new node arg beforeNode: if not null, create new node before the first
	 * node with the beforeNode name if not found, append the new node as the last child
	 * of the parent node return: if created, the new node. otherwise null
	 */
	public static Node createXMLNode(Document doc, Node aNode, String treePath,
			String value, String beforeNode) {
		try {
			// doc must own curNode. An element from another document makes insertBefore or
			// appendChild throw, which is caught and yields null.
			if (treePath == null || aNode == null) {
				return null;
			}

			String aPath = treePath;
			Node curNode = aNode;
			if (treePath.startsWith("/")) {
				curNode = ((Document) aNode).getDocumentElement();
				aPath = treePath.substring(1);
			}

			String elementName = aPath;
			String leafName = null;
			int index = aPath.indexOf("/");
			while (index > 0) {
				// descend through the existing nodes named by each step of a nested path
				Node nextNode = getXMLNode(curNode, aPath.substring(0, index), 1);
				if (nextNode == null) {
					return null;
				}
				curNode = nextNode;
				aPath = aPath.substring(index + 1);
				elementName = aPath;
				index = aPath.indexOf("/");
			}

			// aPath has no "/". create the node under the curNode
			Element newElement = doc.createElement(elementName);
			if (value != null) {
				// set the node value
				newElement.appendChild(doc.createTextNode(value));
			}

			if (beforeNode != null) {
				// locate the node before the newElement
				NodeList nodes = curNode.getChildNodes();
				int len = 0;
				int i = -1;
				Node node = null;
				if (nodes != null) {
					len = nodes.getLength();
					for (i = 0; i < len; i++) {
						node = nodes.item(i);
						// The new element goes before the first child whose name equals beforeNode
						// exactly.
						if (node.getNodeName().compareTo(beforeNode) == 0) {
							curNode.insertBefore(newElement, node);
							break;
						}
					}
				}

				// i reaches len only when the loop ended without a match.
				if (nodes == null || i >= len) {
					// before node not found. append the new element as the last child
					curNode.appendChild(newElement);
				}
			} else {
				// beforeNode is not specified. append the new element as the last child
				curNode.appendChild(newElement);
			}

			return newElement;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/*
	 * get XML tree node using relative path from the startNode
	 */
	public static Node getXMLNode(Node aNode, String treePath, int nodeCount) {
		try {
			if (treePath == null || aNode == null) {
				return null;
			}

			String aPath = treePath;
			if (treePath.startsWith("/")) {
				aNode = ((Document) aNode).getDocumentElement();
				aPath = treePath.substring(1);
			}

			int index = aPath.indexOf("/");
			String elementName = null;
			String leafName = null;
			Node childNode = null;
			String nodeName = null;

			// nodeCount is a 1-based position among same-named siblings and applies only to the
			// last path step; earlier steps follow the first match. "A/B" with 2 returns the
			// second B under the first A. A count of 0 or 1 returns the first.
			if (index > 0) {
				elementName = aPath.substring(0, index);
				leafName = aPath.substring(index + 1);
			} else {
				elementName = aPath;
			}

			int childCount = 0;
			for (childNode = aNode.getFirstChild(); childNode != null; childNode = childNode
					.getNextSibling()) {
				nodeName = childNode.getNodeName();
				if (nodeName.compareTo(elementName) == 0) {
					if (leafName == null) {
						while (childNode != null) {
							if (childNode.getNodeName().compareTo(elementName) == 0) {
								childCount++;
								if (childCount >= nodeCount)
									return childNode;
							}
							childNode = childNode.getNextSibling();
						}
						return null;
					} else
						return getXMLNode(childNode, leafName, nodeCount);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/*
	 * get XML tree node value using relative path from the startNode
	 */
	public static String getXMLNodeValue(Node aNode, String treePath) {
		try {
			if (treePath == null || aNode == null) {
				return null;
			}

			String aPath = treePath;
			if (treePath.startsWith("/")) {
				aNode = ((Document) aNode).getDocumentElement();
				aPath = treePath.substring(1);
			}

			int index = aPath.indexOf("/");
			String elementName = null;
			String leafName = null;
			Node childNode = null;
			String nodeName = null;

			if (index > 0) {
				elementName = aPath.substring(0, index);
				leafName = aPath.substring(index + 1);
			} else {
				elementName = aPath;
			}

			for (childNode = aNode.getFirstChild(); childNode != null; childNode = childNode
					.getNextSibling()) {
				nodeName = childNode.getNodeName();
				if (nodeName.compareTo(elementName) == 0) {
					if (leafName == null) {
						// Only the first child's value is returned. An element with no children,
						// or whose first child is an element, yields null.
						if (childNode.getFirstChild() != null)
							return (childNode.getFirstChild().getNodeValue());
						else
							return null;
					} else
						return getXMLNodeValue(childNode, leafName);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/*
	 * remove the xmlNode from the XML tree by treePath arg xmlNode: starting xml node 
	 * for
	 * 
	 * looking up the node to be removed arg treePath: xml path of the node to be removed
	 */
	public static boolean removeXMLNode(Node xmlNode, String treePath) {
		try {
			if (treePath == null) {
				return false;
			}

			// get the xmlnode
			Node childNode = getXMLNode(xmlNode, treePath, 1);
			if (childNode == null) {
				return false;
			}

			// childNode is to be deleted. Get its parent to make delete method call
			Node parentNode = childNode.getParentNode();
			if (parentNode == null) {
				return false;
			}

			// remove the following text sibling node as well
			Node nextNode = childNode.getNextSibling();

			if (nextNode != null && nextNode.getNodeType() == Node.TEXT_NODE)
				parentNode.removeChild(nextNode);

			parentNode.removeChild(childNode);

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public static void main(String[] args) {
		try {
			// parse options
			String infile = null;
			String outfile = null;
			String outEncoding = null;

			for (int i = 0; i < args.length; i++) {
				if (args[i].equalsIgnoreCase("-in"))
					infile = args[++i];
				else if (args[i].equalsIgnoreCase("-out"))
					outfile = args[++i];
				else if (args[i].equalsIgnoreCase("-encoding"))
					outEncoding = args[++i];
			}

			if (infile == null) {
				System.out.println("Usage: java com.ibm.bcg.rosettanet.RNCore [options]");
				System.out.println("-in\t\t\tinput xml file");
				System.out.println("-out\t\toutput xml file");
				System.out.println("-encoding\toutput encoding");
				System.exit(0);
			}

			InputStream inputs = new FileInputStream(infile);
			Document doc;
			try {
				InputSource isource = new InputSource(inputs);

				DOMParser parser = new DOMParser();
				// Validation, DTD loading and external entities are off, so the file parses without
				// fetching anything it refers to.
				parser.setFeature(RNCore.VALIDATION_FEATURE_ID, false);
				parser.setFeature(
						"http://apache.org/xml/features/nonvalidating/load-dtd-grammar", false);
				parser.setFeature(RNCore.XML_LOAD_EXTERNAL_DTD_ID, false);
				// do not resolve external entities
				parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
				parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				parser.parse(isource);
				doc = parser.getDocument();
			} finally {
				inputs.close();
			}

			// write the DOM tree to output stream
			byte[] outdata = RNCore.domToXml(doc, null, false, outEncoding);
			if (outfile != null) {
				OutputStream outs = new FileOutputStream(outfile);
				try {
					outs.write(outdata);
				} finally {
					outs.close();
				}
			} else {
				// the serializer writes UTF-8 when no encoding is given
				System.out.println("output="
						+ new String(outdata, outEncoding != null ? outEncoding : "UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
