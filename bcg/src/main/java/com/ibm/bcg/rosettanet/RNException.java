package com.ibm.bcg.rosettanet;

import com.ibm.bcg.rosettanet.data.RNExceptionRNIF20Data;
import com.ibm.bcg.rosettanet.data.RNSignalInf;
import com.ibm.bcg.rosettanet.wrappers.ParserWrapper;
import com.ibm.bcg.server.util.RouterProperty;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringReader;
import java.util.Vector;

import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * RosettaNet Exception messages are created and parsed by this class.
 */

public class RNException extends RNRNIFBase {

	/** Copyright notice */
	public static final String copyright = "Licensed Material - Property of Example Corp "
			+ ", "
			+ "5724-E75,5724-E87,5724-L68,5724-L69"
			+ ".  (C) Copyright Example Corp. 2001,2006 - All Rights Reserved. "
			+ "The source code for this program is not published or otherwise"
			+ "divested of its trade secrets, irrespective of what has been"
			+ "deposited with the U.S. Copyright Office. ";

	// Define the dtd, template files.
	// These file names will be prepended with the directory location of
	// the RosettaNet documents.
	public static final String RNIF_2_0_EXCEPTION_DTD = "Exception_MS_V02_00.dtd";

	public static final String SCHEMA_EXCEPTION_2_0 = "Exception-2_0.xsd";

	/** RNIF 2.0 Exception template */
	public static final String TEMPL_EXCEPTION_2_0 = "Exception-2_0.xml";

	/**
	 * Creating the RouterProperty singleton up front means it is loaded before any parser work
	 * starts. A failure here is only printed, so construction still goes on.
	 */
	public RNException() {
		// Make sure the RouterProperty instance is loaded.
		try {
			RouterProperty vp = RouterProperty.getInstance();
			// The reference is dropped at once because only the side effect of getInstance is
			// wanted.
			vp = null;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Constructor. This is the constructor that will be called to create a new
	 * Rosetta Net Exception document.
	 * 
	 * @param rnifVersion
	 *            The version of RNIF (e.g. V02.00).
	 * @exception Exception
	 *                Pass exceptions up to the caller.
	 */
	public RNException(String rnifVersion) throws Exception {
		// With no directory given, the documents are looked up under the current working
		// directory.
		this(rnifVersion, "./");
	}

	/**
	 * Constructor. This is the constructor that will be called to create a new
	 * Rosetta Net Exception document.
	 * 
	 * @param rnifVersion
	 *            The version of RNIF (e.g. V02.00).
	 * @param aDocsDir
	 *            Directory where RosettaNet dtds, templates files are located.
	 * 
	 * @exception Exception
	 *                Pass exceptions up to the caller.
	 */
	public RNException(String rnifVersion, String aDocsDir) throws Exception {
		// This runs the no-argument constructor first, so RouterProperty is loaded before the
		// paths and the parser are set up.
		this();

		// Store static classpath/source code position info
		String sourceMethod = "RNException";

		// Store RosettaNet file details

		// docsDir may contain "\" instead of "/", so normalize it
		// through its canonical path.
		File file = new File(aDocsDir);
		// The canonical path resolves relative parts and mixed separators, and the trailing
		// separator lets file names be appended directly. For example, "./" run from /opt/app
		// becomes "/opt/app/". An IOException from getCanonicalPath propagates out of the
		// constructor.
		docsDir = file.getCanonicalPath() + File.separator;

		dtdDir = docsDir + "dtds/";
		this.rnifVersion = rnifVersion;
		// dtd holds only the file name, looked up under dtdDir, while template and schema hold
		// full paths.
		dtd = RNIF_2_0_EXCEPTION_DTD;
		template = docsDir + "templates/" + TEMPL_EXCEPTION_2_0;
		schema = docsDir + "schemas/" + SCHEMA_EXCEPTION_2_0;
		// The namespace form is "namespace schemafile" with a single space between them.
		// validateSchema strips everything up to that first space before using it.
		if (useNameSpace) {
			activeRNIF20Schema = RNIF_2_0_NAMESPACE + " "
					+ SCHEMA_EXCEPTION_2_0;
		} else {
			activeRNIF20Schema = SCHEMA_EXCEPTION_2_0;
		}

		m_logger.debug(sourceClass, "RNException", "RN version=" + rnifVersion
				+ "; docsDir=" + docsDir + "; dtd=" + dtd + "; template="
				+ template + "; schema=" + schema + "; RNIF20 schema="
				+ activeRNIF20Schema);

		// Create the parser.  Use a parser "wrapper" class so
		// that this class will not be dependent on any one particular parser.
		parser = (ParserWrapper) Class
				.forName("com.ibm.bcg.rosettanet.wrappers.Xerces")
				.newInstance();

		// Each feature is set in its own try block. An unsupported feature therefore only prints a
		// warning, and the remaining features are still applied.
		try {
			parser.setFeature(
					"http://xml.org/sax/features/namespaces", namespaces);
		} catch (SAXException e) {
			System.err
					.println("warning: Parser does not support feature (http://xml.org/sax/features/namespaces)");
		}

		// With external entities off, entity references that point outside the document are not
		// loaded while parsing.
		try {
			parser.setFeature(
					"http://xml.org/sax/features/external-general-entities", false);
		} catch (SAXException e) {
			System.err
					.println("warning: Parser does not support feature (http://xml.org/sax/features/external-general-entities)");
		}

		try {
			parser.setFeature(
					"http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			System.err
					.println("warning: Parser does not support feature (http://xml.org/sax/features/external-parameter-entities)");
		}

		// ### NOTE: Turn off the DTD validation for Exception
		try {
			// validation defaults to false, so documents parsed through this object are not
			// DTD-checked. validateDoc switches it on separately.
			parser.setFeature(
					"http://xml.org/sax/features/validation", validation);
		} catch (SAXException e) {
			System.err
					.println("warning: Parser does not support feature (http://xml.org/sax/features/validation)");
		}

		// Schema checks are left to validateSchema, which uses its own validating parser.
		try {
			parser
					.setFeature("http://apache.org/xml/features/validation/schema",
							schemaValidation);
		} catch (SAXException e) {
			System.err
					.println("warning: Parser does not support feature "
							+ "(http://apache.org/xml/features/validation/schema)");
		}

		try {
			parser
					.setFeature("http://apache.org/xml/features/validation/schema-full-checking",
							schemaFullChecking);
		} catch (SAXException e) {
			System.err
					.println("warning: Parser does not support feature "
							+ "(http://apache.org/xml/features/validation/schema-full-checking)");
		}

	}

	/**
	 * used to create new RosettaNet Exception Message docoment elements. This
	 * method returns true to indicate a new RosettaNet Exception Message
	 * document was created from the template.
	 * 
	 * @param data
	 *            The RosettaNet Exception data to use for creating the document
	 * @return Flag set to true or throw an Exception object.
	 * @exception Exception
	 */
	public boolean createException(RNSignalInf data) throws Exception {
		// Store static classpath/source code position info
		String sourceMethod = "createException";

		// Parse the new document from the template

		long beforeParse = System.currentTimeMillis();
		// Every call re-parses the template and replaces xmlDoc, so elements removed by an earlier
		// setValues are present again.
		xmlDoc = parser.parseFromDB((template));

		long afterParse = System.currentTimeMillis();
		m_logger.info(sourceClass, sourceMethod, "parsing time: "
				+ (afterParse - beforeParse) + " msec's");
		parser.getDocumentInfo(); // so that we have the DOCTYPE info
		// setValues casts to RNExceptionRNIF20Data, so any other RNSignalInf implementation throws
		// ClassCastException here.
		this.setValues(data);
		return true;
	}

	/**
	 * used to create a RosettaNet Exception Message instance from a received xml
	 * string. This method returns true to indicate this RosettaNet Exception
	 * Message was derived from an existing document, or false if no string
	 * was given.
	 * 
	 * @param xmlStr
	 *            The RosettaNet XML string to parse.
	 * @return Flag set to true or throw an Exception object.
	 * @exception Exception
	 */
	public boolean createException(String xmlStr) throws Exception {
		// Store static classpath/source code position info
		String sourceMethod = "createException";

		// A null string leaves xmlDoc as it was, including a document from an earlier call.
		if (xmlStr == null) {
			return false;
		}
		m_logger.debug(sourceClass, sourceMethod, "xmlStr.length="
				+ xmlStr.length());

		// Parse the existing document
		long beforeParse = System.currentTimeMillis();
		// The features set in the constructor apply here, so with the defaults the received string
		// is not validated.
		xmlDoc = parser.parse(new InputSource(new StringReader(xmlStr)));

		long afterParse = System.currentTimeMillis();
		m_logger.info(sourceClass, sourceMethod, "parsing time: "
				+ (afterParse - beforeParse) + " msec's");

		parser.getDocumentInfo(); // so that we have the DOCTYPE info

		return true;
	}

	/**
	 * Used to set the values for the RNIF 2.0 document elements.
	 * 
	 * @param values
	 *            Values to insert into the document.
	 * 
	 */
	private void setRNIF20Values(RNExceptionRNIF20Data values) {
		String sourceMethod = "setRNIF20Values";

		m_logger.debug(sourceClass, sourceMethod, "setRNIF20Values()");
		m_logger.debug(sourceClass, sourceMethod, "values="
				+ values.toString());

		// caution: template must be valid for using this setting;

		Node baseNode = RNCore.getXMLNode(xmlDoc, "/ExceptionDescription", 1);
		m_logger.debug(sourceClass, sourceMethod, "baseNode=" + baseNode);
		// This assumes the template has every element named below under the base node.
		RNCore.setXMLNodeValue(baseNode,
				"errorClassification/GlobalMessageExceptionCode",
				values.msgExceptionCd);
		RNCore.setXMLNodeValue(baseNode, "errorDescription/FreeFormText",
				values.errorText);

		// A null component code removes the whole offendingMessageComponent element instead of
		// leaving the template content in place. It stays removed for this document until the
		// template is parsed again.
		if (values.offMsgComponentCd == null)
			RNCore.removeXMLNode(baseNode, "offendingMessageComponent");
		else
			RNCore.setXMLNodeValue(baseNode,
					"offendingMessageComponent/GlobalMessageComponentCode",
					values.offMsgComponentCd);

		// The type code is set from the document root, not from baseNode.
		RNCore
				.setXMLNodeValue(xmlDoc, "/GlobalExceptionTypeCode",
						values.exceptionTypeCd);
	}

	/**
	 * Used to set the values for the RNIF document elements.
	 * 
	 * @param values
	 *            Values to insert into the document.
	 */
	public void setValues(RNSignalInf values) {
		// Store static classpath/source code position info
		String sourceMethod = "setValues";

		m_logger.debug(sourceClass, sourceMethod, "setValues()");

		// Set the values of the RosettaNet document elements.
		setRNIF20Values((RNExceptionRNIF20Data) values);
	}

	/**
	 * Fetches the values for the RNIF document elements.
	 * 
	 * @return RosettaNet data store with the values in the document, or null
	 *         if no document was parsed.
	 */
	public RNSignalInf getValues() {
		// Store static classpath/source code position info
		String sourceMethod = "getValues";

		RNExceptionRNIF20Data data = null;

		m_logger.debug(sourceClass, sourceMethod, "getValues");

		// Before any createException call there is no document, and the result is null.
		if (xmlDoc == null)
			return null;

		// A new data object is built on each call, so changing it does not change the document.
		data = new RNExceptionRNIF20Data();

		Node node = RNCore.getXMLNode(xmlDoc,
				"/Exception/ExceptionDescription", 1);

		data.msgExceptionCd = RNCore.getXMLNodeValue(node,
				"errorClassification/GlobalMessageExceptionCode");
		data.errorText = RNCore.getXMLNodeValue(node,
				"errorDescription/FreeFormText");
		data.offMsgComponentCd = RNCore
				.getXMLNodeValue(node,
						"offendingMessageComponent/GlobalMessageComponentCode");
		data.exceptionTypeCd = RNCore.getXMLNodeValue(node,
				"");

		return data;
	}

	/**
	 * main method for driver only.
	 */
	public static void main(String[] argv) {
		String docsDir = "d:/work/wildfire/vms3.2/ValidationEng/deploy/rosettanet/";
		try {
			System.out.println("----- EXCEPTION -----");
			// The driver covers the full cycle: build from the template, serialize, validate
			// against the DTD, then against the schema.
			RNException rnExc = new RNException("V02.00", docsDir);
			RNExceptionRNIF20Data data = new RNExceptionRNIF20Data();

			data.msgExceptionCd = "UNP.DHDR.VALERR";
			data.errorText = "error";
			data.offMsgComponentCd = "DeliveryHeader";
			data.exceptionTypeCd = "General Exception";
			rnExc.createException(data);

			String str = rnExc.getXMLString();
			System.out.println(str);
			
			System.out.println("\nValidate xml from dtd ...");
			rnExc.validateDoc(str);

			System.out.println("\nValidate xml from schema ...");
			// The DOCTYPE is stripped before schema validation. getBytes uses the platform default
			// charset.
			ByteArrayInputStream bais = new ByteArrayInputStream(RNCore.removeDTD(
					str).getBytes());
			// A null result means the schema validation passed.
			Vector ev = rnExc.validateSchema(bais);
			if (ev != null) {
				for (int i = 0; i < ev.size(); i++) {
					System.out.println((String) ev.elementAt(i));
				}
			}

		} // try
		catch (Exception e) {
			System.out.println(e.getMessage());
		}

	}

}
