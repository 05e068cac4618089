/*
 * Checks a payload as well-formed or valid XML with a SAX parser set up in doParse, and records
 * the name, namespace and prefix of its first element. parse(SchemaInfo) takes content validation
 * and an optional schema source from the SchemaInfo, then picks the inherited DTDValidation or the
 * schema path, and turns a failed run into a vector of error events. While the parser runs,
 * startElement records the root once and endElement sets m_parseCompleted when a matching element
 * closes; the next startElement then throws ParseCompletedException, which doParse treats as a
 * normal end. getSOAPInfo copies the recorded root details and encoding into a SOAPInfo, and error
 * reshapes parser messages before storing them.
 */
package com.ibm.bcg.validation.soap;

import com.ibm.bcg.server.event.EventDesc;
import com.ibm.bcg.server.util.DebugLogger;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.soap.SOAPInfo;
import com.ibm.bcg.util.soap.SchemaInfo;
import com.ibm.bcg.validation.xml.XMLSchemaValidateParser;

import java.io.InputStream;
import java.util.StringTokenizer;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

public class WebserviceValidator extends XMLSchemaValidateParser {

	private static final String sourceClass = WebserviceValidator.class
			.getName();

	/**
	 * JAXP property name under which doParse hands schemaSource to the parser.
	 */
	private static final String SCHEMA_SOURCE = "http://java.sun.com/xml/jaxp/properties/schemaSource";

	static { // static initializer
		// Assigning m_logger before its declaration is legal for a plain assignment, and because
		// the declaration below has no initializer, this value is not overwritten.
		m_logger = LoggerFactory.getLoggerInstance(sourceClass);

	}

	public static final String copyright = "Licensed Material - Property of Example Vendor , 5724-E75,5724-E87,5724-L68,5724-L69"
			+ ".  (C) Copyright Example Vendor 2001,2007 - All Rights Reserved. "
			+ "The source code for this program is not published or otherwise"
			+ "divested of its trade secrets, irrespective of what has been"
			+ "deposited with the U.S. Copyright Office. ";

	private static BCGLogger m_logger;

	/**
	 * Set from the first element seen; stays null until startElement has run once.
	 */
	private String rootTag = null;

	private String rootNameSpace = null;

	/**
	 * Stays null when the root element has no namespace URI.
	 */
	private String rootQualifier = null;

	/**
	 * Read by doParse to switch the schema or DTD grammar features; parse(SchemaInfo) overwrites
	 * it, and doParse forces it to false whenever validate is false.
	 */
	private boolean contentValidation = true;

	/**
	 * When non-null, doParse passes it to the parser together with the XML Schema language;
	 * parse(SchemaInfo) only replaces it when the SchemaInfo supplies one, so an earlier source
	 * stays set on this instance.
	 */
	private InputSource schemaSource = null;

	private static final String MODULE = WebserviceValidator.class.getName();

	/**
	 * Never reset to true, so an instance records the root of the first document it parses only.
	 */
	private boolean startElementFrstTime = true;

	public WebserviceValidator() {
		super();
	}

	public void startElement(String uri, String localname, String qName,
			Attributes attributes) throws ParseCompletedException {
		final String sourceMethod = "startElement";

		// Once the root has closed, throwing here stops the parser from reading the rest of the
		// stream; doParse catches this exception.
		if (m_parseCompleted)
			throw new ParseCompletedException();

		if (m_logger.isLoggable(sourceClass, 4)) {
			m_logger.debug(sourceClass, sourceMethod,
					"WebserviceValidator.startElement() - Enter");
			m_logger.debug(sourceClass, sourceMethod,
					"WebserviceValidator.startElement() - uri=" + uri
							+ ", localname=" + localname + ", qName=" + qName);

			for (int i = 0; i < attributes.getLength(); i++) {
				m_logger
						.debug(sourceClass, sourceMethod,
								"WebserviceValidator.startElement() - attributes.getQName("
										+ i + ")=" + attributes.getQName(i));
			}
		}

		if (startElementFrstTime) {
			rootTag = localname;
			rootNameSpace = uri;

			// The prefix is taken only for namespaced roots: qName "soapenv:Envelope" gives
			// "soapenv", while an unprefixed qName such as "Envelope" in a default namespace gives
			// the whole name "Envelope".
			if (uri != null && uri.length() > 0) {
				StringTokenizer stok = new StringTokenizer(qName, ":");
				if (stok.hasMoreElements()) {
					rootQualifier = stok.nextToken();
				}
			}

			if (m_logger.isLoggable(sourceClass, 4)) {
				m_logger
						.debug(sourceClass, sourceMethod,
								"WebserviceValidator.startElement() - startElementFrstTime="
										+ startElementFrstTime);
				m_logger.debug(sourceClass, sourceMethod,
						"WebserviceValidator.startElement() - rootTag="
								+ rootTag);
				m_logger.debug(sourceClass, sourceMethod,
						"WebserviceValidator.startElement() - rootNameSpace="
								+ rootNameSpace);
				m_logger.debug(sourceClass, sourceMethod,
						"WebserviceValidator.startElement() - rootQualifier="
								+ rootQualifier);
			}

			startElementFrstTime = false;
		}

		if (m_logger.isLoggable(sourceClass, 4))
			m_logger.debug(sourceClass, sourceMethod,
					"WebserviceValidator.startElement() - Exit");
	}

	/**
	 * Each closing element is compared case-insensitively with the recorded root on namespace,
	 * local name and leading qName token; all three must match to end the parse.
	 */
	public void endElement(String uri, String localName, String qName) {
		final String sourceMethod = "endElement";

		if (m_logger.isLoggable(sourceClass, 4)) {
			m_logger.debug(sourceClass, sourceMethod,
					"WebserviceValidator.endElement() - Enter");
		}

		boolean isRootFine = false;
		boolean isNameSpaceFine = false;
		boolean isQualifierFine = false;

		// Returns false while rootNameSpace is null, so no element can match before a root has
		// been recorded.
		isNameSpaceFine = uri.equalsIgnoreCase(rootNameSpace);
		isRootFine = localName.equalsIgnoreCase(rootTag);
		// For a root without a namespace rootQualifier is null, so this comparison is false and
		// m_parseCompleted is not set by this method for such documents.
		isQualifierFine = (new StringTokenizer(qName, ":")).nextToken()
				.equalsIgnoreCase(rootQualifier);

		if (isNameSpaceFine && isRootFine && isQualifierFine) {
			if (m_logger.isLoggable(sourceClass, 4)) {
				m_logger
						.debug(sourceClass, sourceMethod,
								"WebserviceValidator.endElement() - End Element of Root Tag Reached."
										+ "uri=" + uri + ", localName="
										+ localName + ", qName=" + qName);
			}
			// After this, startElement throws on the next element and error ignores further
			// messages.
			m_parseCompleted = true;
		}

		if (m_logger.isLoggable(sourceClass, 4))
			m_logger.debug(sourceClass, sourceMethod,
					"WebserviceValidator.endElement() - Exit");

	}

	/**
	 * doParse registers this object as the entity resolver, so resolution goes through the
	 * inherited logic.
	 */
	public InputSource resolveEntity(String publicId, String systemId) {
		return super.resolveEntity(publicId, systemId);
	}

	/**
	 * Returns null when the payload passes, otherwise the parser errors followed by a 110122
	 * event.
	 */
	public Vector parse(SchemaInfo schemaInfo) {
		final String sourceMethod = "parse";

		if (m_logger.isLoggable(sourceClass, 4))
			m_logger.debug(sourceClass, sourceMethod,
					"WebserviceValidator.parse(SchemaInfo) - Enter");

		boolean validate = schemaInfo.isContentValidation();
		boolean validXML = false;
		Vector errorList = null;

		// Copied onto this instance so doParse picks it up when it configures the parser.
		setContentValidation(schemaInfo.isContentValidation());

		InputSource schemaSource = schemaInfo.getSchemaSource();
		if (schemaSource != null)
			setSchemaSource(schemaSource);

		// The schema branch passes a null schema file, so doParse sets no external schema location
		// and relies on schemaSource or the document itself.
		if (schemaInfo.isDtdBased()) {
			validXML = DTDValidation(schemaInfo.getStream(), true, schemaInfo
					.getGrammarName());
		} else {
			validXML = parse(schemaInfo.getStream(), null, true, schemaInfo
					.getNameSpace(), schemaInfo.getEncoding());
		}

		if (!validXML) {
			// A new vector built from m_errorList, with the 110122 event always added after the
			// parser's own errors.
			errorList = new Vector(m_errorList);
			errorList.add(new EventDesc("110122",
					"Payload is not SOAP" + " Envelope"));
			if (m_logger.isLoggable(sourceClass, 4)) {
				m_logger.debug(sourceClass, sourceMethod,
						"WebserviceValidator.parse() - Payload is Not a Valid XML");
				m_logger.debug(sourceClass, sourceMethod,
						"WebserviceValidator.parse() - Exit");
			}
			return errorList;
		} else {
			if (m_logger.isLoggable(sourceClass, 4)) {
				m_logger.debug(sourceClass, sourceMethod,
						"WebserviceValidator.parse() - Payload is Valid XML");
				m_logger.debug(sourceClass, sourceMethod,
						"WebserviceValidator.parse() - Exit");
			}
			return null;
		}

	}

	/**
	 * A fresh instance gives a fresh first-element flag; the boolean result of the parse is
	 * ignored, so fields of the returned SOAPInfo can be null when no element was read.
	 */
	public static SOAPInfo getSOAPInfo(InputStream stream) {
		final String sourceMethod = "parse";

		if (m_logger.isLoggable(sourceClass, 4))
			m_logger.debug(sourceClass, sourceMethod,
					"WebserviceValidator.getSOAPInfo() - Enter");

		boolean parseError = false;
		WebserviceValidator webserviceValidator = new WebserviceValidator();
		webserviceValidator.parse(stream, false);

		SOAPInfo soapInfo = new SOAPInfo();
		soapInfo.setRootTag(webserviceValidator.getRootTag());
		soapInfo.setRootNameSpace(webserviceValidator.getRootNameSpace());
		soapInfo.setRootQualifier(webserviceValidator.getRootQualifier());
		// The encoding comes from the inherited getXMLEncoding after the parse.
		soapInfo.setEncoding(webserviceValidator.getXMLEncoding());

		if (m_logger.isLoggable(sourceClass, 4))
			m_logger.debug(sourceClass, sourceMethod,
					"WebserviceValidator.getSOAPInfo() - Exit");

		return soapInfo;
	}

	/**
	 * Schema-based entry point: schemaFile becomes the grammar name and the DTD flag is false.
	 */
	public boolean parse(InputStream input, String schemaFile, boolean validate,
			String namespace, String encoding) {
		final String sourceMethod = "parse";

		if (m_logger.isLoggable(sourceClass, 4))
			m_logger.debug(sourceClass, sourceMethod,
					"WebserviceValidator.Parse() - Enter");

		return doParse(input, validate, schemaFile, false, namespace, encoding);
	}

	/**
	 * Builds and configures a new parser on each call, parses, and returns true only when
	 * m_errorList is empty afterwards.
	 */
	private boolean doParse(InputStream input, boolean validate,
			String grammerName, boolean dtdGrammer, String namespace,
			String encoding) {
		final String sourceMethod = "doParse";

		if (m_logger.isLoggable(sourceClass, 4))
			m_logger.debug(sourceClass, sourceMethod,
					"WebserviceValidator.doParse() - Enter");

		try {// parse

			if (m_logger.isLoggable(sourceClass, 4))
				m_logger.debug(MODULE, sourceMethod,
						"doParse - ENTER, validate=" + validate
								+ ", grammerName=" + grammerName
								+ ", dtdGrammer=" + dtdGrammer
								+ ", namespace=" + namespace);

			// This change persists on the instance until setContentValidation is called again.
			if (!validate)
				setContentValidation(false);

			// Errors are reset per parse, so each result reflects only this input.
			m_errorList = new Vector();
			m_dtdGrammer = dtdGrammer;
			// Loaded by class name; if it cannot be created, the outer catch records a 110002
			// error.
			m_parser = (XMLReader) Class.forName(
					"com.ibm.bcg.validation.xml.SAXParserWrapper")
					.newInstance();
			if (schemaSource != null) {
				m_parser.setProperty(SCHEMA_SOURCE, schemaSource);
				m_parser.setProperty(
						"http://java.sun.com/xml/jaxp/properties/schemaLanguage",
						"http://www.w3.org/2001/XMLSchema");
			}

			// Schema features follow contentValidation here; the validating branch below may
			// override them.
			if (dtdGrammer == false) {

				m_parser.setFeature(
						"http://apache.org/xml/features/validation/schema",
						contentValidation);
				m_parser.setFeature(
						"http://apache.org/xml/features/validation/schema-full-checking",
						contentValidation);
			} else {
				m_parser.setFeature(
						"http://apache.org/xml/features/nonvalidating/load-dtd-grammar",
						contentValidation);

			}
			// Registering this object as the handlers routes startElement, endElement and error
			// here.
			m_parser.setErrorHandler(this);
			m_parser.setContentHandler(this);

			// Perform feature supported check on setting of lexical-handler.
			// If lexical-handler is not supported, just catch the exception and
			// log a warning.

			try {
				m_parser.setProperty(
						"http://xml.org/sax/properties/lexical-handler", this);
			} catch (SAXNotRecognizedException saxe1) {
				DebugLogger.warn(MODULE, sourceMethod,
						"SAXParser does not support extension of lexical-handler");
			} catch (SAXNotSupportedException saxe2) {
				DebugLogger.warn(MODULE, sourceMethod,
						"SAXParser does not support extension of lexical-handler");
			}

			m_parser.setFeature("http://xml.org/sax/features/namespaces", true);
			// External general and parameter entities are not fetched; loading of an external DTD
			// is set separately below.
			m_parser.setFeature(
					"http://xml.org/sax/features/external-general-entities",
					false);
			m_parser.setFeature(
					"http://xml.org/sax/features/external-parameter-entities",
					false);

			m_parser.setFeature("http://xml.org/sax/features/validation",
					validate);
			// Non-validating runs also stop DTD grammar and external DTD loading, overriding the
			// load-dtd-grammar value set above.
			if (!validate) {
				m_parseWithValidation = false;
				m_parser
						.setFeature(
								"http://apache.org/xml/features/nonvalidating/load-dtd-grammar",
								validate);
				m_parser.setFeature(
						"http://apache.org/xml/features/nonvalidating/load-external-dtd",
						validate);
				m_jaxpXsdSupported = false;
			} else {
				m_parseWithValidation = true;
				if (dtdGrammer == false) {
					// With validate true these are forced on even when contentValidation is false,
					// since a later setFeature replaces the earlier value.
					m_parser.setFeature(
							"http://apache.org/xml/features/validation/schema",
							validate);
					m_parser.setFeature(
							"http://apache.org/xml/features/validation/schema-full-checking",
							validate);

					// m_jaxpXsdSupported records whether the parser accepted the JAXP schema
					// language property.
					try {
						m_parser.setProperty(
								"http://java.sun.com/xml/jaxp/properties/schemaLanguage",
								"http://www.w3.org/2001/XMLSchema");
						m_jaxpXsdSupported = true;
					} catch (Exception e) {
						DebugLogger
								.error(
										MODULE,
										sourceMethod,
										"The SAXParser does not support this property:"
												+ "http://java.sun.com/xml/jaxp/properties/schemaLanguage");
						m_jaxpXsdSupported = false;
					}

					/*
					 * Pass the grammar name as the external schema location,
					 * paired with the namespace when one is given.
					 */

					if (grammerName != null) {
						// For namespace "urn:a" and grammerName "a.xsd" the value is "urn:a
						// a.xsd", a namespace and location pair.
						if (namespace != null) {
							m_parser.setProperty(
									"http://apache.org/xml/properties/schema/external-schemaLocation",
									namespace + " " + grammerName);
						} else {
							m_parser.setProperty(
									"http://apache.org/xml/properties/schema/external-noNamespaceSchemaLocation",
									grammerName);
						}
					}

				}
			}

			m_parser.setEntityResolver(this);

			// Cleared before parsing so a missing grammar left from an earlier run is not reported
			// again.
			m_missingGrammer = null;
			m_grammerName = grammerName;

			InputSource inputs = new InputSource(input);
			// A blank or null encoding leaves the parser to detect the encoding itself.
			if (encoding != null && encoding.trim().length() > 0)
				inputs.setEncoding(encoding);
			try {
				m_parser.parse(inputs);
			} catch (ParseCompletedException pce) {
				if (m_logger.isLoggable(sourceClass, 4))
					m_logger.debug(MODULE, sourceMethod,
							"doParse - parsed completed");
			}

			if (m_logger.isLoggable(sourceClass, 4))
				m_logger.debug(MODULE, sourceMethod, "doParse - EXIT");

			// A grammar noted as missing during the parse becomes a 110001 error of the form
			// "/document|grammar".
			if (m_missingGrammer != null) {
				addToErrorList("110001", "/" + getDocumentName() + "|"
						+ m_missingGrammer);
			}

			if (m_errorList.isEmpty()) {
				if (m_logger.isLoggable(sourceClass, 4)) {
					m_logger.debug(sourceClass, sourceMethod,
							"WebserviceValidator.doParse() - Exit without Parse Errors");
				}
				return true;
			} else {
				if (m_logger.isLoggable(sourceClass, 4)) {
					m_logger.error(sourceClass, sourceMethod,
							"WebserviceValidator.doParse() - Exit with Parse Errors");
				}
				return false;
			}

		} catch (Exception e) {

			// An exception that arrives after the root closed counts as a normal end, judged only
			// by the collected errors.
			if (m_parseCompleted) {
				if (m_errorList.isEmpty()) {
					if (m_logger.isLoggable(sourceClass, 4)) {
						m_logger.debug(sourceClass, sourceMethod,
								"WebserviceValidator.doParse() - Exit without Parse Errors");
					}
					return true;
				} else {
					if (m_logger.isLoggable(sourceClass, 4)) {
						m_logger.error(sourceClass, sourceMethod,
								"WebserviceValidator.doParse() - Exit with Parse Errors");
					}
					return false;
				}

			} else {
				// Any other failure, including parser creation or setup, is logged and stored as a
				// 110002 error with the exception text.
				DebugLogger.error(MODULE, sourceMethod, "parse()", e);
				addToErrorList("110002", e.toString());
				return false;
			}

		}

	}

	public boolean isContentValidation() {
		return contentValidation;
	}

	/**
	 * Takes effect on the next doParse call, not on a parse already running.
	 */
	public void setContentValidation(boolean contentValidation) {
		this.contentValidation = contentValidation;
	}

	public String getRootNameSpace() {
		return rootNameSpace;
	}

	public void setRootNameSpace(String rootNameSpace) {
		this.rootNameSpace = rootNameSpace;
	}

	public String getRootQualifier() {
		return rootQualifier;
	}

	public void setRootQualifier(String rootQualifier) {
		this.rootQualifier = rootQualifier;
	}

	public String getRootTag() {
		return rootTag;
	}

	public void setRootTag(String rootTag) {
		this.rootTag = rootTag;
	}

	public InputSource getSchemaSource() {
		return schemaSource;
	}

	public void setSchemaSource(InputSource schemaSource) {
		this.schemaSource = schemaSource;
	}

	public void error(SAXParseException ex) {
		final String sourceMethod = "error";

		// Messages raised after the root closed are ignored.
		if (m_parseCompleted) // return if this is from ParseCompleted
			return;

		if (DebugLogger.isDebugEnabled(MODULE)) {
			DebugLogger.error(MODULE, sourceMethod,
					"WebserviceValidator.validate [Error] - " + ex.getMessage()
							+ ", lineNumber=" + ex.getLineNumber()
							+ ", colNumber=" + ex.getColumnNumber());
			// Log error for debugging
		}

		String error = ex.getMessage();
		String elementName = getElementName(0);
		getProcessInfo();

		// These two codes are dropped only when an error is already recorded; the first one in an
		// empty list is kept.
		if ((error.startsWith("cvc-type.3.1.3") || (error
				.startsWith("cvc-complex-type.2.2"))) && m_errorList.size() > 0) {
			// skip duplicate error
			return;
		}

		boolean schemaRefError = error.startsWith("schema_reference.4");
		boolean contentModelError = error.indexOf("cvc-complex-type.2.4") >= 0;

		// Strip the error code prefix
		int id = error.indexOf(":");
		if (id >= 0) {
			error = error.substring(id + 1);
		}
		error = error.trim();

		if (contentModelError) {
			// Remove empty namespace prefixes ("":) from the message
			try {
				StringBuffer buff = new StringBuffer();
				int fromIndex = 0;
				int fid = 0;
				// Each loop copies the text before the next "": and jumps past its three
				// characters, e.g. "found "":item here" becomes "found item here".
				for (; (fid = error.indexOf("\"\":", fromIndex)) >= 0; fromIndex = fid + 3) {
					buff.append(error.substring(fromIndex, fid));
				}
				// Appends the text after the last match, or the whole message when none was found.
				if (fromIndex < error.length()) {
					buff.append(error.substring(fromIndex));
				}
				error = buff.toString();
			} catch (Exception e) {
			}
		} else if (schemaRefError) {
			// Keep only the file name of the referenced schema
			try {
				// For "Failed to read schema document 'file:/x/a.xsd', because" the text between
				// the first two quotes is cut to "a.xsd", giving "Failed to read schema document
				// 'a.xsd', because".
				int sindex = error.indexOf("'");
				int eindex = -1;
				if (sindex >= 0) {
					eindex = error.indexOf("'", sindex + 1);
				}
				if (sindex >= 0 && eindex > sindex) {
					String fileName = error.substring(sindex + 1, eindex);
					int rindex = fileName.lastIndexOf("/");
					if (rindex >= 0) {
						fileName = fileName.substring(rindex + 1);
					}
					error = error.substring(0, sindex + 1) + fileName
							+ error.substring(eindex);
					// Set only when a quoted name was found and shortened.
					m_schemaRefError = true;
				}
			} catch (Exception e) {
				DebugLogger.warn(MODULE, sourceMethod,
						"Exception while parsing the schema reference error="
								+ DebugLogger.getStackTrace(e));
			}
		}

		// Stores the cleaned message together with the element name taken above.
		addXercesErrortoErrorList(elementName, error);
	}

}
