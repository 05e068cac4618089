/*
 * Handles a submitted gateway creation form. It validates the form, rejects a name that another
 * gateway of the same partner already uses, gathers transport attributes from the request and
 * session, and asks GatewayUI to create the gateway before returning to the gateway edit screen.
 * The attribute list is built in one of two ways: from the form's user attributes when the
 * provider flag is 1, or by loading the transport's attributes and filling in JMS,
 * unique-file-name and forward-proxy values. FTP scripting gateways also pass through
 * makeFTPScriptInfoGatewayInfoObj and createInfoObj, which read the schedule fields, the user
 * Option attributes and a script kept in the session under uploadedScriptString. After a
 * successful create, makeFTPScriptGatewayFormObj turns the saved attributes back into form and
 * session data; after a failure, setFormValues refills the form from the request so the user can
 * correct it.
 */
package com.ibm.bcg.consoleUI.action.gateway;

import com.ibm.bcg.consoleEJB.gateway.GatewayInfo;
import com.ibm.bcg.consoleEJB.gateway.TransportAttrInfo;
import com.ibm.bcg.consoleEJB.gateway.TransportInfo;
import com.ibm.bcg.consoleEJB.proxyConfig.ProxyConfigInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.GatewayUI;
import com.ibm.bcg.consoleUI.forms.FormDataValidator;
import com.ibm.bcg.consoleUI.forms.GatewayForm;
import com.ibm.bcg.consoleUI.forms.VCBaseForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.DelegatedClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.handlerSelection.HandlerSelectionUtil;
import com.ibm.bcg.util.IPV6AddressParser;
import com.ibm.misc.BASE64Decoder;
import com.ibm.misc.BASE64Encoder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.upload.FormFile;

import java.nio.charset.MalformedInputException;

/**
 * Handles the submission of the gateway creation form.
 */

public final class GatewayCreateAction extends VCBaseAction {

	/**
	 * Validates the form, checks for duplicate gateway names for the partner,
	 * collects the transport attributes and creates the gateway.
	 */

	public ActionForward vcPerform(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response,
			ClientInfo clientInfo) throws IOException, ServletException {

		logger.log(this.getClass(), 4, "vcPerform");
		GatewayUI gatewayUI = new GatewayUI();
		
		// Starts empty so the check further down can tell whether a matching proxy was found. It
		// is copied to the form on every path that reaches the end of the method, error paths
		// included.
		String proxyName = "";

		HttpSession session = request.getSession();
		GatewayForm gwForm = (GatewayForm) form;
		GatewayInfo info = new GatewayInfo();
		FormDataValidator validator = new FormDataValidator();		

		// declare this here so we can use below
		boolean boolErrorsFound = false;
		
		// First step - validation
		ActionErrors actionErrors = new ActionErrors();
		// Any error from the form's own validation returns at once, before the duplicate check or
		// any attribute handling runs.
		actionErrors = gwForm.validate(mapping, request);
		// Set to false only by the FTP scripting server address check. Together with fileSize and
		// boolErrorsFound, it gates both the create call and the switch to read-only mode.
		boolean ipv6ValPassed = true;

		if (!actionErrors.isEmpty()) {
			// errors found, send to edit screen

			// save errors found
			saveErrors(request, actionErrors);

			// fwd to edit screen, preloading relationships
			return mapping.findForward("gateway-edit-screen");
		}
		
		//Now make sure the gateway name is not being duplicated
		//for this partner.
		actionErrors = new ActionErrors();
		Integer partnerId = null;
		
		// A delegated client info in the session takes precedence over the logged-in client's own
		// partner id, so the gateway is created for the partner being acted for.
		if(session.getAttribute("delegatedClientInfo") != null) {
			partnerId = ((DelegatedClientInfo)session.getAttribute("delegatedClientInfo")).getPartnerId();		
		}
		else {
			partnerId = clientInfo.getPartnerId();
		}
		
		// A failure while loading the partner's gateways is only printed, and processing continues
		// as if no duplicate had been found.
		try {
			List partnerGateways = gatewayUI.getGateways(clientInfo,partnerId);
			GatewayInfo tempInfo;
			for (int indx = 0; indx < partnerGateways.size(); indx++) {
				tempInfo = (GatewayInfo)partnerGateways.get(indx);
				// Names are compared after trimming both sides and case-sensitively, so ' Gw1'
				// duplicates 'Gw1' but 'gw1' does not. A duplicate does not return here; it only
				// sets boolErrorsFound, which later blocks the create call.
				if(tempInfo.getGatewayName().trim().equals(gwForm.getGatewayName().trim())) {
					actionErrors.add("gateway.error.gatewayName.duplicate",
							new ActionError("gateway.error.gatewayName.duplicate", gwForm.getGatewayName().trim()));
					boolErrorsFound = true;
				}
			}
		}
		catch(Exception exp) {
			exp.printStackTrace();
		}
		
		if (!actionErrors.isEmpty()) {
			// errors found, save them
			saveErrors(request, actionErrors);
		}

		// preload the transport type list
		ActionLists.getTransportTypeList(clientInfo, session);

		try {
			boolean fileSize = true;
			
			// The Struts transaction token guards against a repeated submit. When the token is not
			// valid, the whole gathering and create block is skipped, but fileSize stays true, so
			// without other errors the form is still switched to read-only below.
			if (isTokenValid(request)) {
				// The resolved partner id is stored on the form before the form is copied into the
				// GatewayInfo, so the copy carries it.
				gwForm.setPartnerId(partnerId.toString());			
									
				// move the data into an ejb
				DataMapper.object2Object(gwForm, info);
				// set proxy details here explicitly
				info.setProxyId(new Integer(gwForm.getProxyId()));
				
				// With the provider flag at 1, each user attribute takes its value from the
				// request parameter named by the attribute's name, and a missing parameter sets
				// the value to null.
				if (gwForm.getProviderFlag() == 1) {
					List userTransportAttrs = gwForm.getUserTransportAttrs();
					if(userTransportAttrs != null ) {

						int size = userTransportAttrs.size();
						for (int i = 0; i < size; i++) {
							TransportAttrInfo attrInfo = (TransportAttrInfo) userTransportAttrs.get(i);
							String attrValue = request.getParameter(attrInfo.getName());
							attrInfo.setValue(attrValue);
						}
						info.setGatewayAttrList(userTransportAttrs);
					}
					
				} else {
					// set the attribute list here for save
					
					TransportInfo transportInfo = new TransportInfo();
					transportInfo.setTransportId(Integer.parseInt(gwForm.getTransportId()));

					List gatewayAttrs = gatewayUI.getTransportAttrs(clientInfo, transportInfo);
					
					if (gatewayAttrs != null) {
						// The parameter comes from a checkbox: any value, even an empty one, maps
						// to YES, and its absence maps to NO.
						String uniqueFilenameValue = request.getParameter("bcg.transport.uniqueFileName"); 
						if (uniqueFilenameValue == null) {
							uniqueFilenameValue = "NO";
						} else {
							uniqueFilenameValue = "YES";
						}
						
						int limit = gatewayAttrs.size();
						for (int count = 0; count < limit; count++) {
							TransportAttrInfo transportAttrInfo = (TransportAttrInfo) gatewayAttrs
									.get(count);
							// fill in the unique file name flag and the JMS values from the form
							logger.log(this.getClass(), 4,"Gateway creating attributes and values " + transportAttrInfo.getName()+"&"+uniqueFilenameValue); 
						    // Only four attributes are matched by NLS key here; every other
						    // attribute keeps the value loaded from the transport definition.
						    if (transportAttrInfo.getName_NLSKey().equals("bcg.transport.uniqueFileName")) {
						    	transportAttrInfo.setValue(uniqueFilenameValue);
							}
						    else if (transportAttrInfo.getName_NLSKey().equals("bcg.gateway.JMSUSERNAME") ){						    
						    	transportAttrInfo.setValue(gwForm.getJmsUserName());
						    }
						    else if (transportAttrInfo.getName_NLSKey().equals("bcg.gateway.JMSPASSWORD") ){
						    	// The JMS password is stored Base64 encoded from its bytes in the
						    	// platform default charset.
						    	BASE64Encoder encoder = new BASE64Encoder();
						    	transportAttrInfo.setValue(encoder.encode(gwForm.getJmsPassword().getBytes()));
						    }
						    else if (transportAttrInfo.getName_NLSKey().equals("bcg.gateway.JMSREPLYTOQUEUENAME") ){						    						    
						    	transportAttrInfo.setValue(gwForm.getJmsReplyToQueueName());
						    }
						   	
						}
						// The proxy list comes from the session. If it is absent, proxyName can
						// only come from the fallback labels below.
						List proxyList = (List)session.getAttribute("proxyList");
	        	     		
	        	     	if (proxyList != null && proxyList.size() > 0) {
	        	     		for (int indx = 0; indx < proxyList.size(); indx++) {
	        	     			ProxyConfigInfo proxyConfigInfo = (ProxyConfigInfo)proxyList.get(indx);
	        	     			
	        	     			// The ids are compared as strings ignoring case; when several
	        	     			// entries match, the last one wins.
	        	     			if (proxyConfigInfo != null && 
	        	     			   (proxyConfigInfo.getProxyConfigId().toString()).
		    						   equalsIgnoreCase(gwForm.getProxyId())) {
	        	     				
	        	     				proxyName = proxyConfigInfo.getProxyName();
	        	     			}
	        	     		}
	        	     	}
	        	     		
	        	     	// These are the fallback labels when no listed proxy matched: id 0 gives
	        	     	// the default-proxy text, and any other id, such as -1, gives the no-proxy
	        	     	// text.
	        	     	if(proxyName.length() < 1) {
	        	     		if (gwForm.getProxyId().equalsIgnoreCase("0")) {
	        	     			proxyName = "Use default forward proxy";
	        	     		}
	        	     		else {
	        	     			proxyName = "Use no forward proxy";
	        	     		}
	        	     	}
	        	     		
						int proxyAttrLimit = gatewayAttrs.size();
						for (int count = 0; count < proxyAttrLimit; count++) {
							TransportAttrInfo transportAttrInfo = (TransportAttrInfo) gatewayAttrs.get(count);
							 
							// set the forward proxy attribute
							logger.log(this.getClass(), 3,
									"Gateway creating attributes and values: " + transportAttrInfo.getName()+"&"+proxyName); 
								// The proxy-name attribute stores the proxy id itself for a real
								// proxy and the label for ids 0 and -1. For example, proxy id 7
								// stores '7', while id 0 with no matching list entry stores 'Use
								// default forward proxy'.
								if(transportAttrInfo.getName_NLSKey().equals("bcg.fwdproxy.proxyName")) {
						    		if ((!gwForm.getProxyId().equalsIgnoreCase("0")) && 
						    		   	(!gwForm.getProxyId().equalsIgnoreCase("-1"))) {
						    			transportAttrInfo.setValue(gwForm.getProxyId());
						    		}
						    		else {
						    			transportAttrInfo.setValue(proxyName);
						    		}
						    }
						}

						// set this here
						gwForm.setTransportAttributes(convertGWAttrList2Map(gatewayAttrs));
						info.setGatewayAttrList(gatewayAttrs);
					}
				}
					
				Vector tempVec = null;
				int i=0;
				
				// Called before the session handler lists are read below.
				HandlerSelectionUtil.preserveOrder(request);	
				
				List configuredHandlerList;
	        	
				// The pre and post handler lists must be in the session. They are copied into new
				// Vectors so the GatewayInfo holds its own list objects. A missing list makes the
				// Vector constructor throw, which ends in the general error branch.
				configuredHandlerList = (List)session.getAttribute("preHandlerList");
	        	tempVec = new Vector(configuredHandlerList);
	        	
	        	info.setPreHandlerList(tempVec);
	        	
	        	configuredHandlerList = (List)session.getAttribute("postHandlerList");
	        	tempVec = new Vector(configuredHandlerList);
	        	
	        	info.setPostHandlerList(tempVec);	        		         		
   				 			
	        	// An FTP scripting gateway needs a script already uploaded into the session.
	        	// Without one, an error is saved and fileSize is set to false so nothing is
	        	// created.
	        	if(gwForm.getTransportTypeKey().equals("FTPScriptingGateway")){
	    	    	String scriptFileStr = (String)session.getAttribute("uploadedScriptString");
	        		if( scriptFileStr != null && !scriptFileStr.equals("")) {
	    	    		
	    	    		TransportInfo transportInfo =  new TransportInfo();
						transportInfo.setTransportId(info.getTransportId());
						// Loads a fresh copy of the transport's attributes for
						// makeFTPScriptInfoGatewayInfoObj, separate from the list already on the
						// GatewayInfo that is scanned for the server address below.
						List transportAttr = gatewayUI.getTransportAttrs(clientInfo, transportInfo);
	    	    		
	    	    		List transportAttrInfoList = info.getGatewayAttrList();
	    	    		
	    	    		TransportAttrInfo attrInfo = null;
	    	    		String attrName = null;
	    	    		String attrValue = "";
	    	    		int size = transportAttrInfoList.size();
	    	    		for(int inx=0; inx<size;inx++){
	    	    			attrInfo = (TransportAttrInfo)transportAttrInfoList.get(inx);
	    	    			if(attrInfo.getName_NLSKey().equals("bcg.transport.SERVERIP")){
	    	    				attrName = attrInfo.getName_NLSKey();
	    	    				// substring(14) strips the 'bcg.transport.' prefix, so
	    	    				// 'bcg.transport.SERVERIP' becomes the request parameter name
	    	    				// 'SERVERIP'.
	    	    				attrName = attrName.substring(14);
	    	    				if((request.getParameter(attrName)) != null){	    	    			
		    	    					attrValue = VCBaseForm.convertISO88591ToUTF8(request.getParameter(attrName)); 
	    	    				}    	    			
	    	    				if(attrValue !=null){    	    		
	    	    					// validate the IP address
		    	    				String errMsg = validator.validate(attrValue.trim(), "ipv6");    		
		    	    				if (!errMsg.equals("")) {
		    	    					//errors found;
		    	    					logger.log(this.getClass(), 3, "found an error: "+errMsg);
		    	    						
		    	    					actionErrors.add("partner.error.ip_invalid",
		    								new ActionError("partner.error."+errMsg));
		    	    					saveErrors(request, actionErrors);
		    	    					gwForm.setMode("create");
		    	    					ipv6ValPassed = false;
		    	    				}
		    	    				// The result reaches makeFTPScriptInfoGatewayInfoObj as the
		    	    				// string 'true' or 'false' through a request attribute; only
		    	    				// 'true' lets it normalize an IPv6 server address.
		    	    				request.setAttribute("ipv6ValPassed", ipv6ValPassed+"");
	    	    				}
	    	    			}
	    	    		}
	    	    		// 	move the data into an ejb
	    	    		fileSize = makeFTPScriptInfoGatewayInfoObj(info, gwForm, request, transportAttr);
	    	    		
	    	    	}else{
	    	    		actionErrors.add("noScriptFile",
	    	    				new ActionError(
	    	    				"gateway-form.error.noscriptfile"));

	    	    		// save errors found
	    	    		saveErrors(request, actionErrors);
	    	    		fileSize = false;
	    	    		//no file uploaded
	    	    	}
	    	    
	    	    }else if( gwForm.getTransportTypeKey().equals("JMS") || gwForm.getTransportTypeKey().equals("Smtp") || (gwForm.getTransportTypeKey().equals("FileDirectoryGateway"))){
	    	    	// These three transport types get a connection timeout of zero before saving.
	    	    	info.setConnTimeout(new Integer(0));
	    	    }
	    
				// Creation runs only when the token was valid and there was no duplicate name, no
				// missing or oversized script and no server address error.
				if(fileSize && !boolErrorsFound && ipv6ValPassed) {
					
        			// create the gateway
        			info = gatewayUI.createGateway(clientInfo, info);
        			// set them back here, we need to preserve the attributes
        			gwForm.setUserTransportAttrs((Vector)info.getGatewayAttrList());
			
        			// better to use a util here, save code
        			DataMapper.object2Object(info, gwForm);
        			
					// on success we need to remove the 'uploadedScriptString' variable from session 
        			session.removeAttribute("uploadedScriptString");
				}
			}
			
			// Repeats the create condition outside the token check, so it also chooses the
			// post-success display when the token was not valid.
			if(fileSize && !boolErrorsFound && ipv6ValPassed) {
				// Global attributes are fetched so the FTP scripting defaults appear alongside the
				// saved attributes in the form map.
				if(gwForm.getTransportTypeKey().equals("FTPScriptingGateway")){
	    			//Get the global attributes set for FTPScripting.    			
	    			List globalAttributes = gatewayUI.getGlobalAttributes(clientInfo);
	    			
	    			makeFTPScriptGatewayFormObj(info, gwForm, session, globalAttributes);

	    			// Resets the number of user Option rows shown to 10, matching the Option1 to
	    			// Option10 slots that createInfoObj packs.
	    			gwForm.setUserAttributeCount(new Integer(10));
	    		}
				//If ipv6 validation failed, the page should be in the "create"
				//mode so that the user can try and give a valid ipv6 address.
				if(ipv6ValPassed) {
					gwForm.setMode("readonly");
				}
			} else {
				// On failure, the form is rebuilt from the request rather than from the
				// GatewayInfo, so the user's entries are shown back. The current actionErrors is
				// passed along so that a script size error joins the earlier ones.
				setFormValues(request, clientInfo, gatewayUI, gwForm, actionErrors);
			}
			      			
			// The form is also exposed under the ScheduleForm request attribute.
			request.setAttribute("ScheduleForm", gwForm);
			// handle the dropdown list for transport
			ActionLists.getTransportTypeList(clientInfo, session);

		} catch (VCBaseException vcbe) {

			// The event's code picks the message. A null code leaves the new error list empty, and
			// that empty list is what gets saved.
			Integer eventCd = vcbe.getEvent().getEventCode();
			actionErrors = new ActionErrors();

			if (eventCd != null) {
				switch (eventCd.intValue()) {
					// If save was a problem with the directory getting
					// created, let user know
					case 112002:
						// Code 112002 reports a failed directory creation and 112003 an existing
						// directory, each with the event's argument string; any other code gets
						// the generic save error.
						actionErrors.add("failedDirCreate", new ActionError(
							"receiver.error.directoryFailed", vcbe.getEvent().argString));
						break;
					case 112003:
						actionErrors.add("directoryExists", new ActionError(
							"receiver.error.directoryExists", vcbe.getEvent().argString));
						break;
					default:
						actionErrors.add("receiverErrorGeneral",
								new ActionError("receiver.error.save"));
						break;
				}
			}
 
			// send error to request
			saveErrors(request, actionErrors);

		} catch (Exception e) {

			ActionErrors errors = new ActionErrors();
			errors.add("General", new ActionError(
					"common.create.error.general"));
			saveErrors(request, errors);

			e.printStackTrace();
		}
		
		// The proxy name resolved above, or an empty string if that code was never reached, is set
		// on every path, including after exceptions.
		gwForm.setProxyName(proxyName);
		
		return mapping.findForward("gateway-edit-screen");
	}
	
	/**
	 * Rebuilds the form's attribute map after a failed create. Each transport attribute takes its
	 * value from the request parameter named by its NLS key minus the 'bcg.transport.' prefix,
	 * converted with convertISO88591ToUTF8, and keeps its loaded value when the parameter is
	 * missing. Global FTP scripting attributes are merged into the same map. Finally, it adds the
	 * script size error when the uploaded script exceeds 2048 bytes.
	 */
	public void setFormValues(HttpServletRequest request, ClientInfo clientInfo, GatewayUI gatewayUI, GatewayForm gwForm, ActionErrors actionErrors) throws Exception {
		//things are not okay, so we just reset the form values and
		//show the errors to the user.
		TransportInfo transportInfo =  new TransportInfo();
		transportInfo.setTransportId(Integer.parseInt(gwForm.getTransportId()));
		List transportAttr = gatewayUI.getTransportAttrs(clientInfo, transportInfo);
		List globalAttributes = gatewayUI.getGlobalAttributes(clientInfo);
		TransportAttrInfo transportAttrInfo;  
		HashMap hashMap = new HashMap();
       	 
		//Populate data from the request.
		for(int inx=0;inx<transportAttr.size();inx++) {
			transportAttrInfo = (TransportAttrInfo)transportAttr.get(inx);
       		String attrName = transportAttrInfo.getName_NLSKey();
       		attrName = attrName.substring(14);
       		String utfValue ="";
   			if(attrName.equals("uniqueFileName")){
				// The unique-file-name checkbox is YES when its parameter is present and NO when
				// it is absent, independent of the loaded value.
				String attrValue = request.getParameter(attrName) == null?"NO":"YES";
			    utfValue = VCBaseForm.convertISO88591ToUTF8(attrValue);
				transportAttrInfo.setValue(utfValue);
			}else{
				if((request.getParameter(attrName)) != null){	    	    			
					utfValue = VCBaseForm.convertISO88591ToUTF8(request.getParameter(attrName));
					transportAttrInfo.setValue(utfValue);
				}    	    			
			}
			// Entries are keyed by the full NLS key, so a later attribute with the same key
			// replaces an earlier one.
			hashMap.put(transportAttrInfo.getName_NLSKey(), transportAttrInfo);
		}
		// When the user asked for a new attribute row, the row count comes from the attributeCount
		// parameter; a non-numeric value throws NumberFormatException to the caller.
		if(request.getParameter("addNewAttribute") != null && request.getParameter("addNewAttribute").equals("true")) {
	       	gwForm.setUserAttributeCount(new Integer(request.getParameter("attributeCount")));
		}
		//for ftpscripting set the ftpscripting attributes
       	for(int inx=0;inx<globalAttributes.size();inx++){
       		transportAttrInfo = (TransportAttrInfo)globalAttributes.get(inx);
       		String attrName = transportAttrInfo.getName_NLSKey();
       		// Only global attributes under the ftpscripting prefix are added; any other global
       		// attribute is left out of the map.
       		if(attrName.startsWith("bcg.gateway.transport.ftpscripting.")){
       			hashMap.put(attrName, transportAttrInfo);
       		}
       	}
       	 
       	gwForm.setTransportAttributes(hashMap);
       	String scriptFileStr = (String)request.getSession().getAttribute("uploadedScriptString");
       	// Here the size limit counts bytes in the platform default charset; a script of 2048 bytes
       	// or fewer adds no error.
       	if( scriptFileStr != null && scriptFileStr.getBytes().length > 2048){
			 
       		// add an error
			actionErrors.add("scriptFileSizeError", new ActionError("transport.error.scriptfile"));
			// save errors found
			saveErrors(request, actionErrors);
			 
       	}
	}
	
	/**
	 * Converts the saved GatewayInfo's attributes into the form's keyed map for display after a
	 * successful create. The stored password is Base64 decoded to UTF-8 text, unique file name is
	 * normalized to YES or NO, and the five schedule attributes are copied into their form fields.
	 * The global FTP scripting attributes are added, and both the map and its script file entry
	 * are also put in the session.
	 */
	public void makeFTPScriptGatewayFormObj(GatewayInfo info, GatewayForm gwForm, HttpSession session, List globalAttributes) throws IOException{
		//Info Object ---> Form Object
		List transportAttrInfoList = info.getGatewayAttrList();
		
		HashMap hashMap = new HashMap();
		
		TransportAttrInfo attrInfo = null;
		int size = transportAttrInfoList.size();
		for(int inx=0;inx<size;inx++){
			attrInfo = (TransportAttrInfo)transportAttrInfoList.get(inx);
			
			if(attrInfo.getName_NLSKey().equals("bcg.transport.PASSWORD")){
				String attrValue = "";
				if(attrInfo.getValue()!=null && !attrInfo.getValue().equals("")){
					BASE64Decoder baseDecoder = new BASE64Decoder();						
					// The value was encoded from UTF-8 bytes in makeFTPScriptInfoGatewayInfoObj,
					// so decoding the bytes as UTF-8 restores the password as typed.
					byte[] bytes = baseDecoder.decodeBuffer(attrInfo.getValue());
					Charset charset = Charset.forName("UTF-8");
					attrValue = charset.decode(ByteBuffer.wrap(bytes)).toString();
				}
				attrInfo.setValue(attrValue);
			}
			if(attrInfo.getName_NLSKey().equals("bcg.transport.uniqueFileName")){
				String attrValue = "";
				// Any value other than null or 'no' in any case becomes YES; for example, 'YES'
				// and 'true' both give YES, while null and 'No' give NO.
				attrValue = attrInfo.getValue()!=null && !attrInfo.getValue().equalsIgnoreCase("NO")?"YES":"NO";
				attrInfo.setValue(attrValue);
			}
			// The entry is added after the password and unique-file-name changes above, so the map
			// holds the display values.
			hashMap.put(attrInfo.getName_NLSKey(), attrInfo);
						
			if(attrInfo.getName_NLSKey().equals("bcg.transport.POLLINTERVAL")){
				// A null poll interval is copied as is, while the other schedule fields replace
				// null with an empty string.
				gwForm.setTimeInterval(attrInfo.getValue()); 	        		    	
			}
			else if(attrInfo.getName_NLSKey().equals("bcg.transport.DAYOFWEEK")){
				if(attrInfo.getValue()!=null){
					gwForm.setDayOfWeek(attrInfo.getValue());
	 	        	}else{
	 	        		gwForm.setDayOfWeek(""); 	        			
	 	        	}		        	     
				 
			}
			else if(attrInfo.getName_NLSKey().equals("bcg.transport.HOUROPT")){
				if(attrInfo.getValue()!=null){
					gwForm.setHourOpt(attrInfo.getValue()); 	        	    
		 	       	}else{
	 	        		gwForm.setHourOpt(""); 	        			
	 	        	}
			}
			else if(attrInfo.getName_NLSKey().equals("bcg.transport.MINUTEOPT")){
				if(attrInfo.getValue()!=null){
					gwForm.setMinuteOpt(attrInfo.getValue());
	 	        	}else{
	 	        		gwForm.setMinuteOpt(""); 	        			
	 	        	}
				
			}
			else if(attrInfo.getName_NLSKey().equals("bcg.transport.DAYOFMONTH")){
				if(attrInfo.getValue()!=null){
					gwForm.setDayOfMonth(attrInfo.getValue());	        	   
	 	        }else{
	 	        	gwForm.setDayOfMonth("");	        			
	 	        }		        	
			 }	        	
		}
		for(int inx=0;inx<globalAttributes.size();inx++){
			attrInfo = (TransportAttrInfo)globalAttributes.get(inx);
	       	String attrName = attrInfo.getName_NLSKey();
	       	if(attrName.startsWith("bcg.gateway.transport.ftpscripting.")){
	       		hashMap.put(attrName, attrInfo);
	       	}
	    }
		
		gwForm.setTransportAttributes(hashMap);
        
		// The script file attribute is also kept on its own in the session; it is null if neither
		// list had that key.
		session.setAttribute("savedScriptFile", hashMap.get("bcg.gateway.transport.ftpscripting.SCRIPT_FILE"));
		
		session.setAttribute("gatewayAttributes", hashMap);
	}
	
	/**
	 * Builds the FTP scripting attribute list for a save from the transport's attributes. Each
	 * attribute whose NLS key lacks the ftpscripting prefix takes its value either from the
	 * request parameter named by its key without 'bcg.transport.' or, when that parameter is
	 * absent, from the form's schedule fields or the session's uploaded script. Attributes whose
	 * short name starts with Option are collected apart and handed with the rest to createInfoObj.
	 * It returns false when the script exceeds 2048 UTF-8 bytes, and true otherwise.
	 */
	public boolean makeFTPScriptInfoGatewayInfoObj(GatewayInfo info, GatewayForm gwForm, HttpServletRequest request,List transportAttr) throws Exception{
		try{
			String attrValue = null;
			String attrName = null;
			String unusedString = null;
			List userAttrList = new Vector();
			HashMap userAttrMap = new HashMap();
			TransportAttrInfo attrInfo = null;
			List transportAttrInfoList = new Vector();
			int size = transportAttr.size();
			for(int inx=0;inx<size;inx++){
				attrInfo = (TransportAttrInfo)transportAttr.get(inx);
				if(!attrInfo.getName_NLSKey().startsWith("bcg.gateway.transport.ftpscripting.")){
					attrName = attrInfo.getName_NLSKey();
					attrName = attrName.substring(14);
					// A missing parameter means the value comes from the form's schedule fields or
					// the session instead of the request.
					if(request.getParameter(attrName) == null){
						if(attrName.equals("POLLINTERVAL")){
						   attrInfo.setValue(gwForm.getTimeInterval());
						 }
						 else if(attrName.equals("DAYOFWEEK")){
					    	 attrInfo.setValue(gwForm.getDayOfWeek());
						 }
						 else if(attrName.equals("HOUROPT")){
						     attrInfo.setValue(gwForm.getHourOpt());
						 }
						 else if(attrName.equals("MINUTEOPT")){
						     attrInfo.setValue(gwForm.getMinuteOpt());
						 }
						 else if(attrName.equals("DAYOFMONTH")){
						     attrInfo.setValue(gwForm.getDayOfMonth());
						 }
						 else if(attrName.equals("SCRIPT_FILE")){
							 String scriptFileStr = (String)request.getSession().getAttribute("uploadedScriptString");
							 // The limit counts UTF-8 bytes, so a 2048-character script containing
							 // any non-ASCII character is rejected. Returning here skips
							 // createInfoObj, so the GatewayInfo's attribute list is left as it
							 // was.
							 if( scriptFileStr != null && !scriptFileStr.equals("")){
								 //If the script file is larger than 2048 bytes, we do not allow it to continue.
								 if(scriptFileStr.getBytes("UTF-8").length > 2048){
									 return false;
								 }
								 attrInfo.setValue(scriptFileStr);
							 }		    	    		    
		    	     }
						 
						// In this branch the parameter is absent, so uniqueFileName becomes NO.
						if(attrName.equals("uniqueFileName")){
							String attrValue1 = request.getParameter(attrName);						
							attrValue1 = (request.getParameter(attrName)==null?"NO":"YES");
							attrInfo.setValue(attrValue1);
						}
						 if(!attrName.startsWith("Option")){ 
							 transportAttrInfoList.add(attrInfo);
						 }else{ 	 
							 userAttrList.add(attrInfo);
							 // An Option attribute without a parameter is recorded with an empty
							 // value, so createInfoObj treats its slot as free.
							 userAttrMap.put(attrName, "");		    	    	      	        	     
						 }
					}else{
						attrValue = request.getParameter(attrName);
						attrValue = VCBaseForm.convertISO88591ToUTF8(attrValue);
						// The FTP password is Base64 encoded from its UTF-8 bytes, the same form
						// that makeFTPScriptGatewayFormObj decodes.
						if(attrName.equals("PASSWORD") && (attrValue != null) && !"".equals(attrValue)){   
							Charset charset = Charset.forName("UTF-8");	
							byte[] passwordValueByte = attrValue.getBytes(charset);
							
							BASE64Encoder baseEncoder = new BASE64Encoder();
							attrValue =  baseEncoder.encode(passwordValueByte);
						}	
						
						if(attrName.equals("SERVERIP") && (attrValue != null) && !"".equals(attrValue)){
							
							IPV6AddressParser ipv6addParser = new IPV6AddressParser();
							// Normalization needs both an IPv6 address according to the parser and
							// the ipv6ValPassed request attribute equal to 'true'. If that
							// attribute was never set, it reads as 'null' and normalization is
							// skipped.
							if(attrValue != null && ipv6addParser.isIPV6(attrValue) && new Boolean((request.getAttribute("ipv6ValPassed")+"").trim()).booleanValue() == true) {
								attrInfo.setValue(ipv6addParser.getNormalizeFormat(attrValue));
								attrValue = attrInfo.getValue();
							}
						}
						if(attrName.equals("uniqueFileName")){
							attrValue = request.getParameter(attrName);						
							// A present parameter means the checkbox was ticked, so the value
							// becomes YES.
							attrValue = (request.getParameter(attrName)==null?"NO":"YES");
						}
						if(!attrName.startsWith("Option")){
							attrInfo.setValue(attrValue);
		    	    	     transportAttrInfoList.add(attrInfo);  
		    	       }else{
		    	    	   attrInfo.setValue(attrValue);
		    	    	   userAttrList.add(attrInfo);
		    	    	   // The map keeps each Option's value by its short name, such as
		    	    	   // 'Option3', for the reordering in createInfoObj.
		    	    	   userAttrMap.put(attrName, attrValue);	 	
		    	    	  
		    	       }
					}
				}
			}
			
			createInfoObj(info, userAttrList, userAttrMap, transportAttrInfoList); 
			
		}catch(Exception e){
			// Exceptions are rethrown unchanged to vcPerform, where they end in the general error
			// branch.
			throw e;
		}
		
		return true; 
	}
	
	/**
	 * Finishes the FTP scripting GatewayInfo. It packs non-empty Option values toward the lowest
	 * slot numbers, appends the Option attributes after the other transport attributes, and sets
	 * the gateway fields this transport does not use to zero, empty strings or false.
	 */
	private void createInfoObj(GatewayInfo info, List userAttrList, HashMap userAttrMap, List transportAttrInfoList){
	  
		// move non-empty user option values to the front
		String value1;
    	String value2;
    	// Each slot from Option1 to Option9 that is null or empty takes the first later non-empty
    	// slot up to Option10, by swapping. Example: with Option1 and Option2 empty and Option3
    	// set to 'a', x=1 swaps with y=3, giving Option1 'a' and Option3 empty; at x=2 no later
    	// slot is non-empty, so nothing moves.
    	for(int x=1;x<10;x++){
    		value1 = (String)userAttrMap.get("Option" +(x));
    		
    		if(value1 == null || value1.equals("")){
    			for(int y=x+1;y<=10;y++){
    				
    				value2 = (String)userAttrMap.get("Option" +(y));
    				if(value2!=null && !value2.equals("")){
    					userAttrMap.put("Option"+(x),value2);
    					userAttrMap.put("Option"+(y),value1);
    					
    					// A swap with Option10 ends the outer loop by setting x to 10.
    					if(y==10){
    						x = 10;
    					}
    					break;
    				}
    			}
    		}    			
    	} 		
        	 
    	int size = userAttrList.size();
    	TransportAttrInfo attrInfo = null;
    	for(int x=0; x<size;x++){
    		attrInfo = (TransportAttrInfo)userAttrList.get(x);
    		// Each Option attribute takes the value now stored under its own short name, so after
    		// packing, the values move to the lower-numbered attributes while the attribute
    		// objects keep their list order.
    		attrInfo.setValue((String)userAttrMap.get(
    				attrInfo.getName_NLSKey().substring(14)));
     		transportAttrInfoList.add(attrInfo);	    	    	      	        	     
    	}
    	
    	info.setGatewayAttrList(transportAttrInfoList);
    	Integer zeroValue = new Integer(0);
    	boolean flag = false;//we are setting zero, false for ftpscripting case
    	
    	//default values for the remaining gateway fields.
    	info.setThreadNbr(zeroValue);
    	info.setTargetURL("");
    	info.setUserName("");
    	info.setPassword("");
    	info.setRetryCount(zeroValue);
    	info.setRetryInterval(zeroValue);
    	info.setValidateSSLCert(flag);
    	info.setValidateIPAddress(flag);
    	info.setAutoConfigFlg(flag);
    	info.setAuthReqFlg(flag);
    	info.setConnTimeout(zeroValue);
			info.setJmsQueueName("");
			info.setJmsFactoryName("");
			info.setJndiFactoryName("");
			info.setProviderUrlPkgs("");
			
			info.setJmsMessageClass("");
			info.setJmsMessageType("");
    	
	}
	
	/**
	 * This function is used to convert the gateway attribute list into a 
	 * keyed hash map for use in other locations.
	 */
	private HashMap convertGWAttrList2Map(List gwAttribute) {
		HashMap attributeMap = new HashMap();
		// A null list or an element that is not a TransportAttrInfo is logged, and the entries
		// collected so far are returned.
		try {
			int limit = gwAttribute.size();
			for (int count = 0; count < limit; count++) {
				TransportAttrInfo attrInfo = 
					(TransportAttrInfo)gwAttribute.get(count);
				// With duplicate NLS keys, the later attribute wins.
				attributeMap.put(attrInfo.getName_NLSKey(),attrInfo);
			} // end for
		} catch (Exception exp) {
			// failure case, return the entries collected so far.
			logger.log(this.getClass(), 1, "Failed to convert attribute list"+exp);
		}
		return attributeMap;
	}
	
	// This function returns contents the scripting file as a string
	private String getScriptfileAsString(FormFile scriptFileObj) throws Exception {
    	
    	// Reads the uploaded script into a string. It first decodes as UTF-8; if the decoder
    	// reports malformed input, it reads again from the start using the '8859-1' charset name
    	// while checking the first two characters for a UTF-16 byte order mark.
    	StringBuffer buf = new StringBuffer();
    	InputStreamReader readerIS = null;
    	BufferedReader bufReader=null;
    	int ch;
    	try {
    		//First we read the file character by character, considering it to be encoded UTF8
    		readerIS = new InputStreamReader(scriptFileObj.getInputStream() ,"UTF-8");
    		bufReader=new BufferedReader(readerIS);
    		// Characters are appended one at a time until read returns -1 at the end of the
    		// stream.
    		while( (ch = bufReader.read()) > -1 )
    			buf.append((char)ch);
    		
    	} catch (MalformedInputException e) {
    		//The stream is not proper UTF-8, so read it again with another encoding
    		readerIS = new InputStreamReader(scriptFileObj.getInputStream() ,"8859-1");
    		bufReader=new BufferedReader(readerIS);
    		//Looking for the byte order mark to determine the type of encoding used.
    		byte byte1=0,byte2=0;
    		int count=1;boolean changeEncoding=false;
    		while( (ch = bufReader.read()) > -1 ){
    			// The first character read is kept in byte1, and the second is compared with it
    			// against both byte orders.
    			if(count==1) {
    				byte1 = (byte)ch;
    				count++;
    			} else if(count==2) {
    				byte2 = (byte)ch;
    				if(( byte1==(byte)0xfe && byte2==(byte)0xff ) || (byte1==(byte)0xff && byte2==(byte)0xfe) ) {
    					/*First two bytes have values (byte)0xfe, (byte)0xff or (byte)0xff, (byte)0xfe.
    					 * which indicate the text file to be in UTF-16 format.
    					*/
    					changeEncoding=true;
    					// Breaking here means the second mark character is never appended, and
    					// deleteCharAt(0) below removes the first, so the mark does not reach the
    					// result.
    					break;
    				}
    			}
    			buf.append((char)ch);
    		}
    		if(changeEncoding) { //Change encoding to UTF-16
    			buf.deleteCharAt(0);
    			// The stream is opened again from the start and decoded as UTF-16, which takes the
    			// byte order from the mark.
    			readerIS = new InputStreamReader(scriptFileObj.getInputStream() ,"UTF-16");
    			bufReader=new BufferedReader(readerIS);
    			while( (ch = bufReader.read()) > -1 )
        			buf.append((char)ch);
    		}
    	} catch (Exception e) {
    		throw e;    		
    	}finally{
       		// The most recently opened reader is closed whether reading succeeded or threw.
       		bufReader.close();
       	}
    	return buf.toString();
    }

}
