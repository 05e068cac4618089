package com.ibm.bcg.rosettanet;

import com.ibm.bcg.rosettanet.data.RNDeliveryHeaderInf;
import com.ibm.bcg.rosettanet.data.RNDeliveryHeaderRNIF20Data;
import com.ibm.bcg.rosettanet.wrappers.ParserWrapper;
import com.ibm.bcg.server.util.RouterProperty;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.StringReader;
import java.util.Vector;

import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This class provide helper functions (create, get, set values) for Rosetta
 * Net Delivery Header document based on RNIF version 2.0.
 * 
 * @see RNCore
 *  
 */
public class RNDeliveryHeader extends RNRNIFBase {
	
	//// fields

	public static final String copyright = "Licensed Material - Property of Example Vendor. All Rights Reserved. ";

	
	
	//// constants
	
	public static final String MODULE = "rosettanet.RNDeliveryHeader";
																	
	
	public static final String DEFAULT_GLOBAL_USAGE_CODE ="Test";
	
	// dtd
	public final static String RNIF_2_0_DEL_HEADER_DTD = "DeliveryHeader_MS_V02_00.dtd";
	
	// schema
	public static final String SCHEMA_DEL_HEADER_2_0 = "DeliveryHeader-2_0.xsd";
	public static final String SCHEMA_DEL_HEADER_2_0_NS = "DeliveryHeader-2_0_ns.xsd";
	
	// template
	public static final String TEMPL_DEL_HEADER_2_0 = "DeliveryHeader-2_0.xml";
	
    
	/**
	 * Constructor used internally by class
	 */
	public RNDeliveryHeader(){
		try {
			// initialise the router properties
			RouterProperty vp = RouterProperty.getInstance();
			vp = null;		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Constructor for setting RosettaNet Network version number.  Uses the 
	 * default of the current directory for the location of the RosettaNet
	 * templates, schemas and dtds directories.
	 * 
	 * @param rnifVersion RosettaNet Network version number.
	 * @throws Exception
	 */
	public RNDeliveryHeader(String rnifVersion) throws Exception {
		this(rnifVersion, "./");
	}

	
	/**
	 * Constructor for setting RosettaNet Network version number and the base path
	 * for the RosettaNet templates, schemas and dtds directories.
	 * 
	 * @param rnifVersion RosettaNet Network version number.
	 * @param aDocsDir Base path to the RosettaNet templates, schemas
	 * and dtds directories. The parameter <code>aDocsDir</code> often is
	 * equal to property<code>bcg.server.docsPath</code>provided by the router's
	 * properties.
	 * @throws Exception
	 *             if an exception occurs while creating a new RNDeliveryHeader
	 *             instance.
	 */
	public RNDeliveryHeader(String rnifVersion, String aDocsDir) throws Exception {
		this(); // initialise router properties

		final String sourceMethod = "RNDeliveryHeader";

		// getCanonicalPath resolves a relative path against the working directory and can throw
		// IOException. For "./" run from /opt/app, docsDir becomes "/opt/app/" and the template
		// becomes "/opt/app/templates/DeliveryHeader-2_0.xml". The trailing separator lets the
		// "templates/" and "schemas/" suffixes be appended directly.
		File file = new File(aDocsDir);
		docsDir = file.getCanonicalPath() + File.separator;
		
		// dtd dir
		file = new File(docsDir, "dtds");
		dtdDir = file.getCanonicalPath() + File.separator;
		
		this.rnifVersion = rnifVersion; 
		
		// Only the exact string "1.1" is rejected; every other value, including "V02.00" or an
		// empty string, is set up as RNIF 2.0. A null version throws NullPointerException here.
		// Either exception aborts construction, although the fields above have already been
		// assigned.
		if (rnifVersion.compareTo("1.1") == 0) {
			// delivery header not supported by RNIF 1.1
			throw new Exception("Delivery header not supported by RNIF1.1");
		} 

		// RNIF 2.0
		// dtd
		dtd = RNIF_2_0_DEL_HEADER_DTD;

		// template
		template = docsDir + "templates/" + TEMPL_DEL_HEADER_2_0;

		// schema
		schema = docsDir + "schemas/" + SCHEMA_DEL_HEADER_2_0;
		
		activeRNIF20Schema = SCHEMA_DEL_HEADER_2_0;
		// The namespace URI and the schema file name are separated by a single space, which is the
		// pair form used by xsi:schemaLocation.
		activeRNIF20SchemaNS = "http://www.rosettanet.org/RNIF/V02.00 " + SCHEMA_DEL_HEADER_2_0_NS;

		m_logger.debug(sourceClass, sourceMethod, "RN version=" + rnifVersion
				+ "; docsDir=" + docsDir + "; dtd=" + dtd + "; template="
				+ template + "; schema=" + schema + "; RNIF20 schema="
				+ activeRNIF20Schema);


		// setup parser
		parser = (ParserWrapper) Class.forName("com.ibm.bcg.rosettanet.wrappers.Xerces").newInstance();
		// setup features depending on schema version
		try {
			// Each feature is set in its own try block so that one the parser rejects does not
			// stop the rest. A rejection only prints a warning and leaves that feature at the
			// parser's default.
			parser.setFeature("http://xml.org/sax/features/namespaces",
					namespaces);
		} catch (SAXException e) {
			System.err
					.println("warning: Parser does not support feature (http://xml.org/sax/features/namespaces)");
		}
		try {
			// With external general and parameter entities turned off, entity declarations
			// pointing outside the document are not fetched or expanded during parsing.
			parser.setFeature("http://xml.org/sax/features/external-general-entities",
					false);
		} catch (SAXException e) {
			System.err
					.println("warning: Parser does not support feature (http://xml.org/sax/features/external-general-entities)");
		}
		try {
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities",
					false);
		} catch (SAXException e) {
			System.err
					.println("warning: Parser does not support feature (http://xml.org/sax/features/external-parameter-entities)");
		}
		try {
			// The namespaces, validation, schemaValidation and schemaFullChecking flags are
			// inherited fields read only here, so changing them after construction does not
			// reconfigure this parser. If setting validation throws, the load-external-dtd setting
			// below is skipped too.
			parser.setFeature("http://xml.org/sax/features/validation",
					validation);
			// load the external DTD only when validating against a DTD
			if (validation && dtd != null) {
				parser
						.setFeature(
								"http://apache.org/xml/features/nonvalidating/load-external-dtd",
								true);
			} else {
				parser
						.setFeature(
								"http://apache.org/xml/features/nonvalidating/load-external-dtd",
								false);
			}
		} catch (SAXException e) {
			System.err
					.println("warning: Parser does not support feature (http://xml.org/sax/features/validation)");
		}
		try {
			parser.setFeature(
							"http://apache.org/xml/features/validation/schema",
							schemaValidation);
			// The fallback schema is the absolute path under docsDir and applies only to documents
			// whose root element has no namespace.
			if (schemaValidation) {
				// now set the schema location for instances, where there is no
				// xsi:schemaLocation attribute (or namespace defined)
				parser
						.setProperty(
										"http://apache.org/xml/properties/schema/external-noNamespaceSchemaLocation",
										schema);
			}
		} catch (SAXException e) {
			System.err
					.println("warning: Parser does not support feature (http://apache.org/xml/features/validation/schema)");
		}
		try {
			parser
					.setFeature(
							"http://apache.org/xml/features/validation/schema-full-checking",
							schemaFullChecking);
		} catch (SAXException e) {
			System.err
					.println("warning: Parser does not support feature (http://apache.org/xml/features/validation/schema-full-checking)");
		}
	}

	
	// Create functions
	/**
	 * This method creates and populates a DeliveryHeader with the provided
	 * values
	 * 
	 * @param values
	 * 			a RNDeliveryHeaderRNIF20Data containing the values to
	 *            use for filling in the DeliveryHeader.
	 * @return
	 *           if the DeliveryHeader created properly.
	 * @throws Exception
	 *             if an exception occurs while parsing the original Delivery
	 *             Header template, during validation or when setting the
	 *             document values.
	 * @see RNDeliveryHeaderRNIF20Data
	 */
	public boolean createDeliveryHeader(RNDeliveryHeaderInf values)
			throws Exception {

		final String sourceMethod = "createDeliveryHeader";
		long startTimeStamp = 0;
		long endTimeStamp = 0;

		// read template
		startTimeStamp = System.currentTimeMillis();
		// Each call reparses the template and replaces xmlDoc, so values and removed elements from
		// an earlier header do not carry over.
		xmlDoc = parser.parseFromDB(template);

		// debug info
		endTimeStamp = System.currentTimeMillis();
		m_logger.info(sourceClass, sourceMethod,
				"DeliveryHeader parsing time: "
						+ (endTimeStamp - startTimeStamp) + " msec's");
		parser.getDocumentInfo();

		// Fill in document with values
		setValues(values);

		// Always true; failures surface as exceptions.
		return true;
	}


	
	// xmlStr should be a standalone xml document
	/**
	 * This method creates and populates a DeliveryHeader with the provided XML
	 * string.
	 * 
	 * @param xmlStr
	 *            the XML DeliveryHeader document represented as a string. It's
	 *            expected to be a standalone delivery header xml document 
	 * @return if the DeliveryHeader created properly.
	 * @throws Exception
	 *             for an invalid or unparseable XML string.
	 * @see RNDeliveryHeaderRNIF20Data
	 */
	public boolean createDeliveryHeader(String xmlStr) throws Exception {
		final String sourceMethod = "createDeliveryHeader";

		// A null string returns false and leaves any loaded document in place. A parse failure
		// throws before xmlDoc is assigned, so the old document also survives that case.
		if (xmlStr == null)
			return false;

		m_logger.debug(sourceClass, sourceMethod,
				"createDeliveryHeader(xmlStr.length=" + xmlStr.length() + ")");

		// parse input string to document
		long startTimeStamp = System.currentTimeMillis();
		// The parsed string is kept as given: no template is read and no values are set.
		xmlDoc = parser.parse(new InputSource(new StringReader(
				xmlStr)));
		long endTimeStamp = System.currentTimeMillis();
		m_logger.info(sourceClass, sourceMethod,
				"DeliveryHeader parsing time: "
						+ (endTimeStamp - startTimeStamp) + " msec's");
		
		parser.getDocumentInfo();

		return true;
	}

	
	/**
	 * This method creates and populates a DeliveryHeader with the provided
	 * values
	 * 
	 * @param rawdata : byte array containing an xml string, and
	 * @param encoding : String representing encoding of rawdata
	 * @return true or false depending on success or not
	 * @throws Exception
	 */
	public boolean createDeliveryHeader(byte [] rawdata, String encoding)
	throws Exception {
		final String sourceMethod = "createDeliveryHeader";
		if (rawdata == null)
			return false;
		
		m_logger.debug(sourceClass, sourceMethod,
		"createDeliveryHeader(rawdata.length=" + rawdata.length + ", encoding=" + encoding +")");

		// parse input string to document
		long startTimeStamp = System.currentTimeMillis();
		InputSource isource = new InputSource(new ByteArrayInputStream(rawdata));
		// With a null or blank encoding, the parser works out the encoding from the bytes
		// themselves (byte order mark or XML declaration). A given encoding overrides that.
		if (encoding != null && encoding.trim().length() > 0)
			isource.setEncoding(encoding);
	
		xmlDoc = parser.parse(isource);
		long endTimeStamp = System.currentTimeMillis();
		m_logger.info(sourceClass, sourceMethod, "DeliveryHeader parsing time: "
							+ (endTimeStamp - startTimeStamp) + " msec's");
		parser.getDocumentInfo();
		return true;
	}

	
	// datatype dependent set/get functions for values
	private void setRNIF20Values(RNDeliveryHeaderRNIF20Data values) {

		final String sourceMethod = "setRNIF20Values";

		m_logger.debug(sourceClass, sourceMethod, "setRNIF20Values");

		Node baseNode;

		// Populate the XML document
		
		//<isSecureTransportRequired>
		//	<AffirmationIndicator/>
		//</isSecureTransportRequired>
		baseNode = RNCore.getXMLNode(xmlDoc, "/isSecureTransportRequired", 1);
		RNCore.setXMLNodeValue(baseNode, "AffirmationIndicator", values.secTransReqInd);

		//<messageDateTime>
		//	<DateTimeStamp/>
		//</messageDateTime>
		baseNode = RNCore.getXMLNode(xmlDoc, "/messageDateTime", 1);
		RNCore.setXMLNodeValue(baseNode, "DateTimeStamp", values.msgDateTime);
		
		//<messageReceiverIdentification>
		//	<PartnerIdentification>
		//		<GlobalBusinessIdentifier/>
		//			<domain>         (domain <- optional)?  
		//				<FreeFormText/>
		//			</domain>
		//		<locationID>
		//			<Value>
		//			</value>
		//		</locationID>
		//	</PartnerIdentification>
		//</messageReceiverIdentification>

		baseNode = RNCore.getXMLNode(xmlDoc, "/messageReceiverIdentification/PartnerIdentification", 1);
		// The domain element is removed only when the text is null. An empty or blank string keeps
		// the element and writes that value, unlike locationID below, which is also dropped when
		// blank.
		if (values.msgRec_domainText == null)
			RNCore.removeXMLNode(baseNode,"domain");
		else
			RNCore.setXMLNodeValue(baseNode, "domain/FreeFormText", values.msgRec_domainText);
		RNCore.setXMLNodeValue(baseNode, "GlobalBusinessIdentifier", values.msgRec_glbBusId);
		// locationID is removed when null, empty or whitespace only. Removal lasts for this
		// document: a later setValues on it finds no such element. Only a new createDeliveryHeader
		// call reparses the template and restores it.
		if (values.msgRec_locationId == null || values.msgRec_locationId.trim().length() <= 0)
			RNCore.removeXMLNode(baseNode, "locationID");
		else
			RNCore.setXMLNodeValue(baseNode, "locationID/Value", values.msgRec_locationId);
									
		//<messageSenderIdentification>
		//	<PartnerIdentification>
		//		<GlobalBusinessIdentifier/>
		//			<domain>         (domain <- optional)?  
		//				<FreeFormText/>
		//			</domain>
		//	    <locationID>
		//			<Value/>
		//		</locationID>						  
		//	</PartnerIdentification>
		//</messageSenderIdentification>

		baseNode = RNCore.getXMLNode(xmlDoc, "/messageSenderIdentification/PartnerIdentification", 1);
		if (values.msgSnd_domainText == null)
			RNCore.removeXMLNode(baseNode, "domain");
		else
			RNCore.setXMLNodeValue(baseNode, "domain/FreeFormText", values.msgSnd_domainText);
		RNCore.setXMLNodeValue(baseNode, "GlobalBusinessIdentifier", values.msgSnd_gblBusId);
		if (values.msgSnd_locationId == null || values.msgSnd_locationId.trim().length() <= 0)
			RNCore.removeXMLNode(baseNode, "locationID");
		else
			RNCore.setXMLNodeValue(baseNode, "locationID/Value", values.msgSnd_locationId);
		
		//<messageTrackingID>
		//	<InstanceIdentifier/>
		//</messageTrackingID>
		baseNode = RNCore.getXMLNode(xmlDoc, "/messageTrackingID", 1);
		RNCore.setXMLNodeValue(baseNode, "InstanceIdentifier", values.msgTrackingId);

		
	}

	
	public void setValues(RNDeliveryHeaderInf values) {
		final String sourceMethod = "setValues";

		m_logger.debug(sourceClass, sourceMethod, "setValues");

		// only RNIF 2.0 is supported
		setRNIF20Values((RNDeliveryHeaderRNIF20Data) values);
	}

	// DeliveryHeader only for RNIF20
	public RNDeliveryHeaderInf getValues() {
		final String sourceMethod = "getValues";

		RNDeliveryHeaderRNIF20Data dh20 = null;

		m_logger.debug(sourceClass, sourceMethod, "getValues");

		// Returns null until a document has been created. The paths below are relative to the root
		// element, and the result always has the RNIF 2.0 shape whatever rnifVersion holds.
		if (xmlDoc == null)
			return null;

		Node baseNode = xmlDoc.getDocumentElement();
		Node nd = null;

			// create result structure for DeliveryHeader info
			dh20 = new RNDeliveryHeaderRNIF20Data();

			//<isSecureTransportRequired>
			//	<AffirmationIndicator/>
			//</isSecureTransportRequired>
			dh20.secTransReqInd = RNCore.getXMLNodeValue(baseNode, "isSecureTransportRequired/AffirmationIndicator");
			m_logger.debug(sourceClass, sourceMethod, "indicator=" + dh20.secTransReqInd);
			
			//<messageDateTime>
			//	<DateTimeStamp/>
			//</messageDateTime>
			dh20.msgDateTime = RNCore.getXMLNodeValue(baseNode, "messageDateTime/DateTimeStamp");
			
			//<messageReceiverIdentification>
			//	<PartnerIdentification>
			//		<GlobalBusinessIdentifier/>
			//			<domain>         (domain <- optional)?  
			//				<FreeFormText/>
			//			</domain>
			//		<locationID>
			//			<Value>
			//			</value>
			//		</locationID>
			//	</PartnerIdentification>
			//</messageReceiverIdentification>
			dh20.msgRec_domainText = RNCore.getXMLNodeValue(baseNode,"messageReceiverIdentification/PartnerIdentification/domain/FreeFormText");
			dh20.msgRec_glbBusId = RNCore.getXMLNodeValue(baseNode,"messageReceiverIdentification/PartnerIdentification/GlobalBusinessIdentifier");

			//<messageSenderIdentification>
			//	<PartnerIdentification>
			//		<GlobalBusinessIdentifier/>
			//			<domain>         (domain <- optional)?  
			//				<FreeFormText/>
			//			</domain>
			//	    <locationID>
			//			<Value/>
			//		</locationID>						  
			//	</PartnerIdentification>
			//</messageSenderIdentification>
			dh20.msgSnd_domainText = RNCore.getXMLNodeValue(baseNode,"messageSenderIdentification/PartnerIdentification/domain/FreeFormText");
			dh20.msgSnd_gblBusId = RNCore.getXMLNodeValue(baseNode,"messageSenderIdentification/PartnerIdentification/GlobalBusinessIdentifier");
			dh20.msgSnd_locationId = RNCore.getXMLNodeValue(baseNode, "messageSenderIdentification/PartnerIdentification/locationID/Value");
			dh20.msgRec_locationId = RNCore.getXMLNodeValue(baseNode, "messageReceiverIdentification/PartnerIdentification/locationID/Value");
			
			//<messageTrackingID>
			//	<InstanceIdentifier/>
			//</messageTrackingID>
			dh20.msgTrackingId = RNCore.getXMLNodeValue(baseNode, "messageTrackingID/InstanceIdentifier");
			
			return dh20;
	}


	/**
	 * Main method for testing.  This method takes a single command line
	 * argument pointing to an input file containing an XML Delivery Header 
	 * content.  The XML Delivery Header content is validated against the dtd
	 * and the schema, and the validation errors are output to the console.
	 * @param argv list of command line arguments
	 */
	public static void main(String[] argv) {
		
		try {
			String docsDir = RouterProperty.getInstance().getPropertyValue("bcg.server.docsPath");
			// Falls back to the working directory when the router property is not set.
			if (docsDir == null) docsDir = "./";
			
			// jdbc pool parameters
			String poolName = "oracleThinPool";
			String dbPrefix = "bcg.vms.db";
			String poolPrefix = "bcg.vms.pool";

			if ( argv.length < 1 ) {
				System.out.println("Usage: java com.ibm.bcg.rosettanet.RNDeliveryHeader <sh file>");
				return;
			}

			// read Delivery Header instance
			FileInputStream fis = new FileInputStream(argv[0]);
			byte[] data = new byte[fis.available()];
			int numRead = fis.read(data);
			fis.close();		
			System.out.println("Delivery header size=" + numRead);
			// This decoding and the getBytes call below both use the platform default charset, so
			// the schema check receives bytes re-encoded with that same charset.
			String dhStr = new String(data);
					
			System.out.println("\n----- DELIVERYHEADER -----");

			
			// Create RNDeliveryHeader
			RNDeliveryHeader rnDH = new RNDeliveryHeader("V02.00", docsDir);
			
			// Validate with dtd
			System.out.println("\nValidate xml from dtd ...");
			rnDH.validateDoc(dhStr);

			// Validate with schema
			System.out.println("\nValidate xml from schema ...");
			ByteArrayInputStream bais = new ByteArrayInputStream(RNCore.removeDTD(dhStr).getBytes());
			Vector ev = rnDH.validateSchema(bais);
			// A null result is reported as success; otherwise each entry is printed as one error
			// line.
			if (ev != null) {
				for (int i=0; i<ev.size();i++)
					System.out.println((String)ev.elementAt(i));
			} else {
				System.out.println("Validation successfully");
			}
			
			
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		// The exit status is 0 both after success and after a caught exception. The usage branch
		// returns before reaching this line.
		System.exit(0);
	}

	
}
