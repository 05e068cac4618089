/*
 * Turns the bytes of an inbound ebMS SOAP envelope into named values and attributes on the one
 * BusinessDocument given to the constructor, which every method writes into. parseAndValidate
 * reads the stream once and, when asked, runs a validating SAX pass over those bytes. It then
 * parses the same bytes into a namespace-aware DOM and walks the Header and the Body with the
 * first, text and attr helpers. Optional elements that are absent leave their keys untouched,
 * while the presence flags are set to "true" or "false" (or "y"/"n") once the MessageHeader is
 * found. isEbmsVersion depends on the version that parseAndValidate stores.
 */
package com.ibm.bcg.server;

import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the SOAP header of an inbound ebMS 2.0 message into the routing values of the business
 * document: parties and roles, CPA, conversation, service and action, message data, the
 * reliable-messaging elements, the MSH signals (Acknowledgment, StatusRequest/Response,
 * ErrorList) and the Manifest references. With validate set the envelope is first checked against
 * the ebMS schemas, which EBMSResolveEntity serves from the database.
 */
public class EBMSMessageParser {

	private static final String sourceClass = EBMSMessageParser.class.getName();

	private static final BCGLogger logger = LoggerFactory.getLoggerInstance(sourceClass);

	public static final String EBMS_VERSION = "2.0";

	private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

	private static final String XLINK_NS = "http://www.w3.org/1999/xlink";

	private static final String DSIG_NS = "http://www.w3.org/2000/09/xmldsig#";

	/**
	 * The document that receives every value this parser reads.
	 */
	private final BusinessDocument vcDoc;

	public EBMSMessageParser(BusinessDocument vcDoc) {
		this.vcDoc = vcDoc;
	}

	/**
	 * @return true when the message's eb:version, read by parseAndValidate, is the one this gateway
	 *         speaks
	 */
	public boolean isEbmsVersion() {
		// The constant is the receiver of equals, so a version that was never stored gives false
		// instead of throwing.
		return EBMS_VERSION.equals(vcDoc.getValue("FromProtocolVersion"));
	}

	public void parseAndValidate(InputStream soap, boolean validate) throws BcgException, SAXException, IOException {
		// The bytes are held in memory because they are parsed twice, first by validate and then
		// by the DOM builder. The stream is not closed here.
		byte[] bytes = soap.readAllBytes();
		// validate throws on the first schema error, so the DOM parse below runs only for an
		// envelope that passed.
		if (validate) {
			validate(bytes);
		}
		Document doc;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			// External entities are switched off, so entity references in the envelope are not
			// fetched while the DOM is built.
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			doc = db.parse(new ByteArrayInputStream(bytes));
		} catch (ParserConfigurationException e) {
			throw new BcgException("Cannot create the SOAP parser", null, "230010", null, e);
		}
		// first looks only at direct children of the Envelope, so a Header nested at any other
		// depth is not found and the message is rejected.
		Element header = first(doc.getDocumentElement(), SOAP_NS, "Header");
		if (header == null) {
			throw new BcgException("The SOAP message has no Header", null, "230010", null);
		}
		Element msgHeader = first(header, EBMSSoapMessage.ebURL, "MessageHeader");
		if (msgHeader == null) {
			// The reason is stored on the document before the exception, so it stays available
			// after the parse is abandoned.
			vcDoc.setAttribute("ebmsErrorMessage", "eb:MessageHeader is missing");
			throw new BcgException("eb:MessageHeader is missing", null, "230010", null);
		}
		// attr returns "" when eb:version is absent, so FromProtocolVersion becomes "" and
		// isEbmsVersion then gives false.
		String version = attr(msgHeader, "version");
		vcDoc.setValue("FromPackagingName", "ebMS");
		vcDoc.setValue("FromPackagingVersion", EBMS_VERSION);
		vcDoc.setValue("FromProtocolName", "ebMS");
		vcDoc.setValue("FromProtocolVersion", version);

		readParty(first(msgHeader, EBMSSoapMessage.ebURL, "From"), "FromPartnerBusinessId", "FRBusinessIDName", "FromRole");
		readParty(first(msgHeader, EBMSSoapMessage.ebURL, "To"), "ToPartnerBusinessId", "TOBusinessIDName", "ToRole");
		// This runs after readParty, so it copies whatever From supplied, or the value already on
		// the document when From had no PartyId.
		vcDoc.setValue("InitiatingPartnerBusinessId", vcDoc.getValue("FromPartnerBusinessId"));
		setText("CPAId", first(msgHeader, EBMSSoapMessage.ebURL, "CPAId"));
		setText("ProcessId", first(msgHeader, EBMSSoapMessage.ebURL, "ConversationId"));
		String service = text(first(msgHeader, EBMSSoapMessage.ebURL, "Service"));
		if (service != null) {
			// "Order$1.1" carries process code Order, version 1.1 (see EBMSSoapMessage)
			int dollar = service.lastIndexOf('$');
			vcDoc.setValue("FromProcessCode", dollar < 0 ? service : service.substring(0, dollar));
			vcDoc.setValue("FromProcessVersion", dollar < 0 ? "ALL" : service.substring(dollar + 1));
		}
		String action = text(first(msgHeader, EBMSSoapMessage.ebURL, "Action"));
		vcDoc.setValue("GlobalBusinessActionCode", action);
		// This must come after the Service split, because it copies the process code that the
		// split has just set.
		vcDoc.setValue("ActivityName", vcDoc.getValue("FromProcessCode"));

		Element msgData = first(msgHeader, EBMSSoapMessage.ebURL, "MessageData");
		if (msgData != null) {
			setText("DocumentId", first(msgData, EBMSSoapMessage.ebURL, "MessageId"));
			setText("DocumentDateTimestamp", first(msgData, EBMSSoapMessage.ebURL, "Timestamp"));
			setText("RefToMessageId", first(msgData, EBMSSoapMessage.ebURL, "RefToMessageId"));
			setText("TimeToLive", first(msgData, EBMSSoapMessage.ebURL, "TimeToLive"));
		}
		vcDoc.setValue("DuplicateElimination",
				String.valueOf(first(msgHeader, EBMSSoapMessage.ebURL, "DuplicateElimination") != null));

		Element ackRequested = first(header, EBMSSoapMessage.ebURL, "AckRequested");
		vcDoc.setValue("AckRequested", String.valueOf(ackRequested != null));
		if (ackRequested != null) {
			// The attribute is compared ignoring case, so "TRUE" counts as true, while an absent
			// attribute ("") counts as false.
			vcDoc.setValue("signed", String.valueOf("true".equalsIgnoreCase(attr(ackRequested, "signed"))));
			// DOM returns "" for a missing attribute, so only a non-empty SOAP actor is stored.
			String actor = ackRequested.getAttributeNS(SOAP_NS, "actor");
			if (actor.length() > 0) {
				vcDoc.setAttribute("ebmsActor", actor);
			}
		}
		vcDoc.setValue("SyncReply", String.valueOf(first(header, EBMSSoapMessage.ebURL, "SyncReply") != null));
		Element msgOrder = first(header, EBMSSoapMessage.ebURL, "MessageOrder");
		vcDoc.setValue("MessageOrder", String.valueOf(msgOrder != null));
		if (msgOrder != null) {
			setText("SequenceNumber", first(msgOrder, EBMSSoapMessage.ebURL, "SequenceNumber"));
		}
		vcDoc.setValue("ISSignaturePresent", first(header, DSIG_NS, "Signature") != null ? "y" : "n");

		Element ack = first(header, EBMSSoapMessage.ebURL, "Acknowledgment");
		if (ack != null) {
			// This runs after MessageData, so an Acknowledgment's RefToMessageId replaces the one
			// read there. An Acknowledgment without one leaves the earlier value in place.
			setText("RefToMessageId", first(ack, EBMSSoapMessage.ebURL, "RefToMessageId"));
		}
		readErrors(first(header, EBMSSoapMessage.ebURL, "ErrorList"));

		Element body = first(doc.getDocumentElement(), SOAP_NS, "Body");
		if (body != null) {
			Element statusRequest = first(body, EBMSSoapMessage.ebURL, "StatusRequest");
			if (statusRequest != null) {
				setText("RefToBusinessDocument", first(statusRequest, EBMSSoapMessage.ebURL, "RefToMessageId"));
			}
			Element statusResponse = first(body, EBMSSoapMessage.ebURL, "StatusResponse");
			if (statusResponse != null) {
				vcDoc.setValue("messageStatus", attr(statusResponse, "messageStatus"));
				// When the Body holds both StatusRequest and StatusResponse, the response's
				// RefToMessageId wins because it is written second.
				setText("RefToBusinessDocument", first(statusResponse, EBMSSoapMessage.ebURL, "RefToMessageId"));
			}
			readManifest(first(body, EBMSSoapMessage.ebURL, "Manifest"));
		}
		logger.debug(sourceClass, "parseAndValidate", "ebMS header read: action " + action + ", message "
				+ vcDoc.getValue("DocumentId"));
	}

	/**
	 * The anonymous handler rethrows recoverable errors, which DefaultHandler would otherwise
	 * ignore, so the first schema violation ends the parse. Warnings are still ignored.
	 */
	private void validate(byte[] bytes) throws BcgException, IOException {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			spf.setValidating(true);
			spf.setFeature("http://apache.org/xml/features/validation/schema", true);
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			XMLReader reader = spf.newSAXParser().getXMLReader();
			reader.setEntityResolver(new EBMSResolveEntity());
			reader.setErrorHandler(new DefaultHandler() {
				public void error(SAXParseException e) throws SAXException {
					throw e;
				}
			});
			reader.parse(new org.xml.sax.InputSource(new ByteArrayInputStream(bytes)));
		} catch (SAXException e) {
			// The document is marked Failed and given the parser's message before the
			// BcgException, which carries that message both as its text and as its second
			// argument.
			vcDoc.setDocumentState("Failed");
			vcDoc.setAttribute("ebmsErrorMessage", "SOAP message is not valid: " + e.getMessage());
			throw new BcgException(e.getMessage(), e.getMessage(), "230010", null, e);
		} catch (ParserConfigurationException e) {
			throw new BcgException("Cannot create the validating parser", null, "230010", null, e);
		}
	}

	/**
	 * Only the first PartyId and Role of the From or To element are read. The type key is set only
	 * when the PartyId type contains "duns" in any case (e.g. "urn:DUNS"); any other type leaves
	 * it untouched.
	 */
	private void readParty(Element party, String idKey, String typeKey, String roleKey) {
		if (party == null) {
			return;
		}
		Element partyId = first(party, EBMSSoapMessage.ebURL, "PartyId");
		setText(idKey, partyId);
		if (partyId != null && attr(partyId, "type").toLowerCase().indexOf("duns") != -1) {
			vcDoc.setValue(typeKey, "DUNS");
		}
		setText(roleKey, first(party, EBMSSoapMessage.ebURL, "Role"));
	}

	private void readErrors(Element errorList) {
		if (errorList == null) {
			return;
		}
		// highestSeverity is written as "" when the attribute is absent.
		vcDoc.setValue("highestSeverity", attr(errorList, "highestSeverity"));
		// getElementsByTagNameNS searches all descendants, not only children, so Error elements at
		// any depth are collected in document order.
		NodeList errors = errorList.getElementsByTagNameNS(EBMSSoapMessage.ebURL, "Error");
		for (int i = 0; i < errors.getLength(); i++) {
			Element error = (Element) errors.item(i);
			EBMSErrorMessage msg = new EBMSErrorMessage();
			msg.setErrorCode(attr(error, "errorCode"));
			msg.setErrorSeverity(attr(error, "severity"));
			msg.setErrorLocation(attr(error, "location"));
			msg.setErrorDescription(text(first(error, EBMSSoapMessage.ebURL, "Description")));
			vcDoc.setErrorMessage(msg);
		}
	}

	/**
	 * Builds five maps keyed by each Reference's xlink:href. A repeated href overwrites the
	 * earlier entries. A Reference without a Schema has no entry in the schema and version maps,
	 * so get returns null for it, the same as an empty attribute would.
	 */
	private void readManifest(Element manifest) {
		if (manifest == null) {
			return;
		}
		HashMap refs = new HashMap();
		HashMap roles = new HashMap();
		HashMap schemas = new HashMap();
		HashMap versions = new HashMap();
		HashMap descriptions = new HashMap();
		NodeList references = manifest.getElementsByTagNameNS(EBMSSoapMessage.ebURL, "Reference");
		for (int i = 0; i < references.getLength(); i++) {
			Element ref = (Element) references.item(i);
			String href = ref.getAttributeNS(XLINK_NS, "href");
			refs.put(href, href);
			roles.put(href, nullIfEmpty(ref.getAttributeNS(XLINK_NS, "role")));
			Element schema = first(ref, EBMSSoapMessage.ebURL, "Schema");
			if (schema != null) {
				schemas.put(href, nullIfEmpty(attr(schema, "location")));
				versions.put(href, nullIfEmpty(attr(schema, "version")));
			}
			descriptions.put(href, text(first(ref, EBMSSoapMessage.ebURL, "Description")));
		}
		vcDoc.setAttribute("ReferenceHashMap", refs);
		vcDoc.setAttribute("RoleHM", roles);
		vcDoc.setAttribute("RoleSchemaHM", schemas);
		vcDoc.setAttribute("SchemaVersionHM", versions);
		vcDoc.setAttribute("DescriptionHM", descriptions);
	}

	/**
	 * A missing element leaves any earlier value for the key untouched. An element that is present
	 * but empty writes "".
	 */
	private void setText(String key, Element e) {
		String value = text(e);
		if (value != null) {
			vcDoc.setValue(key, value);
		}
	}

	/** An eb: attribute, qualified or not; "" when absent. */
	private static String attr(Element e, String name) {
		// The eb-qualified attribute is tried first and the unqualified one second, so
		// eb:version="2.0" and version="2.0" both give "2.0". When both are absent the result is
		// "".
		String value = e.getAttributeNS(EBMSSoapMessage.ebURL, name);
		return value.length() > 0 ? value : e.getAttribute(name);
	}

	private static String nullIfEmpty(String s) {
		return s == null || s.length() == 0 ? null : s;
	}

	private static String text(Element e) {
		// getTextContent joins all descendant text, and trim drops the whitespace that surrounds
		// it.
		return e == null ? null : e.getTextContent().trim();
	}

	/**
	 * Returns the first direct child in document order whose namespace and local name match, or
	 * null when none does. ns must not be null, because it is the receiver of equals.
	 */
	private static Element first(Element parent, String ns, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && ns.equals(n.getNamespaceURI())
					&& localName.equals(n.getLocalName())) {
				return (Element) n;
			}
		}
		return null;
	}
}
