/*
 * Builds, parses and reads RosettaNet service header XML for RNIF 1.1 and 2.0, and holds one
 * parsed DOM in the inherited xmlDoc field. The version constructor fixes the DTD, template and
 * schema paths, and it sets up a parser wrapper loaded by reflection. A header is then either
 * built, by parsing a template and filling it through setValues, or loaded from a string or a byte
 * array. getValues walks whichever DOM is held and copies its fields into a new data object,
 * wrapped in a document that carries an action code. The version string given at construction
 * steers every later branch: exactly "1.1" selects the 1.1 layout, and anything else selects 2.0.
 */
package com.ibm.bcg.rosettanet;

import com.ibm.bcg.bcgdk.common.AttachmentInterface;
import com.ibm.bcg.rosettanet.data.RNSHQosSpec;
import com.ibm.bcg.rosettanet.data.RNServiceHeaderInf;
import com.ibm.bcg.rosettanet.data.RNServiceHeaderRNIF11Data;
import com.ibm.bcg.rosettanet.data.RNServiceHeaderRNIF20Data;
import com.ibm.bcg.rosettanet.data.RNServiceHeaderRNIFDoc;
import com.ibm.bcg.rosettanet.wrappers.ParserWrapper;
import com.ibm.bcg.server.RtrAttachment;
import com.ibm.bcg.server.util.RouterProperty;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.StringReader;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * RosettaNet service header class.
 * <p>
 * This class handles RosettaNet service header. It can parse, validate and
 * generate either from scratch or modify existing service header XML document;
 * file. The service header data needed routing, signature, encryption are
 * retrievable by the getValues() method.
 *
 */
public class RNServiceHeader extends RNRNIFBase {

    //
    //constants and static variables
    //
    public static final String copyright = "Licensed Material - Property of Example Vendor , 5724-E75"
     + ",5724-E87,5724-L68,5724-L69.  (C) Copyright Example Vendor 2001,2006 - "
     + "All Rights Reserved. The source code for this program is not "
     + "published or otherwise" + "divested of its trade secrets, irrespective of what has been"
     + "deposited with the U.S. Copyright Office. ";

    /**
     * Default global usage code. This code is used to indicate if the service
     * header is in production or test mode.
     */
    public  static final String DEFAULT_GLOBAL_USAGE_CODE =  "Test";

    /**
     * Element name of version identifiers.
     */ 
    public static final String VERSION_IDENTIFIER = "VersionIdentifier";

    //
    // file names of service header DTD, schema, template
    //
    /**
     * Standard file name of service header of RNIF v1.1 DTD.
     */
	public static final String RNIF_1_1_SH_DTD = "ServiceHeaderPartMessageGuideline.dtd";

    /**
     * Standard file name of service header of RNIF v2.0 DTD.
     */
    public static final String RNIF_2_0_SH_DTD = "ServiceHeader_MS_V02_00.dtd";

    /**
     * Standard file name of service header of RNIF v1.1 schema.
     */
	public static final String SCHEMA_SERVICE_HEADER = "ServiceHeader.xsd";

    /**
     * Standard file name of service header of RNIF v2.0 schema.
     */
    public static final String SCHEMA_SERVICE_HEADER_2_0   = "ServiceHeader-2_0.xsd";
	/**
	 * Schema file for namespaced 2.0 headers. The constructor appends it after the RNIF 2.0
	 * namespace, separated by a space, to form a namespace-and-location pair in
	 * activeRNIF20SchemaNS.
	 */
	public static final String SCHEMA_SERVICE_HEADER_2_0_NS = "ServiceHeader-2_0_ns.xsd";

    /**
     * Standard file name of service header template of RNIF v1.1.
     */
	public static final String TEMPL_SERVICE_HEADER         = "ServiceHeader.xml";

    /**
     * Standard file name of service header signal template of RNIF v1.1.
     */
	public static final String TEMPL_SERVICE_HEADER_SIGNAL  = "SignalServiceHeader.xml";

    /**
     * Standard file name of service header template of RNIF v2.0.
     */
    public static final String TEMPL_SERVICE_HEADER_2_0     = "ServiceHeader-2_0.xml";


    /**
     * service header action
     */
	public  static final String SH_ACTION = "action";

    /**
     * service header signal
     */
	public  static final String SH_SIGNAL = "signal";

	/**
	 * Full path of the 1.1 action template. Only the constructor's 1.1 branch sets it, and
	 * createServiceHeader copies it into template when asked for an action. It stays null for 2.0.
	 */
	private String  actionTemplate;
	/**
	 * Full path of the 1.1 signal template. Only the 1.1 branch sets it, and it is selected when
	 * createServiceHeader receives shAction 2.
	 */
	private String  signalTemplate;

    /**
     * Default constructor. Makes sure the router properties are loaded.
     *
     */
    public RNServiceHeader()
    {
        // Any failure while obtaining the router properties is printed and swallowed, so
        // construction carries on without them.
        try
        {
            RouterProperty vp = RouterProperty.getInstance();
            // Only the getInstance call matters here; the returned reference is not kept.
            vp = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Constructor to accept RosettaNet version, using the current directory
     * as docs directory.
     *
     * @param rnifVersion version of RosettaNet
     *
     * @throws Exception thrown in case of error.
     */
    public RNServiceHeader(String  rnifVersion) throws Exception{
		// Delegates with the current directory. The two-argument constructor canonicalises it, so
		// the relative path resolves against the process working directory.
		this(rnifVersion, "./");
    }

    /**
     * Constructor to accept RosettaNet version and docs directory.
     *
     * @param rnifVersion RosettaNet version
     * @param aDocsDir RNIF documents directory
     *
     * @throws Exception thrown in case of error.
     */
    public RNServiceHeader(String  rnifVersion, String aDocsDir) throws Exception{
		// Runs the default constructor first, so the router properties are requested before any
		// path or parser setup.
		this();

		String  sourceMethod = "RNServiceHeader";

		File  file = new File(aDocsDir);

        // The canonical path plus a trailing separator lets later code append subdirectory names
        // by plain concatenation. For example, a docs directory of ./ becomes the working
        // directory's absolute path ending in a separator. getCanonicalPath may throw IOException,
        // which propagates out of the constructor.
        docsDir = file.getCanonicalPath() + File.separator;
		
		// DTDs are expected in a dtds subdirectory of the docs directory, and dtdDir keeps the
		// same trailing-separator form as docsDir.
		File dtdFile        = new File(docsDir, "dtds");
		dtdDir              = dtdFile.getCanonicalPath() + File.separator;
		
        this.rnifVersion    = rnifVersion;

        // compareTo returns zero only on an exact match, so only the string 1.1 selects the 1.1
        // files. Any other value, such as the V02.00 used by main, selects 2.0. A null version
        // throws NullPointerException here.
        if  (rnifVersion.compareTo("1.1") == 0) {
            dtd                 = RNIF_1_1_SH_DTD;
            // The 1.1 branch keeps the action and signal templates apart and does not set
            // template. createServiceHeader later copies one of them into template.
            actionTemplate      = docsDir + "templates/"  + TEMPL_SERVICE_HEADER;
			signalTemplate      = docsDir + "templates/"  + TEMPL_SERVICE_HEADER_SIGNAL;
            schema              = docsDir + "schemas/" + SCHEMA_SERVICE_HEADER;
            activeRNIFSchema    = SCHEMA_SERVICE_HEADER;
        }
        else {
            // RNIF 2.0 uses one template for both actions and signals, so template is set directly
            // and the two 1.1 template fields stay null.
            dtd                 = RNIF_2_0_SH_DTD;
            template            = docsDir + "templates/"  + TEMPL_SERVICE_HEADER_2_0;
            schema              = docsDir + "schemas/" + SCHEMA_SERVICE_HEADER_2_0;
            activeRNIF20Schema  = SCHEMA_SERVICE_HEADER_2_0;
            activeRNIF20SchemaNS = "http://www.rosettanet.org/RNIF/V02.00"
							+ " " + SCHEMA_SERVICE_HEADER_2_0_NS;
		}

		m_logger.debug(sourceClass, sourceMethod, "RN version=" + rnifVersion
                + "; docsDir=" + docsDir
                + "; dtd=" + dtd
                + "; template=" + template
                + "; schema=" + schema
                + "; RNIF11 schema=" + activeRNIFSchema
                + "; RNIF20 schema=" + activeRNIF20Schema);

        // The parser wrapper is created by reflection. If loading the class, instantiating it or
        // casting it fails, the exception leaves this constructor. The features below take the
        // inherited namespaces, validation, schemaValidation and schemaFullChecking flags as they
        // stand at this moment.
        parser = (ParserWrapper) Class.forName("com.ibm.bcg.rosettanet.wrappers.Xerces").newInstance();
        // turn on various features.
        try  {
            // Each feature has its own try block. An unsupported feature therefore only prints a
            // warning to standard error, and the remaining features are still set.
            parser.setFeature("http://xml.org/sax/features/namespaces", namespaces);
        }
        catch (SAXException e) {
            System.err.println("warning: Parser does not support feature ("
                                           + "http://xml.org/sax/features/namespaces)");
        }
        // The validation feature and the external-DTD loading switch share one try block. If the
        // validation feature is rejected, the DTD-loading feature is not set at all.
        try  {
            parser.setFeature("http://xml.org/sax/features/validation", validation);
		    // External DTDs are loaded only when validating with a known DTD name. Both branches
		    // above assign dtd a non-null constant, so in practice this follows the validation
		    // flag.
		    if (validation && dtd != null) {
		       parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", true);
		    } else {
		       parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            }
        }
        catch (SAXException e) {
            System.err.println("warning: Parser does not support feature ("
                                           + "http://xml.org/sax/features/validation)");
        }
        try  {
            // External general entities are turned off whatever the validation setting is.
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        }
        catch (SAXException e) {
            System.err.println("warning: Parser does not support feature ("
                                           + "http://xml.org/sax/features/external-general-entities)");
        }
        try  {
            // External parameter entities follow the same rule as DTD loading: they are on only
            // when validating with a DTD.
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", validation && dtd != null);
        }
        catch (SAXException e) {
            System.err.println("warning: Parser does not support feature ("
                                           + "http://xml.org/sax/features/external-parameter-entities)");
        }
        try  {
            // Schema validation and full schema checking take their values straight from the
            // inherited flags.
            parser.setFeature("http://apache.org/xml/features/validation/schema", schemaValidation);
        }
        catch (SAXException e) {
            System.err.println("warning: Parser does not support feature ("
                                           + "http://apache.org/xml/features/validation/schema)");
        }
        try  {
            parser.setFeature("http://apache.org/xml/features/validation/schema-full-checking", schemaFullChecking);
        }
        catch (SAXException e) {
            System.err.println("warning: Parser does not support feature ("
                                           + "http://apache.org/xml/features/validation/schema-full-checking)");
        }
    }

    /**
     * Given an RNServiceHeader object and the requested service header action
     * type (1 for action, 2 for signal), create a service header XML doc.
     *
     * @param  doc RosettaNet service header
     * @param shAction  Service header action
     * @return true for success; false for failure.
     *
     * @throws Exception thrown in case of error.
     */
    public boolean  createServiceHeader(RNServiceHeaderRNIFDoc doc, int shAction)
										throws Exception
	{

        String  sourceMethod = "createServiceHeader";
		
		// Wall-clock time is taken around the parse so that its duration in milliseconds can be
		// logged at info level.
		long beforeParse = System.currentTimeMillis();
        // For 1.1 the template is chosen by shAction: 1 selects the action template and 2 the
        // signal template. template is also updated so that it names the file actually parsed. Any
        // other shAction matches no case, so template and xmlDoc keep the values they had before
        // the call.
        if (rnifVersion.compareTo("1.1") == 0) {
            switch (shAction) {
                case 1:	
                	template = actionTemplate;
					xmlDoc = parser.parseFromDB(actionTemplate);
				break;
                case 2:	
                	template = signalTemplate;
					xmlDoc = parser.parseFromDB(signalTemplate);
				break;
            }
        } else {
        	// For 2.0 the single template set by the constructor is parsed, whatever shAction is.
        	xmlDoc = parser.parseFromDB(template);
		}
		
		long afterParse = System.currentTimeMillis();
        m_logger.info(sourceClass, sourceMethod, "ServiceHeader parsing time: "
							+ (afterParse - beforeParse) + " msec's");
			
			
        // The wrapper's getDocumentInfo is called after each parse, and nothing is taken from the
        // call here.
        parser.getDocumentInfo();
                                            

        // The newly parsed template is filled from doc. setValues picks the 1.1 or 2.0 filler from
        // the runtime type of doc's data, not from rnifVersion. The method returns true on every
        // normal path; failures come out as exceptions.
        setValues(doc);
        return(true);
    }

    /**
     * Given an xml service header, set the xmlDoc and return true for success
     * or false for failure. Any DTD declaration is removed before parsing.
     *
     * @param xmlStr String of XML service header 
     * @return true for success; false for failure.
     *
     * @throws Exception thrown in case of error.
     */
    public boolean  createServiceHeader(String  xmlStr) throws Exception {

        String  sourceMethod = "createServiceHeader";

        // A null string returns false without touching xmlDoc, so any document parsed earlier
        // stays in place.
        if (xmlStr == null) {
            return(false);
        }

        m_logger.debug(sourceClass, sourceMethod, "createServiceHeader(xmlStr.length=" + xmlStr.length() + ")");

		long beforeParse = System.currentTimeMillis();	
		// RNCore.removeDTD strips the DOCTYPE before parsing. The text is read through a
		// StringReader, so the characters are already decoded and no encoding is set on the
		// source.
		xmlDoc = parser.parse(new InputSource(new StringReader(RNCore.removeDTD(xmlStr))));

		long afterParse = System.currentTimeMillis();
        m_logger.info(sourceClass, sourceMethod, "ServiceHeader parsing time: "
							+ (afterParse - beforeParse) + " msec's");
			
			
        parser.getDocumentInfo();
                                            

        return(true);
    }

    /**
     * Given an xml service header as byte array, set the xmlDoc and return true
     * for success or false for failure.
     *
     * @param encoding character encoding
     * @param rawdata service header as byte array
     * @return true for success; false for failure
     *
     * @throws Exception thrown in case of error.
     */
    public boolean  createServiceHeader(byte[] rawdata, String encoding) throws Exception {

        String  sourceMethod = "createServiceHeader";

        // A null array returns false and keeps the current xmlDoc.
        if (rawdata == null) {
            return(false);
        }

        m_logger.debug(sourceClass, sourceMethod, "createServiceHeader(rawdata.length=" + rawdata.length + ", encoding=" + encoding + ")");

		long beforeParse = System.currentTimeMillis();	
        // Unlike the string overload, the bytes are parsed as given, without removing the DTD
        // declaration.
        InputSource isource = new InputSource(new ByteArrayInputStream(rawdata));
        // A null or blank encoding is not set, which leaves the parser to detect the encoding from
        // the bytes themselves, for example from the XML declaration.
        if ((encoding != null) && (encoding.trim().length() > 0)) {
            isource.setEncoding(encoding);
        }
		xmlDoc = parser.parse(isource);

		long afterParse = System.currentTimeMillis();
        m_logger.info(sourceClass, sourceMethod, "ServiceHeader parsing time: "
							+ (afterParse - beforeParse) + " msec's");
			
			
        parser.getDocumentInfo();
                                            

        return(true);
    }

    /**
     * sets the values of RNIF v1.1.
     * @param shDoc Rosettanet service header document
     *
     */
	private void 	setRNIF11Values(RNServiceHeaderRNIFDoc shDoc) {

        String  sourceMethod = "setRNIF11Values";

        m_logger.debug(sourceClass, sourceMethod, "setRNIF11Values");

        // The cast requires 1.1 data; setValues checks the type before calling this method.
        RNServiceHeaderRNIF11Data values = (RNServiceHeaderRNIF11Data)shDoc.getData();

		// Each section is located once as a base node, and the paths that follow are relative to
		// it. Optional elements follow one pattern: a null value removes the element from the
		// parsed template, and otherwise its text is set.
		Node    baseNode = RNCore.getXMLNode(xmlDoc, "/ProcessControl/TransactionControl", 1);
		RNCore.setXMLNodeValue(baseNode, "AttemptCount", String.valueOf(values.tran_attemptCount));
		RNCore.setXMLNodeValue(baseNode, "PartnerRoleRoute/fromRole/PartnerRoleDescription/GlobalPartnerRoleClassificationCode", values.tran_fromRoleClassCode);
		RNCore.setXMLNodeValue(baseNode, "PartnerRoleRoute/toRole/PartnerRoleDescription/GlobalPartnerRoleClassificationCode", values.tran_toRoleClassCode);
		// A null transaction description removes the whole description element instead of writing
		// an empty FreeFormText.
		if (values.tran_tranDesc == null) {
			RNCore.removeXMLNode(baseNode, "TransactionIdentity/description");
		} else {
			RNCore.setXMLNodeValue(baseNode, "TransactionIdentity/description/FreeFormText", values.tran_tranDesc);
		}
		RNCore.setXMLNodeValue(baseNode, "TransactionIdentity/GlobalTransactionCode", values.tran_tranCode);
		RNCore.setXMLNodeValue(baseNode, "TransactionIdentity/InstanceIdentifier", values.tran_tranInstanceIdentifier);

        // Action code 1 fills ActionControl, and any other code fills SignalControl. This branch
        // follows the document's own action code, while createServiceHeader chose the template
        // from its separate shAction argument.
        int actionCode      = shDoc.getActionCode();
		if (actionCode == 1) {
		
			baseNode = RNCore.getXMLNode(xmlDoc, "/ProcessControl/TransactionControl/ActionControl", 1);
			if (values.tran_actDesc == null) {
				RNCore.removeXMLNode(baseNode, "ActionIdentity/description");
			} else {
				RNCore.setXMLNodeValue(baseNode, "ActionIdentity/description/FreeFormText", values.tran_actDesc);
			}
			RNCore.setXMLNodeValue(baseNode, "ActionIdentity/GlobalBusinessActionCode", values.tran_actGBAC);
			RNCore.setXMLNodeValue(baseNode, "ActionIdentity/InstanceIdentifier", values.tran_actInstanceId);
			RNCore.setXMLNodeValue(baseNode, "ActionIdentity/VersionIdentifier", values.tran_actVersionId);
			RNCore.setXMLNodeValue(baseNode, "GlobalDocumentFunctionCode", values.tran_actGlobalDocFuncCode);
			// Only the in-response-to business action code decides whether inResponseTo is kept.
			// When it is kept, the instance identifier is written as it stands.
			if (values.tran_actInretoGBAC == null) {
				RNCore.removeXMLNode(baseNode, "inResponseTo");
			} else {
				RNCore.setXMLNodeValue(baseNode, "inResponseTo/ActionIdentity/GlobalBusinessActionCode", values.tran_actInretoGBAC);
				RNCore.setXMLNodeValue(baseNode, "inResponseTo/ActionIdentity/InstanceIdentifier", values.tran_actInretoInstanceId);
			}
			RNCore.setXMLNodeValue(baseNode, "PartnerRoute/fromPartner/PartnerDescription/BusinessDescription/GlobalBusinessIdentifier", values.tran_actFromPartGlobalBusId);
			RNCore.setXMLNodeValue(baseNode, "PartnerRoute/fromPartner/PartnerDescription/GlobalPartnerClassificationCode", values.tran_actFromPartGlobalBusClassCode);
			
            RNCore.setXMLNodeValue(baseNode, "PartnerRoute/toPartner/PartnerDescription/BusinessDescription/GlobalBusinessIdentifier", values.tran_actToPartGlobalBusId);
			RNCore.setXMLNodeValue(baseNode, "PartnerRoute/toPartner/PartnerDescription/GlobalPartnerClassificationCode", values.tran_actToPartGlobalBusClassCode);
			// PerformanceControlRequest is removed as a whole only when all three durations are
			// null. Otherwise each missing duration is removed on its own. For example, with only
			// timeToPerform set, the acceptance and receipt TimeDuration elements are removed and
			// timeToPerform is filled.
			if ((values.tran_actTimeToAckAccep == null) && (values.tran_actTimeToAckRec == null)
							&& (values.tran_actTimeToPerform == null)) {

				RNCore.removeXMLNode(baseNode, "PerformanceControlRequest");
			} else {
				if (values.tran_actTimeToAckAccep != null) {
					RNCore.setXMLNodeValue(baseNode, "PerformanceControlRequest/timeToAcknowledgeAcceptance/TimeDuration", values.tran_actTimeToAckAccep);
				} else {
					RNCore.removeXMLNode(baseNode, "PerformanceControlRequest/timeToAcknowledgeAcceptance/TimeDuration");
				}
				if (values.tran_actTimeToAckRec != null) {
					RNCore.setXMLNodeValue(baseNode, "PerformanceControlRequest/timeToAcknowledgeReceipt/TimeDuration", values.tran_actTimeToAckRec);
				} else {
					RNCore.removeXMLNode(baseNode, "PerformanceControlRequest/timeToAcknowledgeReceipt/TimeDuration");
				}
				if (values.tran_actTimeToPerform != null) {
					RNCore.setXMLNodeValue(baseNode, "PerformanceControlRequest/timeToPerform/TimeDuration", values.tran_actTimeToPerform);
				} else {
					RNCore.removeXMLNode(baseNode, "PerformanceControlRequest/timeToPerform/TimeDuration");
				}
			}
		}
		else {
			// Signal headers use the sig_ fields. Every signal element is written without a null
			// check, so none of them is removed.
			baseNode = RNCore.getXMLNode(xmlDoc, "/ProcessControl/TransactionControl/SignalControl", 1);
			RNCore.setXMLNodeValue(baseNode, "inResponseTo/ActionIdentity/GlobalBusinessActionCode", values.sig_inretoGBAC);
			RNCore.setXMLNodeValue(baseNode, "inResponseTo/ActionIdentity/InstanceIdentifier", values.sig_inretoInstanceId);
			RNCore.setXMLNodeValue(baseNode, "inResponseTo/ActionIdentity/VersionIdentifier", values.sig_inretoVersionId);
			RNCore.setXMLNodeValue(baseNode, "InstanceIdentifier", values.sig_instanceId);
			RNCore.setXMLNodeValue(baseNode, "PartnerRoute/fromPartner/PartnerDescription/BusinessDescription/GlobalBusinessIdentifier", values.sig_fromPartGlobalBusId);
			RNCore.setXMLNodeValue(baseNode, "PartnerRoute/fromPartner/PartnerDescription/GlobalPartnerClassificationCode", values.sig_fromPartGlobalBusClassCode);
			RNCore.setXMLNodeValue(baseNode, "PartnerRoute/toPartner/PartnerDescription/BusinessDescription/GlobalBusinessIdentifier", values.sig_toPartGlobalBusId);
			RNCore.setXMLNodeValue(baseNode, "PartnerRoute/toPartner/PartnerDescription/GlobalPartnerClassificationCode", values.sig_toPartGlobalBusClassCode);
			RNCore.setXMLNodeValue(baseNode, "SignalIdentity/GlobalBusinessSignalCode", values.sig_code);
			RNCore.setXMLNodeValue(baseNode, "SignalIdentity/VersionIdentifier", values.sig_versionId);
		}
	
		// Process identity and service route are filled for both actions and signals, after the
		// transaction section.
		baseNode = RNCore.getXMLNode(xmlDoc, "/ProcessControl/ProcessIdentity", 1);
		if (values.proc_desc == null) {
			RNCore.removeXMLNode(baseNode, "description");
		} else {
			RNCore.setXMLNodeValue(baseNode, "description/FreeFormText", values.proc_desc);
		}
		RNCore.setXMLNodeValue(baseNode, "GlobalProcessCode", values.proc_globalProcCode);
		RNCore.setXMLNodeValue(baseNode, "GlobalProcessIndicatorCode", values.proc_globalProcIndicatorCode);
		RNCore.setXMLNodeValue(baseNode, "initiatingPartner/GlobalBusinessIdentifier", values.proc_initGlobalBusId);
		RNCore.setXMLNodeValue(baseNode, "InstanceIdentifier", values.proc_instanceId);
		RNCore.setXMLNodeValue(baseNode, "VersionIdentifier", values.proc_versionId);
	
		baseNode = RNCore.getXMLNode(xmlDoc, "/ProcessControl/ServiceRoute", 1);
		RNCore.setXMLNodeValue(baseNode, "fromService/BusinessServiceDescription/GlobalBusinessServiceCode", values.svc_fromGlobalBusCode);
		RNCore.setXMLNodeValue(baseNode, "toService/BusinessServiceDescription/GlobalBusinessServiceCode", values.svc_toGlobalBusCode);
	}

    /**
     * sets the values of RNIF v2.0.
     * @param shDoc Rosettanet service header document
     *
     */
	private void 	setRNIF20Values(RNServiceHeaderRNIFDoc shDoc) {

        String  sourceMethod = "setRNIF20Values";

        m_logger.debug(sourceClass, sourceMethod, "setRNIF20Values");
	
		// The cast requires 2.0 data; setValues checks the type first.
		RNServiceHeaderRNIF20Data values = (RNServiceHeaderRNIF20Data)shDoc.getData();

		Node    baseNode = RNCore.getXMLNode(xmlDoc, "/ProcessControl/ActivityControl", 1);
		RNCore.setXMLNodeValue(baseNode, "BusinessActivityIdentifier", values.act_busActivityId);
		
		baseNode = RNCore.getXMLNode(xmlDoc, "/ProcessControl/ActivityControl/MessageControl", 1);
		RNCore.setXMLNodeValue(baseNode, "fromRole/GlobalPartnerRoleClassificationCode", values.act_fromRoleClassCode);
		RNCore.setXMLNodeValue(baseNode, "fromService/GlobalBusinessServiceCode",values.act_fromServiceBusServiceCode);
		RNCore.setXMLNodeValue(baseNode, "toRole/GlobalPartnerRoleClassificationCode", values.act_toRoleClassCode);
		RNCore.setXMLNodeValue(baseNode, "toService/GlobalBusinessServiceCode", values.act_toServiceBusServiceCode);
		// inReplyTo is kept only when a message tracking instance id is present; without one, the
		// whole element is removed.
		if (values.act_msgTrackingInstanceId == null) {
			RNCore.removeXMLNode(baseNode, "inReplyTo");
		} else {
			RNCore.setXMLNodeValue(baseNode, "inReplyTo/ActionControl/messageTrackingID/InstanceIdentifier", values.act_msgTrackingInstanceId);
			// baseNode moves down to the replied-to ActionIdentity so that the following relative
			// paths resolve there. Right after this block it is moved to the Manifest.
			baseNode = RNCore.getXMLNode(xmlDoc, "/ProcessControl/ActivityControl/MessageControl/inReplyTo/ActionControl/ActionIdentity", 1);
			RNCore.setXMLNodeValue(baseNode, "GlobalBusinessActionCode", values.act_GBAC);
			if (values.act_msgStandardText == null) {
				RNCore.removeXMLNode(baseNode, "messageStandard");
			}
			else {
				RNCore.setXMLNodeValue(baseNode, "messageStandard/FreeFormText", values.act_msgStandardText);
			}
			if (values.act_stdVersionId == null) {
				RNCore.removeXMLNode(baseNode, "standardVersion");
			}
			else {
				RNCore.setXMLNodeValue(baseNode, "standardVersion/VersionIdentifier", values.act_stdVersionId);
			}
		}
		// The Manifest is the base node for the attachments, the attachment count and
		// ServiceContentControl.
		baseNode = RNCore.getXMLNode(xmlDoc, "/ProcessControl/ActivityControl/MessageControl/Manifest", 1);
        
        // Attachments
        Vector attachments = values.getAttachments();
        // With a null or empty attachment list, the template's Attachment element is removed.
        if (attachments == null || attachments.size() == 0) {
        	RNCore.removeXMLNode(baseNode, "Attachment");
		} else {		
	        // The position of the new attachment		
	        Node numAttsNode = RNCore.getXMLNode(baseNode, "numberOfAttachments", 1);
	        // Attachment one updates the template's existing Attachment element. Each further
	        // attachment becomes a new Attachment element inserted just before
	        // numberOfAttachments. With three attachments, the first fills the template element,
	        // then two and three are each inserted before the count, giving the order one, two,
	        // three, count.
	        AttachmentInterface attachment = null;
	        for (int i = 0; i < attachments.size(); i++) {
	        	attachment = (AttachmentInterface)attachments.get(i);
	        	m_logger.debug(sourceClass, sourceMethod, "Attachment " + (i + 1) + "=" + attachment.toString());
	        	if (i >= 1) {
	        		m_logger.debug(sourceClass, sourceMethod, 
	        		"xml creation for attachment " + (i + 1));
					Element attachNode = xmlDoc.createElement("Attachment");			
				    baseNode.insertBefore(attachNode, numAttsNode);
				    Node newNode;
				    // A description child is built only when the attachment has a description. The
				    // content type and URI elements are always created.
				    if (attachment.getDescription() != null) {
				        newNode = RNCore.createXMLNode(xmlDoc, attachNode, "description", null, null );
				        newNode = RNCore.createXMLNode(xmlDoc, newNode, "FreeFormText", attachment.getDescription(), null);
				    }
				    RNCore.createXMLNode(xmlDoc, attachNode, "GlobalMimeTypeQualifierCode", attachment.getContentType(), null);  
				    RNCore.createXMLNode(xmlDoc, attachNode, "UniversalResourceIdentifier", attachment.getURI(), null);  
	        	}
	        	else {
	        		m_logger.debug(sourceClass, sourceMethod, "xml update for  1");
			        // For the first attachment, a null description removes the template's
			        // description element instead of filling it.
			        if (attachment.getDescription() == null) {
						RNCore.removeXMLNode(baseNode, "Attachment/description");
					} else {
						RNCore.setXMLNodeValue(baseNode, "Attachment/description/FreeFormText", attachment.getDescription());
					}
					RNCore.setXMLNodeValue(baseNode, "Attachment/GlobalMimeTypeQualifierCode", attachment.getContentType());
					RNCore.setXMLNodeValue(baseNode, "Attachment/UniversalResourceIdentifier", 
					attachment.getURI());
	        	}
	        }
        }
        
		// The count written comes from act_attachNumberOf, not from the size of the attachments
		// vector, so the two values are set independently here.
		RNCore.setXMLNodeValue(baseNode, "numberOfAttachments/CountableAmount", String.valueOf(values.act_attachNumberOf));

		// A non-null action code marks an action: SignalIdentity is removed and ActionIdentity
		// filled. Otherwise ActionIdentity is removed and SignalIdentity filled. getValues reads
		// this same field to decide between action and signal.
		if (values.act_actGBAC != null) {
			RNCore.removeXMLNode(baseNode, "ServiceContentControl/SignalIdentity");
			RNCore.setXMLNodeValue(baseNode, "ServiceContentControl/ActionIdentity/GlobalBusinessActionCode", values.act_actGBAC);
			if (values.act_actMsgStandardText == null) {
				RNCore.removeXMLNode(baseNode, "ServiceContentControl/ActionIdentity/messageStandard");
			}
			else {
				RNCore.setXMLNodeValue(baseNode, "ServiceContentControl/ActionIdentity/messageStandard/FreeFormText", values.act_actMsgStandardText);
			}
			if (values.act_actStdVersionId == null) {
				RNCore.removeXMLNode(baseNode, "ServiceContentControl/ActionIdentity/standardVersion");
			}
			else {
				RNCore.setXMLNodeValue(baseNode, "ServiceContentControl/ActionIdentity/standardVersion/VersionIdentifier", values.act_actStdVersionId);
			}
		} else {
			RNCore.removeXMLNode(baseNode, "ServiceContentControl/ActionIdentity");
			RNCore.setXMLNodeValue(baseNode, "ServiceContentControl/SignalIdentity/GlobalBusinessSignalCode", values.act_sigGBSC);
			RNCore.setXMLNodeValue(baseNode, "ServiceContentControl/SignalIdentity/VersionIdentifier", values.act_sigVersionId);
		}
		// The remaining fields sit directly under ProcessControl, so the paths from here on are
		// relative to the root element.
		baseNode = RNCore.getXMLNode(xmlDoc, "/ProcessControl", 1);
		RNCore.setXMLNodeValue(baseNode, "GlobalUsageCode", values.globalUsageCode);
		if (values.pipPayloadRefId == null) {
			RNCore.removeXMLNode(baseNode, "partnerDefinedPIPPayloadBindingId");
		}
		else {
			RNCore.setXMLNodeValue(baseNode, "partnerDefinedPIPPayloadBindingId/ProprietaryReferenceIdentifier", values.pipPayloadRefId);
		}
		RNCore.setXMLNodeValue(baseNode, "pipCode/GlobalProcessIndicatorCode", values.globalProcessIndicatorCode);
		RNCore.setXMLNodeValue(baseNode, "pipInstanceId/InstanceIdentifier", values.pipInstanceId);
		RNCore.setXMLNodeValue(baseNode, "pipVersion/VersionIdentifier", values.pipVersionId);
		// QOS specs
		Vector qosSpecs = values.getQosSpec();
		// A null list removes QualityOfServiceSpecification. An empty list skips the loop and
		// leaves the template's element as parsed.
		if (qosSpecs == null) {
			RNCore.removeXMLNode(baseNode, "QualityOfServiceSpecification");
		} else {
			Node qosNode = RNCore.getXMLNode(xmlDoc, "/ProcessControl/QualityOfServiceSpecification", 1);
			Node specNode;
	        Node newNode;
	        RNSHQosSpec qosSpec = null;
	        // The first spec updates the template's QualityOfServiceElement. Each further spec
	        // adds a new QualityOfServiceElement, with its classification code and value, under
	        // qosNode.
	        for (int i = 0; i < qosSpecs.size(); i++) {
	        	qosSpec = (RNSHQosSpec)qosSpecs.get(i);
	        	m_logger.debug(sourceClass, sourceMethod, "QOS Spec " + i + "=" + qosSpec.toString());
	        	if (i >= 1) {
	        		m_logger.debug(sourceClass, sourceMethod, 
	        		"xml creation for QOS spec " + i);
					specNode = RNCore.createXMLNode(xmlDoc, qosNode, "QualityOfServiceElement", null, "QualityOfServiceElement");
					newNode = RNCore.createXMLNode(xmlDoc, specNode, "QualityOfServiceClassificationCode", qosSpec.classCode, null);
					newNode = RNCore.createXMLNode(xmlDoc, specNode, "Value", qosSpec.value, null);
	        	}
	        	else {
	        		m_logger.debug(sourceClass, sourceMethod, 
					"xml update for QOS spec 1");
					RNCore.setXMLNodeValue(baseNode, "QualityOfServiceSpecification/QualityOfServiceElement/QualityOfServiceClassificationCode", qosSpec.classCode);				
					RNCore.setXMLNodeValue(baseNode, "QualityOfServiceSpecification/QualityOfServiceElement/Value", qosSpec.value);				
				}
			}
		}
		// initiating partner		
		if (values.kip_globalBusId != null) {
			// A known initiating partner is chosen when kip_globalBusId is non-null, and the
			// unknown-partner element is then removed. The else branch does the reverse, so only
			// one of the two is kept.
			RNCore.removeXMLNode(baseNode, "UnknownInitiatingPartner");
			if (values.kip_domainText == null) {
				RNCore.removeXMLNode(baseNode, "KnownInitiatingPartner/PartnerIdentification/domain");
			}
			else {
				RNCore.setXMLNodeValue(baseNode, "KnownInitiatingPartner/PartnerIdentification/domain/FreeFormText", values.kip_domainText);
			}
			RNCore.setXMLNodeValue(baseNode, "KnownInitiatingPartner/PartnerIdentification/GlobalBusinessIdentifier", values.kip_globalBusId);
			// For a known partner, a null or blank location removes locationID.
			if (values.kip_locationId != null && values.kip_locationId.trim().length() > 0) {
				RNCore.setXMLNodeValue(baseNode, "KnownInitiatingPartner/PartnerIdentification/locationID/Value", values.kip_locationId);
			}
			else {
				RNCore.removeXMLNode(baseNode, "KnownInitiatingPartner/PartnerIdentification/locationID");
			}
		}
		else {
			RNCore.removeXMLNode(baseNode, "KnownInitiatingPartner");
			if (values.uip_domainText == null) {
				RNCore.removeXMLNode(baseNode, "UnknownInitiatingPartner/PartnerIdentification/domain");
			}
			else {
				RNCore.setXMLNodeValue(baseNode, "UnknownInitiatingPartner/PartnerIdentification/domain/FreeFormText", values.uip_domainText);
			}
			RNCore.setXMLNodeValue(baseNode, "UnknownInitiatingPartner/PartnerIdentification/GlobalBusinessIdentifier", values.uip_globalBusId);
			// For an unknown partner, only a null location removes locationID; a blank one is
			// written as it is.
			if (values.uip_locationId == null) {
				RNCore.removeXMLNode(baseNode, "UnknownInitiatingPartner/PartnerIdentification/locationID");
			}
			else {
				RNCore.setXMLNodeValue(baseNode, "UnknownInitiatingPartner/PartnerIdentification/locationID/Value", values.uip_locationId);
			}
			RNCore.setXMLNodeValue(baseNode, "UnknownInitiatingPartner/UniformResourceLocator", values.uip_url);
		}
	}

    /**
     * Given an RNServiceHeaderRNIFDoc object, set the values into the
     * service header XML document.
     *
     * @param doc Rosettanet service header document
     *
     */
    public void setValues(RNServiceHeaderRNIFDoc doc) {

        String  sourceMethod = "setValues";

        m_logger.debug(sourceClass, sourceMethod, "setValues");

        // The concrete type of the data decides which filler runs. Data of any other type leaves
        // xmlDoc unchanged.
        RNServiceHeaderInf values = doc.getData();
		if (values instanceof RNServiceHeaderRNIF11Data) {
			setRNIF11Values(doc);
		}
		else
		if (values instanceof RNServiceHeaderRNIF20Data) {
			setRNIF20Values(doc);
		}
	}

    /**
     * Get service header parameters and return an RNServiceHeaderRNIFDoc.
     *
     * @param routingOnly Return values used for routing only
     *
     * @return RNServiceHeaderRNIFDoc object that contains service header
     *         parameters.
     */
    public RNServiceHeaderRNIFDoc getValues(boolean routingOnly) {

        String  sourceMethod = "getValues";

        RNServiceHeaderInf shData = null;
		RNServiceHeaderRNIF11Data sh11 = null;
        RNServiceHeaderRNIF20Data sh20 = null;

        boolean     action = true;

        m_logger.debug(sourceClass, sourceMethod, "getValues");

        // Without a parsed document there is nothing to read, so null is returned.
        if (xmlDoc == null) {
            m_logger.debug(sourceClass, sourceMethod, "getValues:no xmlDoc found");
            return(null);
        }


        m_logger.debug(sourceClass, sourceMethod, "rnifVersion="+rnifVersion);
        
		Node 	node = null;
		// The constructor's rnifVersion chooses which layout is read; the document content is not
		// inspected for this.
		if (rnifVersion.compareTo("1.1") == 0) {
			m_logger.debug(sourceClass, sourceMethod, "getValues:1.1 service header");
			
			sh11 = new RNServiceHeaderRNIF11Data();
			node = RNCore.getXMLNode(xmlDoc, "/ProcessControl/ProcessIdentity", 1);

			sh11.proc_globalProcIndicatorCode   = RNCore.getXMLNodeValue(node, "GlobalProcessIndicatorCode");
			sh11.proc_versionId                 = RNCore.getXMLNodeValue(node, VERSION_IDENTIFIER);
			sh11.proc_initGlobalBusId           = RNCore.getXMLNodeValue(node, "initiatingPartner/GlobalBusinessIdentifier");
			sh11.proc_instanceId                = RNCore.getXMLNodeValue(node, "InstanceIdentifier");
			// With routingOnly set, only the routing fields are read, and the other fields keep
			// their defaults in the new data object.
			if (!routingOnly) { 
				sh11.proc_desc                      = RNCore.getXMLNodeValue(node, "description/FreeFormText");
				sh11.proc_globalProcCode            = RNCore.getXMLNodeValue(node, "GlobalProcessCode");
			}
			// A 1.1 header counts as an action when ActionControl exists. Otherwise it counts as a
			// signal, and SignalControl is read instead.
			node = RNCore.getXMLNode(xmlDoc, "/ProcessControl/TransactionControl/ActionControl", 1);
			if (node == null) {
				action = false;
				node = RNCore.getXMLNode(xmlDoc, "/ProcessControl/TransactionControl/SignalControl", 1);
			}
			m_logger.debug(sourceClass, sourceMethod, "node=" + node);

			if (action) {
				sh11.tran_actFromPartGlobalBusId        = RNCore.getXMLNodeValue(node, "PartnerRoute/fromPartner/PartnerDescription/BusinessDescription/GlobalBusinessIdentifier");
				sh11.tran_actToPartGlobalBusId          = RNCore.getXMLNodeValue(node, "PartnerRoute/toPartner/PartnerDescription/BusinessDescription/GlobalBusinessIdentifier");
				sh11.tran_actGBAC                       = RNCore.getXMLNodeValue(node, "ActionIdentity/GlobalBusinessActionCode");
				sh11.tran_actVersionId                  = RNCore.getXMLNodeValue(node, "ActionIdentity/VersionIdentifier");
				if (!routingOnly) { 
                    sh11.tran_actFromPartGlobalBusClassCode = RNCore.getXMLNodeValue(node, "PartnerRoute/fromPartner/PartnerDescription/GlobalPartnerClassificationCode");
					sh11.tran_actToPartGlobalBusClassCode   = RNCore.getXMLNodeValue(node, "PartnerRoute/toPartner/PartnerDescription/GlobalPartnerClassificationCode");
					sh11.tran_actDesc                       = RNCore.getXMLNodeValue(node, "ActionIdentity/description/FreeFormText");
					sh11.tran_actInstanceId                 = RNCore.getXMLNodeValue(node, "ActionIdentity/InstanceIdentifier");
					sh11.tran_actGlobalDocFuncCode          = RNCore.getXMLNodeValue(node, "GlobalDocumentFunctionCode");
					Node subNode = RNCore.getXMLNode(node, "inResponseTo/ActionIdentity", 1);
					if (subNode != null) {
						sh11.tran_actInretoGBAC         = RNCore.getXMLNodeValue(subNode, "GlobalBusinessActionCode");
						sh11.tran_actInretoInstanceId   = RNCore.getXMLNodeValue(subNode, "InstanceIdentifier");
					}
					subNode = RNCore.getXMLNode(node, "PerformanceControlRequest", 1);
					if (subNode != null) {
						sh11.tran_actTimeToAckAccep     = RNCore.getXMLNodeValue(subNode, "timeToAcknowledgeAcceptance/TimeDuration");
						sh11.tran_actTimeToAckRec       = RNCore.getXMLNodeValue(subNode, "timeToAcknowledgeReceipt/TimeDuration");
						sh11.tran_actTimeToPerform      = RNCore.getXMLNodeValue(subNode, "timeToPerform/TimeDuration");
					}
				}
			} else {
				// Signal fields are read in full whether or not routingOnly is set.
				m_logger.debug(sourceClass, sourceMethod, "getValues: signal");
				sh11.sig_fromPartGlobalBusId        = RNCore.getXMLNodeValue(node, "PartnerRoute/fromPartner/PartnerDescription/BusinessDescription/GlobalBusinessIdentifier");
				sh11.sig_toPartGlobalBusId          = RNCore.getXMLNodeValue(node, "PartnerRoute/toPartner/PartnerDescription/BusinessDescription/GlobalBusinessIdentifier");
				sh11.sig_code                       = RNCore.getXMLNodeValue(node, "SignalIdentity/GlobalBusinessSignalCode");
				sh11.sig_versionId                  = RNCore.getXMLNodeValue(node, "SignalIdentity/VersionIdentifier");
				sh11.sig_fromPartGlobalBusClassCode = RNCore.getXMLNodeValue(node, "PartnerRoute/fromPartner/PartnerDescription/GlobalPartnerClassificationCode");
				sh11.sig_toPartGlobalBusClassCode   = RNCore.getXMLNodeValue(node, "PartnerRoute/toPartner/PartnerDescription/GlobalPartnerClassificationCode");
				sh11.sig_instanceId                 = RNCore.getXMLNodeValue(node, "InstanceIdentifier");
				Node subNode = RNCore.getXMLNode(node, "inResponseTo/ActionIdentity", 1);
				if (subNode != null) {
					sh11.sig_inretoGBAC         = RNCore.getXMLNodeValue(subNode, "GlobalBusinessActionCode");
					sh11.sig_inretoInstanceId   = RNCore.getXMLNodeValue(subNode, "InstanceIdentifier");
					sh11.sig_inretoVersionId    = RNCore.getXMLNodeValue(subNode, VERSION_IDENTIFIER);
				}
			}

			node = RNCore.getXMLNode(xmlDoc, "/ProcessControl/TransactionControl/TransactionIdentity", 1);
			sh11.tran_tranCode               = RNCore.getXMLNodeValue(node, "GlobalTransactionCode");
			sh11.tran_tranDesc               = RNCore.getXMLNodeValue(node, "description/FreeFormText");
			sh11.tran_tranInstanceIdentifier = RNCore.getXMLNodeValue(node, "InstanceIdentifier");
			// The attempt count, role route and service route are read only on a full read.
			if (!routingOnly) { 
				String cntStr = RNCore.getXMLNodeValue(xmlDoc, "/ProcessControl/TransactionControl/AttemptCount");
				// A count that does not parse as an integer is logged as an error, and
				// tran_attemptCount keeps its default value.
				try  {
					sh11.tran_attemptCount = Integer.parseInt(cntStr);
				}
				catch (NumberFormatException nfe) {
					m_logger.error(sourceClass, sourceMethod, "SH attempt count is not integer.");
				}
			
				node = RNCore.getXMLNode(xmlDoc, "/ProcessControl/TransactionControl/PartnerRoleRoute", 1);
				sh11.tran_fromRoleClassCode = RNCore.getXMLNodeValue(node, "fromRole/PartnerRoleDescription/GlobalPartnerRoleClassificationCode");
				sh11.tran_toRoleClassCode   = RNCore.getXMLNodeValue(node, "toRole/PartnerRoleDescription/GlobalPartnerRoleClassificationCode");
				node = RNCore.getXMLNode(xmlDoc, "/ProcessControl/ServiceRoute", 1);
				sh11.svc_fromGlobalBusCode  = RNCore.getXMLNodeValue(node, "fromService/BusinessServiceDescription/GlobalBusinessServiceCode");
				sh11.svc_toGlobalBusCode    = RNCore.getXMLNodeValue(node, "toService/BusinessServiceDescription/GlobalBusinessServiceCode");
			}		
			shData = sh11;
		}
		else {
			m_logger.debug(sourceClass, sourceMethod, "getValues:2.0 service header");
			
			// The 2.0 branch does not consult routingOnly, so every field is read.
			sh20 = new RNServiceHeaderRNIF20Data();
			node = RNCore.getXMLNode(xmlDoc, "/ProcessControl/ActivityControl", 1);
			sh20.act_busActivityId      = RNCore.getXMLNodeValue(node, "BusinessActivityIdentifier");
			// node moves from ActivityControl to its MessageControl child. The role, service,
			// reply and manifest paths below are relative to it.
			node = RNCore.getXMLNode(node, "MessageControl", 1);
			sh20.act_fromRoleClassCode          = RNCore.getXMLNodeValue(node, "fromRole/GlobalPartnerRoleClassificationCode");
			sh20.act_fromServiceBusServiceCode  = RNCore.getXMLNodeValue(node, "fromService/GlobalBusinessServiceCode");
			sh20.act_toRoleClassCode            = RNCore.getXMLNodeValue(node, "toRole/GlobalPartnerRoleClassificationCode");
			sh20.act_toServiceBusServiceCode    = RNCore.getXMLNodeValue(node, "toService/GlobalBusinessServiceCode");
			
			// inReplyTo values are read without first checking whether inReplyTo exists.
			Node node2 = RNCore.getXMLNode(node, "inReplyTo/ActionControl", 1);
			sh20.act_GBAC               = RNCore.getXMLNodeValue(node2, "ActionIdentity/GlobalBusinessActionCode");
			sh20.act_msgStandardText    = RNCore.getXMLNodeValue(node2, "ActionIdentity/messageStandard/FreeFormText");
			sh20.act_stdVersionId       = RNCore.getXMLNodeValue(node2, "ActionIdentity/standardVersion/VersionIdentifier");
			sh20.act_msgTrackingInstanceId  = RNCore.getXMLNodeValue(node2, "messageTrackingID/InstanceIdentifier");

            // Read attachments and place in a vector
			m_logger.debug(sourceClass, sourceMethod, "getValues: getting attachments");
            node2 = RNCore.getXMLNode(node, "Manifest", 1);

            Node attachNode = null;
            Vector avec = new Vector();
			RtrAttachment at = null;
            
            // The ordinal number of the attachment. Start from number 1.
			int i  = 1;			
            // getXMLNode's index is one-based, so the loop asks for Attachment 1, 2 and so on
            // until a lookup returns null. For a manifest with two attachments, indexes 1 and 2
            // succeed and 3 returns null, so the vector holds two entries in document order.
            while ( (attachNode = RNCore.getXMLNode(node2, "Attachment", i)) != null) {
                at = new RtrAttachment();
                at.setDescription(RNCore.getXMLNodeValue(attachNode, "description/FreeFormText"));
				at.setContentType(RNCore.getXMLNodeValue(attachNode, "GlobalMimeTypeQualifierCode"));          
                at.setURI(RNCore.getXMLNodeValue(attachNode, "UniversalResourceIdentifier"));
                avec.add(at);
                i++;
            }
            sh20.setAttachments(avec);
			// The declared count is parsed separately from the attachments found. A value that is
			// not an integer throws NumberFormatException, which is not caught here, unlike the
			// 1.1 attempt count.
			sh20.act_attachNumberOf = Integer.parseInt(RNCore.getXMLNodeValue(node2, "numberOfAttachments/CountableAmount"));
			sh20.act_actGBAC            = RNCore.getXMLNodeValue(node2, "ServiceContentControl/ActionIdentity/GlobalBusinessActionCode");
			// A missing action code under ServiceContentControl marks the 2.0 header as a signal.
			// This mirrors how setRNIF20Values chooses between ActionIdentity and SignalIdentity.
			if (sh20.act_actGBAC == null) {
				action = false;
			}
			sh20.act_actMsgStandardText = RNCore.getXMLNodeValue(node2, "ServiceContentControl/ActionIdentity/messageStandard/FreeFormText");
			sh20.act_actStdVersionId    = RNCore.getXMLNodeValue(node2, "ServiceContentControl/ActionIdentity/standardVersion/VersionIdentifier");
			sh20.act_sigGBSC            = RNCore.getXMLNodeValue(node2, "ServiceContentControl/SignalIdentity/GlobalBusinessSignalCode");
			sh20.act_sigVersionId       = RNCore.getXMLNodeValue(node2, "ServiceContentControl/SignalIdentity/VersionIdentifier");
			
			sh20.globalUsageCode        = RNCore.getXMLNodeValue(xmlDoc, "/ProcessControl/GlobalUsageCode");
			sh20.pipPayloadRefId        = RNCore.getXMLNodeValue(xmlDoc, "/ProcessControl/partnerDefinedPIPPayloadBindingId/ProprietaryReferenceIdentifier");
			sh20.globalProcessIndicatorCode  = RNCore.getXMLNodeValue(xmlDoc, "/ProcessControl/pipCode/GlobalProcessIndicatorCode") ;
			sh20.pipInstanceId          = RNCore.getXMLNodeValue(xmlDoc, "/ProcessControl/pipInstanceId/InstanceIdentifier");
			sh20.pipVersionId           = RNCore.getXMLNodeValue(xmlDoc, "/ProcessControl/pipVersion/VersionIdentifier");
			node = RNCore.getXMLNode(xmlDoc, "/ProcessControl/QualityOfServiceSpecification", 1);
            // QoS specifications are not read back; the data object is given a null list.
            sh20.setQosSpec(null);
            
			// initiating partner
			node = RNCore.getXMLNode(xmlDoc, "/ProcessControl/KnownInitiatingPartner/PartnerIdentification", 1);
			// Fields for both the known and the unknown initiating partner are read, whichever of
			// the two the document holds.
			sh20.kip_domainText = RNCore.getXMLNodeValue(node, "domain/FreeFormText");
			sh20.kip_globalBusId = RNCore.getXMLNodeValue(node, "GlobalBusinessIdentifier");
			sh20.kip_locationId = RNCore.getXMLNodeValue(node, "locationID/Value");
			node = RNCore.getXMLNode(xmlDoc, "/ProcessControl/UnknownInitiatingPartner/PartnerIdentification", 1);
			sh20.uip_domainText = RNCore.getXMLNodeValue(node, "domain/FreeFormText");
			sh20.uip_globalBusId = RNCore.getXMLNodeValue(node, "GlobalBusinessIdentifier");
			sh20.uip_locationId = RNCore.getXMLNodeValue(node, "locationID/Value");
			sh20.uip_url = RNCore.getXMLNodeValue(xmlDoc, "/ProcessControl/UnknownInitiatingPartner/UniformResourceLocator");
			shData = sh20;
		}

        if (shData == null) {
            m_logger.debug(sourceClass, sourceMethod, "shData==null");
            return(null);
        }

		RNServiceHeaderRNIFDoc shDoc = new RNServiceHeaderRNIFDoc();
        shDoc.setData(shData);
        // Action code 1 marks an action and 2 a signal, the same codes that setRNIF11Values and
        // createServiceHeader use.
        if (action) {
            shDoc.setActionCode(1);
        } else {
            shDoc.setActionCode(2);
        }
		// The returned document records this instance's version string, not a value read from the
		// XML.
		shDoc.setRNIFVersion(rnifVersion);

        return(shDoc);
    }

    /**
     * Test main.
     *
     * @param argv arguments
     */
    public static void main( String argv[] )    {

        try  {
			String docsDir = "d:/work/wildfire_branches/v3.3.0/ValidationEng/deploy/rosettanet/";
			System.out.println("----- ACTION RNIF 2.0 -----");
			// V02.00 is not 1.1, so the 2.0 files are configured. Construction happens before the
			// argument check, so the constructor runs even when only the usage line is printed.
			RNServiceHeader rnSH = new RNServiceHeader("V02.00", docsDir);
			if (argv.length < 1) {
				System.out.println("Usage: java com.ibm.bcg.rosettanet.RNServiceHeader <sh file>");
				return;
			}
			FileInputStream fis = new FileInputStream(argv[0]);
			// The buffer is sized from available(), and the number of bytes actually read is
			// printed as the size.
			byte[] data = new byte[fis.available()];
			int numRead = fis.read(data);
			fis.close();
			System.out.println("Service header size=" + numRead);
			// The bytes are decoded with the platform default charset.
			String shStr = new String(data);				

			System.out.println("\nValidate xml from dtd ...");
			rnSH.validateDoc(shStr);

			System.out.println("\nValidate xml from schema ...");
			// The DTD is stripped before schema validation, and each message in the returned
			// vector is printed on its own line.
			ByteArrayInputStream bais =
							new ByteArrayInputStream(RNCore.removeDTD(shStr).getBytes());
			Vector ev = rnSH.validateSchema(bais);
			if (ev != null) {
				for (int i=0; i<ev.size(); i++) {
					System.out.println((String)ev.elementAt(i));
				}
			}
        }
        catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }
}
