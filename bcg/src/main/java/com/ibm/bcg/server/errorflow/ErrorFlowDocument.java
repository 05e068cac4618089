/*
 * Builds an XML error notice from a failed message and its error-flow settings, optionally wraps
 * it in a SOAP envelope, and writes it to a file that becomes a new business document sent between
 * the two partners of the failed document. The constructor loads a template parser by reflection
 * and turns on namespace handling. generateAndIntroduceErrorFlowDocument is the entry point: it
 * calls generateErrorFlowDocXML to fill a fixed template, then generateErrorFlowSOAPDoc when
 * errorFlowType is 2, then introduceDocIntoFlow. The parser is held by the instance and reused by
 * every generation call on it. Messages already flagged isErrorFlow are skipped, so an error
 * document does not produce another error document.
 */
package com.ibm.bcg.server.errorflow;

import com.ibm.bcg.bcgdk.common.BCGUtil;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.common.BCGTraceLogger;
import com.ibm.bcg.server.common.xml.Utility;
import com.ibm.bcg.server.common.xml.XMLTemplateParserInf;
import com.ibm.bcg.server.eventEng.EventMessagePropCache;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.Util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringWriter;
import java.util.Hashtable;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/** 
 * Generates error flow documents and introduces them into the business document flow.
 */
public class ErrorFlowDocument extends BCGTraceLogger
{
    public static final String copyright =
    "Licensed Materials - Property of Example Corp , "
    + "5724-L68, "
    + "5724-L69. "
    + "(C) Copyright Example Corp. 2008 - All Rights Reserved. "
    + "US Government Users Restricted Rights - "
    + "Use, duplication or disclosure "
    + "restricted by GSA ADP Schedule Contract with Example Corp.";
    
    /**
     * Class name handed to the trace logger superclass, so log entries from this class carry it.
     */
    private static final String sourceClass = ErrorFlowDocument.class.getName();
    
    /**
     * Loaded reflectively in the constructor; the class must implement XMLTemplateParserInf or the
     * cast there fails.
     */
    private static final String DEFAULT_PARSER_NAME="com.ibm.bcg.server.common.xml.XMLTemplateParserImpl";
    /**
     * Standard SAX feature URI; setting it to true asks the parser to resolve prefixes such as
     * errf: in the template.
     */
    private static final String NAMESPACES_FEATURE_ID = "http://xml.org/sax/features/namespaces";
    private static final boolean DEFAULT_NAMESPACES = true;
    
    /**
     * Set once by the constructor and then used by every generateErrorFlowDocXML call on this
     * instance.
     */
    private XMLTemplateParserInf parser = null;
    
    public ErrorFlowDocument() throws Exception
    {
    	super(sourceClass);
    	// newInstance needs a public no-argument constructor; a load or instantiation failure
    	// escapes the constructor as an exception.
    	parser = (XMLTemplateParserInf)Class.forName(DEFAULT_PARSER_NAME).newInstance();
    	// Must run after the parser is created, because setParserFeatures calls it directly.
    	setParserFeatures();
    	
    }
    
    /**
     * Generates the Error Flow Document and introduces into Business Process
     * @param errMsg
     * @param errFlowConfData
     * @throws BcgException
     */
    public void generateAndIntroduceErrorFlowDocument(Message errMsg, ErrorFlowConfigData errFlowConfData)throws BcgException
    {
        
        final String sourceMethod = "generateAndIntroduceErrorFlowDocument";   
        // Defaults to false, so a message without the isErrorFlow value is processed.
        boolean isErrorFlow = false;
        String senderBusId = null;
        String rcvrBusId = null;
        String generatedXML = null;
        Object[] debugMsgs = new Object[]{errMsg, errFlowConfData};
        
        entry(sourceMethod, "Generate Error Flow Document - Start");
        // The value is cast to String, and Boolean.valueOf is true only for "true" in any case.
        // introduceDocIntoFlow stores exactly "true" under this key on the documents it creates.
        Object isErrFlowObj =  errMsg.getObject("isErrorFlow");
        if(isErrFlowObj != null)
            isErrorFlow = Boolean.valueOf((String)isErrFlowObj).booleanValue();
        
        // Package-level partner ids are preferred. Only when the package sender id is null are
        // both ids replaced by the document-level ones. If the package sender is set but the
        // package receiver is null, the receiver stays null and nothing is generated.
        senderBusId = errMsg.getValue("PackageFromPartnerBusinessId");
        rcvrBusId = errMsg.getValue("PackageToPartnerBusinessId");
        if(senderBusId == null)
        {
            senderBusId = errMsg.getValue("FromPartnerBusinessId");
            rcvrBusId = errMsg.getValue("ToPartnerBusinessId");
        }
        debug(sourceMethod, "Generating Error flow document: ", debugMsgs, null);
        
        // All four conditions must hold. Otherwise the method only logs entry and exit and returns
        // without an error.
        if(!isErrorFlow && senderBusId != null && rcvrBusId != null && errMsg.getMessageCode() != null)
        {
            // For type 2 the XML comes back without an XML declaration, so it can be placed inside
            // the SOAP body below.
            generatedXML = generateErrorFlowDocXML(errMsg, errFlowConfData, senderBusId, rcvrBusId);
            debug(sourceMethod,"Generated Error FlowDocument XML: " +generatedXML);
            // type 2: web service error flow
            if(2 == errFlowConfData.errorFlowType)
            {
                generatedXML = generateErrorFlowSOAPDoc(errFlowConfData, generatedXML);
                debug(sourceMethod,"Generated Error Flow SOAP Document: " +generatedXML);
            }
            // Receives either the plain XML or the SOAP envelope, depending on the type check
            // above.
            introduceDocIntoFlow(errMsg, errFlowConfData, generatedXML, senderBusId, rcvrBusId);
        }
        exit(sourceMethod, "Generate Error Flow Document - End");
    }
    /**
     * Generates the business doc and introduess into the busienss processsing.
     * @param errMsg
     * @param errFlowConfData
     * @param genXML
     * @param senderBusId
     * @param receiverBusId
     * @throws BcgException
     */
    private void introduceDocIntoFlow(Message errMsg, ErrorFlowConfigData errFlowConfData, String genXML,
                                      String senderBusId, String receiverBusId) throws BcgException
    {
        
        final String sourceMethod = "introduceDocIntoFlow";
        
        File contentFile = null;
        String newUUID = null;
        Object[] debugErrMsgs = new Object[]{errMsg, errFlowConfData,genXML,senderBusId, receiverBusId };
        
        BusinessDocument busDoc = null;
        try
        {
            // When DirLocation is present, the content file is named after the new id with a .tmp
            // suffix in that directory. Otherwise the BusinessDocument creates its own file and
            // records it as the original.
            String loc = errMsg.getValue("DirLocation");
            // The same id serves as the document id and the file name.
            String VUID = BCGUtil.generateUUID(); // Object ID
            
            if(loc!=null){
                contentFile = new File(loc,VUID+".tmp");
                busDoc = new BusinessDocument(VUID, contentFile);
            }else{
                busDoc = new BusinessDocument(VUID, null);
                contentFile = busDoc.createFile();
                busDoc.setOriginalFile(contentFile.getAbsoluteFile());	
            }
            
            // The content is written as UTF-8, which matches the encoding named in the SOAP
            // envelope declarations.
            Util.writeFile(contentFile, genXML.getBytes("UTF-8"));
            busDoc.setDocument(contentFile);
            
            // The entry method checks this same key, so a message carrying it is not turned into a
            // further error document.
            busDoc.setValue("isErrorFlow","true");
            busDoc.setValue("SignalMessage",Boolean.TRUE);
            
            // The content file has already been written at this point, so a missing destination
            // type fails after the file exists.
            String destType = errMsg.getValue("ReceiverDestinationType");
            if(destType == null)
            {
                error(sourceMethod, "Error occurred in error flow document - ReceiverDestinationType is null");
                throw new BcgException("Exception - ReceiverDestinationType is null,", null, null, null);
            }
           
            busDoc.setValue("ReceiverDestinationType",destType);
            
            // type 1: XML error flow, type 2: web service error flow
            if(1 == errFlowConfData.errorFlowType)
            {
                setErrorFlowXMLRoutingInfo(busDoc);
            }
            else if(2 == errFlowConfData.errorFlowType)
            {
                busDoc.setValue("SOAPAction","");
            }
            else 
            {
                throw new BcgException("Unknown Error Flow Type configured", null, null, null);
            }
            
            // Value 2 sends the document from the failed document's sender to its receiver, and 1
            // sends it the other way. Value 3 sends both, sender to receiver first. Any other
            // value introduces nothing and raises no error.
            if(2 == errFlowConfData.sendTo)
            {
                introducedBusDocIntoFlow(senderBusId, receiverBusId, busDoc);
            }
            else if(1 == errFlowConfData.sendTo)
            {
                introducedBusDocIntoFlow(receiverBusId, senderBusId, busDoc);
            }
            else if(3 == errFlowConfData.sendTo)
            {    
                introducedBusDocIntoFlow(senderBusId, receiverBusId, busDoc);

                // The second introduction gets a fresh id, so the two copies do not share one. The
                // parent id is set to that same new value. The content file is reused.
                newUUID  = BCGUtil.generateUUID();
                busDoc.setVUID(newUUID);
                busDoc.setParentID(newUUID);
                
                introducedBusDocIntoFlow(receiverBusId, senderBusId, busDoc);
            }
            
            
        }
        catch(Exception e)
        {
            error(sourceMethod, "Error occurred in introducing the error flow document" , debugErrMsgs, e);
            throw new BcgException("Error occurred in introducing the error flow document", null, null, null, e);
        }
        finally
        {
            debugErrMsgs = null;
        }
    }
    
    /**
     * Gives type 1 documents a fixed routing of their own, version 1.0, in place of the failed
     * document's routing.
     */
    private void setErrorFlowXMLRoutingInfo(BusinessDocument busDoc) throws Exception
    {
        busDoc.setValue("FromPackagingName", "None");
        busDoc.setValue("FromPackagingVersion", "N/A");
        busDoc.setValue("FromProtocolName", "ErrorFlowDocument");
        busDoc.setValue("FromProtocolVersion","1.0");
        busDoc.setValue("FromProcessCode","ErrorFlowDocument");
        busDoc.setValue("FromProcessVersion","1.0");
    }
    /**
     * Introduce the busienss document into flow
     * @param senderBusId
     * @param receiverBusId
     * @param busDoc
     * @throws Exception
     */
    private void introducedBusDocIntoFlow(String senderBusId, String receiverBusId, BusinessDocument busDoc) throws Exception
    {
        // These values are overwritten on each call, which lets sendTo 3 reuse one document for
        // both directions. The initiating partner always equals the sender passed in.
        busDoc.setValue("FromPartnerBusinessId", senderBusId);
        busDoc.setValue("ToPartnerBusinessId", receiverBusId);
        busDoc.setValue("InitiatingPartnerBusinessId", senderBusId);
        Util.introduceBusDocIntoFlow(busDoc);
    }
    /**
     * Frames the Error Flow Document.
     * @param errMsg
     * @param errFlowConfData
     * @param senderBusId
     * @param receiverBusId
     * @return
     * @throws BcgException
     */
    private String generateErrorFlowDocXML(Message errMsg, ErrorFlowConfigData errFlowConfData, 
                                           String senderBusId, String receiverBusId) throws BcgException
    {
        final String sourceMethod = "generateErrorFlowDocXML";
        String generatedXML = null;
        InputSource iSource = null;
        Node baseNode = null;
        Document xmlDoc = null;
        byte [] inputXML = null;
        String tmpStr = null;
        String errMsgStr = null;
        // Becomes true only for type 2, where the SOAP envelope supplies the declaration.
        boolean omitXMLDeclaration = false;
        try
        {
            // The template has empty elements and attributes that are filled or removed below. It
            // is all ASCII, so getBytes with the default charset does not change it.
            inputXML = 
            (
				  "<errf:ErrorFlowDocument \r\n"
				+ "  xmlns:errf=\"http://www.ibm.com/websphere/bcg/2007/v1.0/xmlerrorflow\" \r\n"
				+ "  xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"   "
				+ "xsi:schemaLocation=\"http://www.ibm.com/websphere/bcg/2007/v1.0/xmlerrorflow BCGErrorFlowSchema.xsd \">"
				+ "  <errf:SenderDetails>"
				+ "    <errf:SenderName></errf:SenderName>"
				+ "    <errf:HostName></errf:HostName>"
				+ "  </errf:SenderDetails>"
				+ "  <errf:ErrorEventCode></errf:ErrorEventCode>"
				+ "  <errf:ErrorEventName></errf:ErrorEventName>"
				+ "  <errf:ErrorEventID></errf:ErrorEventID>"
				+ "  <errf:Timestamp></errf:Timestamp>"
				+ "  <errf:ErrorMessage></errf:ErrorMessage>"
				+ "  <errf:FailedDocumentInformation>"
				+ "    <errf:Sender businessId=\"\" type=\"\"/>"
				+ "    <errf:Receiver businessId=\"\" type=\"\"/>"
				+ "    <errf:ReferenceID></errf:ReferenceID>"
				+ "    <errf:DocumentID></errf:DocumentID>"
				+ "    <errf:Timestamp></errf:Timestamp>"
				+ "    <errf:RoutingInfo>"
				+ "      <errf:Package></errf:Package>"
				+ "      <errf:Protocol></errf:Protocol>"
				+ "      <errf:Process></errf:Process>"
				+ "      <errf:Activity></errf:Activity>"
				+ "      <errf:Action></errf:Action>"
				+ "    </errf:RoutingInfo>"
				+ "  </errf:FailedDocumentInformation>"
				+ "</errf:ErrorFlowDocument>" 
            ).getBytes();
            iSource = new InputSource(new ByteArrayInputStream(inputXML));
            xmlDoc = parser.parse(iSource);
            // Finds the SenderDetails element, whose children get a fixed sender name and the
            // local host name.
            baseNode = Utility.getXMLNode(xmlDoc,"/errf:SenderDetails",1);
            Utility.setXMLNodeValue(baseNode,"errf:SenderName","WPG Administrator");
            Utility.setXMLNodeValue(baseNode,"errf:HostName", Util.getLocalHost().getHostName());
            // The template has nothing before its root element, so the document's first child is
            // the root ErrorFlowDocument element.
            baseNode = xmlDoc.getFirstChild();
            Utility.setXMLNodeValue(baseNode,"errf:ErrorEventCode",errMsg.getMessageCode());
            Utility.setXMLNodeValue(baseNode,"errf:ErrorEventName",errMsg.getValue("MessageName"));
            Utility.setXMLNodeValue(baseNode,"errf:ErrorEventID",errMsg.getValue("EventId"));
            Utility.setXMLNodeValue(baseNode,"errf:Timestamp",Util.getCurrentDateTimeYYYYDDMM());
            // This may return null, when no bundle or key is configured, or "General Exception",
            // when the lookup fails.
            errMsgStr = getErrMsgDetails(errMsg, errFlowConfData);
            Utility.setXMLNodeValue(baseNode,"errf:ErrorMessage", errMsgStr);
            
            // The ReferenceID element gets the failed document's parent id, and Timestamp gets its
            // received time rather than the current time.
            baseNode = Utility.getXMLNode(xmlDoc,"/errf:FailedDocumentInformation",1);
            Utility.setXMLNodeValue(baseNode,"errf:ReferenceID",errMsg.getValue("ParentBusinessDocumentId"));
            Utility.setXMLNodeValue(baseNode,"errf:DocumentID", errMsg.getValue("DocumentId"));
            Utility.setXMLNodeValue(baseNode,"errf:Timestamp", errMsg.getValue("ReceivedDocumentTimestamp"));
            // The businessId attribute must exist, since getNamedItem is dereferenced directly.
            // The template supplies it. The empty type attribute is dropped.
            baseNode = Utility.getXMLNode(xmlDoc,"/errf:FailedDocumentInformation/errf:Sender",1);
            NamedNodeMap nodeAttrs = baseNode.getAttributes();
            baseNode = nodeAttrs.getNamedItem("businessId");
            baseNode.setNodeValue(senderBusId);
            nodeAttrs.removeNamedItem("type");
            
            // Same treatment as the Sender element, using the receiver id chosen by the caller.
            baseNode = Utility.getXMLNode(xmlDoc,"/errf:FailedDocumentInformation/errf:Receiver",1);
            nodeAttrs = baseNode.getAttributes();
            baseNode = nodeAttrs.getNamedItem("businessId");
            baseNode.setNodeValue(receiverBusId);
            nodeAttrs.removeNamedItem("type");
            
            // Package, Protocol and Process are always kept. Activity and Action are removed
            // entirely when the message has no value for them, rather than left empty.
            baseNode = Utility.getXMLNode(xmlDoc,"/errf:FailedDocumentInformation/errf:RoutingInfo",1);
            Utility.setXMLNodeValue(baseNode,"errf:Package",errMsg.getValue("FromPackagingName"));
            Utility.setXMLNodeValue(baseNode,"errf:Protocol",errMsg.getValue("FromProtocolName"));
            Utility.setXMLNodeValue(baseNode,"errf:Process",errMsg.getValue("FromProcessCode"));
            tmpStr = errMsg.getValue("ActivityName");
            if(tmpStr != null)
                Utility.setXMLNodeValue(baseNode,"errf:Activity",tmpStr);
            else
                Utility.removeXMLNode(baseNode,"errf:Activity");
            tmpStr = errMsg.getValue("GlobalBusinessActionCode");
            if(tmpStr != null)
                Utility.setXMLNodeValue(baseNode,"errf:Action",tmpStr);
            else
                Utility.removeXMLNode(baseNode,"errf:Action");
            
            // the SOAP envelope carries its own XML declaration
            if(2 == errFlowConfData.errorFlowType)
                omitXMLDeclaration = true;
            
            // Only the root element is serialized, and the flag decides whether a declaration is
            // written.
            generatedXML = getDocString(xmlDoc, omitXMLDeclaration);
            
        }
        catch(Exception e)
        {
            error(sourceMethod, "Error occurred when generating the ErrorFlowXML", e);
            throw new BcgException("Error occurred when generating the ErrorFlowXML", null, null, null, e);
        }
        return generatedXML;
    }
    /**
     * Gets the Error message string information
     * @param errMsg
     * @param errFlowConfData
     * @return
     */
    private String getErrMsgDetails(Message errMsg, ErrorFlowConfigData errFlowConfData)
    {
        String errMsgStr = null;
        
		String bundleName = null;
		String textKey = null;
        String errMsgArgStr = null;
        try
        {
            // If either configured value is null, the method returns null, and that null is passed
            // on for the ErrorMessage element.
            bundleName = errFlowConfData.eventTextResourceBundleName;
            textKey = errFlowConfData.eventTextKey;
             errMsgArgStr = errMsg.getValue("ArgumentString");
            if(bundleName == null || textKey == null)
                return null;
            
			// Keeps only the text after the last dot and adds .properties. For example,
			// "a.b.Events" becomes "Events.properties". A name with no dot is used whole, since
			// lastIndexOf gives -1 and +1 yields 0.
			bundleName = bundleName.substring(bundleName.lastIndexOf('.')+1);
			bundleName = bundleName+".properties";
			errMsgStr = EventMessagePropCache.getInstance().getEventMsgFromBundle(errMsg, bundleName, textKey);
        }
        catch(Exception e)
        {
            System.err.println("Exception While getting the event info.........");
            errMsgStr = "General Exception";
        }
        return errMsgStr;
    }
    /**
     * Frames the SOAP document
     * @param generatedXML
     * @return
     * @throws BcgException
     */
    private String generateErrorFlowSOAPDoc(ErrorFlowConfigData errFlowConfigData, String generatedXML) throws BcgException
    {
        final String sourceMethod = "generateErrorFlowSOAPDoc";
        
        String generatedSOAPDoc = null;
        String operationType = null;
        String bindingStyle = null;
        String msgPartName = null;
        String msgPartType = null;
        String namespace = null;
        String operationName = null;
        String tmpStr = null;
        int strIndex = -1;
        int endIndex = -1;
        
        // The operation-details map is required. The four keys read below come from it, and a
        // missing key yields null.
        if(errFlowConfigData.webServiceOperationDetails == null)
        {
            error(sourceMethod, "WebService Operation details are missing");
            throw new BcgException("WebService Operation details are missing", null, null, null);
        }
        
        operationType = (String)errFlowConfigData.webServiceOperationDetails.get("bcg.webservice.attr.operationType");
        bindingStyle = (String)errFlowConfigData.webServiceOperationDetails.get("bcg.webservice.attr.style");
        msgPartName = (String)errFlowConfigData.webServiceOperationDetails.get("bcg.webservice.attr.parameterName");
        msgPartType = (String)errFlowConfigData.webServiceOperationDetails.get("bcg.webservice.attr.parameterType");
        
        
        // operation type "1" is a one way request
        if(!"1".equalsIgnoreCase(operationType))
        {
            error(sourceMethod, "WebService Operation is not one way request" + operationType);
            throw new BcgException("WebService Operation is not one way request", null, null, null);
        }
        
        // The namespace is the text between the first '{' and the first '}'. For example,
        // "{urn:x}:Type" gives "urn:x". If either brace is missing, the namespace stays null and
        // the method throws below.
        tmpStr = errFlowConfigData.webServiceDocumentType;
        if(tmpStr != null)
        {
            strIndex = tmpStr.indexOf('{');
            endIndex = tmpStr.indexOf('}');
            if(strIndex != -1 && endIndex != -1)
                namespace = tmpStr.substring(strIndex + 1, endIndex);
        }
        
        if(namespace == null)
        {
            error(sourceMethod, "Namespace associated with the WebService is missing");
            throw new BcgException("Namespace associated with the WebService is missing", null, null, null);
        }
        
        // The operation name is the text after the last ':'. For example, "{urn:x}:Invoke" gives
        // "Invoke", because the final colon follows the closing brace. Without a colon it stays
        // null, which only Rpc style rejects.
        tmpStr = errFlowConfigData.webServiceActionName;
        if(tmpStr != null)
        {
            strIndex = tmpStr.lastIndexOf(':');
            if(strIndex != -1)
                operationName = tmpStr.substring(strIndex + 1);
        }
        
        
        // Document style puts the error XML directly in the SOAP body, with errf bound on the
        // envelope. Operation name and part name are not used here. The comparison ignores case.
        if("Document".equalsIgnoreCase(bindingStyle))
        {
            generatedSOAPDoc = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n"
                + "<soapenv:Envelope\r\n"
                + " xmlns:errf=\"$$ERR_NAMESPACE$$\"\r\n"
                + " xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"\r\n"
                + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"\r\n"
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\r\n"
                + " <soapenv:Body>\r\n"
                + "  $$ERR_CONTENT$$ "
                + "</soapenv:Body>\r\n"
                + "</soapenv:Envelope>";
            generatedSOAPDoc = Util.replaceAll(generatedSOAPDoc,"$$ERR_NAMESPACE$$",namespace);
            generatedSOAPDoc = Util.replaceAll(generatedSOAPDoc,"$$ERR_CONTENT$$",generatedXML);
        }
        else if("Rpc".equalsIgnoreCase(bindingStyle))
        {
            // The operation name is checked only here, because only the Rpc templates use it.
            if(operationName == null)
            {
                error(sourceMethod, "Operation name associated with the WebService is missing");
                throw new BcgException("Operation name associated with the WebService is missing", null, null, null);
            }
            // Matched without regard to case. The generated XML is inserted as markup inside the
            // part element, and its root still declares its own errf namespace.
            if("String".equalsIgnoreCase(msgPartType))
            {
                generatedSOAPDoc = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n"
                    + "<soapenv:Envelope\r\n"
                    + "  xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"\r\n"
                    + "  xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"\r\n"
                    + "  xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\r\n"
                    + " <soapenv:Body>\r\n"
                    + "   <ns0:$$ERR_OPERATIONNAME$$ xmlns:ns0=\"$$ERR_NAMESPACE$$\">\r\n"
                    + "     <$$ERR_MSG_PART_NAME$$>\r\n"
                    + "       $$ERR_CONTENT$$"
                    + "     </$$ERR_MSG_PART_NAME$$>\r\n"
                    + "    </ns0:$$ERR_OPERATIONNAME$$>\r\n"
                    + "  </soapenv:Body>\r\n"
                    + "</soapenv:Envelope>";
            }
            else if("ErrorFlowDocumentType".equalsIgnoreCase(msgPartType))
            {
                // Here the wrapper element itself uses the errf prefix, bound to the configured
                // namespace.
                generatedSOAPDoc = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n"
                    + "<soapenv:Envelope\r\n"
                    + "  xmlns:errf=\"$$ERR_NAMESPACE$$\"\r\n"
                    + "  xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"\r\n"
                    + "  xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"\r\n"
                    + "  xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\r\n"
                    + " <soapenv:Body>\r\n"
                    + "   <errf:$$ERR_OPERATIONNAME$$ xmlns:errf=\"$$ERR_NAMESPACE$$\">"
                    + "     <$$ERR_MSG_PART_NAME$$>\r\n"
                    + "    \t $$ERR_CONTENT$$ "
                    + "    </$$ERR_MSG_PART_NAME$$>\r\n"
                    + "    </errf:$$ERR_OPERATIONNAME$$>\r\n"
                    + " </soapenv:Body>\r\n"
                    + "</soapenv:Envelope>";
            }
            else
            {
                error(sourceMethod, "Unsupported Message part type. Supported types are 'String', 'ErrorFlowDocumentType' ");
                throw new BcgException("Unsupported Message part type. Supported types are 'String', 'ErrorFlowDocumentType'", null, null, null);
            }    
            // Each template has several placeholders. The content goes in last, so any
            // placeholder-like text inside the error XML is not touched by the earlier
            // substitutions.
            generatedSOAPDoc = Util.replaceAll(generatedSOAPDoc,"$$ERR_NAMESPACE$$",namespace);
            generatedSOAPDoc = Util.replaceAll(generatedSOAPDoc,"$$ERR_OPERATIONNAME$$",operationName);
            generatedSOAPDoc = Util.replaceAll(generatedSOAPDoc,"$$ERR_MSG_PART_NAME$$",msgPartName);
            generatedSOAPDoc = Util.replaceAll(generatedSOAPDoc,"$$ERR_CONTENT$$",generatedXML);
        }
        else
        {
             // A null style also ends here, since both equalsIgnoreCase checks fail on null.
             error(sourceMethod, "Unknown binding stle");
            throw new BcgException("Unknown binding style", null, null, null);
        }
        return generatedSOAPDoc;
    }
    
    /**
     * Only SAXException is caught: an unsupported feature gives a warning, and construction
     * continues without namespace handling being confirmed. Other exceptions propagate to the
     * constructor.
     */
    private void setParserFeatures() throws Exception
    {
        String sourceMethod = "setParserFeatures";
        try
        {
            parser.setFeature(NAMESPACES_FEATURE_ID,DEFAULT_NAMESPACES);
        }
        catch (SAXException e) 
        {
           warn(sourceMethod,"warni[ng: Parser does not support feature ("+NAMESPACES_FEATURE_ID+")");
        }
    }
    private String getDocString(Document doc, boolean omitXmlDeclaration) throws Exception
    {
        // Line width 0 is set, and the line separator follows the platform's line.separator
        // property.
        OutputFormat format = new OutputFormat(doc);
        format.setPreserveSpace(false);
        format.setIndenting(false);
        format.setIndent(3);
        format.setLineSeparator(System.getProperty("line.separator"));
        format.setLineWidth(0);
        // True only for SOAP type 2, so the embedded document does not carry a second declaration
        // inside the envelope.
        format.setOmitXMLDeclaration(omitXmlDeclaration);
                
        StringWriter stringOut = new StringWriter();				
        XMLSerializer serial = new XMLSerializer(stringOut, format);
        serial.asDOMSerializer();
        // The document element is serialized rather than the Document node, and the text is
        // collected in memory and returned.
        serial.serialize( doc.getDocumentElement() );
        return stringOut.toString();
    }

    /**
     * Builds a sample failed message with package-level partner ids and a type 2 configuration,
     * then runs the whole path. Any exception is printed.
     */
    public static void main(String[] args)
    {
        Message errMsg = null;
        ErrorFlowConfigData errConfigData = null;
        ErrorFlowDocument errDoc = null;
        
        try
        {
            errDoc = new ErrorFlowDocument();
            errMsg = new Message("210061","Failed","Error");
            errMsg.setValue("MessageName","Error in Destination Parse");
            errMsg.setValue("DocumentId","1234Doc");
            errMsg.setValue("ReceivedDocumentTimestamp", Util.getCurrentDateTimeYYYYDDMM());
            
            errMsg.setValue("FromPackagingName","None");
            errMsg.setValue("PackageFromPartnerBusinessId","111222333");
            errMsg.setValue("PackageToPartnerBusinessId","999888777");
            
            errMsg.setValue("ParentBusinessDocumentId","1112222222222222244444444444444444aaaa");
            
            errConfigData = new ErrorFlowConfigData();
            
            errConfigData.errorFlowName = "Test Error Flow";
            errConfigData.errorFlowType = 2;
            errConfigData.isErrorFlowConfigured = true;
            errConfigData.sendingPartnerIntenalId = 22;
            // Value 1 introduces the error document with the failed document's receiver as its
            // sender.
            errConfigData.sendTo =  1;
            
            // The text after the last colon, InvokeErrorFlowDocument, becomes the Rpc operation
            // name.
            errConfigData.webServiceActionName = "{http://www.ibm.com/websphere/bcg/2007/v1.0/xmlerrorflow}:InvokeErrorFlowDocument";
            errConfigData.webServiceActivityName = "{http://www.ibm.com/websphere/bcg/2007/v1.0/xmlerrorflow}:InvokeErrorFlowDocument";
            // Only the text inside the braces is used, so the trailing space after the type name
            // has no effect.
            errConfigData.webServiceDocumentType = "{http://www.ibm.com/websphere/bcg/2007/v1.0/xmlerrorflow}:BCGErrorFlow ";
            
            Hashtable tmpHash = new Hashtable();
            // "RPC" matches the "Rpc" branch because the comparison ignores case. The "String"
            // part type then selects the plain part template.
            tmpHash.put("bcg.webservice.attr.style", "RPC");
            tmpHash.put("bcg.webservice.attr.operationType", "1");
            tmpHash.put("bcg.webservice.attr.parameterType", "String");
            tmpHash.put("bcg.webservice.attr.parameterName", "ErrorFlowDocumentMessagePart");
            
            errConfigData.webServiceOperationDetails = tmpHash;
            
            errDoc.generateAndIntroduceErrorFlowDocument(errMsg, errConfigData);
            
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
