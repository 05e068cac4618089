/*
 * Handles the submitted gateway edit form and saves the changed gateway. The form is validated and
 * the name is checked against the partner's other gateways. The form is then copied into a
 * GatewayInfo, and its transport attributes are merged according to the provider flag and the
 * transport type (SFTPSender or FTPScriptingGateway). The handler lists come from the session, and
 * updateGateway is called only when no check failed. After that the form and the session handler
 * lists are refreshed, restart notices are added, exceptions are mapped to message keys, and every
 * path forwards to gateway-edit-screen.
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
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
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

/**
 * This action class implements the screen to edit a
 * previously existing gateway.
 *
 */
public final class GatewaySaveAction extends VCBaseAction {
	public static final String copyright = "Licensed Material - Property of Example Vendor , 5724-E75, 5724-E87 , 5724-L68, 5724-L69. (C) Copyright Example Vendor Corp. 2001,2007,2008 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.";

	/**
	 * Every path returns the gateway-edit-screen forward; the outcome reaches the page only
	 * through saved ActionErrors, the form mode and request attributes.
	 */
	public ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response,
		ClientInfo clientInfo)
		throws IOException, ServletException {

		// Extract attributes we will need
		GatewayUI gatewayUI = new GatewayUI();

		// The session holds the shared state this method reads and rewrites: proxyList,
		// gatewayAttributes, preHandlerList, postHandlerList and uploadedScriptString.
		HttpSession session = request.getSession();

		GatewayForm gwForm = (GatewayForm) form;

		GatewayInfo info = new GatewayInfo();

		// Used only as a helper for its FTP scripting and form-restoring methods; it is never run
		// as an action here.
		GatewayCreateAction gatewayCreate = new GatewayCreateAction();

		// Set only by the duplicate-name check; together with ipv6ValPassed and fileSize it
		// decides whether the database update runs.
		boolean boolErrorsFound = false;
		ActionErrors actionErrors = new ActionErrors();
		// validate form
		FormDataValidator validator = new FormDataValidator();
		boolean ipv6ValPassed = true;

		// Form validation comes first, and on failure the method returns before any service call
		// or session change.
		actionErrors = gwForm.validate(mapping, request);
		// Stays empty unless the proxy lookup below finds a name, and is written into the form
		// near the end.
		String proxyName = "";
		if (!actionErrors.empty()) {
			saveErrors(request, actionErrors);
			return (mapping.findForward("gateway-edit-screen"));
		}
		// Collects every later error and notice so they can be saved together at the end.
		actionErrors = new ActionErrors();

		Integer partnerId = null;
		// When a DelegatedClientInfo is in the session, its partner id is used instead of the
		// caller's own, so gateways are looked up for that partner.
		if(session.getAttribute("delegatedClientInfo")!=null){
			partnerId = ((DelegatedClientInfo) session.getAttribute("delegatedClientInfo")).getPartnerId();
		}else{
			partnerId = clientInfo.getPartnerId();
		}

		// check if desired name for the gateway already exists
		List partnerGateways = null;
		// Names are compared after trimming, and a match equal to the old name is skipped so the
		// edited gateway does not collide with itself. For example, with old name GW1, entered
		// name " GW2 " and an existing GW2, a duplicate error for "GW2" is added. If the lookup
		// throws, the stack trace is printed and no duplicate is recorded.
		try {
			partnerGateways = gatewayUI.getGateways(clientInfo, partnerId);
			for (int indx = 0; indx < partnerGateways.size(); indx++) {
				GatewayInfo tempInfo = (GatewayInfo) partnerGateways.get(indx);
				if (tempInfo
					.getGatewayName()
					.trim()
					.equals(gwForm.getGatewayName().trim())
					&& !tempInfo.getGatewayName().trim().equals(gwForm.getOldGatewayName().trim())) {

					actionErrors.add(
						"gateway.error.gatewayName.duplicate",
						new ActionError("gateway.error.gatewayName.duplicate", gwForm.getGatewayName().trim()));
					boolErrorsFound = true;
				}
			}
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		// The errors are saved now but processing goes on; boolErrorsFound later blocks the
		// update.
		if (!actionErrors.empty()) {
			saveErrors(request, actionErrors);
		}
		// Reloads the transport type list into the session so the edit screen can be redisplayed.
		ActionLists.getTransportTypeList(clientInfo, session);
		// Stays true except when the FTP scripting helper returns false; when false, the update is
		// skipped and the form values are restored.
		boolean fileSize = true; //for FTP Scripting

		try {
			// Uses the Struts transaction token; when it is not valid the whole merge and update
			// block is skipped, but the notices and error handling below still run.
			if (isTokenValid(request)) {
				// update the existing GatewayInfo record with new data;
				DataMapper.object2Object(gwForm, info);
				// The proxy id arrives as a string; a non-numeric value throws
				// NumberFormatException, which the final catch turns into the general create
				// error.
				info.setProxyId(new Integer((String)gwForm.getProxyId()));
				
				// With provider flag 1, each user attribute takes its value from the request
				// parameter of the same name, and a missing parameter sets null.
				if (gwForm.getProviderFlag() == 1) {
					List userTransportAttrs = gwForm.getUserTransportAttrs();
					for (int i = 0; i < userTransportAttrs.size(); i++) {
						TransportAttrInfo attrInfo = (TransportAttrInfo) userTransportAttrs.get(i);
						String attrValue = (String) request.getParameter(attrInfo.getName());
						attrInfo.setValue(attrValue);
					}
					info.setGatewayAttrList(userTransportAttrs);
				} else {
					// Otherwise the stored gateway is reloaded, and selected attributes of its
					// list are overwritten from the request and the form.
					GatewayInfo gwInfo =	gatewayUI.getGateway(clientInfo, new Integer(gwForm.getGatewayId()));
					List gatewayAttrs = gwInfo.getGatewayAttrList();
					if(gatewayAttrs != null){
						String uniqueFilenameValue = (String) request.getParameter("bcg.transport.uniqueFileName");
						// Treated as a checkbox: the parameter present with any value gives YES,
						// and absent gives NO.
						uniqueFilenameValue = (uniqueFilenameValue==null) ? "NO" : "YES";
						for (int count = 0, limit = gatewayAttrs.size(); count < limit; count++) {
							TransportAttrInfo transportAttrInfo = (TransportAttrInfo) gatewayAttrs.get(count);
							logger.log(getClass(), 4, "Gateway saving attributes and vlaues "+transportAttrInfo.getName()+"&"+uniqueFilenameValue);
							if(transportAttrInfo.getName_NLSKey().equals("bcg.transport.uniqueFileName")){
								transportAttrInfo.setValue(uniqueFilenameValue);
							}
							else if(transportAttrInfo.getName_NLSKey().equals("bcg.gateway.JMSUSERNAME")){
									transportAttrInfo.setValue(gwForm.getJmsUserName());
							}
							else if(transportAttrInfo.getName_NLSKey().equals("bcg.gateway.JMSPASSWORD")){
									// The JMS password is stored Base64-encoded, from the bytes of
									// the platform default charset.
									BASE64Encoder encoder = new BASE64Encoder();
									transportAttrInfo.setValue(encoder.encode(gwForm.getJmsPassword().getBytes()));
							}
							else if(transportAttrInfo.getName_NLSKey().equals("bcg.gateway.JMSREPLYTOQUEUENAME")){
								transportAttrInfo.setValue(gwForm.getJmsReplyToQueueName());
							}
						}
						// Ids are matched case-insensitively as strings against the session's
						// proxyList, and the last matching entry wins.
						List proxyList = (List) session.getAttribute("proxyList");
						if(proxyList!= null && proxyList.size()>0){
							ProxyConfigInfo proxyConfigInfo =null;
							for(int indx=0; indx < proxyList.size(); indx++){
								proxyConfigInfo = (ProxyConfigInfo)proxyList.get(indx);
								if(proxyConfigInfo!=null && (((ProxyConfigInfo)proxyConfigInfo).getProxyConfigId()).toString().equalsIgnoreCase((String)gwForm.getProxyId())){
								proxyName = ((ProxyConfigInfo)proxyConfigInfo).getProxyName();
								}
							}
						}
						// With no name found, proxy id "0" gives "Use default forward proxy" and
						// any other id gives "Use no forward proxy". For example, id "-1" with no
						// list match gives "Use no forward proxy".
						proxyName = (proxyName.length() < 1 ? (gwForm.getProxyId().equalsIgnoreCase("0"))? "Use default forward proxy":"Use no forward proxy": proxyName);
						for (int count = 0, limit = gatewayAttrs.size(); count < limit; count++) {
							TransportAttrInfo transportAttrInfo = (TransportAttrInfo) gatewayAttrs.get(count);
							logger.log(getClass(), 4, "Gateway creating attributes and vlaues "+transportAttrInfo.getName()+"&"+proxyName);
							if(transportAttrInfo.getName_NLSKey().equals("bcg.fwdproxy.proxyName")){
								// The proxyName attribute stores the proxy id for a configured
								// proxy, and the label for the ids 0 and -1.
								if(!gwForm.getProxyId().equalsIgnoreCase("0") && !gwForm.getProxyId().equalsIgnoreCase("-1")){
									transportAttrInfo.setValue(gwForm.getProxyId());
								}else{
									transportAttrInfo.setValue(proxyName);
								}
							}	
						}
						// The form's attribute map is rebuilt from the updated list, keyed by NLS
						// key.
						gwForm.setTransportAttributes(convertGWAttrList2Map( gatewayAttrs));
						info.setGatewayAttrList(gatewayAttrs);
					}
					
				}

				// Assign new configured handler lists
				Vector tempVec= new Vector();
				// Must run before the session handler lists are read, so that they match the order
				// submitted on the page.
				HandlerSelectionUtil.preserveOrder(request);
				
	            List configuredHandlerList = (List) session.getAttribute("preHandlerList");
	            // The session lists are copied into Vectors; an absent list makes the Vector
	            // constructor throw, which lands in the general error.
	            tempVec= new Vector(configuredHandlerList);
	            
	            info.setPreHandlerList(tempVec);	
	            
				configuredHandlerList = (List)session.getAttribute("postHandlerList");
				tempVec = new Vector(configuredHandlerList);
				info.setPostHandlerList (tempVec);
						
					// For SFTP the stored attribute list is reloaded again and rewritten from the
					// form, and it replaces whatever list was set earlier.
					if (gwForm.getTransportTypeKey().equals("SFTPSender")) {
						
							Integer sftpPortNumber = new Integer(0);
							Integer socksProxyPortNumber = new Integer(0);
							String sftpHostName = gwForm.getSftpHostName();
							String outputDirectory = gwForm.getOutputDirectory();
							String authType = gwForm.getAuthType();
							String sftpUserName = gwForm.getSftpUserName();
							String sftpPassword = gwForm.getSftpPassword();
							String privateKeyFile = gwForm.getPrivateKeyFile();
							String passPhrase = gwForm.getPassPhrase();
							String socksProxyHostName = gwForm.getSocksProxyHostName();
							String socksProxyUserName = gwForm.getSocksProxyUserName();
							String socksProxyPassword = gwForm.getSocksProxyPassword();
							String eisEncoding = gwForm.getEisEncoding();
							String enableServerVerification = gwForm.getEnableServerVerification();
							String hostKeyFile = gwForm.getHostKeyFile();
							// A null or empty port stays 0; the same rule holds for the SOCKS
							// proxy port.
							if(gwForm.getSftpPortNumber() != null && gwForm.getSftpPortNumber().length()>0){
                            	sftpPortNumber = new Integer(gwForm.getSftpPortNumber());
                          	}
						    if(gwForm.getSocksProxyPortNumber() != null && gwForm.getSocksProxyPortNumber().length()>0){
                            	socksProxyPortNumber = new Integer(gwForm.getSocksProxyPortNumber());
                          	}
							// Basic authentication clears the key file and passphrase, and
							// privatekey clears the passwords; any other auth type keeps all of
							// them.
							if(authType.equals("basic")) {
								privateKeyFile="";
								passPhrase="";
								gwForm.setPrivateKeyFile(privateKeyFile);
								gwForm.setPassPhrase(passPhrase);
							}
							else if(authType.equals("privatekey")) {
								sftpPassword="";
								gwForm.setPassword("");
								info.setPassword("");
							
							}
							info.setSftpHostName(sftpHostName);
							info.setSftpPortNumber(sftpPortNumber);
							info.setOutputDirectory(outputDirectory);
							info.setAuthType(authType);
							info.setSftpUserName(sftpUserName);
							info.setSftpPassword(sftpPassword);
							
							// set generic username and password
							info.setUserName(sftpUserName);
							// The generic password is set again from the SFTP password here,
							// which is empty for privatekey.
							info.setPassword(sftpPassword);
							
							
							info.setPrivateKeyFile(privateKeyFile);
							info.setPassPhrase(passPhrase);
							info.setSocksProxyHostName(socksProxyHostName);
							info.setSocksProxyPassword(socksProxyPassword);
							info.setSocksProxyPortNumber(socksProxyPortNumber);
							info.setSocksProxyUserName(socksProxyUserName);
							info.setEisEncoding(eisEncoding);
							info.setEnableServerVerification(enableServerVerification);
							info.setHostKeyFile(hostKeyFile);
        					// A second fresh read of the stored gateway supplies the attribute
        					// list that receives the SFTP values.
        					GatewayInfo tempGatewayInfo = 
	                        gatewayUI.getGateway(clientInfo, new Integer(gwForm.getGatewayId()));
				
        					List gatewayAttrList = tempGatewayInfo.getGatewayAttrList();
                    		// Copy the SFTP values into the stored attribute list
        					Iterator iter = gatewayAttrList.iterator();
        					while ( iter.hasNext() ){
           	 						TransportAttrInfo transportAttrInfo = (TransportAttrInfo) iter.next();
           	 						if (transportAttrInfo.getName_NLSKey().equals("bcg.destination.connectionFactoryJNDIName")) {
        	
               	 						String connFactoryJNDIName = transportAttrInfo.getValue();
               	 						// Keeps the text after the first '/', so "jms/cf1" gives
               	 						// "cf1"; with no '/', indexOf returns -1 and the whole
               	 						// value is kept.
               	 						String cfName = connFactoryJNDIName.substring(connFactoryJNDIName.indexOf('/') + 1);
               	 						info.setConnectionFactoryName(cfName);
               	 						
           							} 
									else if (transportAttrInfo.getName_NLSKey().equals("bcg.destination.authType")) {
										transportAttrInfo.setValue(authType);
									}
									else if (transportAttrInfo.getName_NLSKey().equals("bcg.destination.enableServerVerification")){
										transportAttrInfo.setValue(enableServerVerification);
									}
									else if (transportAttrInfo.getName_NLSKey().equals("bcg.destination.hostKeyFile")) {
										transportAttrInfo.setValue(hostKeyFile);
									}
									else if (transportAttrInfo.getName_NLSKey().equals("bcg.destination.EISEncoding")) {
										transportAttrInfo.setValue(eisEncoding);
									}
									else if (transportAttrInfo.getName_NLSKey().equals("bcg.destination.HostName")) {
										transportAttrInfo.setValue(sftpHostName);
									}
									else if (transportAttrInfo.getName_NLSKey().equals("bcg.destination.PortNumber")) {
										// The port is stored as text, for example "0" when the
										// field was blank.
										transportAttrInfo.setValue(sftpPortNumber.toString());
									}
									else if (transportAttrInfo.getName_NLSKey().equals("bcg.destination.OutputDirectory")) {
										transportAttrInfo.setValue(outputDirectory);
									}
									else if (transportAttrInfo.getName_NLSKey().equals("bcg.destination.privateKeyFilePath")) {
										transportAttrInfo.setValue(privateKeyFile);
									}
									else if (transportAttrInfo.getName_NLSKey().equals("bcg.destination.passphrase")) {
										transportAttrInfo.setValue(passPhrase);
									}
									else if (transportAttrInfo.getName_NLSKey().equals("bcg.destination.SocksProxyHost")){
										transportAttrInfo.setValue(socksProxyHostName);
									}
									else if (transportAttrInfo.getName_NLSKey().equals("bcg.destination.SocksProxyPort")) {
										transportAttrInfo.setValue(socksProxyPortNumber.toString());
									}
									else if (transportAttrInfo.getName_NLSKey().equals("bcg.destination.SocksProxyUserName")) {
										transportAttrInfo.setValue(socksProxyUserName);
									}
									else if (transportAttrInfo.getName_NLSKey().equals("bcg.destination.SocksProxyPassword")) {
										// The SOCKS proxy password is stored Base64-encoded, in
										// the same way as the JMS password.
										BASE64Encoder encoder = new BASE64Encoder();
										transportAttrInfo.setValue(encoder.encode(socksProxyPassword.getBytes()));
									}
        					}
        					gwForm.setTransportAttributes(convertGWAttrList2Map( gatewayAttrList));
        					info.setGatewayAttrList(gatewayAttrList);
						
					}
					else if (gwForm.getTransportTypeKey().equals("FTPScriptingGateway")) {
						// The FTP scripting attributes come from the session map
						// gatewayAttributes, copied into a new list for the helper.
						List transportAttr = new Vector();
						HashMap hashMap = (HashMap)session.getAttribute("gatewayAttributes");
						transportAttr.addAll(hashMap.values());

						// validate the SERVERIP value entered by the user
						List transportAttrInfoList = info.getGatewayAttrList();
						TransportAttrInfo attrInfo = null;
						String attrName = null;
						String attrValue = "";
						for (int inx=0, size = transportAttrInfoList.size(); inx < size; inx++){
							attrInfo = (TransportAttrInfo)transportAttrInfoList.get(inx);
							if(attrInfo.getName_NLSKey().equals("bcg.transport.SERVERIP")){
							   attrName = attrInfo.getName_NLSKey();
							   // Drops the 14-character prefix "bcg.transport.", so the request
							   // parameter read is named SERVERIP.
							   attrName =  attrName.substring(14);
							   if (request.getParameter(attrName) != null) {
								  attrValue = VCBaseForm.convertISO88591ToUTF8((String) request.getParameter(attrName));
							   }
							   // attrValue starts as "", so an absent parameter validates an empty
							   // string. A non-empty message marks a failure, returns the form to
							   // readwrite mode, and stores "false" in the ipv6ValPassed request
							   // attribute.
							   if (attrValue != null) {
								   String errMsg = validator.validate(attrValue.trim(), "ipv6");
								   if (!errMsg.equals("")){
										logger.log(this.getClass(), 3,"found an error: " + errMsg);
										// check the error
										actionErrors.add("partner.error.ip_invalid", new ActionError("partner.error." + errMsg));
										saveErrors(request, actionErrors);
										gwForm.setMode("readwrite");
										ipv6ValPassed = false;
								   }
								   request.setAttribute("ipv6ValPassed", ipv6ValPassed+"");
							   }
							}
						}
						// A false return blocks the update and leads to the form restore below.
						fileSize = gatewayCreate.makeFTPScriptInfoGatewayInfoObj(info, gwForm, request , transportAttr);
					}
				// The update runs only when the FTP script check, the duplicate-name check and the
				// IP check have all passed.
				if(fileSize && !boolErrorsFound && ipv6ValPassed) {
					// Go to the database and update the record
					info = gatewayUI.updateGateway(clientInfo, info);

					// Place updated data into the display form
					gwForm.setUserTransportAttrs((Vector)info.getGatewayAttrList());
					// Copies the values returned by the service back into the form, so the page
					// shows what was stored.
					DataMapper.object2Object(info, gwForm);

					session.removeAttribute("preHandlerList");
					// The session handler lists are replaced with ArrayList copies of the stored
					// lists.
					session.setAttribute("preHandlerList", new ArrayList(info.getPreHandlerList()));
					session.removeAttribute("postHandlerList");
					session.setAttribute("postHandlerList", new ArrayList(info.getPostHandlerList()));
					// reset the uploaded script string
					session.removeAttribute("uploadedScriptString");
					
					// Resetting the token makes a resubmission of the same page fail isTokenValid
					// and skip the update.
					resetToken(request);
					
				}
				}
				if(gwForm.getTransportTypeKey().equals("JMS")
						&&(gwForm.getTargetURL()!=null && !gwForm.getTargetURL().equalsIgnoreCase("")))
				{
					StringTokenizer jmsTargetURLTokens = new StringTokenizer(gwForm.getTargetURL(),":");
					String tokenString = "";
					while(jmsTargetURLTokens.hasMoreTokens()) {
						tokenString = jmsTargetURLTokens.nextToken();
						if(tokenString.trim().equalsIgnoreCase("iiop") ||tokenString.trim().equalsIgnoreCase("corbaloc") ) {
							actionErrors.add("jndiboundrestartserver",  new ActionError("restart.server.jndi.bound"));
							break;
						}
					}
					
				}

				// The form switches to readonly mode only when no duplicate and no IP error was
				// found.
				if (fileSize){
					if(!boolErrorsFound && ipv6ValPassed)
						gwForm.setMode("readonly");


					if (gwForm.getTransportTypeKey().equals("FTPScriptingGateway")) {
					// The FTP scripting form is rebuilt from the saved info together with the
					// global attributes.
					List globalAttributes = gatewayUI.getGlobalAttributes(clientInfo);
					gatewayCreate.makeFTPScriptGatewayFormObj(info, gwForm, session , globalAttributes);
					}
				   // Send error message because of jndi re-bind if sftp is enabled
                    if(gwForm.getTransportTypeKey().equals("SFTPSender") && gwForm.getEnabledFlg().equals("true") && !gwForm.getOfflineFlg().equals("true")) {
						// An enabled SFTP gateway that is not offline always gets the restart
						// notice.
						actionErrors.add("jndiboundrestartserver",  new ActionError("restart.server.jndi.bound"));
                    }
				}
				else{
					// Restore the form values when the gateway could not be saved
					gatewayCreate.setFormValues(request,clientInfo,gatewayUI, gwForm,actionErrors);
				}
			   // The form is also exposed to the page under the request attribute ScheduleForm.
			   request.setAttribute("ScheduleForm", gwForm);
			   gwForm.setProxyName(proxyName);
		} catch (VCBaseException vbe) {
			logger.log(getClass(), 4, "VCBaseException caught with EventCode: " + vbe.getEvent().getEventCode());
			logger.log(getClass(), 1, "VCBaseException caught with Event: "+ vbe.getEvent());
			// A null event code stays 0 and falls through to the default general gateway error.
			int eventCode = 0;
			if(vbe.getEvent().getEventCode() != null) {
				eventCode = vbe.getEvent().getEventCode().intValue();
			}

			// Each known event code maps to its own message key, and any other code maps to the
			// general gateway error.
			switch (eventCode) {
				//'Can't delete the default gateway!'
				case 106507 :
					actionErrors.add("isDefaultGateway", new ActionError("gateway.error.noDeleteDefault"));
					break;
				case 112002 :
					actionErrors.add(
						"failedDirCreate",
						new ActionError("receiver.error.directoryFailed", vbe.getEvent().argString));
					break;
				case 112003 :
					actionErrors.add(
						"directoryExists",
						new ActionError("receiver.error.directoryExists", vbe.getEvent().argString));
					break;
				case 112041 :
					actionErrors.add("sftpj2cupdationfailed", new ActionError("gateway-form-script.error.112041"));
					break;	
				default :
					actionErrors.add("General", new ActionError("gateway.error.general"));
			}

		} catch (Exception e) {
			// Any other exception gives the general create error, without logging.
			actionErrors.add("General", new ActionError("common.create.error.general"));
		}

		// Saves all collected errors and notices, which replaces the earlier duplicate-name save
		// with the full set.
		saveErrors(request, actionErrors);
		return (mapping.findForward("gateway-edit-screen"));
	}
	/**
	 * Keys each attribute by its NLS key, and a later duplicate key replaces the earlier one. If
	 * the list is null or an entry fails, the error is logged and the map built so far is
	 * returned.
	 */
	private HashMap convertGWAttrList2Map(List gwAttribute){
		HashMap attributeMap = new HashMap();
		int count = 0;
		int limit;
	
		try {
			for (limit = gwAttribute.size() ; count < limit; count++) {
				TransportAttrInfo attrInfo = (TransportAttrInfo) gwAttribute.get(count);
            	attributeMap.put(
                    attrInfo.getName_NLSKey(),
                    attrInfo);          	
			}
		} catch (Exception exp) {
			logger.log(getClass(), 1,"Failed to convert attribute list"+exp);
		}
		return attributeMap;
	}

}
