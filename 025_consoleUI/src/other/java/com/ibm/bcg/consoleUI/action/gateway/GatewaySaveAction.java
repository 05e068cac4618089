/*
 * Saves edits to an existing gateway from the edit form, and every path that returns goes back to
 * the edit screen. vcPerform validates the form, checks the name against the partner's other
 * gateways and loads the transport type list, filtered by the delegated partner's role when there
 * is one. Only on the first submit of the page token does it map the form onto a GatewayInfo and
 * rebuild the transport attributes from the request, the stored gateway or the session. It also
 * handles SFTP, FTP scripting and WebBox gateways in their own ways. The update goes through
 * GatewayUI only when no error flag is set, and afterwards the form is refreshed, the session
 * handler lists are reset and the token is cleared. convertGWAttrList2Map indexes attributes by
 * NLS key for the form.
 */
package com.ibm.bcg.consoleUI.action.gateway;

import com.ibm.bcg.consoleEJB.gateway.GatewayInfo;
import com.ibm.bcg.consoleEJB.gateway.TransportAttrInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleEJB.proxyConfig.ProxyConfigInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.GatewayUI;
import com.ibm.bcg.consoleUI.beans.PartnersUI;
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
 *
 * <code>GatewaySaveAction.java</code>
 * <p>
 * This class represents the Action for saving a gateway.
 *
 */


public final class GatewaySaveAction extends VCBaseAction {
	
	public static final String copyright =
			"Licensed Material - Property of IBM , 5724-E75, 5724-E87 , 5724-L68, 5724-L69. (C) Copyright IBM Corp. 2001,2007,2008 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	@Override
	public ActionForward vcPerform(ActionMapping    mapping,
            					   ActionForm       form,
            					   HttpServletRequest      request,
            					   HttpServletResponse     response,
            					   ClientInfo               clientInfo)
                					   throws IOException, ServletException {
		
		GatewayUI gatewayUI = new GatewayUI();
		
		HttpSession session = request.getSession();
		
		GatewayForm gwForm  = (GatewayForm) form;
		
		GatewayInfo info = new GatewayInfo();
		
		// Used for its FTP scripting helpers and for refilling the form when fileSize comes back
		// false.
		GatewayCreateAction gatewayCreate = new GatewayCreateAction();
	
		// Set by the duplicate-name check, a failed gateway lookup or the WebBox folder checks; a
		// true value blocks the update but not the rest of the page setup.
		boolean boolErrorsFound = false;

		ActionErrors     actionErrors   = new ActionErrors();

		FormDataValidator validator = new FormDataValidator();

        // Cleared when the FTP scripting server IP fails validation, and it then blocks the update
        // as well.
        boolean ipv6ValPassed = true;
		
		// check for errors in the form data.
		actionErrors = (ActionErrors) gwForm.validate(mapping,request);
		// Filled from the session proxy list or a fallback label, then copied to the form at the
		// end of the try block.
		String proxyName = "";
		// Form validation errors return at once, before any lookup or save.
		if (!actionErrors.empty()) {
			saveErrors(request,actionErrors);			
			return mapping.findForward("gateway-edit-screen");
		}
		else{
			actionErrors = new ActionErrors();
		}
		
		// check for duplicate gateway names.
			Integer partnerId = null;
			// save the partnerid incase of  update action.
			if(session.getAttribute("delegatedClientInfo")!= null){
			partnerId = ((DelegatedClientInfo) session.getAttribute("delegatedClientInfo")).getPartnerId();
			}else{
				partnerId = clientInfo.getPartnerId();
			}
			
			try {
				
				List partnerGateways = gatewayUI.getGateways(clientInfo, partnerId);
				
				for(int indx=0; indx < partnerGateways.size(); indx++)
                          {
		       GatewayInfo tempInfo = (GatewayInfo) partnerGateways.get(indx);
							// A clash counts only when the other gateway's name differs from this
							// gateway's old name, so saving without renaming passes. For example,
							// renaming "A" to "B" while another "B" exists adds the duplicate
							// error. Names are compared after trimming.
							if (tempInfo.getGatewayName().trim().equals(gwForm.getGatewayName().trim()) ) {
								if (!tempInfo.getGatewayName().trim().equals(gwForm.getOldGatewayName().trim()) ) {
								    actionErrors.add("gateway.error.gatewayName.duplicate",
													 new ActionError("gateway.error.gatewayName.duplicate", gwForm.getGatewayName().trim()));
								    
								    boolErrorsFound = true;
								}
							}
				}
			} catch (Exception exp) {
				exp.printStackTrace();
				actionErrors.add("General", new ActionError("gateway.error.general"));
				boolErrorsFound = true;
			}
			
			if (!actionErrors.empty()) {
				saveErrors(request,actionErrors);			
			}
		
		try {
			
			// get transport dropdown list
			if (session.getAttribute("delegatedClientInfo")!= null) {
				DelegatedClientInfo delegatedClientInfo = (DelegatedClientInfo) session.getAttribute("delegatedClientInfo");

				// look up the partner role
				PartnersUI partnersUI = new PartnersUI();
				PartnerInfo partner = partnersUI.getPartner(clientInfo, delegatedClientInfo.getPartnerId());

				int clientVisibility;
				logger.log(this.getClass(), 4, ">>>>>>>>>>>>>>>>>>>>> partnerRole:  " + partner.getRole());
				// Maps the delegated partner's role to the visibility value given to the filter:
				// role 2 gives 4, role 3 gives 2, and role 1 or any other gives 1.
				switch(partner.getRole()) {
				    case 2:
						clientVisibility = 4;
						break;
					case 3:
						clientVisibility = 2;
						break;
					case 1:
					default:
						clientVisibility = 1;
						break;
				}

				ActionLists.getTransportTypeListFiltered(clientInfo, session, clientVisibility);
				
			} else {
				ActionLists.getTransportTypeList(clientInfo, session);
			}
			
			boolean fileSize = true;
			
			// allow save only on the first submit
			if (isTokenValid(request)) { 
				
				// set the data from the gateway form into the gateway info bean
				DataMapper.object2Object(gwForm, info);
				
				info.setProxyId(new java.lang.Integer(gwForm.getProxyId()));
				// take the user transport attribute values from the request
				if((gwForm.getProviderFlag() == 1)) {
					List userTransportAttrs = gwForm.getUserTransportAttrs();

					for (int i = 0 ; i < userTransportAttrs.size(); i++) {
						TransportAttrInfo attrInfo = (TransportAttrInfo) userTransportAttrs.get(i);
						String attrValue = request.getParameter(attrInfo.getName());
						attrInfo.setValue(attrValue);
					}
					info.setGatewayAttrList(userTransportAttrs);
				} else {
					// get the transport setting for this gateway.
					GatewayInfo gwInfo = gatewayUI.getGateway(clientInfo, new java.lang.Integer(gwForm.getGatewayId())) ;

					List gatewayAttrs = gwInfo.getGatewayAttrList();
					// if there are gateway attributes, then work with them.
					// set the boolean Items to the new setting.
					if (gatewayAttrs != null) {
						// get the uniqueFilename boolean
						String uniqueFilenameValue = request.getParameter("bcg.transport.uniqueFileName");
						// get the Value again
						uniqueFilenameValue = ((uniqueFilenameValue == null) ? "NO" : "YES"); //unselected as No-- Selected as YES

						String passiveModeValue = request.getParameter("bcg.transport.passiveMode");
						// get the Value again
						passiveModeValue = ((passiveModeValue == null) ? "NO" : "YES");

						int limit = gatewayAttrs.size();
						// loop through the gateway attribute list and update the changed values


						for(int count=0;count<limit;count++)
						{
							TransportAttrInfo transportAttrInfo = (TransportAttrInfo) gatewayAttrs.get(count);
							logger.log(this.getClass(), 4, "Gateway saving attributes and vlaues "+ transportAttrInfo.getName() + "&"+ uniqueFilenameValue);
							if(transportAttrInfo.getName_NLSKey().equals("bcg.transport.uniqueFileName")) {
								transportAttrInfo.setValue(uniqueFilenameValue);
							} else if (transportAttrInfo.getName_NLSKey().equals("bcg.transport.passiveMode")) {
								transportAttrInfo.setValue(passiveModeValue);
							} else if (transportAttrInfo.getName_NLSKey().equals("bcg.gateway.JMSUSERNAME")) {
								transportAttrInfo.setValue(gwForm.getJmsUserName());
							} else if(transportAttrInfo.getName_NLSKey().equals("bcg.gateway.JMSPASSWORD")) {
								BASE64Encoder encoder = new BASE64Encoder();
								// The JMS password is stored Base64-encoded from its
								// default-charset bytes; a null password throws and ends in the
								// generic error.
								transportAttrInfo.setValue(encoder.encode(gwForm.getJmsPassword().getBytes()));
							} else if (transportAttrInfo.getName_NLSKey().equals("bcg.gateway.JMSREPLYTOQUEUENAME")) {
								transportAttrInfo.setValue(gwForm.getJmsReplyToQueueName());
							}

						}

						List proxyList = (List) session.getAttribute("proxyList");
						if(proxyList != null && proxyList.size() > 0){
							for (int indx=0; indx< proxyList.size();indx++){
								ProxyConfigInfo proxyConfigInfo = (ProxyConfigInfo)proxyList.get(indx);
								// Proxy ids are compared as strings ignoring case, and the last
								// matching entry wins.
								if (proxyConfigInfo != null && proxyConfigInfo.getProxyConfigId().toString().equalsIgnoreCase(gwForm.getProxyId())) {
									proxyName = proxyConfigInfo.getProxyName();
								}
							}
						}

						// With no match, id "0" gets the default-proxy label and any other id gets
						// the no-proxy label.
						proxyName = (proxyName.length() < 1 ? ((gwForm.getProxyId().equalsIgnoreCase("0")) ? "Use default forward proxy" :"Use no forward proxy" ) : proxyName);

						int limit1 = gatewayAttrs.size();
						// loop through the gateway attribute list and update the forward proxy value

						for(int count=0;count<limit1;count++)
						{
							TransportAttrInfo transportAttrInfo = (TransportAttrInfo) gatewayAttrs.get(count);
							logger.log(this.getClass(), 4, "Gateway creating attributes and vlaues "+ transportAttrInfo.getName() + "&"+ proxyName);
							if(transportAttrInfo.getName_NLSKey().equals("bcg.fwdproxy.proxyName")) {
								// A real proxy id is stored as the attribute value, while ids "0"
								// and "-1" store the label instead.
								if((!(gwForm.getProxyId().equalsIgnoreCase("0"))) && (!(gwForm.getProxyId().equalsIgnoreCase("-1")))){
									transportAttrInfo.setValue(gwForm.getProxyId());
								} else {
									transportAttrInfo.setValue(proxyName);
								}
							}
						}

						// The form's attribute map is built from the same list objects that are
						// saved.
						gwForm.setTransportAttributes(convertGWAttrList2Map(gatewayAttrs));
						info.setGatewayAttrList(gatewayAttrs);
					}
				}

				
				// get the handler list and set those into the info object
				Vector tempVec = new Vector();
				// preserve the handler order for further processing.
				HandlerSelectionUtil.preserveOrder(request);
				
				List configuredHandlerList = (List)session.getAttribute("preHandlerList");
				tempVec = new Vector(configuredHandlerList);
				info.setPreHandlerList(tempVec);
				
				configuredHandlerList = (List)session.getAttribute("postHandlerList");
				tempVec = new Vector(configuredHandlerList);
				info.setPostHandlerList(tempVec);

				//for SFTP
				if(gwForm.getTransportTypeKey().equals("SFTPSender")){
					// Both ports default to 0 when the form field is empty, and that 0 is what
					// gets written to the port attributes.
					java.lang.Integer sftpPortNumber=new Integer(0);
					java.lang.Integer socksProxyPortNumber=new Integer(0);
					String sftpHostName=gwForm.getSftpHostName();
					String outputDirectory=gwForm.getOutputDirectory();
					String authType=gwForm.getAuthType();
					String sftpUserName=gwForm.getSftpUserName();
					String sftpPassword=gwForm.getSftpPassword();
					String privateKeyFile=gwForm.getPrivateKeyFile();
					String passPhrase=gwForm.getPassPhrase();
					String socksProxyHostName=gwForm.getSocksProxyHostName();
					String socksProxyUserName=gwForm.getSocksProxyUserName();
					String socksProxyPassword=gwForm.getSocksProxyPassword();
					String eisEncoding = gwForm.getEisEncoding();
					String enableServerVerification = gwForm.getEnableServerVerification();
					String hostKeyFile = gwForm.getHostKeyFile();
					
					if(gwForm.getSftpPortNumber()!= null && gwForm.getSftpPortNumber().length()>0){
						 sftpPortNumber = new Integer(gwForm.getSftpPortNumber());
					}
					
					if(gwForm.getSocksProxyPortNumber()!= null && gwForm.getSocksProxyPortNumber().length()>0){
						socksProxyPortNumber = new Integer(gwForm.getSocksProxyPortNumber());
					}

					// Basic auth drops the private key file and passphrase before they are copied
					// to the bean and the attributes.
					if(authType.equals("basic")){
						privateKeyFile="";
						passPhrase="";
						gwForm.setPrivateKeyFile(privateKeyFile);
						gwForm.setPassPhrase(passPhrase);
					}else if(authType.equals("privatekey")){
						gwForm.setPassword("");
						info.setPassword("");
					}
					
					info.setSftpHostName(sftpHostName);					
					info.setSftpPortNumber(sftpPortNumber);					
					info.setOutputDirectory(outputDirectory);

					info.setAuthType(authType);
					info.setSftpUserName(sftpUserName);
					info.setSftpPassword(sftpPassword);					
					// The SFTP user name and password are also stored as the bean's generic user
					// name and password.
					info.setUserName(sftpUserName);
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
			       
					//set the new status for unique filename
					String uniqueFilenameValue = request.getParameter("uniqueFileName");
					uniqueFilenameValue = ((uniqueFilenameValue == null) ? "NO" : "YES");

					// The attributes are edited on a freshly loaded copy of the stored gateway,
					// and this list replaces any list set on info earlier.
					GatewayInfo tempGatewayInfo = gatewayUI.getGateway(clientInfo, new Integer(gwForm.getGatewayId())) ;
					List gatewayAttrList = tempGatewayInfo.getGatewayAttrList();
					
					//making the changes for connectionFactoryJNDIName
					//making the changes for HostName, OutputDirectory, etc							
					for(Iterator iter = gatewayAttrList.iterator(); iter.hasNext();){
						TransportAttrInfo transportAttrInfo = (TransportAttrInfo) iter.next();
										 
						//set the connfactoryName
						if(transportAttrInfo.getName_NLSKey().equals("bcg.destination.connectionFactoryJNDIName")) {
							String connFactoryJNDIName = transportAttrInfo.getValue();						
							// Takes the part after the first slash, as in the online action;
							// "jms/MyCF" gives "MyCF".
							String cfName = connFactoryJNDIName.substring(connFactoryJNDIName.indexOf('/')+1);
							info.setConnectionFactoryName(cfName);
						}	
						   
						//HostName, OutputDirectory, etc
						if(transportAttrInfo.getName_NLSKey().equals("bcg.destination.authType")) {
							transportAttrInfo.setValue(authType);
						}else if(transportAttrInfo.getName_NLSKey().equals("bcg.destination.enableServerVerification")) {
							transportAttrInfo.setValue(enableServerVerification);
						}else if(transportAttrInfo.getName_NLSKey().equals("bcg.destination.hostKeyFile")) {
							transportAttrInfo.setValue(hostKeyFile);
						}else if(transportAttrInfo.getName_NLSKey().equals("bcg.destination.EISEncoding")) {
							transportAttrInfo.setValue(eisEncoding);	
						}else if(transportAttrInfo.getName_NLSKey().equals("bcg.destination.HostName")) {
							transportAttrInfo.setValue(sftpHostName);
						}else if(transportAttrInfo.getName_NLSKey().equals("bcg.destination.PortNumber")) {
							// Ports are written as text, so an empty port field becomes "0".
							transportAttrInfo.setValue(sftpPortNumber.toString());
						}else if(transportAttrInfo.getName_NLSKey().equals("bcg.destination.OutputDirectory")) {
							transportAttrInfo.setValue(outputDirectory);
						}else if(transportAttrInfo.getName_NLSKey().equals("bcg.destination.privateKeyFilePath")) {
							transportAttrInfo.setValue(privateKeyFile);
						}else if(transportAttrInfo.getName_NLSKey().equals("bcg.destination.passphrase")) {
							transportAttrInfo.setValue(passPhrase);
						}else if(transportAttrInfo.getName_NLSKey().equals("bcg.destination.SocksProxyHost")) {
							transportAttrInfo.setValue(socksProxyHostName);
						}else if(transportAttrInfo.getName_NLSKey().equals("bcg.destination.SocksProxyPort")) {
							transportAttrInfo.setValue(socksProxyPortNumber.toString());	
						}else if(transportAttrInfo.getName_NLSKey().equals("bcg.destination.SocksProxyUserName")) {
							transportAttrInfo.setValue(socksProxyUserName);	
						}else if(transportAttrInfo.getName_NLSKey().equals("bcg.destination.SocksProxyPassword")) {
							BASE64Encoder encoder = new BASE64Encoder();
							// The SOCKS password is stored Base64-encoded, and a null value
							// throws.
							transportAttrInfo.setValue(encoder.encode(socksProxyPassword.getBytes()));
						}else if(transportAttrInfo.getName_NLSKey().equals("bcg.transport.uniqueFileName")) {
							transportAttrInfo.setValue(uniqueFilenameValue);
						}
					}
					gwForm.setTransportAttributes(convertGWAttrList2Map(gatewayAttrList));
					info.setGatewayAttrList(gatewayAttrList);
				}else if(gwForm.getTransportTypeKey().equals("FTPScriptingGateway")){
					
					List transportAttr=new Vector();
					
					// Depends on the gatewayAttributes map left in the session; its values are
					// passed to the FTP script helper, and a missing map throws.
					HashMap hashMap = ((HashMap)session.getAttribute("gatewayAttributes"));					 
					transportAttr.addAll(hashMap.values());
					
					// Reads the attribute list set on info earlier in this request.
					List transportAttrInfoList = (List)info.getGatewayAttrList();
					TransportAttrInfo attrInfo = null;
					String attrName = "";
					String attrValue = "";
					int size = transportAttrInfoList.size(); 
					for(int inx=0; inx < size ; inx++){
						attrInfo = (TransportAttrInfo)transportAttrInfoList.get(inx);
						if(attrInfo.getName_NLSKey().equals("bcg.transport.SERVERIP")){
							// substring(14) removes "bcg.transport." (14 characters), so the
							// request parameter that is read is "SERVERIP".
							attrName = (attrInfo.getName_NLSKey()).substring(14);
							
							if(request.getParameter(attrName) !=null){
								// If the parameter is absent, attrValue stays an empty string and
								// is still validated.
								attrValue = VCBaseForm.convertISO88591ToUTF8(request.getParameter(attrName));
							}
							if(attrValue != null){
						    String errMsg = validator.validate(attrValue.trim(),"ipv6");
				
							// A non-empty message means the check failed; the form stays editable
							// and the outcome is also published as the ipv6ValPassed request
							// attribute.
							if(!errMsg.equals("")){
								logger.log(this.getClass(), 3, "found an error: " + errMsg);
								actionErrors.add("partner.error.ip_invalid", new ActionError("partner.error."+errMsg));
								saveErrors(request, actionErrors);
								gwForm.setMode("readwrite");
								ipv6ValPassed = false;
								
							}
							request.setAttribute("ipv6ValPassed", ipv6ValPassed+"");
							}
						}						
					}
					// The helper's result becomes fileSize; false skips the update and later calls
					// setFormValues.
					fileSize = gatewayCreate.makeFTPScriptInfoGatewayInfoObj(info, gwForm, request, transportAttr);
				}else if(gwForm.getTransportTypeKey().equals("WebBoxGateway")) {
					// A blank folder name, or a folder already used by another of this partner's
					// gateways, blocks the update.
					if(gwForm.getFolderName().trim().equals("")) {
						actionErrors.add("gateway.error.folderName", new ActionError("gateway.error.folderName.empty"));
						saveErrors(request, actionErrors);
						boolErrorsFound = true;						
					} else {
						GatewayInfo tempinfo = gatewayUI.selectWebBoxFolder(clientInfo, partnerId, gwForm.getFolderName());
						if(tempinfo.getGatewayId()!= null && tempinfo.getGatewayId().intValue() > 0) {
							if(tempinfo.getGatewayId().intValue() != info.getGatewayId().intValue()) {
								actionErrors.add("gateway.error.folderName", new ActionError("gateway.error.folderName.duplicate"));
								saveErrors(request, actionErrors);
								boolErrorsFound = true;	
							}							
						} 						
					}
				}
				
				// All three gates must pass, and a repeated submit never gets here because of the
				// token check.
				if (fileSize && !boolErrorsFound && ipv6ValPassed) {
					
						// call the updateGateway() operation and save the results within the Info bean
						info = gatewayUI.updateGateway(clientInfo, info);
						// The form takes a Vector, so a returned list of another type throws
						// ClassCastException and ends in the generic error.
						gwForm.setUserTransportAttrs((Vector)info.getGatewayAttrList());
						// Copies the saved values back so the read-only page shows what was
						// stored.
						DataMapper.object2Object(info, gwForm);
						// reset the handler lists within the session.
						// remove the previous pre-handler list
						session.removeAttribute("preHandlerList");
						// re-init. the handler list in session with the user chosen values						
						session.setAttribute("preHandlerList", new ArrayList(info.getPreHandlerList()));						
						// remove the previous post-handler list
						session.removeAttribute("postHandlerList");
						// re-init. the handler list in session with the user chosen values						
						session.setAttribute("postHandlerList", new ArrayList(info.getPostHandlerList()));	
						
						// Clears the uploaded script string from the session once the update has
						// gone through.
						session.removeAttribute("uploadedScriptString");
						
		            	//Reset the session check for preventing multiple submits			 
		            	resetToken(request);
				}		        
			}
			
			// Runs on every pass, whether or not the token was valid: if any colon-separated part
			// of a JMS target URL is iiop or corbaloc, the restart notice is added. For example,
			// "corbaloc:iiop:host" matches on its first part.
			if(gwForm.getTransportTypeKey().equals("JMS"))
			{
				if((gwForm.getTargetURL()!= null && !gwForm.getTargetURL().equalsIgnoreCase("")))
				{
					//check for a corbaloc or iiop URL scheme
					StringTokenizer jmsTargetURLTokens = new StringTokenizer(gwForm.getTargetURL(),":");
					String tokenString = "";
					while( jmsTargetURLTokens.hasMoreTokens() ) {
					   tokenString = jmsTargetURLTokens.nextToken();
					   if(tokenString.trim().equalsIgnoreCase("iiop") || tokenString.trim().equalsIgnoreCase("corbaloc"))
						{
							actionErrors.add("jndiboundrestartserver", new ActionError("restart.server.jndi.bound"));
							break;
						}
					}	
				}
			}
			
			
			// fileSize stays true unless the FTP script helper returned false.
			if(fileSize)
			{
				// The page switches to read-only only when no check blocked the save.
				if(!boolErrorsFound && ipv6ValPassed) {
					gwForm.setMode("readonly");
				}
				
				if(gwForm.getTransportTypeKey().equals("FTPScriptingGateway")){
						List globalAttributes = gatewayUI.getGlobalAttributes(clientInfo);
						gatewayCreate.makeFTPScriptGatewayFormObj(info, gwForm, session, globalAttributes);
				}
				
				//for SFTP
				if(gwForm.getTransportTypeKey().equals("SFTPSender")&& gwForm.getEnabledFlg().equals("true") 
						&& !gwForm.getOfflineFlg().equals("true")){
						actionErrors.add("jndiboundrestartserver", new ActionError("restart.server.jndi.bound"));
				}	
			} else {
				// When fileSize is false, the create action's helper refills the form and may add
				// errors.
				gatewayCreate.setFormValues(request, clientInfo, gatewayUI, gwForm, actionErrors);
			}
			request.setAttribute("ScheduleForm", gwForm);
			gwForm.setProxyName(proxyName);
		}
		catch (VCBaseException vbe) {
			logger.log(this.getClass(), 4, "VCBaseException caught with EventCode: " + vbe.getEvent().getEventCode());
			logger.log(this.getClass(), 1, "VCBaseException caught with Event: " + vbe.getEvent());
			int eventCode = 0;
			// A null event code leaves eventCode at 0, which falls to the general error in the
			// switch even after the argument-string message was added.
			if (vbe.getEvent().getEventCode() != null) {
				eventCode = (vbe.getEvent().getEventCode()).intValue();
			} else if ((vbe.getEvent() != null) && (vbe.getEvent().getArgString() != null)) {
				actionErrors.add("WASAdminConfigError", new ActionError(vbe.getEvent().getArgString()));				
			}

			// Known event codes map to their own message keys; any other value, including 0, adds
			// the general error.
			switch(eventCode) {
            case 106507:
            	actionErrors.add("isDefaultGateway", new ActionError("gateway.error.noDeleteDefault"));
                break;
                
            case 112002:
            	actionErrors.add("failedDirCreate", new ActionError("receiver.error.directoryFailed",(String)vbe.getEvent().argString));
                break;  
                
            case 112003:
            	actionErrors.add("directoryExists", new ActionError("receiver.error.directoryExists",(String)vbe.getEvent().argString));
                break;
                
            case 112041:
            	actionErrors.add("sftpj2cupdationfailed", new ActionError("gateway-form-script.error.112041"));
                break; 
                
            default:
                actionErrors.add("General", new ActionError("gateway.error.general"));
                break;
			}
		}
		catch (Exception e) {
			// Other exceptions, such as a number parse failure, add a general error instead of
			// propagating.
			actionErrors.add("General", new ActionError("common.create.error.general"));
		}
		
		// Saved once more so that errors added after the earlier saves, such as restart notices,
		// reach the page.
		saveErrors(request,actionErrors);
		// Forward control to the next JSP
		
		return mapping.findForward("gateway-edit-screen");
	}
	
	/**
	 * Maps each attribute's NLS key to the attribute, and a duplicate key keeps the later entry. A
	 * failure partway through is logged and returns the entries mapped so far, so a null list
	 * gives an empty map.
	 */
	private HashMap convertGWAttrList2Map(List gwAttribute){
		HashMap attributeMap = new HashMap();
		try {
			int limit = gwAttribute.size();
			for(int count=0;count<limit;count++)
			{
				TransportAttrInfo attrInfo = (TransportAttrInfo) gwAttribute.get(count);
				attributeMap.put(attrInfo.getName_NLSKey(), attrInfo);
			}
		} catch (Exception exp) {
			logger.log(this.getClass(), 1, "Failed to convert attribute list"+ exp);
		}
		return attributeMap;	
	}

}
