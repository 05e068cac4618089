/*
 * Builds and reads a RosettaNet 0A1 failure-notification XML document in either the "1.0" or
 * "V02.00" layout. The three-argument constructor works out the template, DTD and schema paths
 * from a docs root, the version and an optional destination type, then loads and configures a
 * Xerces parser wrapper. create0A1 loads the template into the shared xmlDoc and fills it through
 * setValues, which writes the fields common to both layouts and then hands off to setV10Values or
 * setV20Values. getValues walks the same node paths in reverse to rebuild an RN0A1Data. A
 * constructor that takes a version must run first, because the path fields, version and parser it
 * sets are what create0A1 and getValues use.
 */
package com.ibm.bcg.rosettanet;

import com.ibm.bcg.rosettanet.data.RN0A1Data;
import com.ibm.bcg.rosettanet.pipInfo.RNAction;
import com.ibm.bcg.rosettanet.pipInfo.RNInfo;
import com.ibm.bcg.rosettanet.pipInfo.RNPIP;
import com.ibm.bcg.rosettanet.wrappers.ParserWrapper;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.server.util.VUID;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Vector;

import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * This class creates/parses the Pip0A1FailureNotification.
 *
 */
public class RN0A1 extends XMLBase
{

    public static final String copyright = "Licensed Material - Property of IBM , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright IBM Corp. 2001,2007 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";

    /*---------------------
     * Member Variables
     *---------------------*/

    /******************************************
     * These constants define the base directory
     * for the SCBusinessDocuments and other
     * documents needed for a 0A1 PIP.
     ******************************************/
    public static final String DIR_0A1 = "servicecontent";
    /**
     * Subdirectory of the docs root that holds the templates; the constructor builds, for example,
     * docsDir + "templates" + "/0A1FailureNotification_V02.00.xml" from it.
     */
    public static final String DIR_0A1_TEMPLATES = "templates";
    /**
     * Used twice: as a directory segment under servicecontent and as the lookup key passed to
     * RNInfo.getPIP.
     */
    public static final String PIP0A1_CODE = "0A1";
    /**
     * Base name for both the template and the schema file, joined to the version with an
     * underscore, e.g. "0A1FailureNotification_1.0.xsd".
     */
    public static final String PIP0A1_NAME = "0A1FailureNotification";

    /******************************************
     * These constants define the version
     * numbers of the 0A1.
     ******************************************/
    public static final String VER_1_0  = "1.0";   //RNIF 1.1
    /**
     * setValues and getValues compare the stored version to these two strings exactly, so any
     * other string fills or reads only the fields common to both layouts.
     */
    public static final String VER_2_0  = "V02.00";    //RNIF 2.0


    /**
     * Constructor.
     */
    public RN0A1()
    {
        // Sets none of the paths, version or parser that the versioned constructors fill in.
        super();
    }


    /**
     * Constructor.
     * @param version - String - The 0A1 version.
     */
    public RN0A1(String version)
        throws Exception
    {
        // Uses the current directory as the docs root and no destination type.
        this(version, "./", null);
    }

    /**
     * Constructor.
     * @param version - String - The 0A1 version. ("1.0", "V02.00")
     * @param aDocsDir - String - The root docs directory. (ie. "/tmp/docs/")
     */
    public RN0A1(String version, String aDocsDir)
        throws Exception
    {
       // With no destination type, the DTD directory has no extra destination segment between
       // servicecontent and 0A1.
       this(version, aDocsDir, null);
    }

    /**
     * Constructor.
     * @param version - String - The 0A1 version. ("1.0", "V02.00")
     * @param aDocsDir - String - The root docs directory. (ie. "/tmp/docs/")
     * @param destTypeId - String - The Destination Type Identifier.
     */
    public RN0A1(String version, String aDocsDir, String destTypeId)
        throws Exception
    {
        // Runs the no-argument constructor first, so superclass initialisation happens before any
        // field here is assigned.
        this();
        String sourceMethod = "RN0A1";

        File docsFile = new File(aDocsDir);
        // The canonical path resolves "." and ".." against the working directory and can throw
        // IOException; the trailing separator lets later string joins work, e.g. "./" run in
        // /opt/app becomes "/opt/app/".
        docsDir = docsFile.getCanonicalPath() + File.separator;

        //Set the directories for the DTD's
        File docs0A1Base = null;
        // Example with docsDir "/tmp/docs/": no destination type gives
        // /tmp/docs/servicecontent/0A1, and destination type "T" gives
        // /tmp/docs/servicecontent/T/0A1.
        if(destTypeId == null)
            docs0A1Base = new File(docsDir, DIR_0A1 + File.separator + PIP0A1_CODE);
        else
            docs0A1Base = new File(docsDir, DIR_0A1 + File.separator + destTypeId + File.separator + PIP0A1_CODE);

        // The version is the last directory level, so "V02.00" gives .../0A1/V02.00 and the DTD
        // and schema for each version live apart.
        File docs0A1 = new File(docs0A1Base, version);
        dtdDir = docs0A1.getCanonicalPath() + File.separator;

        //Set the version
        this.version = version;

        //Generate the names of the DTD, template and schema
        RNPIP rnPip = RNInfo.getPIP(PIP0A1_CODE, version);
        // The content DTD name is taken from the first action registered for this PIP code and
        // version.
        RNAction action = (RNAction) rnPip.actionList.elementAt(0);
        this.dtd = action.contentDTD;
        // The template lives under the docs root itself, not under the destination-type or version
        // directory, so all destination types share one template per version.
        this.template = docsDir + File.separator + DIR_0A1_TEMPLATES + File.separator + PIP0A1_NAME + "_" + version + ".xml";
        // The full schema path sits in the version directory; activeSchema below keeps only the
        // file name.
        this.schema = docs0A1.getCanonicalPath() + File.separator + PIP0A1_NAME + "_" + version + ".xsd";
        this.activeSchema = PIP0A1_NAME + "_" + version + ".xsd";

        // Logs every derived path in one line, which is the quickest way to see which files a
        // given version and docs root resolve to.
        m_logger.debug(sourceClass, sourceMethod, "PIP version=" + version + "; docsDir=" + this.docsDir +
            "; dtd=" + this.dtd +"; template=" + this.template + "; schema=" + this.schema +
            "; RNIF11 schema=" + this.activeSchema);

        //Set features of the parser
        parser = (ParserWrapper) Class.forName("com.ibm.bcg.rosettanet.wrappers.Xerces").newInstance();
        // Each feature is set in its own try block, so a parser that rejects one feature only
        // prints a warning and the remaining features are still applied.
        try{
            // The flag values namespaces, validation, schemaValidation and schemaFullChecking are
            // not set in this class.
            parser.setFeature( "http://xml.org/sax/features/namespaces", namespaces );
        }catch(SAXException e){
            System.err.println("warning: Parser does not support feature (http://xml.org/sax/features/namespaces)");
        }
        try{
            parser.setFeature( "http://xml.org/sax/features/validation", validation );
            // Loading the external DTD named in the DOCTYPE is requested only when validation is
            // on and a DTD name was found for the action.
            if(validation && this.dtd != null)
            {
                //setting nonvalidating/load-external-dtd loads the external dtd specified in the doctype element.
                parser.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", true );
            }
        } catch(SAXException e) {
            System.err.println( "warning: Parser does not support feature (http://xml.org/sax/features/validation)" );
        }
        try{
            parser.setFeature( "http://apache.org/xml/features/validation/schema", schemaValidation );
            // The property is set only after the schema feature was accepted; if setFeature
            // throws, the schema location is never set.
            if(schemaValidation)
            {
                // Points the parser at this version's schema for documents with no namespace, so
                // validation uses the resolved .xsd rather than any location given in the
                // document.
                parser.setProperty("http://apache.org/xml/properties/schema/external-noNamespaceSchemaLocation",
                    this.schema);
            }
        }catch(SAXException e){
            System.err.println( "warning: Parser does not support feature (http://apache.org/xml/features/validation/schema)" );
        }
        try{
            // Full schema checking is set on its own, after the schema feature and location.
            parser.setFeature("http://apache.org/xml/features/validation/schema-full-checking", schemaFullChecking);
        }catch(SAXException e){
            System.err.println( "warning: Parser does not support feature (http://apache.org/xml/features/validation/schema-full-checking)" );
        }
    }


    /**
     * This method creates a 0A1 xml document from the RN0A1Data class.
     * This will use the template.
     * @param rn0A1Data - RN0A1Data - The pip0A1 data are passed in with this data object.
     * @return boolean - Is true returned if the document was successfully created.
     * @exception Exception - General exception.
     */
    public boolean create0A1(RN0A1Data rn0A1Data)
        throws Exception
    {
        String sourceMethod = "create0A1";
        long beforeParse = System.currentTimeMillis();
        // The template is reloaded on every call and replaces xmlDoc, so a second call discards
        // whatever values the previous one wrote.
        xmlDoc = parser.parseFromDB(this.template);
        long afterParse = System.currentTimeMillis();
        // Only the template load is timed; filling in the values is not included.
        m_logger.info(sourceClass, sourceMethod, "Parsing time: " + (afterParse-beforeParse) + " msec's");
        parser.getDocumentInfo();
        // Values are written into the freshly loaded template, so nodes removed for null fields
        // are missing only from this copy.
        setValues(rn0A1Data);
        // Always returns true; any failure while loading or filling the document reaches the
        // caller as an exception instead.
        return true;
    }


    /**
     * This method sets the values for RNIF 1.1.
     * Put the RNIF 1.1 values into the appropriate nodes.
     * @param rn0A1Data - RN0A1Data - The 0A1 data are passed in with this data object.
     */
    private void setV10Values(RN0A1Data rn0A1Data)
    {
        String sourceMethod = "setV10Values";
        m_logger.debug(sourceClass, sourceMethod, "setRNIF11Values");
        // Writes the three 1.0 identity blocks (process, transaction, action), each looked up from
        // the document root and then filled through relative child paths.
        Node node = null;


        //ProcessIdentity
        node = RNCore.getXMLNode(xmlDoc, "/ProcessIdentity", 1);
        RNCore.setXMLNodeValue(node, "GlobalProcessCode", rn0A1Data.proc_gblProcessCode);
        RNCore.setXMLNodeValue(node, "VersionIdentifier", rn0A1Data.proc_versionId);
        RNCore.setXMLNodeValue(node, "GlobalProcessIndicatorCode", rn0A1Data.proc_gblProcessIndCode);
        RNCore.setXMLNodeValue(node, "InstanceIdentifier", rn0A1Data.proc_instanceId);
        // A null description removes the whole description element from the template instead of
        // leaving an empty placeholder; the same rule applies to the transaction and action blocks
        // below.
        if(rn0A1Data.proc_descText == null)
            RNCore.removeXMLNode(node, "description");
        else
            RNCore.setXMLNodeValue(node, "description/FreeFormText", rn0A1Data.proc_descText);


        //TransactionIdentity
        node = RNCore.getXMLNode(xmlDoc, "/TransactionIdentity", 1);
        RNCore.setXMLNodeValue(node, "GlobalTransactionCode", rn0A1Data.tran_gblTranCode);
        RNCore.setXMLNodeValue(node, "InstanceIdentifier", rn0A1Data.tran_instanceId);
        if(rn0A1Data.tran_descText == null)
            RNCore.removeXMLNode(node, "description");
        else
            RNCore.setXMLNodeValue(node, "description/FreeFormText", rn0A1Data.tran_descText);


        //ActionIdentity
        node = RNCore.getXMLNode(xmlDoc, "/ActionIdentity", 1);
        RNCore.setXMLNodeValue(node, "GlobalBusinessActionCode", rn0A1Data.act_gblBusActionCode);
        RNCore.setXMLNodeValue(node, "VersionIdentifier", rn0A1Data.act_versionId);
        RNCore.setXMLNodeValue(node, "InstanceIdentifier", rn0A1Data.act_instanceId);
        if(rn0A1Data.act_descText == null)
            RNCore.removeXMLNode(node, "description");
        else
            RNCore.setXMLNodeValue(node, "description/FreeFormText", rn0A1Data.act_descText);
    }


    /**
     * This method sets the values for RNIF 2.0.
     * Put the RNIF 2.0 values into the appropriate nodes.
     * @param rn0A1Data - RN0A1Data - The 0A1 data are passed in with this data object.
     */
    private void setV20Values(RN0A1Data rn0A1Data)
    {
        String sourceMethod = "setV20Values";
        m_logger.debug(sourceClass, sourceMethod, "setRNIF20Values");
        // Fills the V02.00 layout, which has no GlobalProcessCode or TransactionIdentity; the
        // action instance id goes to ActionControl/messageTrackingID instead of an ActionIdentity
        // child.
        Node node = null;

        //ProcessIdentity
        node = RNCore.getXMLNode(xmlDoc, "/ProcessIdentity", 1);
        RNCore.setXMLNodeValue(node, "VersionIdentifier", rn0A1Data.proc_versionId);
        RNCore.setXMLNodeValue(node, "GlobalProcessIndicatorCode", rn0A1Data.proc_gblProcessIndCode);
        RNCore.setXMLNodeValue(node, "InstanceIdentifier", rn0A1Data.proc_instanceId);


        //ActionControl
        RNCore.setXMLNodeValue(xmlDoc, "/ActionControl/messageTrackingID/InstanceIdentifier",
            rn0A1Data.act_instanceId);


        //ActionControl/ActionIdentity
        node = RNCore.getXMLNode(xmlDoc, "/ActionControl/ActionIdentity", 1);
        RNCore.setXMLNodeValue(node, "GlobalBusinessActionCode", rn0A1Data.act_gblBusActionCode);
        // In this layout the action version sits under standardVersion; a null act_versionId drops
        // that element entirely.
        if(rn0A1Data.act_versionId == null)
            RNCore.removeXMLNode(node, "standardVersion");
        else
            RNCore.setXMLNodeValue(node, "standardVersion/VersionIdentifier", rn0A1Data.act_versionId);
        // act_descText maps to messageStandard/FreeFormText here rather than to a description
        // element, and a null value removes messageStandard.
        if(rn0A1Data.act_descText == null)
            RNCore.removeXMLNode(node, "messageStandard");
        else
            RNCore.setXMLNodeValue(node, "messageStandard/FreeFormText", rn0A1Data.act_descText);


        //FailedInitDocId
        if(rn0A1Data.failedInitDocId == null)
            RNCore.removeXMLNode(xmlDoc, "/failedInitiatingDocumentIdentifier");
        else
            RNCore.setXMLNodeValue(xmlDoc, "/failedInitiatingDocumentIdentifier/ProprietaryDocumentIdentifier",
                rn0A1Data.failedInitDocId);

        //FailedInitDocDateTime
        if(rn0A1Data.failedInitDocDateTime == null)
            RNCore.removeXMLNode(xmlDoc, "/failedInitiatingDocumentDateTime");
        else
            RNCore.setXMLNodeValue(xmlDoc, "/failedInitiatingDocumentDateTime/DateTimeStamp",
                rn0A1Data.failedInitDocDateTime);


        //FromRole
        node = RNCore.getXMLNode(xmlDoc, "/fromRole/PartnerRoleDescription/ContactInformation", 1);
        // setValues has already filled the rest of the from-role contact data; only the optional
        // fax number is written here.
        if(rn0A1Data.frRole_faxNbr == null)
            RNCore.removeXMLNode(node, "facsimileNumber");
        else
            RNCore.setXMLNodeValue(node, "facsimileNumber/CommunicationsNumber", rn0A1Data.frRole_faxNbr);


        //ToRole
        node = RNCore.getXMLNode(xmlDoc, "/toRole/PartnerRoleDescription", 1);
        // A null contact name removes the whole to-role ContactInformation, so any phone, email or
        // fax values are then ignored.
        if(rn0A1Data.toRole_contactName == null)
            RNCore.removeXMLNode(node, "ContactInformation");
        else
        {
            RNCore.setXMLNodeValue(node, "ContactInformation/contactName/FreeFormText",
                rn0A1Data.toRole_contactName);
            RNCore.setXMLNodeValue(node, "ContactInformation/telephoneNumber/CommunicationsNumber",
                rn0A1Data.toRole_telephoneNbr);
            RNCore.setXMLNodeValue(node, "ContactInformation/EmailAddress", rn0A1Data.toRole_emailAddr);
            // The to-role fax path is relative to PartnerRoleDescription, not to
            // ContactInformation as on the from-role side; getValues reads the same path, so
            // values written here read back.
            if(rn0A1Data.toRole_faxNbr == null)
                RNCore.removeXMLNode(node, "facsimileNumber");
            else
                RNCore.setXMLNodeValue(node, "facsimileNumber/CommunicationsNumber",
                    rn0A1Data.toRole_faxNbr);
        }
    }


    /**
     * This method sets the values at the appropriate XML nodes.
     * @param rn0A1Data - RN0A1Data - The 0A1 data are passed in with this data object.
     */
    public void setValues(RN0A1Data rn0A1Data)
    {
        String sourceMethod = "setValues";
        m_logger.debug(sourceClass, sourceMethod, "setValues");
        // Writes the fields common to both layouts (reason, generation time, document id, function
        // code, both partner roles), then dispatches on version; thisDocId is optional, so a null
        // value removes thisDocumentIdentifier from the document.
        Node node = null;

        //reason
        RNCore.setXMLNodeValue(xmlDoc, "/reason/FreeFormText", rn0A1Data.reasonText);


        //ThisDocumentGenerationDateTime
        RNCore.setXMLNodeValue(xmlDoc, "/thisDocumentGenerationDateTime/DateTimeStamp",
            rn0A1Data.thisDocDateTime);


        //ThisDocumentIdentifier
        if(rn0A1Data.thisDocId == null)
            RNCore.removeXMLNode(xmlDoc, "/thisDocumentIdentifier");
        else
            RNCore.setXMLNodeValue(xmlDoc, "/thisDocumentIdentifier/ProprietaryDocumentIdentifier",
                rn0A1Data.thisDocId);


        //GlobalDocumentFunctionCode
        RNCore.setXMLNodeValue(xmlDoc, "/GlobalDocumentFunctionCode", rn0A1Data.gblDocFunctionCode);


        //FromRole
        node = RNCore.getXMLNode(xmlDoc, "/fromRole/PartnerRoleDescription", 1);
        // The from-role classification and contact fields are written for both versions; the fax
        // number is added only by setV20Values.
        RNCore.setXMLNodeValue(node, "GlobalPartnerRoleClassificationCode", rn0A1Data.frRole_gblPartnerRoleClassCd);
        RNCore.setXMLNodeValue(node, "ContactInformation/contactName/FreeFormText", rn0A1Data.frRole_contactName);
        RNCore.setXMLNodeValue(node, "ContactInformation/telephoneNumber/CommunicationsNumber",
            rn0A1Data.frRole_telephoneNbr);
        RNCore.setXMLNodeValue(node, "ContactInformation/EmailAddress", rn0A1Data.frRole_emailAddr);

        // A second lookup one level deeper, so the business-description paths below are relative
        // to PartnerDescription.
        node = RNCore.getXMLNode(xmlDoc, "/fromRole/PartnerRoleDescription/PartnerDescription", 1);
        RNCore.setXMLNodeValue(node, "BusinessDescription/GlobalBusinessIdentifier",
            rn0A1Data.frRole_gblBusId);
        RNCore.setXMLNodeValue(node, "BusinessDescription/GlobalSupplyChainCode",
            rn0A1Data.frRole_gblSupplyChainCd);
        RNCore.setXMLNodeValue(node, "GlobalPartnerClassificationCode",
            rn0A1Data.frRole_gblPartnerClassCd);


        //ToRole
        node = RNCore.getXMLNode(xmlDoc, "/toRole/PartnerRoleDescription", 1);
        // For the to-role only classification and business data are common to both versions; its
        // contact block is handled in setV20Values.
        RNCore.setXMLNodeValue(node, "GlobalPartnerRoleClassificationCode", rn0A1Data.toRole_gblPartnerRoleClassCd);

        RNCore.setXMLNodeValue(node, "PartnerDescription/BusinessDescription/GlobalBusinessIdentifier",
            rn0A1Data.toRole_gblBusId);
        RNCore.setXMLNodeValue(node, "PartnerDescription/BusinessDescription/GlobalSupplyChainCode",
            rn0A1Data.toRole_gblSupplyChainCd);
        // After this the version-specific method runs; with a version other than the two
        // constants, nothing further is written.
        RNCore.setXMLNodeValue(node, "PartnerDescription/GlobalPartnerClassificationCode",
            rn0A1Data.toRole_gblPartnerClassCd);


        //Set version specific values
        if(this.version.compareTo(VER_1_0) == 0)
            setV10Values(rn0A1Data);
        else if(this.version.compareTo(VER_2_0) == 0)
            setV20Values(rn0A1Data);
    }


    /**
     * This method returns the values in the XML document that match this PIP.
     * @return RN0A1Data - RN0A1Data - The return all 0A1 data in this object.
     */
    public RN0A1Data getValues()
    {
        String sourceMethod = "getValues";
        m_logger.debug(sourceClass, sourceMethod, "getValues");

        // Returns null when no document has been loaded or parsed yet, so callers must check
        // before using the result.
        if(xmlDoc == null)
            return null;
        // Each field is filled from the node path that the matching setter writes, so a document
        // built by create0A1 reads back into the same fields.
        RN0A1Data rn0A1Data = new RN0A1Data();
        Node node = null;

        //reason
        rn0A1Data.reasonText = RNCore.getXMLNodeValue(xmlDoc, "/reason/FreeFormText");

        //GlobalDocumentFunctionCode
        rn0A1Data.gblDocFunctionCode = RNCore.getXMLNodeValue(xmlDoc, "/GlobalDocumentFunctionCode");


        //ThisDocumentGenerationDateTime
        node = RNCore.getXMLNode(xmlDoc, "/thisDocumentGenerationDateTime", 1);
        // Reads relative to the looked-up container node, while reason and function code above are
        // read straight from the document.
        rn0A1Data.thisDocDateTime = RNCore.getXMLNodeValue(node, "DateTimeStamp");


        //ThisDocumentIdentifier
        node = RNCore.getXMLNode(xmlDoc, "/thisDocumentIdentifier", 1);
        rn0A1Data.thisDocId = RNCore.getXMLNodeValue(node, "ProprietaryDocumentIdentifier");


        //FromRole
        node = RNCore.getXMLNode(xmlDoc, "/fromRole/PartnerRoleDescription", 1);
        // The from-role fields below are read for both versions; the from-role fax is read only in
        // the V02.00 branch.
        rn0A1Data.frRole_gblPartnerRoleClassCd = RNCore.getXMLNodeValue(node, "GlobalPartnerRoleClassificationCode");
        rn0A1Data.frRole_contactName = RNCore.getXMLNodeValue(node, "ContactInformation/contactName/FreeFormText");
        rn0A1Data.frRole_emailAddr = RNCore.getXMLNodeValue(node, "ContactInformation/EmailAddress");
        rn0A1Data.frRole_telephoneNbr = RNCore.getXMLNodeValue(node, "ContactInformation/telephoneNumber/CommunicationsNumber");

        node = RNCore.getXMLNode(xmlDoc, "/fromRole/PartnerRoleDescription/PartnerDescription", 1);
        rn0A1Data.frRole_gblBusId = RNCore.getXMLNodeValue(node, "BusinessDescription/GlobalBusinessIdentifier");
        rn0A1Data.frRole_gblSupplyChainCd = RNCore.getXMLNodeValue(node, "BusinessDescription/GlobalSupplyChainCode");
        rn0A1Data.frRole_gblPartnerClassCd = RNCore.getXMLNodeValue(node, "GlobalPartnerClassificationCode");


        // The branch mirrors setValues: 1.0 reads the three identity blocks, V02.00 reads
        // ActionControl and the failed-document fields.
        if (this.version.compareTo(VER_1_0) == 0)
        {

            //ProcessIdentity
            node = RNCore.getXMLNode(xmlDoc, "/ProcessIdentity", 1);
            rn0A1Data.proc_gblProcessCode = RNCore.getXMLNodeValue(node, "GlobalProcessCode");
            rn0A1Data.proc_versionId = RNCore.getXMLNodeValue(node, "VersionIdentifier");
            rn0A1Data.proc_gblProcessIndCode = RNCore.getXMLNodeValue(node, "GlobalProcessIndicatorCode");
            rn0A1Data.proc_instanceId = RNCore.getXMLNodeValue(node, "InstanceIdentifier");
            // The description paths match the ones setV10Values writes or removes.
            rn0A1Data.proc_descText = RNCore.getXMLNodeValue(node, "description/FreeFormText");

            //TransactionIdentity
            node = RNCore.getXMLNode(xmlDoc, "/TransactionIdentity", 1);
            rn0A1Data.tran_gblTranCode = RNCore.getXMLNodeValue(node, "GlobalTransactionCode");
            rn0A1Data.tran_instanceId = RNCore.getXMLNodeValue(node, "InstanceIdentifier");
            rn0A1Data.tran_descText = RNCore.getXMLNodeValue(node, "description/FreeFormText");

            //ActionIdentity
            node = RNCore.getXMLNode(xmlDoc, "/ActionIdentity", 1);
            rn0A1Data.act_gblBusActionCode = RNCore.getXMLNodeValue(node, "GlobalBusinessActionCode");
            rn0A1Data.act_versionId = RNCore.getXMLNodeValue(node, "VersionIdentifier");
            rn0A1Data.act_instanceId = RNCore.getXMLNodeValue(node, "InstanceIdentifier");
            rn0A1Data.act_descText = RNCore.getXMLNodeValue(node, "description/FreeFormText");

            //ToRole
            node = RNCore.getXMLNode(xmlDoc, "/toRole/PartnerRoleDescription", 1);
            // In 1.0 only the to-role classification and business data are read; the to-role
            // contact fields stay unset.
            rn0A1Data.toRole_gblPartnerRoleClassCd = RNCore.getXMLNodeValue(node, "GlobalPartnerRoleClassificationCode");

            rn0A1Data.toRole_gblBusId = RNCore.getXMLNodeValue(node, "PartnerDescription/BusinessDescription/GlobalBusinessIdentifier");
            rn0A1Data.toRole_gblSupplyChainCd = RNCore.getXMLNodeValue(node, "PartnerDescription/BusinessDescription/GlobalSupplyChainCode");
            rn0A1Data.toRole_gblPartnerClassCd = RNCore.getXMLNodeValue(node, "PartnerDescription/GlobalPartnerClassificationCode");
        }
        else if (this.version.compareTo(VER_2_0) == 0)
        {
            //ActionControl
            rn0A1Data.act_instanceId = RNCore.getXMLNodeValue(xmlDoc, "/ActionControl/messageTrackingID/InstanceIdentifier");


            //ActionControl/ActionIdentity
            node = RNCore.getXMLNode(xmlDoc, "/ActionControl/ActionIdentity", 1);
            // The action code, version and text come from ActionControl/ActionIdentity, the same
            // node setV20Values fills.
            rn0A1Data.act_gblBusActionCode = RNCore.getXMLNodeValue(node, "GlobalBusinessActionCode");
            rn0A1Data.act_versionId = RNCore.getXMLNodeValue(node, "standardVersion/VersionIdentifier");
            rn0A1Data.act_descText = RNCore.getXMLNodeValue(node, "messageStandard/FreeFormText");


            //FailedInitDocId
            rn0A1Data.failedInitDocId = RNCore.getXMLNodeValue(xmlDoc,
                "/failedInitiatingDocumentIdentifier/ProprietaryDocumentIdentifier");

            //FailedInitDocDateTime
            rn0A1Data.failedInitDocDateTime = RNCore.getXMLNodeValue(xmlDoc,
                "/failedInitiatingDocumentDateTime/DateTimeStamp");


            //FromRole
            node = RNCore.getXMLNode(xmlDoc, "/fromRole/PartnerRoleDescription/ContactInformation", 1);
            //facsimileNumber is optional
            rn0A1Data.frRole_faxNbr = RNCore.getXMLNodeValue(node, "facsimileNumber/CommunicationsNumber");


            //ToRole
            node = RNCore.getXMLNode(xmlDoc, "/toRole/PartnerRoleDescription", 1);
            // In V02.00 the to-role contact fields are read as well, matching what setV20Values
            // writes when a contact name is present.
            rn0A1Data.toRole_gblPartnerRoleClassCd = RNCore.getXMLNodeValue(node, "GlobalPartnerRoleClassificationCode");
            rn0A1Data.toRole_contactName = RNCore.getXMLNodeValue(node, "ContactInformation/contactName/FreeFormText");
            rn0A1Data.toRole_emailAddr = RNCore.getXMLNodeValue(node, "ContactInformation/EmailAddress");
            rn0A1Data.toRole_telephoneNbr = RNCore.getXMLNodeValue(node, "ContactInformation/telephoneNumber/CommunicationsNumber");
            // Read relative to PartnerRoleDescription, the same place setV20Values writes the
            // to-role fax.
            rn0A1Data.toRole_faxNbr = RNCore.getXMLNodeValue(node, "facsimileNumber/CommunicationsNumber");

            rn0A1Data.toRole_gblBusId = RNCore.getXMLNodeValue(node, "PartnerDescription/BusinessDescription/GlobalBusinessIdentifier");
            rn0A1Data.toRole_gblSupplyChainCd = RNCore.getXMLNodeValue(node, "PartnerDescription/BusinessDescription/GlobalSupplyChainCode");
            rn0A1Data.toRole_gblPartnerClassCd = RNCore.getXMLNodeValue(node, "PartnerDescription/GlobalPartnerClassificationCode");

            //ProcessIdentity
            node = RNCore.getXMLNode(xmlDoc, "/ProcessIdentity", 1);
            // No GlobalProcessCode is read in this layout, matching setV20Values.
            rn0A1Data.proc_versionId = RNCore.getXMLNodeValue(node, "VersionIdentifier");
            rn0A1Data.proc_gblProcessIndCode = RNCore.getXMLNodeValue(node, "GlobalProcessIndicatorCode");
            rn0A1Data.proc_instanceId = RNCore.getXMLNodeValue(node, "InstanceIdentifier");
        }

        // With a version other than the two constants, only the common fields are filled.
        return rn0A1Data;
    }


    /*----------
    * main
    * Test method
    *----------*/
    public static void main(String[] argv)
    {
        try
        {
            // The docs root comes from the router property, falling back to the current directory
            // when the property is not set.
            String docsDir = RouterProperty.getInstance().getPropertyValue("bcg.server.docsPath");
            if(docsDir == null) docsDir = "./";
            String poolName = "oracleThinPool";
            String dbPrefix = "bcg.vms.db";
            String poolPrefix = "bcg.vms.pool";
            RN0A1 pip0A1 = null;
            RN0A1Data rn0A1Data = null;

            //-----
            //0A1 RNIF 1.1
            //-----
            System.out.println("\n----- 0A1 V1.0 -----");
            System.out.println("Creating xml from values ...");

            // The 1.0 run leaves thisDocId null, so setValues removes thisDocumentIdentifier from
            // this document.
            pip0A1 = new RN0A1(VER_1_0, docsDir);
            rn0A1Data = new RN0A1Data();
	        rn0A1Data.reasonText = "Test 0A1";

            rn0A1Data.proc_gblProcessCode = "Notify of Strategic Forecast";
            rn0A1Data.proc_versionId = "R01.00A";
            rn0A1Data.proc_gblProcessIndCode = "4A1";
            rn0A1Data.proc_instanceId = "19216820327101975653650332";

            rn0A1Data.tran_gblTranCode = "Notify of Strategic Forecast";
            rn0A1Data.tran_instanceId = "19216820327101975653650231";

            rn0A1Data.act_gblBusActionCode = "Strategic Forecast Notification Action";
            rn0A1Data.act_versionId = "R01.00A";
            rn0A1Data.act_instanceId = "19216820327101975653650130";

            rn0A1Data.frRole_gblPartnerRoleClassCd = "PIP Failure Notifier";
            rn0A1Data.frRole_gblPartnerClassCd = "End User";
            rn0A1Data.frRole_gblBusId = "130313038";
            rn0A1Data.frRole_gblSupplyChainCd = "Information Technology";
            rn0A1Data.frRole_contactName = "BcgTP14";
            rn0A1Data.frRole_telephoneNbr = "555-555-0102";
            rn0A1Data.frRole_emailAddr = "jordan.reed@mail.example";

            rn0A1Data.toRole_gblPartnerRoleClassCd = "Failure Report Administrator";
            rn0A1Data.toRole_gblPartnerClassCd = "Manufacturer";
            rn0A1Data.toRole_gblBusId = "153804570";
            rn0A1Data.toRole_gblSupplyChainCd = "Information Technology";

            rn0A1Data.thisDocDateTime = "20020425T174353.030Z";
            rn0A1Data.gblDocFunctionCode = "Request";

            // create0A1 must run before getXMLString, because it is what loads and fills xmlDoc.
            pip0A1.create0A1(rn0A1Data);
            String str = pip0A1.getXMLString();
	        System.out.println(str);

            System.out.println("\nValidate xml from dtd ...");
            // Validates the serialized string against the DTD.
            pip0A1.validateDoc(str);

            System.out.println("\nValidate xml from schema ...");
	        // Schema validation gets the serialized document after RNCore.removeDTD, turned into
	        // bytes with the platform default charset.
	        ByteArrayInputStream bais = new ByteArrayInputStream(RNCore.removeDTD(str).getBytes());
	        // Each returned entry is printed as a string; a null result prints nothing.
	        Vector ev = pip0A1.validateSchema(bais);
            if(ev != null)
	            for(int i=0; i<ev.size(); i++)
		            System.out.println((String) ev.elementAt(i));

            System.out.println("\nRetrieving values from xml ...");
            // Reads the just-built document back, as a round-trip check of the field paths.
            rn0A1Data = pip0A1.getValues();
            if(rn0A1Data != null)
                System.out.println("preamble values=" + rn0A1Data.toString());


            //-----
            //0A1 RNIF 2.0
            //-----
            System.out.println("\n----- 0A1 2.0 -----");
            System.out.println("Creating xml from values ...");

            // The V02.00 run also sets the fax numbers, the to-role contact fields and
            // act_descText, so none of the optional elements are removed.
            pip0A1 = new RN0A1(VER_2_0, docsDir);
            rn0A1Data = new RN0A1Data();
	        rn0A1Data.reasonText = "Test 0A1";

            rn0A1Data.proc_versionId = "R01.00A";
            rn0A1Data.proc_gblProcessIndCode = "4A1";
            rn0A1Data.proc_instanceId = "19216820327101975653650332";

            rn0A1Data.act_gblBusActionCode = "Strategic Forecast Notification Action";
            rn0A1Data.act_versionId = "R01.00A";
            rn0A1Data.act_instanceId = "19216820327101975653650130";
            rn0A1Data.act_descText = "test action text";

            rn0A1Data.frRole_gblPartnerRoleClassCd = "PIP Failure Notifier";
            rn0A1Data.frRole_gblPartnerClassCd = "End User";
            rn0A1Data.frRole_gblBusId = "130313038";
            rn0A1Data.frRole_gblSupplyChainCd = "Information Technology";
            rn0A1Data.frRole_contactName = "BcgTP14";
            rn0A1Data.frRole_telephoneNbr = "555-555-0102";
            rn0A1Data.frRole_faxNbr = "555-555-0100";
            rn0A1Data.frRole_emailAddr = "jordan.reed@mail.example";

            rn0A1Data.toRole_gblPartnerRoleClassCd = "Failure Report Administrator";
            rn0A1Data.toRole_gblPartnerClassCd = "Manufacturer";
            rn0A1Data.toRole_gblBusId = "153804570";
            rn0A1Data.toRole_gblSupplyChainCd = "Information Technology";
            rn0A1Data.toRole_contactName = "Casey";
            rn0A1Data.toRole_telephoneNbr = "555-555-0110";
            rn0A1Data.toRole_emailAddr = "casey.lane@mail.example";
            rn0A1Data.toRole_faxNbr = "555-555-0111";

            VUID vuid = new VUID();
            // A generated message id is used as the document identifier, so in this run
            // thisDocumentIdentifier stays in the document.
            rn0A1Data.thisDocId = vuid.getMessageID();

            rn0A1Data.thisDocDateTime = "20020425T174353.030Z";
            rn0A1Data.gblDocFunctionCode = "Request";

            pip0A1.create0A1(rn0A1Data);
            str = pip0A1.getXMLString();
	        System.out.println(str);

            System.out.println("\nValidate xml from dtd ...");
            pip0A1.validateDoc(str);

            System.out.println("\nValidate the xml ...");
	        bais = new ByteArrayInputStream(RNCore.removeDTD(str).getBytes());
	        ev = pip0A1.validateSchema(bais);
            if(ev != null)
	            for(int i=0; i<ev.size(); i++)
		            System.out.println((String) ev.elementAt(i));

        }
        catch(Exception e)
        {
            // Prints only the exception message, without a stack trace.
            System.out.println(e.getMessage());
        }
        // Exits the JVM whether or not the runs above succeeded.
        System.exit(0);
    }

}
