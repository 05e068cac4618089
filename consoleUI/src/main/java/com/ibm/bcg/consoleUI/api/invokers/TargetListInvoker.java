package com.ibm.bcg.consoleUI.api.invokers;

import com.ibm.bcg.consoleEJB.handler.HandlerAttributes;
import com.ibm.bcg.consoleEJB.handler.HandlerInfo;
import com.ibm.bcg.consoleEJB.receiver.ReceiverInfo;
import com.ibm.bcg.consoleEJB.receiver.TransportAttrInfo;
import com.ibm.bcg.consoleEJB.transportType.TransportTypeInfo;
import com.ibm.bcg.consoleUI.api.Invoker;
import com.ibm.bcg.consoleUI.api.utility.ApiUtility;
import com.ibm.bcg.consoleUI.beans.BaseUI;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.db.TimestampWrapper;

import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * TargetListInvoker builds the outgoing XML for the list Targets command.
 * This means getting a list of target identifiers; for each id, the full
 * target info is fetched and the ReceiverInfo values are used to construct
 * the XML, including the configuration point handlers.
 */
public class TargetListInvoker extends BaseUI implements Invoker
	{
	private static final boolean debug = true;
	private static final String cn = TargetListInvoker.class.getName();
	
	public TargetListInvoker () throws Exception
		{
		super();
		if (receiverMgmt == null)
			{
			this.initReceiverMgmt();
			}
		}
	
	/*  The process method is the entry point for this API; everything happens here.
	 *  @see com.ibm.bcg.consoleUI.api.Invoker#process(com.ibm.bcg.shared.ClientInfo, java.lang.String)
	 */
	public String process(ClientInfo clientInfo, String requestXml) throws Exception
		{
		String mn = ":process(): ";
		new StringBuffer();
		System.out.println (cn + mn + " entry point called.");
		
		/* build the list of Target ID values */
		List targetList = receiverMgmt.findReceivers(clientInfo);
		/* pass along to the routine that builds the XML from the data */
		return generateXML(clientInfo, targetList);
		}
	

	private String generateXML(ClientInfo clientInfo, List receiverInfos) throws Exception
		{
		String mn = ": generateXML() :";
		System.out.println ("\n" + cn + mn + "entry point");

		// This is the top level... we need to build the response document
		Document responseDoc = makeResponseDoc(clientInfo, receiverInfos);
		// and pass along to the common code to serialize it
		return ApiUtility.generateXML (responseDoc, null, "");
		}
	
	/*
	 * XML Doc Structure of the response:
		
		BCGPublicAPI
    		ListTargetsResponse
        		Targets
            		Target
                		TargetId
                		Description
                		ClassName (optional)
                		TransportTypeName
                		TargetAttributes
                    		TargetAttribute
                        		AttributeName
                        		AttributeValue
                		TargetConfigPoints
                 			PreProcess
                        		Handlers
                            		Handler
                                		ClassName
                                		HandlerType
                            			HandlerAttributes
                                			HandlerAttribute
                                    			AttributeName
                                    			AttributeValue
			PostProcess
                               	Handlers
                                  	Handler
                                    	ClassName
                                    	HandlerType
                                    	HandlerAttributes
                                    	HandlerAttribute
                                    		AttributeName
                                    		AttributeValue
                			SyncCheck
                               	Handlers
                                  	Handler
                                    	ClassName
                                    	HandlerType
                                    	HandlerAttributes
                                    	HandlerAttribute
                                    		AttributeName
                                    		AttributeValue

 */

	/**
	 * This routine takes ReceiverInfo objects from the list of selected info,
	 * fetches the full info for each and inserts the values into the XML structure.
	 * @param clientInfo
	 * @param receiverInfos
	 * @return the response document
	 * @throws Exception
	 */
	private Document makeResponseDoc(ClientInfo clientInfo, List receiverInfos) throws Exception
		{
		String mn = ": makeResponseDoc() :";
		System.out.println ("\n" + cn + mn + "entry point");

		DocumentBuilder parser = null;
		DOMImplementation impl = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		parser = factory.newDocumentBuilder();
		impl = parser.getDOMImplementation();

		/* the DOMImplementation object is used to build the document;
		 the root is BCGPublicAPI */
		Document response = impl.createDocument ("", "tns:BCGPublicAPI", null);
		/* get the top most "Element" and set the attr */
		Element methodResponse = response.getDocumentElement();
		// set the namespace with a couple of attributes
		methodResponse.setAttribute ("xmlns:tns", "http://www.ibm.com/websphere/bcg/2004/v0.1/publicapi");
		methodResponse.setAttribute ("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
		methodResponse.setAttribute ("xsi:schemaLocation", "http://www.ibm.com/websphere/bcg/2004/v0.1/publicapi publicapi.xsd ");

    	Element responseRoot = response.createElement("tns:ListTargetsResponse");
    	methodResponse.appendChild(responseRoot);

        Element targetsElement = response.createElement("tns:Targets");
     	responseRoot.appendChild(targetsElement);

    	/* work with the list passed in */
    	Iterator lister = receiverInfos.iterator();
		while (lister.hasNext())
			{
			/* the listed instance only supplies the id; fetch the full
			   ReceiverInfo and use it for building the XML */
            ReceiverInfo ri = (ReceiverInfo) lister.next();
            ri = receiverMgmt.findReceiver(clientInfo, ri.getReceiverId());

            Element nextReceiver = response.createElement("tns:Target");
            targetsElement.appendChild (nextReceiver);
           
            addReceiverInfo (clientInfo, ri, response, nextReceiver);
			}
		return response;
		}

	/**
	 * @param clientInfo
	 * @param ri
	 * @param response
	 * @param nextReceiver
	 */
	private void addReceiverInfo(ClientInfo clientInfo, ReceiverInfo ri, Document response, Element nextReceiver) throws Exception
		{
		String mn = ":addReceiverInfo: ";
		/* tempstring is used to assure non-null data is added */
		String tempString = "";
		
		ApiUtility.getEnumerations();
		
    	/* add the specific values to the structure */
    	/* Targets -> Target -> TargetId/Description/ClassName/
         * 			TransportTypeName/TargetAttributes/TargetAttribute/
         * 			AttributeName/AttributeValue
         */
       
        if (ri.getReceiverId() != null)
            {
        	tempString = ri.getReceiverId().toString(); 
            } 
        addTheElement ("tns:TargetId", response, tempString, nextReceiver);
        
        tempString = "";
        if (ri.getReceiverDesc() != null)
        	{
        	tempString = ri.getReceiverDesc(); 
            } 
        addTheElement ("tns:Description", response, tempString, nextReceiver);

        // getting transport id
        int transportId = ri.getTransportId();
        System.out.println(cn + mn + "Transport Id: " + transportId);
        
        // this comes back as a List of TransportTypeInfo objects 
        List rttList = receiverMgmt.findReceiverTransportTypes(clientInfo);
        
        // search the list of transport type info instances for the one matching the transport id;
        // type name and class name stay empty if there is no match
        Iterator rttLister = rttList.iterator();
        TransportTypeInfo tti = null;
        String classname = "";
        String typeName = "";
        while (rttLister.hasNext())
        	{
        	tti = (TransportTypeInfo) rttLister.next();
        	if (tti.getTransportTypeId().intValue() == transportId)
        		{
        		if (tti.getTransportTypeName() != null)
        			{
        			typeName = tti.getTransportTypeName();
        			} 
        		else
        			{
        			// fall back to the transport type key
        			typeName = tti.getTransportTypeKey();
        			}
        		if (tti.getClassName() != null)
        			{
        			classname = tti.getClassName();
        			}
        		// get out of here
        		break;
        		}
        	}   

        if ((classname != null) && (classname.length() != 0))
	        {
        	addTheElement ("tns:ClassName", response, classname, nextReceiver);
	        }   
        addTheElement ("tns:TransportTypeName", response, typeName, nextReceiver);

        /* the outer element */
        Element targetAttrList = addTheElement ("tns:TargetAttributes", response, null, nextReceiver);
        // ==========================================================================
        // now get all the sub elements around the Target Attributes
        if (ri.getCreateDate() != null)
	        {
	        TimestampWrapper tsw = ri.getCreateDate();
	        Element attribute = addTheElement ("tns:TargetAttribute", response, null, targetAttrList);
	        addTheElement ("tns:AttributeName", response, "CreateDate", attribute);
	        addTheElement ("tns:AttributeValue", response, tsw.getTimestamp().toString(), attribute);
	        }
        
        boolean dayOfMonth = false;
        if ((ri.getDayOfMonth() != null) && (ri.getDayOfMonth().length() != 0))
	        {
        	dayOfMonth = true;
        	String dofMonth = ri.getDayOfMonth();
            Element attribute = addTheElement ("tns:TargetAttribute", response, null, targetAttrList);
            addTheElement ("tns:AttributeName", response, "DayOfMonth", attribute);
	        addTheElement ("tns:AttributeValue", response, dofMonth, attribute);
	        }

        if (dayOfMonth && ri.getDayOfMonthFrequency() > 0)
	        {
        	int freq = ri.getDayOfMonthFrequency();
            Element attribute = addTheElement ("tns:TargetAttribute", response, null, targetAttrList);
            addTheElement ("tns:AttributeName", response, "DayOfMonthFrequency", attribute);
	        addTheElement ("tns:AttributeValue", response, new Integer(freq).toString(), attribute);
	        }
        
        boolean dayOfWeek = false;
        if ((ri.getDayOfWeek() != null) && (ri.getDayOfWeek().length() != 0))
	        {
        	dayOfWeek = true;
        	String dow = ri.getDayOfWeek();
            Element attribute = addTheElement ("tns:TargetAttribute", response, null, targetAttrList);
            addTheElement ("tns:AttributeName", response, "DayOfWeek", attribute);
	        addTheElement ("tns:AttributeValue", response, dow, attribute);
	        }
        
        if (dayOfWeek && ri.getDayOfWeekFrequency() > 0)
	        {
        	int freq = ri.getDayOfWeekFrequency();
            Element attribute = addTheElement ("tns:TargetAttribute", response, null, targetAttrList);
            addTheElement ("tns:AttributeName", response, "DayOfWeekFrequency", attribute);
            addTheElement ("tns:AttributeValue", response, new Integer(freq).toString(), attribute);
	        }
        
        if ((ri.getFileExt() != null) && (ri.getFileExt().length() != 0))
	        {
        	String ext = ri.getFileExt();
            Element attribute = addTheElement ("tns:TargetAttribute", response, null, targetAttrList);
            addTheElement ("tns:AttributeName", response, "FileExt", attribute);
	        addTheElement ("tns:AttributeValue", response, ext, attribute);
	        }
          
        if (ri.getFileUnchangedInt() > 0)
	        {
        	int fui = ri.getFileUnchangedInt();
            Element attribute = addTheElement ("tns:TargetAttribute", response, null, targetAttrList);
            addTheElement ("tns:AttributeName", response, "FileUnchangedInt", attribute);
	        addTheElement ("tns:AttributeValue", response, new Integer(fui).toString(), attribute);
	        }
            
        if (ri.getHourOpt() != null)
	        {
        	String ext = ri.getHourOpt();
            Element attribute = addTheElement ("tns:TargetAttribute", response, null, targetAttrList);
            addTheElement ("tns:AttributeName", response, "HourOpt", attribute);
	        addTheElement ("tns:AttributeValue", response, ext, attribute);
	        }
          
        if (ri.getJmsFactoryName() != null)
	        {
        	String ext = ri.getJmsFactoryName();
            Element attribute = addTheElement ("tns:TargetAttribute", response, null, targetAttrList);
            addTheElement ("tns:AttributeName", response, "JmsFactoryName", attribute);
	        addTheElement ("tns:AttributeValue", response, ext, attribute);
	        }
            
        if (ri.getJmsJndiFactoryName() != null)
	        {
        	String ext = ri.getJmsJndiFactoryName();
            Element attribute = addTheElement ("tns:TargetAttribute", response, null, targetAttrList);
            addTheElement ("tns:AttributeName", response, "JmsJndiFactoryName", attribute);
	        addTheElement ("tns:AttributeValue", response, ext, attribute);
	        }
            
        if (ri.getJmsProviderUrlPkg() != null)
	        {
        	String ext = ri.getJmsProviderUrlPkg();
            Element attribute = addTheElement ("tns:TargetAttribute", response, null, targetAttrList);
            addTheElement ("tns:AttributeName", response, "JmsProviderUrlPkg", attribute);
	        addTheElement ("tns:AttributeValue", response, ext, attribute);
	        }
            
        if (ri.getJmsQueueName() != null)
	        {
        	String ext = ri.getJmsQueueName();
            Element attribute = addTheElement ("tns:TargetAttribute", response, null, targetAttrList);
            addTheElement ("tns:AttributeName", response, "JmsQueueName", attribute);
	        addTheElement ("tns:AttributeValue", response, ext, attribute);
	        }
            
        if (ri.getMinuteOpt() != null)
	        {
        	String ext = ri.getMinuteOpt();
            Element attribute = addTheElement ("tns:TargetAttribute", response, null, targetAttrList);
            addTheElement ("tns:AttributeName", response, "MinuteOpt", attribute);
	        addTheElement ("tns:AttributeValue", response, ext, attribute);
	        }
            
        if (ri.getPartnerId() != null)
	        {
        	Integer ext = ri.getPartnerId();
            Element attribute = addTheElement ("tns:TargetAttribute", response, null, targetAttrList);
            addTheElement ("tns:AttributeName", response, "PartnerId", attribute);
	        addTheElement ("tns:AttributeValue", response, ext.toString(), attribute);
	        }
            
        if (ri.getPassword() != null)
	        {
        	String ext = "********";
            Element attribute = addTheElement ("tns:TargetAttribute", response, null, targetAttrList);
            addTheElement ("tns:AttributeName", response, "Password", attribute);
	        addTheElement ("tns:AttributeValue", response, ext, attribute);
	        }
            
        if (ri.getPollInt() > 0)
	        {
        	int ext = ri.getPollInt();
            Element attribute = addTheElement ("tns:TargetAttribute", response, null, targetAttrList);
            addTheElement ("tns:AttributeName", response, "PollInt", attribute);
	        addTheElement ("tns:AttributeValue", response, new Integer(ext).toString(), attribute);
	        }
            
        if (ri.getPortNbr() > 0)
	        {
        	int ext = ri.getPortNbr();
            Element attribute = addTheElement ("tns:TargetAttribute", response, null, targetAttrList);
            addTheElement ("tns:AttributeName", response, "PortNumber", attribute);
	        addTheElement ("tns:AttributeValue", response, new Integer(ext).toString(), attribute);
	        }

        if (ri.getReceiverDesc() != null)
	        {
        	String ext = ri.getReceiverDesc();
            Element attribute = addTheElement ("tns:TargetAttribute", response, null, targetAttrList);
            addTheElement ("tns:AttributeName", response, "ReceiverDesc", attribute);
	        addTheElement ("tns:AttributeValue", response, ext, attribute);
	        }
            
        if (ri.getReceiverName() != null)
	        {
        	String ext = ri.getReceiverName();
            Element attribute = addTheElement ("tns:TargetAttribute", response, null, targetAttrList);
            addTheElement ("tns:AttributeName", response, "ReceiverName", attribute);
	        addTheElement ("tns:AttributeValue", response, ext, attribute);
	        }
            
        int status = ri.getStatusCd();
        Element attribute = addTheElement ("tns:TargetAttribute", response, null, targetAttrList);
        addTheElement ("tns:AttributeName", response, "StatusCd", attribute);
        addTheElement ("tns:AttributeValue", response, new Integer(status).toString(), attribute);

        if (ri.getTargetURL() != null)
	        {
        	String ext = ri.getTargetURL();
            Element attribute1 = addTheElement ("tns:TargetAttribute", response, null, targetAttrList);
            addTheElement ("tns:AttributeName", response, "TargetURL", attribute1);
	        addTheElement ("tns:AttributeValue", response, ext, attribute1);
	        }
            
        if (ri.getThreadNbr() != null)
	        {
        	String ext = ri.getThreadNbr().toString();
            Element attribute1 = addTheElement ("tns:TargetAttribute", response, null, targetAttrList);
            addTheElement ("tns:AttributeName", response, "ThreadNbr", attribute1);
	        addTheElement ("tns:AttributeValue", response, ext, attribute1);
	        }
            
        int ext = ri.getTimeOut();
        Element attribute1 = addTheElement ("tns:TargetAttribute", response, null, targetAttrList);
        addTheElement ("tns:AttributeName", response, "TimeOut", attribute1);
        addTheElement ("tns:AttributeValue", response, new Integer(ext).toString(), attribute1);

        if (ri.getUserName() != null)
	        {
        	String ext1 = ri.getUserName();
            Element attribute2 = addTheElement ("tns:TargetAttribute", response, null, targetAttrList);
            addTheElement ("tns:AttributeName", response, "UserName", attribute2);
	        addTheElement ("tns:AttributeValue", response, ext1, attribute2);
	        }
            
        // ==========================================================================
        // deal w/ the receiver attributes
        List rcvAttrList = ri.getReceiverAttrList();
        Iterator lister = rcvAttrList.iterator();
        while (lister.hasNext())
			{
            TransportAttrInfo tai = (TransportAttrInfo) lister.next();
            
            Element attribute2 = addTheElement ("tns:TargetAttribute", response, null, targetAttrList);            
            String attributeName = tai.getName(); 
            String attributeValue = tai.getValue(); 
            addTheElement ("tns:AttributeName", response, attributeName, attribute2);
            addTheElement ("tns:AttributeValue", response, attributeValue, attribute2);
			}

        // ==========================================================================
        // target config points
    	/* this all goes into the config points element:
         * "TargetConfigPoints/PreProcess/Handlers/Handler (ClassName, HandlerType)
         * 					HandlerAttributes/HandlerAttribute/AttributeName/Attribute Value
         *      ...
         * 			PostProcess/Handlers/Handler (ClassName, HandlerType)
         * 					HandlerAttributes/HandlerAttribute/AttributeName/Attribute Value
         *      ...
         *			SyncCheck/Handlers/Handler (ClassName, HandlerType)
         * 				HandlerAttributes/HandlerAttribute/AttributeName/Attribute Value
         * 				
         * the Handlers elements are always added, even if no handlers are configured
         */
        Element configPoints = addTheElement ("tns:TargetConfigPoints", response, null, nextReceiver);

        // ==========================================================================
        Element preProcessPoint = addTheElement ("tns:PreProcess", response, null, configPoints);
        Element preProcessHandlers = addTheElement ("tns:Handlers", response, null, preProcessPoint);
        
        // ==========================================================================
        Element postProcessPoint = addTheElement ("tns:PostProcess", response, null, configPoints);
        Element postProcessHandlers = addTheElement ("tns:Handlers", response, null, postProcessPoint);
        
        // ==========================================================================
        Element syncCheckPoint = addTheElement ("tns:SyncCheck", response, null, configPoints);
        Element syncCheckHandlers = addTheElement ("tns:Handlers", response, null, syncCheckPoint);
        
        List theHandlers = receiverMgmt.getConfiguredHandlers(clientInfo, ri.getReceiverId(), "RECEIVER.PREPROCESS." + typeName);
        processHandlerList("tns:Handler", theHandlers, response, preProcessHandlers);
        
        theHandlers = receiverMgmt.getConfiguredHandlers(clientInfo, ri.getReceiverId(), "RECEIVER.SYNCRESPONSEPROCESS." + typeName);
        processHandlerList ("tns:Handler", theHandlers, response, postProcessHandlers);
        
        theHandlers = receiverMgmt.getConfiguredHandlers(clientInfo, ri.getReceiverId(), "RECEIVER.SYNCCHECK." + typeName); 
        processHandlerList ("tns:Handler", theHandlers, response, syncCheckHandlers);
		}

    /**
     * add a list of Handlers objects to the XML structure 
     * 
     * @param rootElementName
     * @param handlers
     * @param response
     * @param configPoints
     */
    private void processHandlerList(String rootElementName, List handlers, Document response, Element configPoints)
    	{
        Iterator lister = handlers.iterator();
        // we're going to add the Handler items for each list item
        while (lister.hasNext())
            {
            HandlerInfo hi = (HandlerInfo) lister.next();
            Element preProcessPoint = addTheElement (rootElementName, response, null, configPoints);
            String className = hi.getHandlerClassName();
            String handlerType = hi.getDescription();
            addTheElement ("tns:ClassName", response, className, preProcessPoint);
            addTheElement ("tns:HandlerType", response, handlerType, preProcessPoint);

            // collect the handler attribute info
            List ha = hi.getOriginalHandlerAttributes();
            Element attrs = addTheElement ("tns:HandlerAttributes", response, null, preProcessPoint);
            Iterator attrLister = ha.iterator();
            
            while (attrLister.hasNext())
                {
                HandlerAttributes hattr = (HandlerAttributes) attrLister.next();
                Element attribute = addTheElement ("tns:HandlerAttribute", response, null, attrs);

                String attributeName = hattr.getName(); 
                String attributeValue = hattr.getValue(); 
                addTheElement ("tns:AttributeName", response, attributeName, attribute);
                addTheElement ("tns:AttributeValue", response, attributeValue, attribute);
                }
            }
    	}
        
	/**
	 *  Creates an element with an optional text value and appends it to the parent.
     * @param elementTag
     * @param response
     * @param elementValue
     * @param parentElement
     * @return the new element
     */
    private Element addTheElement (String elementTag, Document response,
            String elementValue, Element parentElement)
        {
        // add an element to the inbound parent (attrlist)  	
    	Element nextElement = response.createElement(elementTag);
    	if (elementValue != null)
	    	{
    		Text nextElementText = response.createTextNode(elementValue);
    		nextElement.appendChild(nextElementText);
	    	}
        parentElement.appendChild(nextElement);

        return nextElement;
        }
    }
