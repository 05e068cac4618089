/*
 * Builds and reads RosettaNet receipt-acknowledgement, acceptance-acknowledgement and general
 * exception documents. A constructor picks the DTD name, template path and schema path for one of
 * three exception types under a docs directory, then loads and configures a ParserWrapper.
 * createReceiptAckExc either parses that template and fills it from an RNAcknowledgeExcData
 * through setValues and setRNIF11Values, or parses a supplied XML string as it stands. getValues
 * reads the same element paths back out of whichever document was parsed last. main runs this
 * cycle once per type, serialising the result with getXMLString and checking it with validateDoc
 * and validateSchema.
 */
package com.ibm.bcg.rosettanet;

import com.ibm.bcg.rosettanet.data.RNAcknowledgeExcData;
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

public class RNReceiptAckExc extends RNRNIFBase
{
	public static final String copyright = "Licensed Material - Property of IBM , "
            + "5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright IBM Corp. 2001,2006 - All Rights Reserved. "
            + "The source code for this program is not published or "
            + "otherwise" + "divested" + " of its trade secrets, irrespective of what has been"
            + "deposited with the U.S. Copyright Office. ";
	/**
	 * Keys matched exactly and case-sensitively by the three-argument constructor; each one
	 * selects a matching DTD, schema and template name from the constants below.
	 */
	public static final String EXC_TYPE_RECEIPT_ACK = "RecAckExc";
	public static final String EXC_TYPE_ACCEPTANCE_ACK = "AccAckExc";
	public static final String EXC_TYPE_GENERAL = "GeneralExc";
	/**
	 * The DTD constants are bare file names and are stored in dtd unchanged, while the schema and
	 * template names are joined onto subdirectories of docsDir.
	 */
	public static final String RNIF_1_1_REC_ACK_EXC_DTD ="ReceiptAcknowledgementExceptionMessageGuideline.dtd";
	public static final String RNIF_1_1_ACC_ACK_EXC_DTD ="AcceptanceAcknowledgementExceptionMessageGuideline.dtd";
	public static final String RNIF_1_1_GENERAL_EXC_DTD ="ExceptionMessageGuideline.dtd";
	public static final String SCHEMA_RECEIPT_ACK_EXC = "ReceiptAcknowledgementException.xsd";
	public static final String SCHEMA_ACCEPTANCE_ACK_EXC = "AcceptanceAcknowledgementException.xsd";
	public static final String SCHEMA_GENERAL_EXC = "Exception.xsd";
	public static final String TEMPL_RECEIPT_ACK_EXC = "ReceiptAcknowledgementException.xml";
	public static final String TEMPL_ACCEPTANCE_ACK_EXC = "AcceptanceAcknowledgementException.xml";
	public static final String TEMPL_GENERAL_EXC = "Exception.xml";
	/**
	 * Set only by the three-argument constructor; once construction succeeds it holds one of the
	 * three EXC_TYPE_* values, because any other value makes the constructor throw.
	 */
	private String exceptionType;

    /**
     * Calls RouterProperty.getInstance() and discards the result; any exception it throws is
     * printed and swallowed, so this constructor never fails and sets none of the parser, template
     * or path fields itself.
     */
    public RNReceiptAckExc()
	{
		try
		{
			RouterProperty vp = RouterProperty.getInstance();

		} catch(Exception e)
		{
			e.printStackTrace();
		}

	}


	/**
	 * Uses "./" as the docs directory, which the next constructor resolves against the process
	 * working directory.
	 */
	public RNReceiptAckExc(String rnifVersion, String exceptionType) throws Exception {
		this(rnifVersion, "./", exceptionType);
	}

    /**
     * This constructor, directly or through the two-argument form, must run before
     * createReceiptAckExc, because it sets the template path and creates the parser that method
     * uses. It throws for an unknown type, a failing canonical-path lookup, or a parser class that
     * cannot be loaded, instantiated or cast.
     */
    public RNReceiptAckExc(String rnifVersion, String aDocsDir, String exceptionType) throws Exception {
		this();
		final String sourceMethod = "RNReceiptAckExc";
		this.exceptionType = exceptionType;
		File file = new File(aDocsDir);
		// Canonical paths get a trailing separator so file names can be appended directly; for
		// example "./" with working directory /opt/bcg gives docsDir "/opt/bcg/" and dtdDir
		// "/opt/bcg/dtds/".
		docsDir = file.getCanonicalPath() + File.separator;

		File dtdFile = new File(file, "dtds");
		dtdDir = dtdFile.getCanonicalPath() + File.separator;

		this.rnifVersion = rnifVersion;

        // compareTo(...) == 0 is an exact, case-sensitive match, so "recackexc" reaches the final
        // else and throws; a null type throws NullPointerException here. For "RecAckExc" the
        // template becomes docsDir + "templates" + separator +
        // "ReceiptAcknowledgementException.xml".
        if ( exceptionType.compareTo(EXC_TYPE_RECEIPT_ACK) == 0) {
          dtd       = RNIF_1_1_REC_ACK_EXC_DTD;
          template  = docsDir + "templates" + File.separator + TEMPL_RECEIPT_ACK_EXC;
          schema    = docsDir + "schemas" + File.separator + SCHEMA_RECEIPT_ACK_EXC;
          activeRNIFSchema = SCHEMA_RECEIPT_ACK_EXC;
        } else if ( exceptionType.compareTo(EXC_TYPE_ACCEPTANCE_ACK) == 0) {
          dtd       = RNIF_1_1_ACC_ACK_EXC_DTD;
          template  = docsDir + "templates" + File.separator + TEMPL_ACCEPTANCE_ACK_EXC;
          schema    = docsDir + "schemas" + File.separator + SCHEMA_ACCEPTANCE_ACK_EXC;
          activeRNIFSchema = SCHEMA_ACCEPTANCE_ACK_EXC;
        } else if ( exceptionType.compareTo(EXC_TYPE_GENERAL) == 0) {
          dtd       = RNIF_1_1_GENERAL_EXC_DTD;
          template  = docsDir + "templates" + File.separator + TEMPL_GENERAL_EXC;
          schema    = docsDir + "schemas" + File.separator + SCHEMA_GENERAL_EXC;
          activeRNIFSchema = SCHEMA_GENERAL_EXC;
        } else {
          throw new Exception ("Unknown exception type: " + exceptionType);
        }
        
        m_logger.debug(sourceClass, "RNReceiptAckExc", "RN version=" + rnifVersion
        		+ "; docsDir=" + docsDir
        		+ "; dtd=" + dtd + "; template=" + template
        		+ "; schema=" + schema
        		+ "; RNIF11 schema=" + activeRNIFSchema);

		// The parser class is loaded by name at run time; it must implement ParserWrapper or the
		// cast throws ClassCastException, and load or instantiation errors propagate out of the
		// constructor.
		parser = (ParserWrapper)Class.forName("com.ibm.bcg.rosettanet.wrappers.Xerces").newInstance();

		// Each feature is set in its own try, so a SAXException for one feature only prints a
		// warning and the remaining features are still applied; exceptions of other types are not
		// caught. The first four take the XMLBase flags, which start with namespaces on and
		// validation, schema validation and full checking off.
		try
		{
			parser.setFeature("http://xml.org/sax/features/namespaces", namespaces);

		} catch(SAXException e)
		{
			System.err.println("warning: Parser does not support feature (http://xml.org/sax/features/namespaces)");

		}
		try
		{
			parser.setFeature("http://xml.org/sax/features/validation", validation);

		} catch(SAXException e)
		{
			System.err.println("warning: Parser does not support feature (http://xml.org/sax/features/validation)");

		}
		try
		{
			parser.setFeature("http://apache.org/xml/features/validation/schema", schemaValidation);

		} catch(SAXException e)
		{
			System.err.println("warning: Parser does not support feature (http://apache.org/xml/features/validation/schema)");

		}
		try
		{
			parser.setFeature("http://apache.org/xml/features/validation/schema-full-checking", schemaFullChecking);
		} catch(SAXException e)
		{
			System.err.println("warning: Parser does not support feature (http://apache.org/xml/features/validation/schema-full-checking)");
		}
		try
		{
			// External general and parameter entities are switched off regardless of the flags
			// above.
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		} catch(SAXException e)
		{
			System.err.println("warning: Parser does not support feature (http://xml.org/sax/features/external-general-entities)");
		}
		try
		{
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch(SAXException e)
		{
			System.err.println("warning: Parser does not support feature (http://xml.org/sax/features/external-parameter-entities)");
		}
    }


	/**
	 * Parses the constructor's template into xmlDoc, replacing any earlier document, then fills it
	 * from data. data must be an RNAcknowledgeExcData or setValues throws ClassCastException. It
	 * returns true whenever it returns normally; parse and fill failures propagate as exceptions.
	 */
	public boolean createReceiptAckExc(RNSignalInf data ) throws Exception
	{
		final String sourceMethod = "createReceiptAckExc";

		long beforeParse = System.currentTimeMillis();
		xmlDoc = parser.parseFromDB(template);
		long afterParse = System.currentTimeMillis();
		// The logged time covers only the template parse, not the value filling that follows.
		m_logger.info(sourceClass, "createReceiptAckExc", "parsing time: " + (afterParse - beforeParse) + " msec's");

		parser.getDocumentInfo();
		setValues(data);

		return true;
	}

    /**
     * Replaces xmlDoc with the parsed string and writes no values into it, so getValues can then
     * read an incoming exception message. Returns false for null without touching xmlDoc; parse
     * errors propagate as exceptions.
     */
    public boolean createReceiptAckExc(String xmlStr) throws Exception
	{
		final String sourceMethod = "createReceiptAckExc";

		if (xmlStr == null) {
			return false;
		}
		m_logger.debug(sourceClass, "createReceiptAckExc", "xmlStr.length=" + xmlStr.length());

		long beforeParse = System.currentTimeMillis();
		// Parses with whatever features the shared parser currently has; once validateDoc has run
		// on this object, DTD validation is switched on for this parse as well.
		xmlDoc = parser.parse(new InputSource(new StringReader(xmlStr)));
		long afterParse = System.currentTimeMillis();
		m_logger.info(sourceClass, "createReceiptAckExc", "parsing time: " + (afterParse - beforeParse) + " msec's");

		parser.getDocumentInfo();

		return true;
	}


    /**
     * Writes each RNAcknowledgeExcData field into the parsed template, fetching a base node for
     * each section and setting values at paths relative to it. Optional parts are removed instead
     * of filled when their driving field is null: ContactInformation when frRole_contactName is
     * null, and the offending-document date/time and identifier sections when offDocDateTime or
     * offDocId is null. Every other field is passed to setXMLNodeValue as it is, null or not.
     */
    private void setRNIF11Values(RNAcknowledgeExcData values)
	{
    	final String sourceMethod = "setRNIF11Values";
    	m_logger.debug(sourceClass, "setRNIF11Values", "setRNIF11Values");
        Node baseNode = RNCore.getXMLNode(xmlDoc, "/fromRole/PartnerRoleDescription", 1);
        if (values.frRole_contactName == null) {
          // remove the ContactInformation if no contact name is given
          RNCore.removeXMLNode(baseNode, "ContactInformation");
        } else {
          // Email and telephone are written only in this branch, so with a null contact name they
          // are dropped along with the whole ContactInformation element even if they hold values.
          RNCore.setXMLNodeValue(baseNode, "ContactInformation/contactName/FreeFormText", values.frRole_contactName);
  		    RNCore.setXMLNodeValue(baseNode, "ContactInformation/EmailAddress", values.frRole_emailAddr);
  			  RNCore.setXMLNodeValue(baseNode, "ContactInformation/telephoneNumber/CommunicationsNumber", values.frRole_telephoneNbr);
        }
		RNCore.setXMLNodeValue(baseNode, "GlobalPartnerRoleClassificationCode", values.frRole_gblPartnerRoleClassCd);

		// The PartnerDescription base is looked up again from the document root rather than from
		// the previous base node.
		baseNode = RNCore.getXMLNode(xmlDoc, "/fromRole/PartnerRoleDescription/PartnerDescription", 1);
		RNCore.setXMLNodeValue(baseNode, "BusinessDescription/GlobalBusinessIdentifier", values.frRole_gblBusId);
		RNCore.setXMLNodeValue(baseNode, "BusinessDescription/GlobalSupplyChainCode", values.frRole_gblSupplyChainCd);
        RNCore.setXMLNodeValue(baseNode, "GlobalPartnerClassificationCode", values.frRole_gblPartnerClassCd);

        baseNode = RNCore.getXMLNode(xmlDoc,"/reason",1);
        RNCore.setXMLNodeValue(baseNode, "FreeFormText", values.reasonText);

        if (values.offDocDateTime == null) {
          // remove the optional node if no value is given
          RNCore.removeXMLNode(xmlDoc, "/theOffendingDocumentDateTime");
        } else {
          baseNode = RNCore.getXMLNode(xmlDoc, "/theOffendingDocumentDateTime", 1);
          RNCore.setXMLNodeValue(baseNode, "DateTimeStamp", values.offDocDateTime);
        }

        if (values.offDocId == null) {
          // remove the optional node if no value is given
          RNCore.removeXMLNode(xmlDoc, "/theOffendingDocumentIdentifier");
        } else {
          baseNode = RNCore.getXMLNode(xmlDoc, "/theOffendingDocumentIdentifier", 1);
          RNCore.setXMLNodeValue(baseNode, "ProprietaryDocumentIdentifier", values.offDocId);
        }

		baseNode = RNCore.getXMLNode(xmlDoc, "/theMessageDatetime", 1);
		RNCore.setXMLNodeValue(baseNode, "DateTimeStamp", values.thisMsgDateTime);

		baseNode = RNCore.getXMLNode(xmlDoc, "/thisMessageIdentifier", 1);
		RNCore.setXMLNodeValue(baseNode, "ProprietaryMessageIdentifier", values.thisMsgId);

        // The to-role section has no contact information, so all four of its values are set on
        // paths below a single PartnerRoleDescription base.
        baseNode = RNCore.getXMLNode(xmlDoc,"/toRole/PartnerRoleDescription",1);
        RNCore.setXMLNodeValue(baseNode, "GlobalPartnerRoleClassificationCode", values.toRole_gblPartnerRoleClassCd);
        RNCore.setXMLNodeValue(baseNode, "PartnerDescription/BusinessDescription/GlobalBusinessIdentifier", values.toRole_gblBusId);
        RNCore.setXMLNodeValue(baseNode, "PartnerDescription/BusinessDescription/GlobalSupplyChainCode", values.toRole_gblSupplyChainCd);
        RNCore.setXMLNodeValue(baseNode, "PartnerDescription/GlobalPartnerClassificationCode", values.toRole_gblPartnerClassCd);


	}


	/**
	 * Public entry point for filling the DOM; because of the cast, only RNAcknowledgeExcData
	 * instances are accepted and any other RNSignalInf throws ClassCastException. xmlDoc must
	 * already hold a parsed template.
	 */
	public void setValues(RNSignalInf values)
	{
    	final String sourceMethod = "setValues";
    	m_logger.debug(sourceClass, "setValues", "setValues");

        setRNIF11Values((RNAcknowledgeExcData)values);
 	}


	/**
	 * Copies into a new RNAcknowledgeExcData the values found at the same element paths that
	 * setRNIF11Values writes, so it works on a filled template or on a document parsed by
	 * createReceiptAckExc(String). Returns null when no document has been parsed yet.
	 */
	public RNSignalInf getValues()
	{
    	final String sourceMethod = "getValues";

        RNAcknowledgeExcData ra11 = new RNAcknowledgeExcData();
		boolean action = true;

    	m_logger.debug(sourceClass, "getValues", "getValues");

		// The null check comes after the result object is created but before any node lookup, so
		// an object with no parsed document yields null rather than an empty result.
		if(xmlDoc == null)
			return null;

	   // get values from DOM
	  Node node = null;

	  // from role
	  node = RNCore.getXMLNode(xmlDoc, "/fromRole/PartnerRoleDescription", 1);
	  ra11.frRole_gblPartnerRoleClassCd = RNCore.getXMLNodeValue(node, "GlobalPartnerRoleClassificationCode");
	  ra11.frRole_contactName = RNCore.getXMLNodeValue(node, "ContactInformation/contactName/FreeFormText");
	  ra11.frRole_emailAddr = RNCore.getXMLNodeValue(node, "ContactInformation/EmailAddress");
	  ra11.frRole_telephoneNbr = RNCore.getXMLNodeValue(node, "ContactInformation/telephoneNumber/CommunicationsNumber");

	  node = RNCore.getXMLNode(xmlDoc, "/fromRole/PartnerRoleDescription/PartnerDescription", 1);
	  ra11.frRole_gblBusId = RNCore.getXMLNodeValue(node, "BusinessDescription/GlobalBusinessIdentifier");
	  ra11.frRole_gblSupplyChainCd = RNCore.getXMLNodeValue(node, "BusinessDescription/GlobalSupplyChainCode");
	  ra11.frRole_gblPartnerClassCd = RNCore.getXMLNodeValue(node, "GlobalPartnerClassificationCode");

	  // message info
      node = RNCore.getXMLNode(xmlDoc, "/reason", 1);
	  ra11.reasonText = RNCore.getXMLNodeValue(node, "FreeFormText");
      node = RNCore.getXMLNode(xmlDoc, "/theOffendingDocumentDateTime", 1);
	  ra11.offDocDateTime = RNCore.getXMLNodeValue(node, "DateTimeStamp");
      node = RNCore.getXMLNode(xmlDoc, "/theOffendingDocumentIdentifier", 1);
	  ra11.offDocId = RNCore.getXMLNodeValue(node, "ProprietaryDocumentIdentifier");
      node = RNCore.getXMLNode(xmlDoc, "/theMessageDatetime", 1);
	  ra11.thisMsgDateTime = RNCore.getXMLNodeValue(node, "DateTimeStamp");
      node = RNCore.getXMLNode(xmlDoc, "/thisMessageIdentifier", 1);
	  ra11.thisMsgId = RNCore.getXMLNodeValue(node, "ProprietaryMessageIdentifier");

	  // to role
      node = RNCore.getXMLNode(xmlDoc, "/toRole/PartnerRoleDescription", 1);
	  ra11.toRole_gblPartnerRoleClassCd = RNCore.getXMLNodeValue(node, "GlobalPartnerRoleClassificationCode");
	  ra11.toRole_gblBusId = RNCore.getXMLNodeValue(node, "PartnerDescription/BusinessDescription/GlobalBusinessIdentifier");
	  ra11.toRole_gblSupplyChainCd = RNCore.getXMLNodeValue(node, "PartnerDescription/BusinessDescription/GlobalSupplyChainCode");
	  ra11.toRole_gblPartnerClassCd = RNCore.getXMLNodeValue(node, "PartnerDescription/GlobalPartnerClassificationCode");

	  return ra11;
	}




	/**
	 * Demo driver: for each of the three exception types it builds an exception from fixed sample
	 * data, prints the XML, validates it against the DTD and then against the schema, and prints
	 * any schema errors. It needs the hard-coded docs directory with templates, schemas and dtds
	 * subfolders; any exception ends the run after printing only its message, so the later types
	 * are skipped.
	 */
	static public void main(String args[])
	{
		try
		{
			String docsDir = "d:/work/wildfire/vms3.2/ValidationEng/deploy/rosettanet/";

            System.out.println( "----- RECEIPT ACK EXCEPTION -----" );
			RNReceiptAckExc rnRA = new RNReceiptAckExc("1.1", docsDir, EXC_TYPE_RECEIPT_ACK);

			// create rosettanet receipt acknowledgement exception RNIF1.1 (sample 1)
      RNAcknowledgeExcData data = new RNAcknowledgeExcData();
			data.frRole_contactName = "a";
			data.frRole_emailAddr = "a";
			data.frRole_telephoneNbr = "1";
			data.frRole_gblPartnerRoleClassCd = "Product Information User";
			data.frRole_gblBusId = "153804570";
			data.frRole_gblSupplyChainCd = "Electronic Components";
			data.frRole_gblPartnerClassCd = "End User";
      data.reasonText = "receipt acknowledgement exception";
      data.offDocDateTime = "20020213T124300.684Z";
      data.offDocId = "079664502";
			data.thisMsgDateTime = "20020213T174153.219Z";
			data.thisMsgId = "04409415321868";
			data.toRole_gblPartnerRoleClassCd = "Product Information Distributor";
			data.toRole_gblBusId = "003012549";
			data.toRole_gblSupplyChainCd = "Electronic Components";
			data.toRole_gblPartnerClassCd = "Manufacturer";

			rnRA.createReceiptAckExc(data);

			// Generate xml
			String str = rnRA.getXMLString();
			System.out.println(str);

			// check dtd
			System.out.println("\nValidate xml from dtd ...");
			rnRA.validateDoc(str);

			// check schema
			System.out.println("\nValidate xml from schema ...");
			// The XML handed to schema validation is first passed through RNCore.removeDTD, and
			// getBytes() encodes it with the platform default charset.
			ByteArrayInputStream bais = new ByteArrayInputStream(RNCore.removeDTD(str).getBytes());
			Vector ev = rnRA.validateSchema(bais);
			// validateSchema returns null for a valid document, so this loop prints only on
			// failure; each list element is cast to String.
			if (ev != null) {
  			  for (int i=0; i<ev.size(); i++) {
  			    System.out.println((String) ev.elementAt(i));
  			  }
  			}

            System.out.println( "----- ACCEPTANCE ACK EXCEPTION -----" );
			// A new object is built for each type, because the type fixes the template, DTD and
			// schema when the object is constructed.
			rnRA = new RNReceiptAckExc("1.1", docsDir, EXC_TYPE_ACCEPTANCE_ACK);

			// create rosettanet acceptance acknowledgement exception RNIF1.1 (sample 1)
      data = new RNAcknowledgeExcData();
			data.frRole_contactName = "a";
			data.frRole_emailAddr = "a";
			data.frRole_telephoneNbr = "1";
			data.frRole_gblPartnerRoleClassCd = "Product Information User";
			data.frRole_gblBusId = "153804570";
			data.frRole_gblSupplyChainCd = "Electronic Components";
			data.frRole_gblPartnerClassCd = "End User";
      data.reasonText = "receipt acknowledgement exception";
      data.offDocDateTime = "20020213T124300.684Z";
      data.offDocId = "079664502";
			data.thisMsgDateTime = "20020213T174153.219Z";
			data.thisMsgId = "04409415321868";
			data.toRole_gblPartnerRoleClassCd = "Product Information Distributor";
			data.toRole_gblBusId = "003012549";
			data.toRole_gblSupplyChainCd = "Electronic Components";
			data.toRole_gblPartnerClassCd = "Manufacturer";

			rnRA.createReceiptAckExc(data);

			// Generate xml
			str = rnRA.getXMLString();
			System.out.println(str);

			// check dtd
			System.out.println("\nValidate xml from dtd ...");
			rnRA.validateDoc(str);

			// check schema
			System.out.println("\nValidate xml from schema ...");
			bais = new ByteArrayInputStream(RNCore.removeDTD(str).getBytes());
			ev = rnRA.validateSchema(bais);
			if (ev != null) {
  			  for (int i=0; i<ev.size(); i++) {
  			    System.out.println((String) ev.elementAt(i));
  			  }
  			}

            System.out.println( "----- GENERAL EXCEPTION -----" );
			rnRA = new RNReceiptAckExc("1.1", docsDir, EXC_TYPE_GENERAL);

			// create rosettanet general exception RNIF1.1 (sample 1)
      data = new RNAcknowledgeExcData();
			data.frRole_contactName = "a";
			data.frRole_emailAddr = "a";
			data.frRole_telephoneNbr = "1";
			data.frRole_gblPartnerRoleClassCd = "Product Information User";
			data.frRole_gblBusId = "153804570";
			data.frRole_gblSupplyChainCd = "Electronic Components";
			data.frRole_gblPartnerClassCd = "End User";
      data.reasonText = "receipt acknowledgement exception";
      data.offDocDateTime = "20020213T124300.684Z";
      data.offDocId = "079664502";
			data.thisMsgDateTime = "20020213T174153.219Z";
			data.thisMsgId = "04409415321868";
			data.toRole_gblPartnerRoleClassCd = "Product Information Distributor";
			data.toRole_gblBusId = "003012549";
			data.toRole_gblSupplyChainCd = "Electronic Components";
			data.toRole_gblPartnerClassCd = "Manufacturer";

			rnRA.createReceiptAckExc(data);

			// Generate xml
			str = rnRA.getXMLString();
			System.out.println(str);

			// check dtd
			System.out.println("\nValidate xml from dtd ...");
			rnRA.validateDoc(str);

			// check schema
			System.out.println("\nValidate xml from schema ...");
			bais = new ByteArrayInputStream(RNCore.removeDTD(str).getBytes());
			ev = rnRA.validateSchema(bais);
			if (ev != null) {
  			  for (int i=0; i<ev.size(); i++) {
  			    System.out.println((String) ev.elementAt(i));
  			  }
  			}
		}
		catch (Exception e)
		{
		  System.out.println(e.getMessage());
		}
	}

}
