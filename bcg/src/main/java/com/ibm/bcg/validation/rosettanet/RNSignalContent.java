package com.ibm.bcg.validation.rosettanet;

import com.ibm.bcg.server.cache.pip.PIPQueries;
import com.ibm.bcg.server.event.EventDesc;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.validation.xml.XMLSchemaValidateParser;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Parses and validates RosettaNet signal messages against their schemas.
 */
public class RNSignalContent {

	public static final String copyright =
		"Licensed Material - Property of Example Corp , 5724-E75,5724-E87,5724-L68,5724-L69.  "
			+ "(C) Copyright Example Corp. 2001,2006 - All Rights Reserved. "
			+ "The source code for this program is not published or otherwise"
			+ "divested of its trade secrets, irrespective of what has been"
			+ "deposited with the U.S. Copyright Office. ";
	/**
	 * the system property name that points to the directory where all the XML
	 * schemas are located.
	 */
	public static final String SCHEMA_PATH_PROPERTY = "bcg.server.schemaPath";
	
	/**
	 * Receipt ack
	 */
	public static final String RECEIPT_ACK = "ReceiptAcknowledgement";
	
	/**
	 * Receipt ack for V2.0
	 */
	public static final String RECEIPT_ACK20 = "ReceiptAcknowledgment";
	
	/**
	 * Receipt ack Exception
	 */
	public static final String RECEIPT_ACK_EXCEPTION =
		"ReceiptAcknowledgementException";
	/**
	 * Exception
	 */
	public static final String EXCEPTION = "Exception";
	
	/**
	 * Accept ACK
	 */
	public static final String ACCEPTANCE_ACK = "AcceptanceAcknowledgement";
	
	/**
	 * Accept ack exception
	 */
	public static final String ACCEPTANCE_ACK_EXCEPTION =
		"AcceptanceAcknowledgementException";
	
	public static final String FRGLBPARTCLSCODE_11 =
		"fromRole[0]/PartnerRoleDescription[0]/PartnerDescription[0]/GlobalPartnerClassificationCode[0]";
	
	public static final String TOGLBPARTCLSCODE_11 =
		"toRole[0]/PartnerRoleDescription[0]/PartnerDescription[0]/GlobalPartnerClassificationCode[0]";
	
	public static final String RECEIPT_ACK_11 = "thisMessageIdentifier[0]/ProprietaryMessageIdentifier[0]";

	public static final String RECEIPT_ACK_20 = "NonRepudiationInformation[0]/OriginalMessageDigest[0]";
	
	public static final String EXCEPTION_11 = "thisMessageIdentifier[0]/ProprietaryMessageIdentifier[0]";
	
	public static final String EXCEPTION_20 = "GlobalExceptionTypeCode[0]";

	
	/**
	 * Class name used when logging
	 */
	private static final String sourceClass =
		RNSignalContent.class.getName();

	protected static BCGLogger m_logger =
		LoggerFactory.getLoggerInstance(sourceClass);
	/**
	 * PIPE
	 */
	private static final String PIPE = "|";

	/**
	 * new line
	 */
	protected static final String NEW_LINE = "\n";

	/**
	 * Error list holding events
	 */
	protected Vector m_errorList = new Vector();

	/**
	 * content to validate
	 */
	protected String m_content = null;

	/**
	 * rosettanet version
	 */
	protected String m_rnifVer = null;

	/**
	 * Root tag
	 */
	protected String m_rootTag = null;

	/**
	 * Namespace
	 */
	protected String m_namespace = null;

	/**
	 * If content was parsed or not
	 */
	protected boolean m_contentParsed = false;

	/**
	 * parsed result
	 */
	protected boolean m_parsedResult = false;

	/**
	 * If namespace was set
	 */
	protected boolean m_namespaceSet = false;

	/**
	 * the hashtable of query strings and the corresponding values
	 */
	protected Hashtable m_queryVals = null;
	

	/**
	 * Constructor
	 */
	public RNSignalContent() {
		return;
	}

	/**
	 * Constructor
	 *
	 * @param content RosettaNet Signal message to validate
	 * @param rnifVer rnifVersion
	 */
	public RNSignalContent(String content, String rnifVer) {
		m_content = content;
		m_rnifVer = rnifVer;
		return;
	}

	/**
	 * Method to parse the siignal contents
	 *
	 * @param inputs InputStream to be parsed
	 *
	 * @return boolean - true if parsed or false
	 */
	protected boolean parseSignalContent(InputStream inputs) {
		String sourceMethod = "parseSignalContent";

		try {

			// Create a XMLValidateParser object
			XMLSchemaValidateParser xmlParser = new XMLSchemaValidateParser();

			// Set queries to extract and these vals are later consumed by the engine logic					
			xmlParser.setQuery(RECEIPT_ACK_11);
			// Queries must be registered before parse so that getQueryValue can return their
			// values afterwards.
			xmlParser.setQuery(EXCEPTION_20);			
			xmlParser.setQuery(EXCEPTION_11);
			xmlParser.setQuery(RECEIPT_ACK_20);
			PIPQueries pipQueries = PIPQueries.getInstance();
			
			// fromGlobalPartnerClassification queries
			xmlParser = pipQueries.setQueriesOnParser(xmlParser
					, pipQueries.getFrGlbClassCdQueries());
			// toGlobalPartnerClassification queries
			xmlParser =  pipQueries.setQueriesOnParser(xmlParser
					, pipQueries.getToGlbClassCDQueries());

			// Initialize hash table to store queries
			m_queryVals = new Hashtable();

			// Parse the document
			m_parsedResult = xmlParser.parse(inputs, false);

			// These overwrite any values given earlier through setSignalType or setNamespace.
			m_rootTag = xmlParser.getDocumentName();

			
			m_namespace = xmlParser.getDocumentNamespace();
			
			m_logger.debug(sourceClass,
					sourceMethod,
					"parseSignalContent - m_parsedResult="
						+ m_parsedResult
						+ ", m_rootTag="
						+ m_rootTag
						+ ",m_namespace="
						+ m_namespace);

			// A missing root tag is reported with its own error and returns early, so the parser's
			// error list is not added in that case.
			if (m_rootTag == null) {
				addToErrorList(
					"110111",
					null);
				return false;
			}

			if (!m_parsedResult) {
				// Add validation errors
				m_errorList.addAll(xmlParser.getErrorList());
				return m_parsedResult;
			}

			// The version is inferred only when the caller did not supply one. An Exception root
			// is taken as 1.1 only when the proprietary identifier path is present; any root not
			// matched here defaults to "1.1".
			if (m_rnifVer == null) {

				if (m_rootTag.equals(EXCEPTION)) {
					// 1.1 Exception is Proprietary, see if this is proprietary,
					// and set only if it is
					if (xmlParser.getQueryValue(RECEIPT_ACK_11) != null) {
						m_rnifVer = "1.1";
					} else {
						m_rnifVer = "V02.00";
					}
				} else if (m_rootTag.equals(RECEIPT_ACK)) {
					// ReceiptAcknowledgement is only in 1.1
					m_rnifVer = "1.1";
				} else if (m_rootTag.equals(RECEIPT_ACK20)) {
					// ReceiptAcknowledgment is only in 2.0
					m_rnifVer = "V02.00";
				} else {
					// ACCEPTANCE_ACK and ACCEPTANCE_ACK_EXCEPTION
					m_rnifVer = "1.1";
				}

				m_logger.debug(sourceClass,
						sourceMethod,
						"parseSignalContent - m_rnifVer = "+ m_rnifVer);
			}

			// Only non-null values are stored, because Hashtable throws on null values;
			// getQueryValue then returns null for absent paths.
			String tmpStr = xmlParser.getQueryValue(RECEIPT_ACK_11);
			if (tmpStr != null) {
				m_queryVals.put(RECEIPT_ACK_11, tmpStr);
			}
			
			tmpStr = xmlParser.getQueryValue(EXCEPTION_20);
			if (tmpStr != null) {
				m_queryVals.put(EXCEPTION_20, tmpStr);
			}
			
			tmpStr = xmlParser.getQueryValue(EXCEPTION_11);
			if (tmpStr != null) {
				m_queryVals.put(EXCEPTION_11, tmpStr);
			}
			
			tmpStr = xmlParser.getQueryValue(RECEIPT_ACK_20);
			if (tmpStr != null) {
				m_queryVals.put(RECEIPT_ACK_20, tmpStr);
			}
			
			// for from parser global query
			tmpStr = pipQueries.getPossibleQueryValue(xmlParser, pipQueries.getFrGlbClassCdQueries());
			if (tmpStr != null) {
				m_queryVals.put(FRGLBPARTCLSCODE_11, tmpStr);
			}
			
			// for to parser global query
			tmpStr = pipQueries.getPossibleQueryValue(xmlParser, pipQueries.getToGlbClassCDQueries());
			if (tmpStr != null) {
				m_queryVals.put(TOGLBPARTCLSCODE_11, tmpStr);
			}
				
			return m_parsedResult;
		} catch (Exception e) {
			addToErrorList(
				"110112",
				e.getMessage());
			m_logger.error(sourceClass,sourceMethod,"Error while parsing RNSignalContent", e);
			return false;
		}

	}

	/**
	 * @param queryString String
	 * @return String
	 */
	public String getQueryValue(String queryString) {
		if (m_queryVals != null) {
			return (String) m_queryVals.get(queryString);
		}
		return null;
	}

	/**
	 * Sets rnif version of the given signal
	 *
	 * @param rnifVer rosettanet version
	 */
	public void setRNIFVersion(String rnifVer) {
		m_rnifVer = rnifVer;
		return;
	}

	/**
	 * sets signal type of the message
	 *
	 * @param signalType signalType - Signal type like Exception, Receipt
	 *        Acknowledgement
	 */
	public void setSignalType(String signalType) {
		m_rootTag = signalType;
		return;
	}

	/**
	 * Returns signal type name specified in the inbound message.
	 *
	 * @return type of signal
	 */
	public String getDocumentName() {
		return m_rootTag;
	}

	/**
	 * Returns version of the RNIF
	 *
	 * @return RNIF Version
	 */
	public String getRNIFVersion() {
		return m_rnifVer;
	}

	/**
	 * Sets namespace
	 *
	 * @param namespace Namespace of interest
	 */
	public void setNamespace(String namespace) {
		m_namespace = namespace;
		m_namespaceSet = true;
		return;
	}

	/**
	 * Validate content against RosettaNet Schema
	 *
	 * @return boolean - True for Valid and False for invalid
	 */
	public boolean isValid() {
		// m_content must be non-null, and this call sits outside any try block. An instance built
		// with the no-arg constructor has to use the byte or stream overloads. The bytes use the
		// platform default charset.
		InputStream inputs =
			new ByteArrayInputStream(m_content.getBytes());
		return isValid(inputs);
	}

	/**
	 * Method to validate the content
	 *
	 * @param inputBytes bytes for the content
	 *
	 * @return boolean - True for Valid or False for invalid content
	 */
	public boolean isValid(byte[] inputBytes) {

		ByteArrayInputStream baIS = null;

		try {
			// The stream is closed here; errors from close are ignored.
			baIS = new ByteArrayInputStream(inputBytes);
			return isValid(baIS);
		} finally {
			try {
				if (baIS != null) {
					baIS.close();
				}
			} catch (IOException ioe) {
			}
		}

	}

	/**
	 * Method to validate the content
	 *
	 * @param inputs Byte array input stream for the content
	 *
	 * @return boolean - True for Valid or False for invalid content
	 */
	public boolean isValid(InputStream inputs) {
		String sourceMethod = "isValid";
		try {

			if (!parseSignalContent(inputs))
				return false;

			String schemaFile = null;
			String vNamespace = null;

			// Any version other than "1.1" follows the 2.0 naming, and only 2.0 passes a namespace
			// to the validator. For example, root "Exception" with "1.1" gives "Exception.xsd",
			// while root "ReceiptAcknowledgment" with "V02.00" and a namespace gives
			// "ReceiptAcknowledgment-2_0_ns.xsd".
			if (m_rnifVer.equals("1.1")) {
				schemaFile = m_rootTag + ".xsd";
			} else {
				// For 2.0 versions
				schemaFile = m_rootTag + "-2_0";

				if (m_namespace != null) {
					schemaFile += "_ns";
				}

				schemaFile += ".xsd";
				
				vNamespace = m_namespace;
			}

			m_logger.debug(sourceClass,
				sourceMethod,
				"isValid - schemaFile = "+ schemaFile);

			XMLSchemaValidateParser xmlParser = new XMLSchemaValidateParser(SCHEMA_PATH_PROPERTY);

			// The stream was read to its end by parseSignalContent, so it is rewound for the
			// second parse. The caller's stream must support reset back to its start, as
			// ByteArrayInputStream does; otherwise the IOException is caught below and reported as
			// "110113".
			inputs.reset();
			if (xmlParser.parse(inputs
					, schemaFile	
					, true
					, vNamespace)) {
				// Successfully parsed
				return true;
			} else {
				// Add validation errors
				m_errorList.addAll(xmlParser.getErrorList());
				return false;
			}

		} catch (Exception e) {
			addToErrorList("110113", e.getMessage());
			m_logger.error(sourceClass,sourceMethod,"Error while validate the RosettaNet Signl Contennt", e);
			return false;
		}

	}

	/**
	 * Error List
	 *
	 * @return String - the errors occured while doing the validation
	 */
	public String getErrors() {
		// Returns null rather than an empty string when there are no errors.
		if (m_errorList.isEmpty()) {
			return null;
		}

		StringBuffer strBuff = new StringBuffer();
		EventDesc ed = null;
		for (int i = 0; i < m_errorList.size(); i++) {
			ed = (EventDesc) m_errorList.elementAt(i);
			strBuff.append(ed.getEventText());
			strBuff.append(NEW_LINE);
		}

		return strBuff.toString();
	}

	/**
	 * Returns vector of errors that occured while parsing.
	 *
	 * @return vector
	 */
	public Vector getErrorList() {
		// This returns the live vector, not a copy. Errors accumulate across calls because this
		// class never clears it.
		return m_errorList;
	}

	/**
	 * Method to add the event to vector
	 *
	 * @param textId text ID
	 * @param args Arguments
	 */
	protected void addToErrorList(String textId, String args) {
		String sourceMethod = "addToErrorList";		
		// Each error is both logged at error level and kept for getErrors.
		EventDesc ed = new EventDesc(textId, args);
		m_logger.error(sourceClass, sourceMethod , ed.getEventText());
		m_errorList.add(ed);
	}

	/**
	 * Test
	 *
	 * @param args options passed as args 
	 */
	public static void main(String[] args) {
		String contentFile = null;
		String poolName = "oracleThinPool";
		String dbPrefix = "bcg.vms.db";
		String poolPrefix = "bcg.vms.pool";

		boolean dbSchema = false;
		// "-i" consumes the following argument as the file name, and "-db" only changes how the
		// program exits.
		for (int i = 0; i < args.length; i++) {
			if (args[i].compareToIgnoreCase("-i") == 0)
				contentFile = args[++i];
			else if (args[i].equalsIgnoreCase("-db"))
				dbSchema = true;
		}
		if (contentFile == null) {
			System.out.println(
				"Usage: java com.ibm.bcg.server.rosettanet.RNSignalContent -i "
					+ "file name [-db for schemas from DB]");
			System.exit(0);
		}
		try {

			// Read the file
			FileInputStream cfile = new FileInputStream(contentFile);
			int nsize = cfile.available();
			byte bytes[] = new byte[nsize];
			cfile.read(bytes);
			cfile.close();
			// Validate the doc

			RNSignalContent sc = new RNSignalContent(
					new String(bytes),
				null);
			boolean good = sc.isValid();
			System.out.println(
				"DocumentName = " + sc.getDocumentName());
			System.out.println(
				"RNIF Version = " + sc.getRNIFVersion());
			System.out.println(
				"------------------------------------------");
			if (good)
				System.out.println("No validation errors......");
			else
				System.out.println(sc.getErrors());
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (dbSchema) {
			System.exit(0);
		}

	}
}
