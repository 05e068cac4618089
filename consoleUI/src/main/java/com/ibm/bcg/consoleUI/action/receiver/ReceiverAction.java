/*
 * Builds the receiver edit page for new, copied and existing receivers, then always forwards to
 * "receiver-edit". When a transport type is chosen, it copies request parameters into the form's
 * attributes and finds the matching transport type in the session list. From that type it sets
 * per-type defaults (HTTPS sync values, FTP scripting attributes, polling interval, JMS
 * credentials) and the configuration points. It then fills the pre-process, sync-check and
 * sync-response handler lists, from the backend in read-only mode or from the session otherwise,
 * and stores them back in the session as ArrayLists. Last, it publishes the available handlers for
 * the selected configuration point, minus those already configured. Any exception is printed and
 * ends the work early, but the same forward is still returned.
 */
package com.ibm.bcg.consoleUI.action.receiver;

import com.ibm.bcg.consoleEJB.handler.HandlerType;
import com.ibm.bcg.consoleEJB.receiver.TransportAttrInfo;
import com.ibm.bcg.consoleEJB.receiver.TransportInfo;
import com.ibm.bcg.consoleEJB.transportType.TransportTypeInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ReceiverUI;
import com.ibm.bcg.consoleUI.forms.ReceiverForm;
import com.ibm.bcg.consoleUI.forms.VCBaseForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.handlerSelection.HandlerSelectionUtil;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This Action prepares the Receiver edit page.
 */
public final class ReceiverAction extends VCBaseAction {
	
	public static final String copyright = "Licensed Material - Property of IBM " +
			"5724-E75,5724-E87,5724-L68,5724-L69 " +
			"(C) Copyright IBM Corp. 2001,2005,2007 - All Rights Reserved. " +
			"US Government Users Restricted Rights - Use, duplication or disclosure restricted by " +
			"GSA ADP Schedule Contract with IBM Corp.";
	
	/**
	 * This method implements the Edit page for the Receiver. 
	 * This method retrieves the list of available transport types 
	 * for the dropdown list box and retrieves available list of 
	 * attributes based on user's transport type selection. 
	 * It is used both for creating of a receiver, as well as 
	 * modifying an existing one.
	 * 
	 * @param mapping - action mapping information
	 * @param form - Form Bean
	 * @param request - Servlet request
	 * @param response - Servlet response
	 * @param clientInfo - ClientInfo object 
	 * @return Forward to a destination jsp
	 */
	@Override
	public ActionForward vcPerform
		( ActionMapping mapping, ActionForm form,
		  HttpServletRequest request, HttpServletResponse response,
		  ClientInfo clientInfo)
		throws IOException, ServletException {
		
		HttpSession session = request.getSession();
		ReceiverUI receiverUI = new ReceiverUI();
		ReceiverForm rcvForm = (ReceiverForm)form;
		try{
			Logger logger = LoggerFactory.getLoggerInstance();
			logger.log(this.getClass(), 4,"---| ReceiverAction |---");
			logger.log(this.getClass(), 4,"vcPerform() begin.....");
			logger.log(this.getClass(), 4,"rcvForm mode="+rcvForm.getMode());

			// A transport id of "-1" skips this whole block, so the form keeps its earlier
			// configuration points and attributes.
			if (! rcvForm.getTransportId().equals("-1"))
			{
				// Clear any previously saved script file				
				session.removeAttribute("savedRcvrScriptFile");				
				
				// Get attributes from request and set the attributes in
				// userTransportAttrs array of rcvForm
				int size = rcvForm.getUserTransportAttrs().size();
				HashMap hashMap = new HashMap();
				
				// A request parameter named after an attribute overrides that attribute's value;
				// attributes with no matching parameter keep their current value.
				for(int attrCount = 0; attrCount < size; attrCount++) {
					TransportAttrInfo currAttr= (TransportAttrInfo)rcvForm.getUserTransportAttrs().get(attrCount);
					String newValue= request.getParameter(currAttr.getName());
					if (newValue != null)
						currAttr.setValue(newValue);
				}
				// Reset first so the flag stays 0 when no transport type matches the form's
				// transport id.
				rcvForm.setProviderFlag(0);
				ActionLists.getTransportTypeList(clientInfo, session );
				// Relies on "rcvTransportTypes" being in the session; a null here makes size()
				// throw, which ends in the catch block.
				Vector v = (Vector)session.getAttribute("rcvTransportTypes");	
				TransportInfo transportInfo = new TransportInfo();
				List configPointsVector = new Vector();
				if (v.size() > 0)
				{
					TransportTypeInfo tti;
					Enumeration e  = v.elements();
					while (e.hasMoreElements())
					{
						tti = (TransportTypeInfo)e.nextElement();
						
						if (tti != null)
						{
							Integer transportId = tti.getTransportTypeId();
							// A non-numeric transport id makes parseInt throw, so processing stops
							// in the catch block.
							if (transportId != null && transportId.intValue() == Integer.parseInt(rcvForm.getTransportId()))
							{									
								// Determine configuration points, ConfigPoints Vector for UI is a vector containing 
								// HandlerType Objects 
								configPointsVector = tti.getConfigurationPoints();									
								rcvForm.setTransportTypeKey(tti.getTransportTypeKey());
								tti.getProviderFlag();
								
								if (rcvForm.getTransportTypeKey().equals("HttpS"))
								{
									// setSyncAttributes divides the stored sync timeout by 1000
									// for display, e.g. "30000" becomes "30", and copies the max
									// simultaneous connections unchanged.
									GlobalAttributeActionUtility globalAttributeUtility = 
										new GlobalAttributeActionUtility();
									globalAttributeUtility
										.setSyncAttributes(receiverUI.getGlobalAttributes(clientInfo),rcvForm);
								}
								// An absent or empty receiverId means a new or copied receiver, so
								// defaults are loaded only in that case; existing receivers keep
								// their stored values.
								if (rcvForm.getTransportTypeKey().equals("FTPScriptingReceiver") && 
										(request.getParameter("receiverId")== null || request.getParameter("receiverId").equals("")))
									// For a new or copied FTP Scripting receiver, the script file and values are set
								{									
									transportInfo.setTransportId(tti.getTransportTypeId());									
									assignFTPScriptValues(request, clientInfo, hashMap, transportInfo, receiverUI, rcvForm);
								}
								else if ((rcvForm.getTransportTypeKey().equals("POP3") || rcvForm.getTransportTypeKey().equals("FtpSDirectory")
										|| rcvForm.getTransportTypeKey().equals("FileDirectory"))&& 
										(request.getParameter("receiverId")== null || request.getParameter("receiverId").equals("")))
								{
									// Interval-based receivers get a default interval of "5";
									// others get an empty interval.
									if (rcvForm.isIntervalBased()){
										rcvForm.setTimeInterval("5");
									} else {
										rcvForm.setTimeInterval("");
									}
								}
								else if(rcvForm.getTransportTypeKey().startsWith("JMS") &&
										(request.getParameter("receiverId")== null || request.getParameter("receiverId").equals("")))
								{
									setJMSRcvValues(clientInfo, transportInfo, rcvForm);
								}
								
								rcvForm.setProviderFlag(tti.getProviderFlag());
								// Determine attribute information for user to update							
								{
									// Attributes are reloaded only when the type has provider flag
									// 1 and the user just changed the transport type. The flag is
									// then cleared so later requests keep the user's edits instead
									// of reloading defaults.
									if(tti.getProviderFlag() == 1){
										Integer transportTypeId = tti.getTransportTypeId();		
										if( transportTypeId != null )
										{
											/* Get the transport attributes for this type */
											transportInfo.setTransportId(tti.getTransportTypeId());
											if(rcvForm.isTransportTypeChangedFlag()){
												List updatedAttrs = receiverUI.getTransportAttrs(clientInfo, transportInfo);
												rcvForm.setUserTransportAttrs(updatedAttrs) ;
												rcvForm.setTransportTypeChangedFlag(false);
											}
										}
									}
								}
							}
						}
					}	
				}
				// Convert the HandlerType Vector to a String Vector
				Vector configPointsStringVector = new Vector();
				// Reuses size for the configuration point count; if no type matched,
				// configPointsVector is the empty Vector and the form gets an empty list.
				size = configPointsVector.size();
				for(int cfgPt=0; cfgPt < size; cfgPt++) 
				{
					HandlerType ht = (HandlerType)configPointsVector.get(cfgPt);
					configPointsStringVector.add(ht.getHandlerType());
				}
				rcvForm.setConfigPointsVector(configPointsStringVector);			
			}// end if receiver transport not -1
			
			List configuredPreHandlersVector = null;
			List configuredSyncHandlersVector = null;
			List configuredPostHandlersVector = null;
			// A non-empty receiverId means an existing receiver is being viewed or edited.
			if (request.getParameter("receiverId") != null && ! request.getParameter("receiverId").equals(""))
			{				
				if (rcvForm.getMode().equalsIgnoreCase("readonly"))
				{
					// Each point is matched by prefix; if several points share a prefix, the
					// handlers of the last one win.
					int size = rcvForm.getConfigPointsVector().size();
					for(int i=0;i<size;i++)
					{
						String pt = (String)rcvForm.getConfigPointsVector().get(i);
						if (pt.startsWith("RECEIVER.PREPROCESS.")){
							configuredPreHandlersVector = receiverUI.getConfiguredHandlers(clientInfo, new Integer(rcvForm.getReceiverId()), pt);
						}
						if (pt.startsWith("RECEIVER.SYNCCHECK.")){
							configuredSyncHandlersVector = receiverUI.getConfiguredHandlers(clientInfo, new Integer(rcvForm.getReceiverId()), pt);
						}
						if (pt.startsWith("RECEIVER.SYNCRESPONSEPROCESS.")){
							configuredPostHandlersVector = receiverUI.getConfiguredHandlers(clientInfo, new Integer(rcvForm.getReceiverId()), pt);
						}
					}
				}
				else if (rcvForm.getMode().equalsIgnoreCase("readwrite")) //set attributes for view
				{
					// Get preserved order of handlers to configure and present to user
					HandlerSelectionUtil.preserveOrder(request);
					
					// preserveOrder runs first so these session lists reflect the order the user
					// chose.
					configuredPreHandlersVector = (List)session.getAttribute("preHandlerList");
					configuredSyncHandlersVector = (List)session.getAttribute("syncHandlerList");
					configuredPostHandlersVector = (List)session.getAttribute("postHandlerList");
					// For FTPScripting Receiver
					if(rcvForm.getTransportTypeKey().equals("FTPScriptingReceiver"))
					{
						TransportAttrInfo attrInfo = null;
						String attrName = null;
						// Hashmap has original set of values
						HashMap hashMap = (HashMap) session.getAttribute("receiverAttributes");
						
						// Editmap set new values
						HashMap editMap = new HashMap();
						// Works on the original attribute objects from the session map, so the
						// values set here also change what "receiverAttributes" holds.
						Set attrKeys = hashMap.keySet();
						Iterator iterator = attrKeys.iterator();
						String sessionScriptFile = "";
						String currentScriptFile = "";
						while(iterator.hasNext())
						{
							// Editmap set new values
							attrInfo = (TransportAttrInfo) hashMap.get(iterator.next());
							// Drops the first 14 characters of the NLS key to get the request
							// parameter name, e.g. "bcg.transport.SCRIPT_FILE" gives
							// "SCRIPT_FILE".
							attrName = attrInfo.getName_NLSKey().substring(14);						
							if(request.getParameter(attrName) != null){
								String utfValue = VCBaseForm.convertISO88591ToUTF8(request.getParameter(attrName));
								attrInfo.setValue(utfValue);
							}
							
							if (attrName.equals("SCRIPT_FILE"))
							{
								currentScriptFile = attrInfo.getValue();
							}
							editMap.put(attrInfo.getName_NLSKey(), attrInfo);				
						}							
						sessionScriptFile = (String) session.getAttribute("uploadedRcvrScriptString");
						// With no uploaded script in the session, the receiver's current script
						// file is recorded as the saved one. Otherwise the uploaded script stays
						// in the session.
						if ((sessionScriptFile == null || sessionScriptFile.equals("")))
						{
							// Point current file 
							session.setAttribute("savedRcvrScriptFile",currentScriptFile);
						}
						else
						{
							if (sessionScriptFile != null && ! sessionScriptFile.equals("") && !sessionScriptFile.equals(currentScriptFile))
							{								
								session.setAttribute("uploadedRcvrScriptString", sessionScriptFile);
							}
						}
						rcvForm.setTransportAttributes(editMap);
						// If addNewAttribute is "true", the count comes from attributeCount. If it
						// is present with any other value, the count is left as it is. If it is
						// absent, attributeCount is used, or 0 when that is missing too.
						if (request.getParameter("addNewAttribute") != null)
						{								
							if (request.getParameter("addNewAttribute").equals("true"))
							{
								rcvForm.setUserAttributeCount(new Integer(request.getParameter("attributeCount")));
							}
						}
						else
						{
							rcvForm.setUserAttributeCount(
								new Integer(request.getParameter("attributeCount") != null ? request.getParameter("attributeCount") : "0"));
						}							
					}
				}
				// Store the configured handlers in the session
				if (configuredPreHandlersVector != null)
				{
					// Stored as new ArrayLists because the casts below read these session
					// attributes back as ArrayList.
					session.removeAttribute("preHandlerList");
					session.setAttribute("preHandlerList", new ArrayList(configuredPreHandlersVector) );
				}
				if (configuredSyncHandlersVector != null)
				{
					session.removeAttribute("syncHandlerList");
					session.setAttribute("syncHandlerList",new ArrayList(configuredSyncHandlersVector) );					
				}
				if (configuredPostHandlersVector != null)
				{
					session.removeAttribute("postHandlerList");
					session.setAttribute("postHandlerList", new ArrayList(configuredPostHandlersVector) );					
				}
			} 
			else
			{
				// Preserve the order of handlers if the receiver is new or copied 
				HandlerSelectionUtil.preserveOrder(request);
				// For new or copied receivers, each reordered list is read from the session and
				// stored again under the same key.
				List tempPreHandlerList = (List) session.getAttribute("preHandlerList");
				session.removeAttribute("preHandlerList");
				session.setAttribute("preHandlerList", tempPreHandlerList);
				
				List tempSyncHandlerList = (List) session.getAttribute("syncHandlerList");
				session.removeAttribute("syncHandlerList");
				session.setAttribute("syncHandlerList", tempSyncHandlerList);
				
				List tempPostHandlerList = (List) session.getAttribute("postHandlerList");
				session.removeAttribute("postHandlerList");
				session.setAttribute("postHandlerList", tempPostHandlerList);
			}
			
			// A list still null here is taken from the session; if the session has none, the
			// Vector constructor throws and the catch block ends processing.
			if (configuredPreHandlersVector == null)
				configuredPreHandlersVector = new Vector((ArrayList)session.getAttribute("preHandlerList"));
			
			if (configuredSyncHandlersVector == null)
				configuredSyncHandlersVector = new Vector((ArrayList)session.getAttribute("syncHandlerList"));
			
			if (configuredPostHandlersVector == null)
				configuredPostHandlersVector = new Vector((ArrayList)session.getAttribute("postHandlerList"));
			
			List availableHandlersVector = null;
			List availableHandlersList = null;
			
			// Any configuration point that contains neither "PREPROCESS" nor "SYNCCHECK" is
			// treated as sync-response, so its available list is reduced by the post handlers.
			availableHandlersVector = receiverUI.getAvailHandlerList(clientInfo, rcvForm.getConfigurationPoint());
			if (availableHandlersVector != null)
			{
				if ( rcvForm.getConfigurationPoint().indexOf("PREPROCESS") > -1 )
				{
					availableHandlersVector.removeAll(configuredPreHandlersVector);
				}
				else if ( rcvForm.getConfigurationPoint().indexOf("SYNCCHECK") > -1 ) // synccheck 
				{
					availableHandlersVector.removeAll(configuredSyncHandlersVector);
				}
				else
				{
					availableHandlersVector.removeAll(configuredPostHandlersVector);
				}
				availableHandlersList = new ArrayList(availableHandlersVector);		
			}			
			else
			{
				// An empty list is published when the backend returns none, so the page always
				// finds "availHandlerList".
				availableHandlersList = new ArrayList();		
			}
			session.setAttribute("availHandlerList", availableHandlersList);								
			session.setAttribute("transportType", rcvForm.getTransportTypeKey());
			// The form is also exposed to the page under the request attribute "ScheduleForm".
			request.setAttribute("ScheduleForm",rcvForm);
		}
		catch(Exception e){
			// Errors are only printed; the user still lands on the edit page with whatever state
			// was set before the failure.
			e.printStackTrace();
		}
		return (mapping.findForward("receiver-edit"));
	}
	/**
	 * Method receives the values of FTPScripting values to be set to receiverForm
	 * @param request
	 * @param clientInfo
	 * @param hashMap
	 * @param transportInfo
	 * @param receiverUI
	 * @param rcvForm
	 * @throws Exception
	 */
	public void assignFTPScriptValues(HttpServletRequest request, ClientInfo clientInfo, HashMap hashMap, 
			TransportInfo transportInfo, ReceiverUI receiverUI, ReceiverForm rcvForm) throws Exception
	{
		// Load the attributes only when not coming from the intermediate page
		if(request.getParameter("fromIntermediatePage") == null) {
			// Skipped entirely when the request comes from the intermediate page, so values the
			// user already entered are not replaced by a reload.
			List transportAttr = receiverUI.getTransportAttrs(clientInfo, transportInfo);
            List globalAttributes = receiverUI.getGlobalAttributes(clientInfo);            
			TransportAttrInfo attrInfo = null;			
			String attrName = null;
			for(int inx = 0; inx < transportAttr.size(); inx++)
			{
				attrInfo = (TransportAttrInfo) transportAttr.get(inx);
				// The stored poll interval becomes the form's time interval, except while a new
				// attribute is being added, so the user's interval is not overwritten.
				if(attrInfo.getName_NLSKey().equals("bcg.transport.POLLINTERVAL") && 
					(request.getParameter("addNewAttribute") == null || request.getParameter("addNewAttribute").equals("false"))){
					rcvForm.setTimeInterval(attrInfo.getValue());
				}
				// Same 14-character prefix removal as in vcPerform, e.g.
				// "bcg.transport.POLLINTERVAL" gives "POLLINTERVAL".
				attrName = attrInfo.getName_NLSKey().substring(14);	
		
				if(request.getParameter(attrName) != null){
					// Use the value submitted by the user
					String utfValue = VCBaseForm.convertISO88591ToUTF8(request.getParameter(attrName));
					attrInfo.setValue(utfValue);
				}				
				// Keyed by the full NLS key, so the page looks attributes up by that key, not by
				// the shortened name.
				hashMap.put(attrInfo.getName_NLSKey(), attrInfo);
			}

			// The attribute count is updated only when addNewAttribute is exactly "true";
			// otherwise the form keeps its count.
			if(request.getParameter("addNewAttribute") != null && request.getParameter("addNewAttribute").equals("true"))
				rcvForm.setUserAttributeCount(new Integer(request.getParameter("attributeCount")));
			
            // append global attributes
            for(int inx = 0; inx < globalAttributes.size(); inx++)
			{
				attrInfo = (TransportAttrInfo)globalAttributes.get(inx);
				attrName = attrInfo.getName_NLSKey();
				// append only ftpscripting global attrs
				if(attrName.startsWith("bcg.target.transport.ftpscripting.")) {
					// Only global attributes whose key starts with the receiver FTP scripting
					// prefix are merged in, and an entry with the same key as a transport
					// attribute replaces it.
					hashMap.put(attrName,attrInfo);
				}
			}            
			rcvForm.setTransportAttributes(hashMap);
		}
	}
	/**
	 * Sets the form's JMS user name and password from the default values of the type's JMSUSERNAME
	 * and JMSPASSWORD attributes, ignoring current values. A field is left unchanged when its
	 * attribute is absent.
	 */
	public void setJMSRcvValues(ClientInfo clientInfo, TransportInfo transportInfo, ReceiverForm form) throws Exception
	{
		ReceiverUI receiverUI = new ReceiverUI();
		List transportAttr = receiverUI.getTransportAttrs(clientInfo, transportInfo);
	
		TransportAttrInfo attrInfo = null;			
		String attrName = null;
		//Loop to set JMS Rcv values
		for(int inx = 0; inx < transportAttr.size(); inx++)
		{
			attrInfo = (TransportAttrInfo)transportAttr.get(inx);
			if(attrInfo.getName_NLSKey().equals("bcg.receiver.JMSUSERNAME"))
			{
				form.setJmsUserName(attrInfo.getDefaultValue());
			}
			if(attrInfo.getName_NLSKey().equals("bcg.receiver.JMSPASSWORD"))
			{
				form.setJmsPassword(attrInfo.getDefaultValue());
			}
		}
	}
}
