/*
 * Builds and reads RosettaNet receipt or acceptance acknowledgement signal documents for RNIF 1.1
 * and 2.0. The version-taking constructors choose a DTD name, a template path and a schema path
 * from the RNIF version and the recAck11 flag. They also load and configure an XML parser wrapper
 * by reflection. createReceiptAck either parses the template and fills it from a data object
 * through setValues, or parses a caller-supplied XML string; both store the result in the
 * inherited xmlDoc. getValues then reads xmlDoc back into the data class that matches rnifVersion,
 * so a create call must come before getValues, or it returns null.
 */
package com.ibm.bcg.rosettanet;

import com.ibm.bcg.rosettanet.data.RNReceiptAckRNIF11Data;
import com.ibm.bcg.rosettanet.data.RNReceiptAckRNIF20Data;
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

public class RNReceiptAck extends RNRNIFBase
{
	public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Example Corp. 2001,2006 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";

	/**
	 * DTD names are kept bare in the inherited dtd field, unlike the template and schema names,
	 * which the constructor joins onto docsDir.
	 */
	public static final String RNIF_1_1_REC_ACK_DTD = "ReceiptAcknowledgementMessageGuideline.dtd";
	public static final String RNIF_1_1_ACC_ACK_DTD = "AcceptanceAcknowledgementMessageGuideline.dtd";
	public static final String RNIF_2_0_ACK_DTD = "AcknowledgmentOfReceipt_MS_V02_00.dtd";

	/**
	 * Each schema name is used twice: joined onto docsDir/schemas for the schema path, and on its
	 * own as the value of activeRNIFSchema or activeRNIF20Schema.
	 */
	public static final String SCHEMA_RECEIPT_ACK = "ReceiptAcknowledgement.xsd";
	public static final String SCHEMA_ACCEPTANCE_ACK = "AcceptanceAcknowledgement.xsd";
	public static final String SCHEMA_RECEIPT_ACK_2_0 = "ReceiptAcknowledgment-2_0.xsd";

	/**
	 * Template files live under docsDir/templates; createReceiptAck(RNSignalInf) parses the chosen
	 * one afresh on every call.
	 */
	public static final String TEMPL_RECEIPT_ACK = "ReceiptAcknowledgement.xml";
	public static final String TEMPL_ACCEPTANCE_ACK = "AcceptanceAcknowledgement.xml";
	public static final String TEMPL_RECEIPT_ACK_2_0 = "ReceiptAcknowledgement-2_0.xml";

	/**
	 * Only matters when rnifVersion is exactly "1.1": true selects the receipt-acknowledgement
	 * files and the NonRepudiationInformation handling in setRNIF11Values and getValues; false
	 * selects the acceptance-acknowledgement files and leaves that section alone.
	 */
	private boolean recAck11 = true;

	public RNReceiptAck()
	{
		try
		{
			RouterProperty vp = RouterProperty.getInstance();
			vp = null;
		}

		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Resolves aDocsDir to a canonical path ending in a separator, so later string joins need no
	 * separator of their own. For example, "./" run from /opt/app gives docsDir "/opt/app/" and
	 * dtdDir "/opt/app/dtds/". The constructor throws if the path cannot be resolved or the parser
	 * class cannot be loaded.
	 */
	public RNReceiptAck(String rnifVersion, String aDocsDir, boolean recAck11) throws Exception
	{
		this();
		final String sourceMethod = "RNReceiptAck";

		this.recAck11 = recAck11;

		File file = new File(aDocsDir);

		docsDir = file.getCanonicalPath() + File.separator;

		File dtdFile = new File(docsDir, "dtds");

		dtdDir = dtdFile.getCanonicalPath() + File.separator;

		// The test is an exact string match, so "V02.00", "2.0" or any other value falls to the
		// RNIF 2.0 files, and a null version throws NullPointerException here.
		this.rnifVersion = rnifVersion;

		if (rnifVersion.compareTo("1.1") == 0)
		{
			if (recAck11)
			{
				dtd = RNIF_1_1_REC_ACK_DTD;
				template = docsDir + "templates" + File.separator + TEMPL_RECEIPT_ACK;
				schema = docsDir + "schemas" + File.separator + SCHEMA_RECEIPT_ACK;
				activeRNIFSchema = SCHEMA_RECEIPT_ACK;
			}

			else
			{
				dtd = RNIF_1_1_ACC_ACK_DTD;
				template = docsDir + "templates" + File.separator + TEMPL_ACCEPTANCE_ACK;
				schema = docsDir + "schemas" + File.separator + SCHEMA_ACCEPTANCE_ACK;
				activeRNIFSchema = SCHEMA_ACCEPTANCE_ACK;
			}
		}

		else
		{
			dtd = RNIF_2_0_ACK_DTD;
			template = docsDir + "templates" + File.separator + TEMPL_RECEIPT_ACK_2_0;
			schema = docsDir + "schemas" + File.separator + SCHEMA_RECEIPT_ACK_2_0;

			// useNameSpace is inherited. When true, the 2.0 schema value is the namespace URI, a
			// space, then the file name; when false it is the file name alone.
			if (useNameSpace)
			{
				activeRNIF20Schema = "http://www.rosettanet.org/RNIF/V02.00 " + SCHEMA_RECEIPT_ACK_2_0;
			}

			else
			{
				activeRNIF20Schema = SCHEMA_RECEIPT_ACK_2_0;
			}
		}

		m_logger.debug(sourceClass, sourceMethod, "RN version=" + rnifVersion + "; docsDir=" + docsDir
		    + "; dtd=" + dtd + "; template=" + template + "; schema=" + schema + "; RNIF11 schema="
		    + activeRNIFSchema + "; RNIF20 schema=" + activeRNIF20Schema);

		// create wrapper of XML parser
		parser = (ParserWrapper) Class.forName("com.ibm.bcg.rosettanet.wrappers.Xerces").newInstance();

		// set its properties for validation and other things
		try
		{
			parser.setFeature("http://xml.org/sax/features/namespaces", namespaces);
		}

		catch (SAXException e)
		{
			System.err.println("warning: Parser does not support feature (http://xml.org/sax/features/namespaces)");
		}

		try
		{
			parser.setFeature("http://xml.org/sax/features/validation", validation);
		}

		catch (SAXException e)
		{
			System.err.println("warning: Parser does not support feature (http://xml.org/sax/features/validation)");
		}

		try
		{
			parser.setFeature("http://apache.org/xml/features/validation/schema", schemaValidation);
		}

		catch (SAXException e)
		{
			System.err.println("warning: Parser does not support feature (http://apache.org/xml/features/validation/schema)");
		}

		try
		{
			parser.setFeature("http://apache.org/xml/features/validation/schema-full-checking", schemaFullChecking);
		}

		catch (SAXException e)
		{
			System.err.println("warning: Parser does not support feature (http://apache.org/xml/features/validation/schema-full-checking)");
		}

		try
		{
			// External general entities are switched off outright, whatever the inherited flags
			// say.
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		}

		catch (SAXException e)
		{
			System.err.println("warning: Parser does not support feature (http://xml.org/sax/features/external-general-entities)");
		}

	}

	public RNReceiptAck(String rnifVersion, String aDocsDir) throws Exception
	{
		// Defaults recAck11 to true, which selects the receipt (not acceptance) acknowledgement
		// for version "1.1".
		this(rnifVersion, aDocsDir, true);
	}

	public RNReceiptAck(String rnifVersion) throws Exception
	{
		// Uses the current working directory as the docs directory, canonicalized by the main
		// constructor.
		this(rnifVersion, "./", true);
	}

	/**
	 * Replaces any earlier xmlDoc with a fresh parse of the template, logs the parse time in
	 * milliseconds, then fills the nodes from data. It returns true on every normal exit; a
	 * failure arrives as an exception instead.
	 */
	public boolean createReceiptAck(RNSignalInf data) throws Exception
	{
		final String sourceMethod = "createReceiptAck";

		long beforeParse = System.currentTimeMillis();

		xmlDoc = parser.parseFromDB(template);

		long afterParse = System.currentTimeMillis();

		m_logger.info(sourceClass, sourceMethod, "parsing time: " + (afterParse - beforeParse) + " msec's");

		parser.getDocumentInfo();

		setValues(data);

		return true;
	}

	/**
	 * A null string returns false and leaves xmlDoc as it was; otherwise the parsed string
	 * replaces xmlDoc as is, with no setValues step, so getValues can then read an incoming
	 * acknowledgement.
	 */
	public boolean createReceiptAck(String xmlStr) throws Exception
	{
		if (xmlStr == null)
		{
			return false;
		}

		final String sourceMethod = "createReceiptAck";

		m_logger.debug(sourceClass, sourceMethod, "xmlStr.length=" + xmlStr.length());

		long beforeParse = System.currentTimeMillis();

		xmlDoc = parser.parse(new InputSource(new StringReader(xmlStr)));

		long afterParse = System.currentTimeMillis();

		m_logger.info(sourceClass, sourceMethod, "parsing time: " + (afterParse - beforeParse) + " msec's");

		parser.getDocumentInfo();

		return true;
	}

	/**
	 * Writes into template nodes found by absolute paths and then by paths relative to each base
	 * node. A null contact name removes the whole ContactInformation element, so the email and
	 * telephone values are then dropped even when they are set.
	 */
	private void setRNIF11Values(RNReceiptAckRNIF11Data values)
	{
		final String sourceMethod = "setRNIF11Values";

		m_logger.debug(sourceClass, sourceMethod, sourceMethod);

		Node baseNode = RNCore.getXMLNode(xmlDoc, "/fromRole/PartnerRoleDescription", 1);

		if (values.frRole_contactName == null)
		{
			RNCore.removeXMLNode(baseNode, "ContactInformation");
		}

		else
		{
			RNCore.setXMLNodeValue(baseNode, "ContactInformation/contactName/FreeFormText", values.frRole_contactName);
			RNCore.setXMLNodeValue(baseNode, "ContactInformation/EmailAddress", values.frRole_emailAddr);
			RNCore.setXMLNodeValue(baseNode, "ContactInformation/telephoneNumber/CommunicationsNumber",
			    values.frRole_telephoneNbr);
		}

		// Runs after any removal; it writes a sibling of ContactInformation under the same base
		// node, so that node is still valid.
		RNCore.setXMLNodeValue(baseNode, "GlobalPartnerRoleClassificationCode",
		    values.frRole_gblPartnerRoleClassCd);

		// The from-role business fields are reached by re-basing on PartnerDescription, whereas
		// the to-role fields below use longer paths from PartnerRoleDescription; both reach the
		// same kind of element.
		baseNode = RNCore.getXMLNode(xmlDoc, "/fromRole/PartnerRoleDescription/PartnerDescription", 1);
		RNCore.setXMLNodeValue(baseNode, "BusinessDescription/GlobalBusinessIdentifier",
		    values.frRole_gblBusId);
		RNCore.setXMLNodeValue(baseNode, "BusinessDescription/GlobalSupplyChainCode",
		    values.frRole_gblSupplyChainCd);
		RNCore.setXMLNodeValue(baseNode, "GlobalPartnerClassificationCode",
		    values.frRole_gblPartnerClassCd);

		// Only the receipt acknowledgement handles the digest section here; for an acceptance
		// acknowledgement that part of the template is not touched.
		if (recAck11 == true)
		{
			// A null digest removes the whole NonRepudiationInformation section, so the algorithm
			// code is ignored too.
			if (values.origMsgDigest == null)
			{
				RNCore.removeXMLNode(xmlDoc, "/NonRepudiationInformation");
			}

			else
			{
				baseNode = RNCore.getXMLNode(xmlDoc, "/NonRepudiationInformation", 1);
				RNCore.setXMLNodeValue(baseNode, "GlobalDigestAlgorithmCode", values.gblDigestAlgCd);
				RNCore.setXMLNodeValue(baseNode, "OriginalMessageDigest", values.origMsgDigest);
			}
		}

		baseNode = RNCore.getXMLNode(xmlDoc, "/receivedDocumentDateTime", 1);
		RNCore.setXMLNodeValue(baseNode, "DateTimeStamp", values.recDocDateTime);

		baseNode = RNCore.getXMLNode(xmlDoc, "/receivedDocumentIdentifier", 1);
		RNCore.setXMLNodeValue(baseNode, "ProprietaryDocumentIdentifier", values.recDocId);

		baseNode = RNCore.getXMLNode(xmlDoc, "/thisMessageDateTime", 1);
		RNCore.setXMLNodeValue(baseNode, "DateTimeStamp", values.thisMsgDateTime);

		baseNode = RNCore.getXMLNode(xmlDoc, "/thisMessageIdentifier", 1);
		RNCore.setXMLNodeValue(baseNode, "ProprietaryMessageIdentifier", values.thisMsgId);

		baseNode = RNCore.getXMLNode(xmlDoc, "/toRole/PartnerRoleDescription", 1);

		if (values.toRole_contactName == null)
		{
			RNCore.removeXMLNode(baseNode, "ContactInformation");
		}

		else
		{
			RNCore.setXMLNodeValue(baseNode, "ContactInformation/contactName/FreeFormText", values.toRole_contactName);
			RNCore.setXMLNodeValue(baseNode, "ContactInformation/EmailAddress", values.toRole_emailAddr);
			RNCore.setXMLNodeValue(baseNode, "ContactInformation/telephoneNumber/CommunicationsNumber",
			    values.toRole_telephoneNbr);
		}

		RNCore.setXMLNodeValue(baseNode, "GlobalPartnerRoleClassificationCode",
		    values.toRole_gblPartnerRoleClassCd);

		RNCore.setXMLNodeValue(baseNode, "PartnerDescription/BusinessDescription/GlobalBusinessIdentifier",
		    values.toRole_gblBusId);
		RNCore.setXMLNodeValue(baseNode, "PartnerDescription/BusinessDescription/GlobalSupplyChainCode",
		    values.toRole_gblSupplyChainCd);
		RNCore.setXMLNodeValue(baseNode, "PartnerDescription/GlobalPartnerClassificationCode",
		    values.toRole_gblPartnerClassCd);
	}

	/**
	 * The 2.0 document carries only the original message digest; a null digest removes its section
	 * rather than leaving it empty.
	 */
	private void setRNIF20Values(RNReceiptAckRNIF20Data values)
	{
		final String sourceMethod = "setRNIF20Values";

		m_logger.debug(sourceClass, sourceMethod, "setRNIF20Values");

		if (values.origMsgDigest == null)
		{
			RNCore.removeXMLNode(xmlDoc, "/NonRepudiationInformation");
		}

		else
		{
			Node baseNode = RNCore.getXMLNode(xmlDoc, "/NonRepudiationInformation", 1);
			RNCore.setXMLNodeValue(baseNode, "OriginalMessageDigest", values.origMsgDigest);
		}

	}

	/**
	 * Dispatch follows the runtime class of values, not rnifVersion; any other RNSignalInf type
	 * leaves xmlDoc unchanged without an error.
	 */
	public void setValues(RNSignalInf values)
	{
		final String sourceMethod = "setValues";

		m_logger.debug(sourceClass, sourceMethod, "setValues");

		if (values instanceof RNReceiptAckRNIF11Data)
		{
			setRNIF11Values((RNReceiptAckRNIF11Data) values);
		}

		else if (values instanceof RNReceiptAckRNIF20Data)
		{
			setRNIF20Values((RNReceiptAckRNIF20Data) values);
		}
	}

	/**
	 * Builds a new data object each call from the current xmlDoc. The result is
	 * RNReceiptAckRNIF11Data for version "1.1" and RNReceiptAckRNIF20Data for any other version.
	 */
	public RNSignalInf getValues()
	{
		final String sourceMethod = "getValues";

		RNReceiptAckRNIF11Data ra11 = null;
		RNReceiptAckRNIF20Data ra20 = null;

		final boolean action = true;

		Node node = null;

		m_logger.debug(sourceClass, sourceMethod, "getValues");

		if (xmlDoc == null)
		{
			return null;
		}

		// Same rule as the constructor: every version other than "1.1" reads back as 2.0.
		if (rnifVersion.compareTo("1.1") == 0)
		{
			ra11 = new RNReceiptAckRNIF11Data();
			node = RNCore.getXMLNode(xmlDoc, "/fromRole/PartnerRoleDescription", 1);
			ra11.frRole_gblPartnerRoleClassCd = RNCore.getXMLNodeValue(node,
			    "GlobalPartnerRoleClassificationCode");
			ra11.frRole_contactName = RNCore.getXMLNodeValue(node, "ContactInformation/contactName/FreeFormText");
			ra11.frRole_emailAddr = RNCore.getXMLNodeValue(node, "ContactInformation/EmailAddress");
			ra11.frRole_telephoneNbr = RNCore.getXMLNodeValue(node,
			    "ContactInformation/telephoneNumber/CommunicationsNumber");

			node = RNCore.getXMLNode(xmlDoc, "/fromRole/PartnerRoleDescription/PartnerDescription", 1);
			ra11.frRole_gblBusId = RNCore.getXMLNodeValue(node, "BusinessDescription/GlobalBusinessIdentifier");
			ra11.frRole_gblSupplyChainCd = RNCore.getXMLNodeValue(node, "BusinessDescription/GlobalSupplyChainCode");
			ra11.frRole_gblPartnerClassCd = RNCore.getXMLNodeValue(node, "GlobalPartnerClassificationCode");

			// When recAck11 is false the digest fields are not read and keep whatever defaults the
			// data class gives them.
			if (recAck11 == true)
			{
				node = RNCore.getXMLNode(xmlDoc, "/NonRepudiationInformation", 1);
				ra11.gblDigestAlgCd = RNCore.getXMLNodeValue(node, "GlobalDigestAlgorithmCode");
				ra11.origMsgDigest = RNCore.getXMLNodeValue(node, "OriginalMessageDigest");
			}

			// Each header value is read by locating its parent element from the document root and
			// then the child by name, mirroring the paths setRNIF11Values writes.
			node = RNCore.getXMLNode(xmlDoc, "/receivedDocumentDateTime", 1);
			ra11.recDocDateTime = RNCore.getXMLNodeValue(node, "DateTimeStamp");

			node = RNCore.getXMLNode(xmlDoc, "/receivedDocumentIdentifier", 1);
			ra11.recDocId = RNCore.getXMLNodeValue(node, "ProprietaryDocumentIdentifier");

			node = RNCore.getXMLNode(xmlDoc, "/thisMessageDateTime", 1);
			ra11.thisMsgDateTime = RNCore.getXMLNodeValue(node, "DateTimeStamp");

			node = RNCore.getXMLNode(xmlDoc, "/thisMessageIdentifier", 1);
			ra11.thisMsgId = RNCore.getXMLNodeValue(node, "ProprietaryMessageIdentifier");

			node = RNCore.getXMLNode(xmlDoc, "/toRole/PartnerRoleDescription", 1);
			ra11.toRole_gblPartnerRoleClassCd = RNCore.getXMLNodeValue(node, "GlobalPartnerRoleClassificationCode");
			ra11.toRole_contactName = RNCore.getXMLNodeValue(node, "ContactInformation/contactName/FreeFormText");
			ra11.toRole_emailAddr = RNCore.getXMLNodeValue(node, "ContactInformation/EmailAddress");
			ra11.toRole_telephoneNbr = RNCore.getXMLNodeValue(node,
			    "ContactInformation/telephoneNumber/CommunicationsNumber");
			ra11.toRole_gblBusId = RNCore.getXMLNodeValue(node, "PartnerDescription/BusinessDescription/GlobalBusinessIdentifier");
			ra11.toRole_gblSupplyChainCd = RNCore.getXMLNodeValue(node,
			    "PartnerDescription/BusinessDescription/GlobalSupplyChainCode");
			ra11.toRole_gblPartnerClassCd = RNCore.getXMLNodeValue(node, "PartnerDescription/GlobalPartnerClassificationCode");

			return ra11;
		}

		else
		{
			// Only the digest is read back for 2.0, matching the single field setRNIF20Values
			// writes.
			ra20 = new RNReceiptAckRNIF20Data();
			node = RNCore.getXMLNode(xmlDoc, "/NonRepudiationInformation", 1);
			ra20.origMsgDigest = RNCore.getXMLNodeValue(node, "OriginalMessageDigest");

			return ra20;
		}
	}

	/**
	 * Demonstration driver that builds, prints and validates three documents in turn: a 1.1
	 * receipt acknowledgement, a 1.1 acceptance acknowledgement and a 2.0 receipt acknowledgement.
	 */
	public static void main(String[] argv)
	{
		try
		{
			String docsDir = "d:/work/wildfire/vms3.2/ValidationEng/deploy/rosettanet/";

			// create Receipt Ack doc

			System.out.println("----- RECEIPT ACK -----");

			RNReceiptAck rnRA = new RNReceiptAck("1.1", docsDir);
			RNReceiptAckRNIF11Data data = new RNReceiptAckRNIF11Data();
			data.frRole_contactName = "a";
			data.frRole_emailAddr = "a";
			data.frRole_telephoneNbr = "1";
			data.frRole_gblPartnerRoleClassCd = "Product Information User";
			data.frRole_gblBusId = "153804570";
			data.frRole_gblSupplyChainCd = "Electronic Components";
			data.frRole_gblPartnerClassCd = "End User";
			data.recDocDateTime = "20020213T124300.684Z";
			data.recDocId = "079664502";
			data.thisMsgDateTime = "20020213T174153.219Z";
			data.thisMsgId = "04409415321868";
			data.toRole_contactName = "Jane Sample";
			data.toRole_emailAddr = "contact@partner.example";
			data.toRole_telephoneNbr = "555-010-0100";
			data.toRole_gblPartnerRoleClassCd = "Product Information Distributor";
			data.toRole_gblBusId = "003012549";
			data.toRole_gblSupplyChainCd = "Electronic Components";
			data.toRole_gblPartnerClassCd = "Manufacturer";

			// Parses the template and fills it; getXMLString then serializes the filled xmlDoc for
			// printing and validation.
			rnRA.createReceiptAck(data);

			String str = rnRA.getXMLString();

			System.out.println(str);

			// validate xml

			System.out.println("\nValidate xml from dtd ...");
			// First validation pass uses the serialized string as is, against the DTD chosen by
			// the constructor.
			rnRA.validateDoc(str);

			System.out.println("\nValidate xml from schema ...");

			// The schema pass validates the string after it passes through RNCore.removeDTD.
			// getBytes with no argument encodes it in the platform default charset.
			ByteArrayInputStream bais = new ByteArrayInputStream(RNCore.removeDTD(str).getBytes());
			// validateSchema returns a Vector of message strings; null is treated the same as no
			// messages.
			Vector ev = rnRA.validateSchema(bais);

			if (ev != null)
			{
				for (int i = 0; i < ev.size(); i++)
				{
					System.out.println((String) ev.elementAt(i));
				}
			}

			System.out.println("----- ACCEPTANCE ACK -----");

			// Same data as the receipt case, but recAck11 false selects the acceptance files and
			// skips the digest section.
			rnRA = new RNReceiptAck("1.1", docsDir, false);
			data = new RNReceiptAckRNIF11Data();
			data.frRole_contactName = "a";
			data.frRole_emailAddr = "a";
			data.frRole_telephoneNbr = "1";
			data.frRole_gblPartnerRoleClassCd = "Product Information User";
			data.frRole_gblBusId = "153804570";
			data.frRole_gblSupplyChainCd = "Electronic Components";
			data.frRole_gblPartnerClassCd = "End User";
			data.recDocDateTime = "20020213T124300.684Z";
			data.recDocId = "079664502";
			data.thisMsgDateTime = "20020213T174153.219Z";
			data.thisMsgId = "04409415321868";
			data.toRole_contactName = "Jane Sample";
			data.toRole_emailAddr = "contact@partner.example";
			data.toRole_telephoneNbr = "555-010-0100";
			data.toRole_gblPartnerRoleClassCd = "Product Information Distributor";
			data.toRole_gblBusId = "003012549";
			data.toRole_gblSupplyChainCd = "Electronic Components";
			data.toRole_gblPartnerClassCd = "Manufacturer";

			rnRA.createReceiptAck(data);

			str = rnRA.getXMLString();

			System.out.println(str);

			// validate xml
			System.out.println("\nValidate xml from dtd ...");
			rnRA.validateDoc(str);

			System.out.println("\nValidate xml from schema ...");

			bais = new ByteArrayInputStream(RNCore.removeDTD(str).getBytes());
			ev = rnRA.validateSchema(bais);

			if (ev != null)
			{
				for (int i = 0; i < ev.size(); i++)
				{
					System.out.println((String) ev.elementAt(i));
				}
			}

			System.out.println("----- RECEIPT ACK RNIF 2.0 -----");

			// create Receipt Ack RNIF v2.0 doc
			rnRA = new RNReceiptAck("V02.00", docsDir);

			RNReceiptAckRNIF20Data data20 = new RNReceiptAckRNIF20Data();
			// A non-null digest keeps the NonRepudiationInformation section in the 2.0 document.
			data20.origMsgDigest = "---digest---";

			rnRA.createReceiptAck(data20);

			str = rnRA.getXMLString();

			System.out.println(str);

			// validate xml
			System.out.println("\nValidate xml from dtd ...");
			rnRA.validateDoc(str);

			System.out.println("\nValidate xml from schema ...");

			bais = new ByteArrayInputStream(RNCore.removeDTD(str).getBytes());
			ev = rnRA.validateSchema(bais);

			if (ev != null)
			{
				for (int i = 0; i < ev.size(); i++)
				{
					System.out.println((String) ev.elementAt(i));
				}
			}
		}

		catch (Exception e)
		{
			// Any exception prints only its message and ends the run, so the documents that follow
			// are not built.
			System.out.println(e.getMessage());
		}

	}
}
