/*
 * Holds the state and operations shared by RosettaNet document classes: a ParserWrapper, the
 * current DOM in xmlDoc, the docs and DTD directories, the DTD, schema and template names, and the
 * parser feature flags. getXMLString and getXMLByteArray serialise xmlDoc through RNCore together
 * with the dtd name and publicFlg. validateDoc reparses a string through the same parser with DTD
 * validation on, while validateSchema checks a byte stream with a separate XMLSchemaValidateParser
 * against activeSchema. The fields are protected and start out null or at the defaults, so parser
 * and activeSchema must be set before the methods that use them.
 */
package com.ibm.bcg.rosettanet;

import com.ibm.bcg.rosettanet.wrappers.ParserWrapper;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.validation.xml.XMLSchemaValidateParser;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.Vector;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XMLBase
{
	public static final String copyright = "Licensed Material - Property of IBM , "
		+ "5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright IBM Corp. 2001,2007 - All Rights Reserved. "
		+ "The source code for this program is not published or "
		+ "otherwise" + "divested" + " of its trade secrets, irrespective of what has been"
		+ "deposited with the U.S. Copyright Office. ";

    public static final String RNIF_2_0_NAMESPACE = "http://www.rosettanet.org/RNIF/V02.00";
    public static final String DEFAULT_PARSER_NAME = "com.ibm.bcg.rosettanet.wrappers.Xerces";
    protected static final int DEFAULT_REPETITION = 1;  // repetition default
    /**
     * These defaults seed the feature flags below: namespaces on, while validation, schema
     * validation and full schema checking start off.
     */
    protected static final boolean DEFAULT_NAMESPACES = true;
    protected static final boolean DEFAULT_NAMESPACE_PREFIXES = false;
    protected static final boolean DEFAULT_VALIDATION = false;
    protected static final boolean DEFAULT_SCHEMA_VALIDATION = false;
    protected static final boolean DEFAULT_SCHEMA_FULL_CHECKING = false;

	protected boolean namespaces = DEFAULT_NAMESPACES;
	protected boolean validation = DEFAULT_VALIDATION;
	protected boolean schemaValidation = DEFAULT_SCHEMA_VALIDATION;
	protected boolean schemaFullChecking = DEFAULT_SCHEMA_FULL_CHECKING;

	protected ParserWrapper parser = null;
	protected Document xmlDoc = null;
	protected String docsDir;
	protected String dtdDir;
    protected String version;
	protected String dtd;
	protected String schema;
	protected String template;
	/**
	 * Passed to RNCore alongside dtd whenever xmlDoc is serialised; it starts false.
	 */
	protected boolean publicFlg = false;
  protected String activeSchema = null;   // schema that validateSchema validates against

    /**
     * Static and fixed to XMLBase's class name, so log entries written from these methods name
     * XMLBase whichever subclass is running.
     */
    protected final static String sourceClass = XMLBase.class.getName();
    protected static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);


	// common get methods

	protected String getXMLString() throws Exception
	{
			return RNCore.getDocString(this.xmlDoc, this.dtd, this.publicFlg);
	}

	/**
	 * Like getXMLString, this reads xmlDoc as it currently stands; before any document has been
	 * parsed, xmlDoc is still null.
	 */
	public byte[] getXMLByteArray() throws Exception
	{
		return RNCore.domToXml(this.xmlDoc, this.dtd, this.publicFlg, null);
	}

	/**
	 * Parses doc through the shared parser with DTD validation on, only to check it; the parsed
	 * result is discarded and xmlDoc is left unchanged. Returns false after logging if parsing
	 * throws, and true otherwise. A null doc throws NullPointerException from the debug message,
	 * before the try is entered.
	 */
	public boolean validateDoc(String doc) throws Exception
	{
		final String sourceMethod = "validateDoc";
		m_logger.debug(sourceClass, "validateDoc",
				"doc.length=" + doc.length() + "; dtdDir=" + dtdDir
				+ "; dtd=" + dtd );

		try {
			try {
				// These settings stay on the shared parser after this method returns, so later
				// parses through it also validate. setDTDDir is inside the same try, so if the
				// validation feature throws SAXException, the external-DTD feature and the DTD
				// directory are not set either.
				parser.setFeature("http://xml.org/sax/features/validation", true);
				if (dtd != null) {
					parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", true);
				}
			    parser.setDTDDir(dtdDir);
			} catch(SAXException e) {
				System.err.println("warning: Parser does not support feature (http://xml.org/sax/features/validation)");
			}
			try {
				parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			} catch(SAXException e) {
				System.err.println("warning: Parser does not support feature (http://xml.org/sax/features/external-general-entities)");
			}
			try {
				parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch(SAXException e) {
				System.err.println("warning: Parser does not support feature (http://xml.org/sax/features/external-parameter-entities)");
			}

			StringReader sr = new StringReader(doc);
			long beforeParse = System.currentTimeMillis();
			parser.parse(new InputSource(sr));
			long afterParse = System.currentTimeMillis();
			m_logger.info(sourceClass, "validateDoc", "DTD validation time: " + (afterParse - beforeParse) + " msec's");
		} catch (Exception e) {
			e.printStackTrace();
			m_logger.error(sourceClass, "validateDoc", "validateDoc():" + e.getMessage());
			return false;
		}

		parser.getDocumentInfo();

		return true;
	}


	/**
	 * Validates with a new XMLSchemaValidateParser against activeSchema and returns null on
	 * success, or that parser's error list on failure; bais is consumed by the validator.
	 */
	public Vector validateSchema(ByteArrayInputStream bais) throws Exception
	{
        final String sourceMethod = "validateSchema";
		XMLSchemaValidateParser sv = new XMLSchemaValidateParser();

        m_logger.debug(sourceClass, "validateSchema", "active schema=" + activeSchema);
        Vector ev = null;
        long beforeParse = System.currentTimeMillis();
        boolean status = sv.parse(bais, activeSchema, true, null);
        long afterParse = System.currentTimeMillis();
    		m_logger.info(sourceClass, "validateSchema", "Schema validation time: " + (afterParse - beforeParse) + " msec's");

        if (!status) {
            m_logger.debug(sourceClass, "validateSchema", "schema validation failed");
            ev = sv.getErrorList();
        }
        return ev;
	}
}
