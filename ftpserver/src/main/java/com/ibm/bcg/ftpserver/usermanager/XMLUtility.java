/*
 * Turns a Vector of FTPUser objects into a DOM document and then into encoded XML bytes. process
 * builds the document and stores it in userToXML, so it must run before getXML("User") or writeXML
 * with type "User" can return it. getXML picks a stored document by type name and serializes it
 * through generateXMLString, and writeXML sends those bytes to a stream. Document builders and
 * transformers are borrowed from PoolManager and handed back in finally blocks.
 */
package com.ibm.bcg.ftpserver.usermanager;

import com.ibm.bcg.ftpserver.common.db.PoolManager;
import com.ibm.bcg.ftpserver.common.xml.ElementFieldMap;
import com.ibm.bcg.ftpserver.common.xml.ObjectToXMLImpl;
import com.ibm.bcg.ftpserver.common.xml.XMLException;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * This class extends the ObjectToXMLImpl Class and converts a list of
 * FTPUser objects to XML.
 */
public class XMLUtility extends ObjectToXMLImpl {
	/**
	 * Variable to indicate the copyright information
	 */
	public static final String copyright = "Licensed Materials - Property of IBM , "
			+ "5724-L68, 5724-L69. (C) Copyright IBM Corp. 2008 - "
			+ "All Rights Reserved. US Government Users Restricted Rights "
			+ "- Use, duplication or disclosure restricted by GSA ADP "
			+ "Schedule Contract with IBM Corp.";

	private static final String sourceClass = XMLUtility.class.getName();

	private static final Logger log = LoggerFactory.getLogger(sourceClass);

	/**
	 * Document that getXML returns for the type name Event.
	 */
	private Document eventToXML = null;

	/**
	 * Replaced by a new empty document at the start of each process call that gets past the null
	 * check.
	 */
	private Document userToXML = null;

	/**
	 * Charset getXML uses to turn the serialized string into bytes.
	 */
	private String encoding = "UTF-8";

	public byte[] getXML() {
		return null;
	}

	/**
	 * The type name is matched ignoring case, so "user" and "USER" both select userToXML. Any
	 * other name returns null without serializing. Serialization errors are logged and also give
	 * null.
	 */
	public byte[] getXML(String docType) {
		String methodName = "getXML";
		Document xmlDoc = null;
		byte[] xml = null;
		String tmpStr = null;

		if (docType.equalsIgnoreCase("Event"))
			xmlDoc = this.eventToXML;
		else if (docType.equalsIgnoreCase("User"))
			xmlDoc = this.userToXML;
		else
			return null;

		try {
			tmpStr = this.generateXMLString(xmlDoc);
			xml = tmpStr.getBytes(encoding);
		} catch (Exception e) {
			// Log Info
			log.error(methodName,
					"Exception occurred.."
							+ e.getMessage());

		}

		// Still null if generateXMLString or getBytes threw.
		return xml;
	}

	/**
	 * A null argument returns early and leaves the earlier userToXML in place. Any other failure,
	 * such as an element that is not an FTPUser, is caught and logged rather than thrown.
	 */
	public void process(Object object) throws DOMException, XMLException {
		String methodName = "processUsers";

		if (object == null) {
			// Log Info
			log.error(methodName,
					"Object is null unable to proceed.");
			return;
		}

		DocumentBuilder db = null;
		try {
			// The builder goes back to the pool in finally, even when building fails.
			db = PoolManager.getDocumentBuilderInstance();
			this.userToXML = db.newDocument();
			Element rootEl = this.userToXML.createElementNS(
					"http://www.ibm.com/WebSphere/bcg/2007/v1.0/BCGFTPEventSchema_1.0",
					"tns:FTPUsers");
			// the object is expected to be a Vector of FTPUser
			Vector users = (Vector) object;
			// Each user becomes one child of the root, in vector order. An empty vector yields a
			// root with no children.
			for (int i = 0; i < users.size(); i++) {
				Element eventElement = this.createUserElement(this.userToXML,
						(FTPUser) users.get(i));
				rootEl.appendChild(eventElement);
			}
			// The root is attached after its children are filled in, and it is the document's
			// single root element.
			this.userToXML.appendChild(rootEl);
		} catch (Exception e) {
			// Log Info
			log.error(methodName,
					"Exception in creating the XML.." + e.getMessage());
		} finally {
			PoolManager.returnDocumentBuilderInstance(db);
		}
	}

	public void setElementFieldMap(ElementFieldMap elementMap) {

	}

	public void writeXML(OutputStream xmlTarget) {

	}

	/**
	 * Writes the selected document and closes the stream only on success. Any failure is logged,
	 * printed and rethrown as XMLException, and the stream is then left open.
	 */
	public void writeXML(OutputStream xmlTarget, String type)
			throws XMLException {
		String methodName = "writeXML";
		try {
			xmlTarget.write(this.getXML(type));
			xmlTarget.close();
		} catch (Exception exp) {
			// Log Info
			log.error(methodName, "Exception raised: " + exp);
			exp.printStackTrace();
			throw new XMLException(exp);
		}
	}

	/**
	 * Builds one namespaced FTPUserInfo element with eleven child elements in a fixed order. The
	 * children have no namespace. The element is not attached here, so the caller must append it.
	 */
	private Element createUserElement(Document doc, FTPUser userInfo)
			throws SAXException, XMLException {
		Element bcgUserData = doc.createElementNS(
				"http://www.ibm.com/WebSphere/bcg/2007/v1.0/BCGFTPEventSchema_1.0",
				"tns:FTPUserInfo");

		Element userName = doc.createElement("UserName");
		userName.setTextContent(userInfo.getName());
		bcgUserData.appendChild(userName);

		Element userPaswd = doc.createElement("UserPassword");
		userPaswd.setTextContent(userInfo.getPassword());
		bcgUserData.appendChild(userPaswd);

		Element userHomeDir = doc.createElement("UserHomeDir");
		userHomeDir.setTextContent(userInfo.getHomeDirectory());
		bcgUserData.appendChild(userHomeDir);

		Element userWritePer = doc.createElement("UserWritePer");
		// Boolean fields are written as the literal text "true" or "false".
		if (userInfo.isUserWritePer())
			userWritePer.setTextContent("true");
		else
			userWritePer.setTextContent("false");
		bcgUserData.appendChild(userWritePer);

		Element userMaxLogin = doc.createElement("UserMaxLogin");
		// Numeric fields use String.valueOf, so a limit of 3 becomes the text "3".
		userMaxLogin.setTextContent(String.valueOf(userInfo.getUserMaxLogin()));
		bcgUserData.appendChild(userMaxLogin);

		Element userMaxLoginSameIP = doc.createElement("UserMaxLoginSameIP");
		userMaxLoginSameIP.setTextContent(String.valueOf(userInfo
				.getUserMaxLoginSameIP()));
		bcgUserData.appendChild(userMaxLoginSameIP);

		Element userMaxIdleTime = doc.createElement("UserMaxIdleTime");
		userMaxIdleTime
				.setTextContent(String.valueOf(userInfo.getMaxIdleTime()));
		bcgUserData.appendChild(userMaxIdleTime);

		Element userMaxUpld = doc.createElement("UserMaxUpld");
		userMaxUpld.setTextContent(String.valueOf(userInfo.getUserMaxUpld()));
		bcgUserData.appendChild(userMaxUpld);

		Element userMaxDnld = doc.createElement("UserMaxDnld");
		userMaxDnld.setTextContent(String.valueOf(userInfo.getUserMaxDnld()));
		bcgUserData.appendChild(userMaxDnld);

		Element UserCanCreateDir = doc.createElement("UserCanCreateDir");
		if (userInfo.getUserCanCreateDir())
			UserCanCreateDir.setTextContent("true");
		else
			UserCanCreateDir.setTextContent("false");
		bcgUserData.appendChild(UserCanCreateDir);

		Element UserEnabled = doc.createElement("UserEnabled");
		if (userInfo.getEnabled())
			UserEnabled.setTextContent("true");
		else
			UserEnabled.setTextContent("false");
		bcgUserData.appendChild(UserEnabled);

		return bcgUserData;

	}

	/**
	 * Serializes the given node to a string using a pooled transformer.
	 * 
	 * @param sourceDoc
	 * @return the serialized XML
	 */
	private String generateXMLString(Node sourceDoc) throws Exception {
		String returnString = null;
		Transformer transformer = null;
		try {
			Source input = new DOMSource(sourceDoc);

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			Result output = new StreamResult(baos);

			// The transformer is returned to the pool only if it was obtained. Its parameters are
			// cleared first so the next borrower does not inherit them.
			transformer = PoolManager.getTransformerInstance();

			// Writes the serialized XML into the in-memory buffer.
			transformer.transform(input, output);

			// The bytes are decoded with the transformer's output encoding here, and getXML then
			// encodes the string with the encoding field.
			returnString = new String(baos.toByteArray(),
					transformer.getOutputProperty(OutputKeys.ENCODING));
		}

		catch (TransformerException te) {
			// Wraps the transformer error in a generic Exception, which getXML catches and logs.
			throw new Exception("Transformation/formatting error: " + te);
		} finally {
			if (transformer != null) {
				transformer.clearParameters();
				PoolManager.returnTransformerInstance(transformer);
			}
		}
		return returnString;
	}
}
