package com.ibm.bcg.rosettanet;

import com.ibm.bcg.rosettanet.data.RNPreambleRNIF11Data;
import com.ibm.bcg.rosettanet.data.RNPreambleRNIF20Data;
import com.ibm.bcg.rosettanet.data.RNSignalInf;
import com.ibm.bcg.rosettanet.wrappers.ParserWrapper;
import com.ibm.bcg.server.util.RouterProperty;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Vector;

import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This class provide helper functions (create, get, set values) for Rosetta
 * Net Preamble documents based on version 1.1 and 2.0.
 * 
 * @see RNCore
 *  
 */
public class RNPreamble extends RNRNIFBase {
	
	//// fields

	public static final String copyright = "Licensed Material - Property of Example Vendor. All Rights Reserved. ";

	
	//// constants
	
	public static final String DEFAULT_GLOBAL_USAGE_CODE ="Test";
	

	// dtd
	public final static String RNIF_1_1_PREAMBLE_DTD = "PreamblePartMessageGuideline.dtd";
	public final static String RNIF_2_0_PREAMBLE_DTD = "Preamble_MS_V02_00.dtd";
	
	// schema
	public static final String SCHEMA_PREAMBLE = "Preamble.xsd";
	public static final String SCHEMA_PREAMBLE_2_0 = "Preamble-2_0.xsd";
	public static final String SCHEMA_PREAMBLE_2_0_NS = "Preamble-2_0_ns.xsd";
	
	// template
	public static final String TEMPL_PREAMBLE = "Preamble.xml";
	public static final String TEMPL_PREAMBLE_2_0 = "Preamble-2_0.xml";
	

	/**
	 * Constructor used internally by class
	 */
	public RNPreamble() {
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
	public RNPreamble(String rnifVersion) throws Exception {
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
	 */
	public RNPreamble(String rnifVersion, String aDocsDir) throws Exception {
		this(); // initialise router properties

		final String sourceMethod = "RNPreamble";

		File file = new File(aDocsDir);
		// For "./" run from /opt/app, docsDir becomes "/opt/app/", and the 1.1 template becomes
		// "/opt/app/templates/Preamble.xml". getCanonicalPath can throw IOException.
		docsDir = file.getCanonicalPath() + File.separator;
		
		// dtd dir
		file = new File(docsDir, "dtds");
		dtdDir = file.getCanonicalPath() + File.separator;
		
		this.rnifVersion = rnifVersion;

		// Only the exact string "1.1" selects RNIF 1.1, and every other value is set up as 2.0.
		// getValues reads back with the same rule. A null version throws NullPointerException here.
		if (rnifVersion.compareTo("1.1") == 0) {
			// RNIF 1.1
			// dtd
			dtd = RNIF_1_1_PREAMBLE_DTD;

			// template
			template = docsDir + "templates/" + TEMPL_PREAMBLE;

			// schema
			schema = docsDir + "schemas/" + SCHEMA_PREAMBLE;
			
			// Only the schema field for the chosen version is assigned; the other keeps its
			// inherited value.
			activeRNIFSchema = SCHEMA_PREAMBLE;
		} else {
			// RNIF 2.0
			// dtd
			dtd = RNIF_2_0_PREAMBLE_DTD;

			// template
			template = docsDir + "templates/" + TEMPL_PREAMBLE_2_0;

			// schema
			schema = docsDir + "schemas/" + SCHEMA_PREAMBLE_2_0;
			
			activeRNIF20Schema = SCHEMA_PREAMBLE_2_0;
			// The namespace URI and the schema file name form one space-separated schemaLocation
			// pair.
			activeRNIF20SchemaNS = "http://www.rosettanet.org/RNIF/V02.00 " + SCHEMA_PREAMBLE_2_0_NS;
		}

		m_logger.debug(sourceClass, sourceMethod, "RN version=" + rnifVersion
				+ "; docsDir=" + docsDir + "; dtd=" + dtd + "; template="
				+ template + "; schema=" + schema + "; RNIF11 schema="
				+ activeRNIFSchema + "; RNIF20 schema=" + activeRNIF20Schema);
		

		// setup parser
		parser = (ParserWrapper) Class.forName("com.ibm.bcg.rosettanet.wrappers.Xerces").newInstance();
		// setup features depending on schema version
		try {
			// Features are set one per try block. A rejected feature only prints a warning and
			// keeps the parser's default.
			parser.setFeature("http://xml.org/sax/features/namespaces",
					namespaces);
		} catch (SAXException e) {
			System.err
					.println("warning: Parser does not support feature (http://xml.org/sax/features/namespaces)");
		}
		try {
			// Entities declared outside the document are not fetched or expanded while parsing.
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
			// The inherited flags are applied only here. If setting validation throws, the
			// load-external-dtd setting is skipped. dtd is set in both branches, so DTD loading
			// follows validation alone.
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
			// The schema for the chosen version is used only for documents whose root element has
			// no namespace.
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
	 * This method creates and populates a Preamble with the provided values
	 * 
	 * @param values
	 * 			a RNPreambleRNIF11Data or RNPreambleRNIF20Data containing the values to
	 *            use for filling in the preamble. Null values are replaced by
	 *            default values.
	 * @return if the preamble created properly.
	 * @throws Exception
	 *             if an exception occurs while parsing the original preamble
	 *             template, during validation or when setting the document
	 *             values.
	 * @see RNPreambleRNIF11Data RNPreambleRNIF20Data
	 */

	public boolean createPreamble(RNSignalInf values)
			throws Exception {

		final String sourceMethod = "createPreamble";
		long startTimeStamp = 0;
		long endTimeStamp = 0;

		// read template
		startTimeStamp = System.currentTimeMillis();
		// Each call reparses the template into a new xmlDoc, so nothing from a previous preamble
		// carries over. The result is always true, and failures throw.
		xmlDoc = parser.parseFromDB(template);

		// debug info
		endTimeStamp = System.currentTimeMillis();
		m_logger.info(sourceClass, sourceMethod,
				"Preamble parsing time: " + (endTimeStamp - startTimeStamp)
						+ " msec's");
		parser.getDocumentInfo();
		
		// Fill in document with values
		setValues(values);

		return true;
	}

	
	/**
	 * This method creates and populates a Preamble with the provided values
	 * 
	 * @param rawdata : byte array containing an xml string, and
	 * @param encoding : String representing encoding of rawdata
	 * @return true or false depending on success or not
	 * @throws Exception if error
	 */
	public boolean createPreamble(byte [] rawdata, String encoding)
	throws Exception {
		// A null array returns false and keeps any loaded document. A parse failure throws before
		// xmlDoc is assigned.
		if (rawdata == null)
			return false;
		final String sourceMethod = "createPreamble";
		
		m_logger.debug(sourceClass, sourceMethod,
				"createPreamble(rawdata.length="+rawdata.length+", encoding=" + encoding + ")");

		long startTimeStamp = System.currentTimeMillis();
		InputSource isource = new InputSource(new ByteArrayInputStream(rawdata));
		// A null or blank encoding leaves detection to the parser. A given encoding overrides that
		// detection.
		if (encoding != null && encoding.trim().length() > 0)
			isource.setEncoding(encoding);
			
		xmlDoc = parser.parse(isource);
		
		// debug info
		long endTimeStamp = System.currentTimeMillis();
		m_logger.info(sourceClass, sourceMethod,
				"ServiceHeader parsing time: " + (endTimeStamp - startTimeStamp)
						+ " msec's");
		parser.getDocumentInfo();
		
		return true;
	}

	
	// datatype dependent set/get functions for values
	private void setRNIF11Values(RNPreambleRNIF11Data values) {

		final String sourceMethod = "setRNIF11Values";

		m_logger.debug(sourceClass, sourceMethod, "setRNIF11Values");

		Node baseNode;
		String temp;

		// get root node
		baseNode = xmlDoc.getFirstChild();

		// Populate the XML document

		// assign GlobalAdministeringAuthorityCode
		temp = values.getGlobalAdminAuthorityCode();
		// Defaults replace null only, and an empty string is written as it is. The same holds for
		// the fields below.
		if (temp == null)
			temp = "RosettaNet"; //this is a default field
		RNCore.setXMLNodeValue(baseNode, "GlobalAdministeringAuthorityCode",
				temp);

		// assign version identifier
		temp = values.getVersionIdentifier();
		if (temp == null)
			temp = "1.1"; // this is a default value
		RNCore.setXMLNodeValue(baseNode, "VersionIdentifier", temp);

		// assign datetimestamp
		temp = values.getDateTimeStamp();
		// A missing timestamp is generated, in GMT through RNCore, at the moment the values are
		// set.
		if (temp == null) {
			// create one
			temp = RNCore.getGMTDateTimeStamp();
		}
		RNCore.setXMLNodeValue(baseNode, "DateTimeStamp", temp);

		// assign global usage code

		temp = values.getGlobalUsageCode();
		if (temp == null){
			temp = RNPreamble.DEFAULT_GLOBAL_USAGE_CODE;
		}
		
		RNCore.setXMLNodeValue(baseNode, "GlobalUsageCode", temp);
	}

	
	/**
	 * Only GlobalAdministeringAuthorityCode and VersionIdentifier are written for 2.0; every other
	 * element keeps the template's content.
	 */
	private void setRNIF20Values(RNPreambleRNIF20Data values) {

		final String sourceMethod = "setRNIF20Values";

		m_logger.debug(sourceClass, sourceMethod, "setRNIF20Values");

		Node baseNode;
		String temp;

		// get standardName node
		baseNode = RNCore.getXMLNode(xmlDoc, "/standardName", 1);
		// Populate the standardName
		
		// assign GlobalAdministeringAuthorityCode
		temp = values.getGlobalAdminAuthorityCode();
		if (temp == null)
			temp = "RosettaNet"; //this is a default field
		RNCore.setXMLNodeValue(baseNode, "GlobalAdministeringAuthorityCode",
				temp);
		
		// get standardVersion node
		baseNode = RNCore.getXMLNode(xmlDoc, "/standardVersion", 1);
		// Populate the standardVersion - VersionIdentifier
		// assign version identifier
		temp = values.getVersionIdentifier();
		// The default is the RNIF 2.0 version string.
		if (temp == null)
			temp = "V02.00"; //this is a default field
		RNCore.setXMLNodeValue(baseNode, "VersionIdentifier",
				temp);
		
	}
	
	
	// convenience call for working with interface
	public void setValues(RNSignalInf values) {
		final String sourceMethod = "setValues";

		m_logger.debug(sourceClass, sourceMethod, "setValues");
		
		// The branch follows the runtime type of values, not rnifVersion, so the data class must
		// match the version given to the constructor. Any other type, or null, is ignored, and the
		// template's own values stay in the document.
		if (values instanceof RNPreambleRNIF11Data) {
			// RNIF 1.1
			setRNIF11Values((RNPreambleRNIF11Data) values);
		} else if (values instanceof RNPreambleRNIF20Data) {
			// RNIF 2.0
			setRNIF20Values((RNPreambleRNIF20Data) values);
		}
		
	}

	// datatype dependent set/get functions for values
	public RNSignalInf getValues() {

		final String sourceMethod = "getValues";

		RNPreambleRNIF11Data pr11 = null;
		RNPreambleRNIF20Data pr20 = null;

		m_logger.debug(sourceClass, sourceMethod, "getValues");

		if (xmlDoc == null)
			return null;

		// Read-back mirrors the set methods. The 1.1 fields sit directly under the root, while the
		// 2.0 fields sit under standardName and standardVersion.
		if (rnifVersion.compareTo("1.1") == 0) {
			// RNIF 1.1
			pr11 = new RNPreambleRNIF11Data();

			pr11.setDateTimeStamp(RNCore.getXMLNodeValue(xmlDoc, "/DateTimeStamp"));
			pr11.setGlobalAdminAuthorityCode(RNCore.getXMLNodeValue(xmlDoc, "/GlobalAdministeringAuthorityCode"));
			pr11.setGlobalUsageCode(RNCore.getXMLNodeValue(xmlDoc, "/GlobalUsageCode"));		
			pr11.setVersionIdentifier(RNCore.getXMLNodeValue(xmlDoc, "/VersionIdentifier"));
			
			return pr11;
			
		}
		else {
			// RNIF 2.0, for every version other than "1.1"
			pr20 = new RNPreambleRNIF20Data();

			
			pr20.setGlobalAdminAuthorityCode(RNCore.getXMLNodeValue(xmlDoc, "/standardName/GlobalAdministeringAuthorityCode"));
			pr20.setVersionIdentifier(RNCore.getXMLNodeValue(xmlDoc, "/standardVersion/VersionIdentifier"));
			
			return pr20;
		}

	}
	
	
	
	/**
	 * Main method for testing.  This method takes a single command line
	 * argument pointing to an input file containing an XML Preamble 
	 * content.  The XML Preamble content is validated against the dtd and
	 * the schema, and the validation errors are output to the console.
	 * @param argv list of command line arguments
	 */
	public static void main(String[] argv) {
		
		try {
			String docsDir = "d:/work/wildfire_branches/v3.3.0/ValidationEng/deploy/rosettanet/";
			
			

			System.out.println("\n----- PREAMBLE 2.0 -----");

			if ( argv.length < 1 ) {
				System.out.println("Usage: java com.ibm.bcg.rosettanet.RNPreamble <pr file>");
				return;
			}

			// read Preamble instance
			FileInputStream fis = new FileInputStream(argv[0]);
			byte[] data = new byte[fis.available()];
			int numRead = fis.read(data);
			fis.close();		
			System.out.println("Preamble size=" + numRead);
			String preambleStr = new String(data);
					
			// Create RNPreamble
			System.out.println("Creating xml from values ...");
			RNPreamble rnPreamble = new RNPreamble("V02.00", docsDir);
			
			// Validate with dtd
			System.out.println("\nValidate xml from dtd ...");
			rnPreamble.validateDoc(preambleStr);

			// Validate with schema
			System.out.println("\nValidate the xml ...");
			// The text is re-encoded with the platform default charset, the same charset used to
			// decode the file.
			ByteArrayInputStream bais = new ByteArrayInputStream(RNCore.removeDTD(preambleStr).getBytes());
			Vector ev = rnPreamble.validateSchema(bais);
			// Only errors are printed; a null result prints nothing.
			if (ev != null) {
				for (int i=0; i<ev.size();i++)
					System.out.println((String)ev.elementAt(i));
			}
			
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}
	
}
