package com.ibm.bcg.rosettanet;

import com.ibm.bcg.rosettanet.wrappers.ParserWrapper;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.SaxPath;
import com.ibm.bcg.validation.xml.XMLSchemaValidateParser;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.Vector;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This is the RosettaNet RNIF base class. It is used only by other classes in
 * this package to hold all of the common data.
 * 
 */
public class RNRNIFBase {
    /** Copyright notice */
    public static final String copyright = "Licensed Material - Property of Example Corp "
            + ", "
            + "5724-E75,5724-E87,5724-L68,5724-L69"
            + ".  (C) Copyright Example Corp. 2001,2007 - All Rights Reserved. "
            + "The source code for this program is not published or otherwise"
            + "divested of its trade secrets, irrespective of what has been"
            + "deposited with the U.S. Copyright Office. ";

    /** Namespace for RNIF 2.0 */
    public static final String RNIF_2_0_NAMESPACE = "http://www.rosettanet.org/RNIF/V02.00";

    /** Default parser to use */
    public static final String DEFAULT_PARSER_NAME = "com.ibm.bcg.rosettanet.wrappers.Xerces";

    /** The schema root path */
    public static final String SCHEMA_ROOT_PATH = "bcg.server.schemaPath";

    /** Default number of repetitions. */
    protected static final int DEFAULT_REPETITION = 1;

    /** Default namespace support. */
    protected static final boolean DEFAULT_NAMESPACES = true;

    /** Default namespace prefixes. */
    protected static final boolean DEFAULT_NAMESPACE_PREFIXES = false;

    /** Default validation support. */
    protected static final boolean DEFAULT_VALIDATION = false;

    /** Default Schema validation support. */
    protected static final boolean DEFAULT_SCHEMA_VALIDATION = false;

    /** Default Schema full checking support. */
    protected static final boolean DEFAULT_SCHEMA_FULL_CHECKING = false;

    /** Namespaces feature (http://xml.org/sax/features/namespaces). */
    protected boolean namespaces = DEFAULT_NAMESPACES;

    /** Validation feature (http://xml.org/sax/features/validation). */
    protected boolean validation = DEFAULT_VALIDATION;

    /**
     * Schema validation feature (http://apache.org/xml/features/validation/schema).
     */
    protected boolean schemaValidation = DEFAULT_SCHEMA_VALIDATION;

    /**
     * Schema full checking feature (http://apache.org/xml/features/
     * validation/schema-full-checking).
     */
    protected boolean schemaFullChecking = DEFAULT_SCHEMA_FULL_CHECKING;

    /** Parser that will be used to read/write documents */
    protected ParserWrapper parser = null;

    /** Document that will be constructed on input parsing */
    protected Document xmlDoc = null;

    /** Directory where RosettaNet document dtd, template, schema file are located. */
    protected String docsDir;

    /** Directory where RosettaNet document dtd file is located. */
    protected String dtdDir;

    /** RosettaNet document version (e.g. 1.1) */
    protected String rnifVersion;

    /** RosettaNet document type definition (dtd) to use for validation */
    protected String dtd;

    /** RosettaNet document schema to use for parsing/validation */
    protected String schema;

    /** RosettaNet document xml template used for creating an xml document */
    protected String template;

    /** Public DTD flag */
    protected boolean publicFlg = false;

    /** The active schema for rosettaNet 1.1 (schema file name) */
    protected String activeRNIFSchema = null;

    /** The active schema for rosettaNet 2.0 (schema file name) */
    protected String activeRNIF20Schema = null;

    /** The active schema for rosettaNet 2.0 (namespace version) */
    protected String activeRNIF20SchemaNS = null;

    /** Using namespace. */
    protected boolean useNameSpace = false;

    /** Encoding that was determined on input parsing. */
    protected String xmlEncoding = null;

    /** for logger */
    protected static final String sourceClass = RNRNIFBase.class.getName();

    /**
     * The logger is static and tagged with the base class name, so subclasses such as RNException
     * log under that name as well.
     */
    protected static BCGLogger m_logger = LoggerFactory
            .getLoggerInstance(sourceClass);

    /**
     * Constructor.
     */
    public RNRNIFBase() {
    }

    /**
     * Used to return the RNIF document as a string.
     * 
     * @return This returns the xml line/doc as a string.
     */
    public String getXMLString() throws Exception {
        return RNCore.getDocString(xmlDoc, dtd, publicFlg);
    }

    /**
     * Used to return the RNIF document as a byte array.
     * 
     * @return This returns the xml line/doc as a byte array
     */
    public byte[] getXMLByteArray(String encoding) throws Exception {
        return RNCore.domToXml(xmlDoc, dtd, publicFlg, encoding);
    }

    /**
     * Return the encoding that was determined on input parsing.
     * 
     * @return string the xml encoding.
     */
    public String getXMLEncoding() {
        // This is filled from the schema validator in validateSchema and stays null until a schema
        // validation has run.
        return this.xmlEncoding;
    }

    /**
     * used to validate the RosettaNet document (using doc string). This method
     * will set the parser to validate against the dtd associated with this
     * document type. Validation problems are logged.
     * 
     * @param doc
     *            The xml document in a String object.
     * @return false if the document failed to parse, otherwise true.
     * @exception Exception
     */
    public boolean validateDoc(String doc) throws Exception {
        // Store static classpath/source code position info
        String sourceMethod = "validateDoc";

        // A null doc throws NullPointerException here, before the try block that would otherwise
        // catch it.
        m_logger.debug(sourceClass, sourceMethod, "doc.length=" + doc.length()
                + "; dtdDir=" + dtdDir + "; dtd=" + dtd);

        try {

            // NOTE: Set any parser settings here before parsing
            try {
                // Validation stays on after this call, so later parses through this object are
                // DTD-validated as well.
                parser.setFeature("http://xml.org/sax/features/validation",
                        true);

                // Set the dtd (if there is one associated with this type of
                // rnet document).
                if (dtd != null) {
                    // The external DTD is requested only when this document type names one.
                    parser
                            .setFeature(
                                    "http://apache.org/xml/features/nonvalidating/load-external-dtd",
                                    true);
                }

                // If a feature above throws SAXException, this line is skipped and parsing
                // continues without a DTD directory.
                parser.setDTDDir(dtdDir);
            } catch (SAXException e) {
                System.err
                        .println("warning: Parser does not support feature (http://xml.org/sax/features/validation)");
            }

            // Parse the validation/wireframe doc.
            StringReader sr = new StringReader(doc);

            long beforeParse = System.currentTimeMillis();
            // The parsed result is discarded and xmlDoc is left unchanged; only the validation
            // side of the parse matters.
            parser.parse(new InputSource(sr));

            long afterParse = System.currentTimeMillis();
            m_logger.info(sourceClass, sourceMethod,
                    "DTD validation time: " + (afterParse - beforeParse)
                            + " msec's");

        } catch (Exception e) {
            // A parse that fails is logged here and reported by the return value.
            e.printStackTrace();

            m_logger.info(sourceClass, sourceMethod, "validateDoc():"
                    + e.getMessage());
            return false;
        }

        parser.getDocumentInfo(); // so that we have the DOCTYPE info

        return true;
    }

    /**
     * Used to validate the RosettaNet document (using a schema) This method
     * will set the parser to validate against the schema associated with this
     * document type.
     * 
     * @param bais
     *            a stream of xml on which to do validation.
     * @return Return array list of error strings if error is found or null if
     *         no error.
     * @exception Exception
     */
    public Vector validateSchema(ByteArrayInputStream bais) throws Exception {
        return validateSchema(bais, null);
    }

    public Vector validateSchema(ByteArrayInputStream bais, String encoding) throws Exception {

        // Store static classpath/source code position info
        String sourceMethod = "validateSchema";

        // The local variable shadows the field of the same name; the field is never changed by
        // this method.
        boolean useNameSpace = false;

        try {

            // Using SaxPath to detect namespace
            SaxPath xpath = new SaxPath(bais, encoding);
            // Reading the root namespace consumes the stream.
            String namespace = xpath.getRootNamespace();

            m_logger
                    .debug(sourceClass, sourceMethod, "namespace=" + namespace);

            // A namespace made only of whitespace counts as none.
            if ((namespace != null) && (namespace.trim().length() > 0))
                useNameSpace = true;

        } catch (Exception e) {
            // If namespace detection fails, the error is logged and validation falls back to
            // no-namespace mode.
            m_logger.error(sourceClass, sourceMethod, "Exception:", e);
        }

        // Rewinding to the mark lets the validator read the whole document again after SaxPath
        // consumed it. Without this, the validator would see an empty stream.
        bais.reset();

        return validateSchema(bais, useNameSpace, encoding);
    }

    /**
     * Validates the xml stream against the active schema of this document
     * type.
     * 
     * @param bais
     *            a stream of xml
     * @param useNameSpace
     *            the flag to indicate to use namespace aware for schema checks
     *            or not.
     * @return Vector a vector of the error messages generated if the document
     *         failed schema validation, otherwise null.
     */
    public Vector validateSchema(ByteArrayInputStream bais, boolean useNameSpace)
            throws Exception {
        return validateSchema(bais, useNameSpace, null);
    }

    public Vector validateSchema(ByteArrayInputStream bais, boolean useNameSpace, String encoding)
            throws Exception {
        // Store static classpath/source code position info
        String sourceMethod = "validateSchema";

        XMLSchemaValidateParser sv = new XMLSchemaValidateParser(
                RNRNIFBase.SCHEMA_ROOT_PATH);

        String schemaStr = null;
        boolean noNamespace = true;

        // this provides extra boolean condition to allow validating schema
        // when schema location not provided in the document.
        if (rnifVersion.compareTo("1.1") == 0) {
            schemaStr = activeRNIFSchema;
            noNamespace = true;
        } else {
            if (rnifVersion.compareTo("V02.00") == 0) {
                if (!useNameSpace)
                    schemaStr = activeRNIF20Schema;
                else
                    schemaStr = activeRNIF20SchemaNS;

                // The 1.1 branch always validates without a namespace, while 2.0 follows the
                // detected namespace.
                noNamespace = !useNameSpace;
            } else {
                throw new Exception("Unsupported RNIF version");
            }
        }

        if (!noNamespace) {
            // For example, RNIF_2_0_NAMESPACE + " Exception-2_0.xsd" becomes "Exception-2_0.xsd".
            // A value without a space is used as it is.
            int index = schemaStr.indexOf(" ");
            if (index >= 0)
                // truncate Rosetta Namespace and space
                schemaStr = schemaStr.substring(index + 1);
        }

        m_logger.debug(sourceClass, sourceMethod, "active schema=" + schemaStr);

        Vector ev = null;

        long beforeParse = System.currentTimeMillis();
        // In no-namespace mode, null is passed as the target namespace; otherwise the RNIF 2.0
        // namespace is passed.
        boolean status = sv.parse(bais, schemaStr, true, noNamespace ? null
                : RNIF_2_0_NAMESPACE, encoding);

        long afterParse = System.currentTimeMillis();
        m_logger.info(sourceClass, sourceMethod, "Schema validation time: "
                + (afterParse - beforeParse) + " msec's");

        // The encoding is recorded whether or not validation succeeds.
        xmlEncoding = sv.getXMLEncoding();

        // The error list is returned only on failure; a successful validation returns null, not an
        // empty Vector.
        if (!status) {
            m_logger.debug(sourceClass, sourceMethod,
                    "schema validation failed");
            ev = sv.getErrorList();
        }

        return ev;
    }
}
