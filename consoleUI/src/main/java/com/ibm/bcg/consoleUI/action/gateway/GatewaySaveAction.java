/*
 * Saves changes to an existing gateway from the Struts edit form and always returns to
 * "gateway-edit-screen". The request first passes form validation and a duplicate-name check
 * against the partner's gateways. Then, under a valid transaction token, a GatewayInfo is built
 * from the form, the transport attributes, the pre and post handler lists in the session and, for
 * FTP scripting gateways, the uploaded script. The update runs only when no step has flagged an
 * error. The code shares state through the session attributes "delegatedClientInfo", "proxyList",
 * "preHandlerList", "postHandlerList", "gatewayAttributes" and "uploadedScriptString".
 */
package com.ibm.bcg.consoleUI.action.gateway;

import com.ibm.bcg.consoleEJB.gateway.GatewayInfo;
import com.ibm.bcg.consoleEJB.gateway.TransportAttrInfo;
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
import com.ibm.misc.BASE64Encoder;

import java.io.IOException;
import java.util.ArrayList;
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

public final class GatewaySaveAction extends VCBaseAction {

	public static final java.lang.String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87 , 5724-L68, 5724-L69. " +
            "(C) Copyright IBM Corp. 2001,2007 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure "
            + "restricted by GSA ADP Schedule Contract with IBM Corp.";

	public ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response,
		ClientInfo clientInfo)
		throws IOException, ServletException {

		GatewayUI gatewayUI = new GatewayUI();
		HttpSession session = request.getSession();
		GatewayForm gwForm = (GatewayForm) form;
		GatewayInfo info = new GatewayInfo();
		// Used only as a helper that builds FTP scripting data and refills the form when a save is
		// refused.
		GatewayCreateAction gatewayCreate = new GatewayCreateAction();
		boolean boolErrorsFound = false;
		ActionErrors actionErrors = new ActionErrors();
		FormDataValidator validator = new FormDataValidator();
		boolean ipv6ValPassed = true;
		// Form validation errors end the request at once, before any lookup or update.
		actionErrors = gwForm.validate(mapping, request);

		String proxyName = "";
	    if (!actionErrors.isEmpty()) {
			saveErrors(request, actionErrors);
			return mapping.findForward("gateway-edit-screen");
		}

		actionErrors = new ActionErrors();
		Integer partnerId = null;
		// A delegated session acts for the delegated partner, so that partner's gateways are the
		// ones checked for duplicate names.
		if (session.getAttribute("delegatedClientInfo") != null) {
			partnerId = ((DelegatedClientInfo) session.getAttribute("delegatedClientInfo")).getPartnerId();
    	} else {
			partnerId = clientInfo.getPartnerId();
		}
		try {
			 List partnerGateways = gatewayUI.getGateways(clientInfo, partnerId);

			   for (int indx = 0; indx < partnerGateways.size(); indx++) {
				GatewayInfo tempInfo = (GatewayInfo) partnerGateways.get(indx);
				// Names are compared after trimming. A match is skipped when it equals the form's
				// old name, so renaming a gateway to its own name, such as "GW1 " back to "GW1",
				// is not reported as a duplicate.
				if ((tempInfo.getGatewayName().trim().equals(gwForm.getGatewayName().trim()))
					&& !(tempInfo.getGatewayName().trim().equals(gwForm.getOldGatewayName().trim()))) {
					actionErrors.add(
						"gateway.error.gatewayName.duplicate",
						new ActionError("gateway.error.gatewayName.duplicate", gwForm
							.getGatewayName().trim()));
					// Processing continues after a duplicate or a lookup failure, but this flag
					// blocks the update further down.
					boolErrorsFound = true;

  	             }
			   }

		} catch (Exception exp) {
			exp.printStackTrace();
			actionErrors.add("General", new ActionError("gateway.error.general"));
			boolErrorsFound = true;
		}

       if (!actionErrors.isEmpty()) {
			saveErrors(request, actionErrors);
		}

		ActionLists.getTransportTypeList(clientInfo,session);

		try {
			boolean saveAllowed = true;
			// With an invalid token nothing is built or updated, and the code below still sets the
			// display mode and forwards to the edit screen.
			if (isTokenValid(request)) {

				// Convert gwformbean to gwinfo bean

           		DataMapper.object2Object(gwForm, info);
			    info.setProxyId(new Integer (gwForm.getProxyId()));


				// With provider flag 1, each attribute's value comes from the request parameter
				// named after the attribute. Otherwise the stored gateway's attributes are
				// reloaded and only selected keys are overwritten.
				if (gwForm.getProviderFlag() == 1) {
					List userTransportAttrs = gwForm.getUserTransportAttrs();

					for (int i = 0; i < userTransportAttrs.size(); i++) {
						TransportAttrInfo attrInfo = (TransportAttrInfo) userTransportAttrs.get(i);
						String attrValue = request.getParameter(attrInfo.getName());
						attrInfo.setValue(attrValue);
					}
					info.setGatewayAttrList(userTransportAttrs);
				} else {
					    GatewayInfo gwInfo = gatewayUI.getGateway(clientInfo, new Integer(gwForm.getGatewayId()));
                        List gatewayAttrs = gwInfo.getGatewayAttrList();

				if (gatewayAttrs != null) {
					String uniqueFilenameValue = request.getParameter("bcg.transport.uniqueFileName");
					// Any value for the parameter, even an empty one, gives "YES". Only an absent
					// parameter gives "NO".
					if (uniqueFilenameValue == null) {
						uniqueFilenameValue = "NO";
					} else {
						uniqueFilenameValue = "YES";
					}
                    int limit = gatewayAttrs.size();
			     	for (int count = 0; count < limit; count++) {
						TransportAttrInfo transportAttrInfo = (TransportAttrInfo) gatewayAttrs.get(count);
					logger.log(
						this.getClass(),
						4,
						"Gateway saving attributes and vlaues "+ transportAttrInfo.getName() +"&" + uniqueFilenameValue);

						if (transportAttrInfo.getName_NLSKey().equals("bcg.transport.uniqueFileName")) {
							transportAttrInfo.setValue(uniqueFilenameValue);
					  } else if (transportAttrInfo.getName_NLSKey().equals("bcg.gateway.JMSUSERNAME")) {
							transportAttrInfo.setValue(gwForm.getJmsUserName());
					}else if (transportAttrInfo.getName_NLSKey().equals("bcg.gateway.JMSPASSWORD")) {
						BASE64Encoder encoder = new BASE64Encoder();
						// The password's bytes, taken in the platform default charset, are stored
						// Base64 encoded rather than as typed.
						transportAttrInfo.setValue(encoder.encode(gwForm.getJmsPassword().getBytes()));
					   }else if (transportAttrInfo.getName_NLSKey().equals("bcg.gateway.JMSREPLYTOQUEUENAME")) {
						 transportAttrInfo.setValue(gwForm.getJmsReplyToQueueName());
				     }

			     	}
					 List proxyList = (List)session.getAttribute("proxyList");
					 if (proxyList != null && proxyList.size() > 0){
					 for (int indx = 0; indx < proxyList.size(); indx++) {
						ProxyConfigInfo proxyConfigInfo = (ProxyConfigInfo)proxyList.get(indx);
					    // The proxy id from the form is matched case-insensitively against each
					    // configured proxy's id string. The last match wins.
					    if (proxyConfigInfo != null && (proxyConfigInfo.getProxyConfigId().toString().equalsIgnoreCase(gwForm.getProxyId())) ){
                            proxyName = proxyConfigInfo.getProxyName();
					    }
					   }
					   }
				     // With no match, id "0" gives "Use default forward proxy" and any other id,
				     // such as "-1", gives "Use no forward proxy".
				     proxyName = (proxyName.length() < 1 && gwForm.getProxyId().equalsIgnoreCase("0")) ? "Use default forward proxy" :
				           (proxyName.length() <1 ? "Use no forward proxy" : proxyName);
					int limit1 = gatewayAttrs.size();
					for (int count = 0; count < limit1; count++) {
						TransportAttrInfo transportAttrInfo = (TransportAttrInfo) gatewayAttrs.get(count);


    					logger.log(this.getClass(), 4,"Gateway creating attributes and vlaues "
    			                    + transportAttrInfo.getName() +"&" + proxyName);

					   if (transportAttrInfo.getName_NLSKey().equals("bcg.fwdproxy.proxyName")) {
						// For ids other than "0" and "-1", the attribute stores the proxy id
						// itself, not the resolved name.
						if( ( !(gwForm.getProxyId().equalsIgnoreCase("0"))) && ! (gwForm.getProxyId().equalsIgnoreCase("-1")) )
						    transportAttrInfo.setValue(gwForm.getProxyId());
						else
						    transportAttrInfo.setValue(proxyName);
					   }
                    }

					// The form receives the attributes keyed by NLS key, so the edit screen can
					// look each one up directly.
					gwForm.setTransportAttributes(convertGWAttrList2Map(gatewayAttrs));
					info.setGatewayAttrList(gatewayAttrs);
				 }


				}
    	    Vector tempVec = new Vector();
			HandlerSelectionUtil.preserveOrder(request);

			List configuredHandlerList = (List) session.getAttribute("preHandlerList");
			// The session lists are copied into new Vectors, so info does not share the session's
			// list objects. A missing session attribute makes the Vector constructor throw, and
			// the general catch below reports it.
			tempVec = new Vector(configuredHandlerList);
			info.setPreHandlerList(tempVec);

			configuredHandlerList = (List) session.getAttribute("postHandlerList");
		    tempVec = new Vector(configuredHandlerList);
		    info.setPostHandlerList(tempVec);
		    /*
		     * For FTP scripting gateways, validate the server IP and
		     * apply the uploaded script to the gateway info
		     */

            if (gwForm.getTransportTypeKey().equals("FTPScriptingGateway")) {

            	List transportAttr = new Vector();
            	HashMap hashMap = (HashMap) session.getAttribute("gatewayAttributes");
				// The FTP scripting helper receives the attributes kept in the session map.
				transportAttr.addAll(hashMap.values());
			    List transportAttrInfoList = info.getGatewayAttrList();
			    TransportAttrInfo attrInfo = null;

			    String attrValue = "";
			    int size = transportAttrInfoList.size();
			    for (int inx = 0; inx < size; inx++) {
			        attrInfo = (TransportAttrInfo) transportAttrInfoList.get(inx);
			        if (attrInfo.getName_NLSKey().equals("bcg.transport.SERVERIP")){
			         // Removing the 14-character prefix "bcg.transport." turns
			         // "bcg.transport.SERVERIP" into the parameter name "SERVERIP".
			         String attrName = attrInfo.getName_NLSKey().substring(14);
			         if (( request.getParameter(attrName)) != null) {
				         attrValue = VCBaseForm.convertISO88591ToUTF8(request.getParameter(attrName));
			         }

			         if (attrValue != null){
			            	String errMsg = validator.validate(attrValue.trim(), "ipv6");
			            	if (!errMsg.equals("")) {
				               logger.log(this.getClass(), 3,"found an error: "+ errMsg);
				                 actionErrors.add("partner.error.ip_invalid",
		 					 			 new ActionError("partner.error." + errMsg));
	                             saveErrors(request, actionErrors);
	                             gwForm.setMode("readwrite");

                               	// A failed address check blocks the update and keeps the form
                               	// editable. The request attribute holds "true" or "false" as a
                               	// string.
                               	ipv6ValPassed = false;

			               }
			               request.setAttribute("ipv6ValPassed", ipv6ValPassed + "");
			         }
			       }
			     }

            	// A false result here blocks the update and sends the form through setFormValues
            	// below instead.
            	saveAllowed = gatewayCreate.makeFTPScriptInfoGatewayInfoObj(info, gwForm, request, transportAttr);


            }

			 if (saveAllowed && !boolErrorsFound && ipv6ValPassed){
				    // The service returns the stored gateway, and the form is refreshed from that
				    // result rather than from what was submitted.
				    info = gatewayUI.updateGateway(clientInfo, info);
                    Vector userTAttrs = (Vector)info.getGatewayAttrList();
					gwForm.setUserTransportAttrs(userTAttrs);

					DataMapper.object2Object(info, gwForm);
				   // Put the pre-process handlerList back in session context.
				   session.removeAttribute("preHandlerList");
				   // The session receives copies of the saved handler lists, so the next edit
				   // starts from the stored order.
				   session.setAttribute("preHandlerList", new ArrayList(info.getPreHandlerList()));

				   // Put the post-process handlerList back in session context.
				   session.removeAttribute("postHandlerList");
				   session.setAttribute("postHandlerList", new ArrayList(info.getPostHandlerList()));

				   // Once saved, the uploaded script is dropped from the session so a later save
				   // does not apply it again.
				   session.removeAttribute("uploadedScriptString");

				   // Resetting the token makes a resubmission of the same page fail isTokenValid,
				   // so it cannot update twice.
				   resetToken(request);
			   }

			}

			if (saveAllowed) {

			   // The form switches to read-only only when no duplicate or address error was found.
			   if (!boolErrorsFound && ipv6ValPassed)  gwForm.setMode("readonly");
			   /*
		       * gather information and populate the form,
			   * to be displayed to user
			   */


				if (gwForm.getTransportTypeKey().equals("FTPScriptingGateway")){
					List globalAttributes = gatewayUI.getGlobalAttributes(clientInfo);
					gatewayCreate.makeFTPScriptGatewayFormObj(info, gwForm, session, globalAttributes);

				}
			}
			else {
				gatewayCreate.setFormValues(request, clientInfo, gatewayUI, gwForm, actionErrors);

			}



			// The form is also exposed as "ScheduleForm" for the edit page.
			request.setAttribute("ScheduleForm", gwForm);
	        gwForm.setProxyName(proxyName);


         } catch (com.ibm.bcg.shared.VCBaseException vbe) {
			ActionErrors errors = new ActionErrors();
			logger.log(this.getClass(), 4, "VCBaseException caught with EventCode: " +vbe.getEvent().getEventCode());
	  	    logger.log(this.getClass(), 1, "VCBaseException caught with Event: " + vbe.getEvent() );

		    int eventCode = 0;
			// A null event code leaves eventCode at 0, which falls to the general error.
			if (vbe.getEvent().getEventCode() != null) {
				eventCode = vbe.getEvent().getEventCode().intValue();
			}

			// Each known code maps to its own message: 106507 to the default-gateway message, and
			// 112002 and 112003 to directory messages carrying the event's argument string.
			switch(eventCode) {
				case 106507:
				   //-- catch condition for deleting default gateway
				   errors.add("isDefaultGateway", new ActionError("gateway.error.noDeleteDefault"));
				   break;
				case 112002:
				   //-- catch condition for failure in creating directory
				   errors.add("failedDirCreate", new ActionError("receiver.error.directoryFailed", vbe.getEvent().argString));
				   break;
				case 112003:
				   //-- catch condition for trying to create a directory that exists
				   errors.add("directoryExists", new ActionError("receiver.error.directoryExists", vbe.getEvent().argString));
				   break;
				default:
				   errors.add("General", new ActionError("gateway.error.general"));
				   break;
			}

			saveErrors(request, errors);
		} catch (Exception e) {
			ActionErrors errors = new ActionErrors();
			errors.add(
				"General",
				new ActionError("common.create.error.general"));
			saveErrors(request, errors);
			e.printStackTrace();
		}


      // Success and failure both return to the edit screen. The mode and saved errors decide what
      // it shows.
      return mapping.findForward("gateway-edit-screen");


	}

	/*
	  This method takes an attribute list and returns a Hash map
	  keyed by each attribute's NLS key.
     */
	 private HashMap convertGWAttrList2Map (List gwAttribute) {
			// If two attributes share an NLS key, the later one replaces the earlier. If the loop
			// fails, the failure is logged and the entries added so far are returned.
			HashMap attributeMap = new HashMap();
				try {
				int limit = gwAttribute.size();
				 for (int count = 0; count < limit; count++) {
				 TransportAttrInfo attrInfo = (TransportAttrInfo) gwAttribute.get(count);
					attributeMap.put(attrInfo.getName_NLSKey(), attrInfo);
				 }
				} catch (Exception exp) {
					logger.log(this.getClass(), 1, "Failed to convert attribute list" + exp);
		   		 }
			return attributeMap;
		}


}
