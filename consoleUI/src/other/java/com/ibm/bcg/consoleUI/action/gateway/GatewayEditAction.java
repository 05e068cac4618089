/*
 * Prepares the edit page for one existing gateway chosen by the "gatewayId" request parameter. It
 * loads the gateway and copies it into the GatewayForm. It then maps selected named attributes
 * onto form fields: proxy and JMS settings, plus SFTP and SOCKS settings for SFTP senders.
 * Transport details come from the session's "transportTypes" list. The configured pre- and
 * post-process handlers, the transport type and the forward proxy list go into the session, and
 * the schedule mode flags are derived from the form. A missing id or any exception sends the user
 * back to "gateway-list-screen"; otherwise control forwards to "gateway-edit-screen".
 */
package com.ibm.bcg.consoleUI.action.gateway;

import com.ibm.bcg.consoleEJB.gateway.GatewayInfo;
import com.ibm.bcg.consoleEJB.gateway.TransportAttrInfo;
import com.ibm.bcg.consoleEJB.handler.HandlerType;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleEJB.proxyConfig.ProxyConfigInfo;
import com.ibm.bcg.consoleEJB.transportType.TransportTypeInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.GatewayUI;
import com.ibm.bcg.consoleUI.beans.PartnersUI;
import com.ibm.bcg.consoleUI.beans.ProxyConfigMgmtUI;
import com.ibm.bcg.consoleUI.forms.GatewayForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.DelegatedClientInfo;
import com.ibm.misc.BASE64Decoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This action processes preparation of information to edit selected gateway details.
 */
public final class GatewayEditAction extends VCBaseAction {

	static public final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87,5724-L68,5724-L69.(C) Copyright IBM Corp. 2001,2007,2008 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	public ActionForward vcPerform (
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response,
		ClientInfo clientInfo)
		throws IOException, ServletException {

		GatewayUI gatewayUI = new GatewayUI();
		// Created only to reuse its FTP scripting form builder.
		GatewayCreateAction gatewayCreate = new GatewayCreateAction();
		HttpSession session = request.getSession();

		GatewayForm gwForm = (GatewayForm) form;
		List proxyList = new Vector();
		ProxyConfigMgmtUI proxyUI = new ProxyConfigMgmtUI();
		// An empty list goes into the session first, so the page always has a "proxyList". The
		// real list is stored later only when it has entries, and not at all if loading fails.
		session.setAttribute("proxyList",proxyList);

		// Clears values left from an earlier request before the gateway's data is copied in.
		gwForm.reset();

		GatewayInfo info = new GatewayInfo();

		try {
			// Get the gateway that has to be edited
			if (request.getParameter("gatewayId") != null) {
				// Set transport types based on the partner role
				if (session.getAttribute("delegatedClientInfo") != null) {
					DelegatedClientInfo delegatedClientInfo =
						(DelegatedClientInfo) session.getAttribute("delegatedClientInfo");
					PartnersUI partnersUI = new PartnersUI();
					// The partner record is fetched for the delegated partner, not for the caller.
					PartnerInfo partner =
						partnersUI.getPartner(clientInfo, delegatedClientInfo.getPartnerId());
					int partnerRole;
					logger.log(
						this.getClass(),
						4,
						">>>>>>>>>>>>>>>>>>>>> partnerRole:  " + partner.getRole());
					// Maps the delegated partner's role to the transport type filter value. Role 2
					// gives 4, role 3 gives 2, and any other role gives 1.
					switch (partner.getRole()) {
						case 2 :
							partnerRole = 4;
							break;
						case 3 :
							partnerRole = 2;
							break;
						default :
							partnerRole = 1;
					}
					ActionLists.getTransportTypeListFiltered(
						clientInfo, session, partnerRole);
				}
				else {
					// Without a delegated partner, the unfiltered transport type list is loaded.
					ActionLists.getTransportTypeList(clientInfo, session);
				}


				Integer gatewayId = new Integer(request.getParameter("gatewayId"));
				info = gatewayUI.getGateway(clientInfo, gatewayId);

				// Copies matching properties from the loaded gateway onto the form. The loop below
				// then sets the fields that exist only in the attribute list.
				DataMapper.object2Object(info, gwForm);


					// Only the proxy and JMS attributes are read here. Other attributes stay in
					// the list for the transport-specific steps below.
					List attrList = info.getGatewayAttrList();
					for (int indx = 0; indx < attrList.size(); indx++) {
						TransportAttrInfo trInfo = (TransportAttrInfo) attrList.get(indx);
						if (trInfo.getName_NLSKey() != null
							&& trInfo.getName_NLSKey().equals("bcg.fwdproxy.proxyName")) {
							gwForm.setProxyName(trInfo.getValue());
							// The two fixed labels map to the reserved ids "-1" (no proxy) and "0"
							// (default proxy). Any other stored value is taken as the proxy config
							// id itself and is resolved to a display name near the end of the
							// method.
							if ("Use no forward proxy".equalsIgnoreCase(gwForm.getProxyName())) {
								gwForm.setProxyId("-1");
							}
							else if ("Use default forward proxy".equalsIgnoreCase(gwForm.getProxyName())) {
								gwForm.setProxyId("0");
							}
							else {
								gwForm.setProxyId(trInfo.getValue());
							}
						}
						else if (trInfo.getName_NLSKey() != null
							&& trInfo.getName_NLSKey().equals("bcg.gateway.JMSUSERNAME")) {
							if ((trInfo.getValue() != null) && (!(trInfo.getValue().equals(""))))
								gwForm.setJmsUserName(trInfo.getValue());
							else
								gwForm.setJmsUserName("");

						}
						else if (trInfo.getName_NLSKey() != null
							&& trInfo.getName_NLSKey().equals("bcg.gateway.JMSPASSWORD")) {
							// The stored JMS password is Base64 text. It is decoded and turned
							// into a String using the platform default charset.
							BASE64Decoder decoder = new BASE64Decoder();
							if (trInfo.getValue() != null && !(trInfo.getValue().equals("")))
								gwForm.setJmsPassword(new String(decoder.decodeBuffer(trInfo.getValue())));
							else
								gwForm.setJmsPassword("");
						}
						else if (trInfo.getName_NLSKey() != null
							&& trInfo.getName_NLSKey().equals("bcg.gateway.JMSREPLYTOQUEUENAME")) {
							if ((trInfo.getValue() != null) && (!(trInfo.getValue().equals(""))))
								gwForm.setJmsReplyToQueueName(trInfo.getValue());
							else
								gwForm.setJmsReplyToQueueName("");

						}
					}
				gwForm.setMode("readonly");
				
				// Stores a fresh Struts transaction token in the session, which a later submit of
				// this form can be checked against to detect duplicate posts.
				saveToken(request);

				// Compute configuration points for the gatewayinfo
				List configPointsVector = new Vector();

				// Now get the transport level configuration points
				Vector v = (Vector) session.getAttribute("transportTypes");
				// When this attribute is absent, no transport details or configuration points are
				// set, and the handler lists below end up empty.
				if (v != null) {
					Enumeration e = v.elements();
					while (e.hasMoreElements()) {
						TransportTypeInfo tti = (TransportTypeInfo) e.nextElement();
						// The form's transport id is parsed as an Integer, so a non-numeric value
						// throws and the user lands on the list screen.
						if (tti.getTransportTypeId().equals(new Integer(gwForm.getTransportId()))) {
							//set the transport attributes
							if (validTransport(gwForm, request))
								gwForm.setTransportAttributes(
									convertGWAttrList2Map(info.getGatewayAttrList()));
							// Configuration points come only from the matching transport type; if
							// none matches, the list stays empty.
							configPointsVector = tti.getConfigurationPoints();
							gwForm.setTransportType(tti.getTransportTypeKey());
							gwForm.setTransportTypeKey(tti.getTransportTypeKey());
							gwForm.setProviderFlag(new Integer(tti.getProviderFlag()));

							// FTP scripting gateways use the form builder shared with
							// GatewayCreateAction and get ten user attribute slots.
							if (gwForm.getTransportTypeKey().equals("FTPScriptingGateway")) {
								List globalAttributes = gatewayUI.getGlobalAttributes(clientInfo);
								gatewayCreate.makeFTPScriptGatewayFormObj(
									info,
									gwForm,
									session,
									globalAttributes);
								gwForm.setUserAttributeCount(new Integer(10));
								
							
							}  else if (gwForm.getTransportTypeKey().equals("SFTPSender")) {
								List globalAttributes = gatewayUI.getGlobalAttributes(clientInfo);
								makeSFTPGatewayFormObj(
										info,
										gwForm,
										session,
										globalAttributes);
							}
							// Provider transports (flag 1) show the raw attribute list, which must
							// be a Vector for the cast to succeed.
							if (new Integer(tti.getProviderFlag()).intValue() == 1) {
								for (int i = 0; i < info.getGatewayAttrList().size(); i++) {
									TransportAttrInfo atrInfo =
										(TransportAttrInfo) info.getGatewayAttrList().get(i);

								}
								gwForm.setUserTransportAttrs((Vector) info.getGatewayAttrList());
							}

						}
					}
				}

				// Converts handler type objects to their type strings, which the prefix tests
				// below rely on.
				Vector configPointsString = new Vector();
				for (int cfgPt = 0; cfgPt < configPointsVector.size(); cfgPt++) {
					HandlerType ht = (HandlerType) configPointsVector.get(cfgPt);
					configPointsString.add(ht.getHandlerType());
				}

				gwForm.setConfigPointsVector(configPointsString);

				// Store the configured pre- and post-process handlers in the session.

				List configuredPreHandlersVector = null;
				List configuredPostHandlersVector = null;

				// If several points share the same prefix, the handlers fetched for the last one
				// win.
				for (int i = 0; i < gwForm.getConfigPointsVector().size(); i++) {
					String pt = (String) gwForm.getConfigPointsVector().get(i);

					if (pt.startsWith("GATEWAY.PREPROCESS.")) {
						configuredPreHandlersVector =
							gatewayUI.getConfiguredHandlers(
								clientInfo,
								new Integer(gwForm.getGatewayId()),
								pt);
					}
					if (pt.startsWith("GATEWAY.POSTPROCESS.")) {
						configuredPostHandlersVector =
							gatewayUI.getConfiguredHandlers(
								clientInfo,
								new Integer(gwForm.getGatewayId()),
								pt);
					}
				}

				// The session lists are always replaced, with a copy or an empty list, so handlers
				// from a previously edited gateway never remain.
				if (configuredPreHandlersVector != null) {
					session.removeAttribute("preHandlerList");
					session.setAttribute(
						"preHandlerList",
						new ArrayList(configuredPreHandlersVector));
				} else {
					session.removeAttribute("preHandlerList");
					session.setAttribute("preHandlerList", new ArrayList());
				}


				if (configuredPostHandlersVector != null) {
					session.removeAttribute("postHandlerList");
					session.setAttribute(
						"postHandlerList",
						new ArrayList(configuredPostHandlersVector));
				} else {
					session.removeAttribute("postHandlerList");
					session.setAttribute("postHandlerList", new ArrayList());
				}


				session.setAttribute("transportType", gwForm.getTransportType());

				// Derive the schedule mode flags from the schedule fields loaded into the form.

				boolean schedularFlag = true;
				// Any non-empty schedule field marks the gateway as calendar based rather than
				// interval based. With all four fields empty, the flags keep whatever reset and
				// the copy left.
				if (gwForm.getDayOfWeek().equals("")
					&& gwForm.getDayOfMonth().equals("")
					&& gwForm.getHourOpt().equals("")
					&& gwForm.getMinuteOpt().equals("")) {
					// No schedule fields set - leave the flags as they are
				} else {
					// A calendar schedule is set
					gwForm.setCalendarBased(schedularFlag);
					gwForm.setIntervalBased(!schedularFlag);
				}

				// Day of month is tested before day of week, so it takes precedence: with both
				// set, the mode is custom, not weekly. For example, a set dayOfWeek with an empty
				// dayOfMonth gives calendar based and weekly.
				if (!(gwForm.getDayOfMonth().equals(""))) {
					gwForm.setCustom(schedularFlag);
					gwForm.setDaily(!schedularFlag);
				}

				if (!(gwForm.getDayOfWeek().equals(""))) {
					if (!gwForm.isCustom()) {
						gwForm.setWeekly(schedularFlag);
						gwForm.setDaily(!schedularFlag);
					}
				}
				// The same form is also exposed to the page under "ScheduleForm".
				request.setAttribute("ScheduleForm", gwForm);
				
				proxyList = proxyUI.getProxyConfigList(clientInfo,null);
				if (proxyList != null && proxyList.size() > 0) {
					for (int indx = 0; indx < proxyList.size(); indx++) {
						ProxyConfigInfo proxyConfigInfo = (ProxyConfigInfo) proxyList.get(indx);
						// Compares each config id as a string against the form's proxy id,
						// ignoring case. The match supplies the display name, and its description
						// is set to "select", flagging it in the list sent to the page.
						if (proxyConfigInfo != null && proxyConfigInfo.getProxyConfigId().toString().
								equalsIgnoreCase(gwForm.getProxyId())) {
							gwForm.setProxyName(proxyConfigInfo.getProxyName());
							proxyConfigInfo.setDescription("select");
						}
					}
					session.setAttribute("proxyList", proxyList);
				}

			} else {
				// Routed through the catch below, so a missing id also leads to the list screen.
				throw new Exception("No gatewayId provided");
			}
		} catch (Exception e) {
			// Something is wrong navigate back to list screen
			e.printStackTrace();
			return (mapping.findForward("gateway-list-screen"));
		}

		return (mapping.findForward("gateway-edit-screen"));
	}

	/**
	 * Copies SFTP sender settings from the gateway's attribute list into form fields, writing an
	 * empty string for each attribute whose value is null or empty. Attributes with unlisted keys
	 * are ignored. Each attribute's NLS key is dereferenced directly, so an attribute without a
	 * key throws, and vcPerform then falls back to the list screen.
	 */
	private void makeSFTPGatewayFormObj(
			GatewayInfo gatewayInfo,
			GatewayForm gatewayForm,
			HttpSession session,
			List globalAttributes)
			throws IOException {
		
			List attrList = gatewayInfo.getGatewayAttrList();

				Iterator iter = attrList.iterator();
				TransportAttrInfo transportAttrInfo = null;
				int counter = 1;
				while (iter.hasNext()) {
					transportAttrInfo = (TransportAttrInfo) iter.next();

                    if (transportAttrInfo
							.getName_NLSKey()
							.equals("bcg.destination.connectionFactoryJNDIName")) {
						if ((transportAttrInfo.getValue() != null)
								&& (!(transportAttrInfo.getValue().equals("")))) {
                            
							String connFactoryJNDIName = transportAttrInfo.getValue();
							gatewayForm.setConnFactoryJNDIName(connFactoryJNDIName);
					        // Keeps the part after the first "/", so "jms/OutCF" gives "OutCF".
					        // With no slash, indexOf returns -1 and the whole value is kept.
					        String connectionFactoryName=connFactoryJNDIName.substring((connFactoryJNDIName.indexOf("/")+1));
					        gatewayForm.setConnectionFactoryName(connectionFactoryName);
						}
						else
						    gatewayForm.setConnectionFactoryName(gatewayInfo.getGatewayName()+"AS");	
					} 
					else if (transportAttrInfo
							.getName_NLSKey()
							.equals("bcg.destination.authType")) {
						if ((transportAttrInfo.getValue() != null)
								&& (!(transportAttrInfo.getValue().equals("")))) {
							String authType = transportAttrInfo.getValue();
							gatewayForm.setAuthType(authType);
						}
						else{
							gatewayForm.setAuthType("");
						}
					
					}
					else if (transportAttrInfo
							.getName_NLSKey()
							.equals("bcg.destination.enableServerVerification")) {
						if ((transportAttrInfo.getValue() != null)
								&& (!(transportAttrInfo.getValue().equals("")))) {
							gatewayForm.setEnableServerVerification(transportAttrInfo.getValue());
						}
						else{
							gatewayForm.setEnableServerVerification("");
						}
					
					}
					else if (transportAttrInfo
							.getName_NLSKey()
							.equals("bcg.destination.hostKeyFile")) {
						if ((transportAttrInfo.getValue() != null)
								&& (!(transportAttrInfo.getValue().equals("")))) {
							gatewayForm.setHostKeyFile(transportAttrInfo.getValue());
						}
						else{
							gatewayForm.setHostKeyFile("");
						}
					
					}
				    else if (transportAttrInfo
							.getName_NLSKey()
							      .equals("bcg.destination.EISEncoding")) {
						if ((transportAttrInfo.getValue() != null)
								&& (!(transportAttrInfo.getValue().equals("")))) {
							String eisEncoding = transportAttrInfo.getValue();
							gatewayForm.setEisEncoding(eisEncoding);
						}
						else{
							gatewayForm.setEisEncoding("");
						}
					
					}
					else if (transportAttrInfo
							.getName_NLSKey()
							.equals("bcg.destination.HostName")) {
						if ((transportAttrInfo.getValue() != null)
								&& (!(transportAttrInfo.getValue().equals("")))) {
							
							String sftpHostName = transportAttrInfo.getValue();
							gatewayForm.setSftpHostName(sftpHostName);
						}
						else{
							gatewayForm.setSftpHostName("");
						}
					
					}
					else if (transportAttrInfo
							.getName_NLSKey()
							.equals("bcg.destination.PortNumber")) {
						if ((transportAttrInfo.getValue() != null)
								&& (!(transportAttrInfo.getValue().equals("")))) {
							
							String sftpPortNumber = transportAttrInfo.getValue();
							gatewayForm.setSftpPortNumber(sftpPortNumber);
						}
						else{
							gatewayForm.setSftpPortNumber("");
						}
					
					}
				    else if (transportAttrInfo
                            .getName_NLSKey()
						    .equals("bcg.destination.OutputDirectory")) {
                    	if ((transportAttrInfo.getValue() != null)
                    			&& (!(transportAttrInfo.getValue().equals("")))) {
                    		String outputDirectory = transportAttrInfo.getValue();
                    		gatewayForm.setOutputDirectory(outputDirectory);
                    	} else 
                    		gatewayForm.setOutputDirectory("");
                    	
                    }
					else if (transportAttrInfo
					        .getName_NLSKey().equals("bcg.destination.privateKeyFilePath")) {
							if ((transportAttrInfo.getValue() != null)
									&& (!(transportAttrInfo.getValue().equals("")))) {
								String privateKeyFile = transportAttrInfo.getValue();
								gatewayForm.setPrivateKeyFile(privateKeyFile);
							} else 
								gatewayForm.setPrivateKeyFile("");
							
						}
					else if (transportAttrInfo
				            .getName_NLSKey().equals("bcg.destination.passphrase")) {
								if ((transportAttrInfo.getValue() != null)
										&& (!(transportAttrInfo.getValue().equals("")))) {
									String passPhrase = transportAttrInfo.getValue();
									gatewayForm.setPassPhrase(passPhrase);
								} else 
									gatewayForm.setPassPhrase("");
								
					}
					else if (transportAttrInfo
				            .getName_NLSKey().equals("bcg.destination.SocksProxyHost")) {
								if ((transportAttrInfo.getValue() != null)
										&& (!(transportAttrInfo.getValue().equals("")))) {
									String socksProxyHostName = transportAttrInfo.getValue();
							        gatewayForm.setSocksProxyHostName(socksProxyHostName);
								}
							    else 
							    	gatewayForm.setSocksProxyHostName("");
								
					}
					else if (transportAttrInfo
				            .getName_NLSKey().equals("bcg.destination.SocksProxyPort")) {
								if ((transportAttrInfo.getValue() != null)
										&& (!(transportAttrInfo.getValue().equals("")))) {
                                    String socksProxyPortNumber  = transportAttrInfo.getValue();
                                    // A stored port of "0" is shown as an empty field.
                                    if(socksProxyPortNumber.equals("0"))
                                    	gatewayForm.setSocksProxyPortNumber("");
                                    else
                                    	gatewayForm.setSocksProxyPortNumber(socksProxyPortNumber);
								}
								else 
									gatewayForm.setSocksProxyPortNumber("");
								
						}
					else if (transportAttrInfo
	                        .getName_NLSKey().equals("bcg.destination.SocksProxyUserName")) {
								if ((transportAttrInfo.getValue() != null)
									 && (!(transportAttrInfo.getValue().equals("")))) {
                                      String socksProxyUserName = transportAttrInfo.getValue();
                                      gatewayForm.setSocksProxyUserName(socksProxyUserName);
								}
								else 
									gatewayForm.setSocksProxyUserName("");
								
					 }
					else if (transportAttrInfo
	                        .getName_NLSKey().equals("bcg.destination.SocksProxyPassword")) {
								if ((transportAttrInfo.getValue() != null)
								    && (!(transportAttrInfo.getValue().equals("")))) {
							    	String socksProxyPassword  = transportAttrInfo.getValue();
							    	// The SOCKS proxy password is stored as Base64 and decoded the
							    	// same way as the JMS password.
							    	BASE64Decoder decoder = new BASE64Decoder();
									gatewayForm.setSocksProxyPassword(new String(decoder.decodeBuffer(transportAttrInfo.getValue())));
			                    }
									else 
									    gatewayForm.setSocksProxyPassword("");
								
				    }
					   
						
				    counter++;
				}
				//Set username and password for gateway
				gatewayForm.setSftpUserName(gatewayInfo.getUserName());
				gatewayForm.setSftpPassword(gatewayInfo.getPassword());

				//Set Gateway General tab parameters	
			
				gatewayForm.setThreadNbr(gatewayInfo.getThreadNbr().toString());
            	gatewayForm.setRetryCount(gatewayInfo.getRetryCount().toString());
				gatewayForm.setRetryInterval(gatewayInfo.getRetryInterval().toString());
			    
			}


	/**
	 * Returns true only when the form's transport id equals one of the ids stored under "Ftp7",
	 * "FileDirectoryGateway7", "SFTPSender7" or "FtpS7" in the session map "transportype_ids". If
	 * the map is missing, it logs a warning at level 2 and returns false, so the transport
	 * attributes are not set.
	 */
	private boolean validTransport(GatewayForm gwyForm, HttpServletRequest request) {
		boolean flag = false;
		HashMap transporTypeIds =
			(HashMap) request.getSession().getAttribute("transportype_ids");
		if (transporTypeIds != null) {
			if ((gwyForm.getTransportId().equals(((String) transporTypeIds.get("Ftp7")))
				|| gwyForm.getTransportId().equals(
					(String) transporTypeIds.get("FileDirectoryGateway7"))
					|| (gwyForm.getTransportId().equals(((String) transporTypeIds.get("SFTPSender7"))))
					|| gwyForm.getTransportId().equals(
							(String) transporTypeIds.get("FtpS7")))
				)
				flag = true;
		} else
			logger.log(
				this.getClass(),
				2,
				" **Warning** TransportID map is not present in Session. ");
		return flag;
	}
	/**
	 * Builds a map from each attribute's NLS key to the attribute itself; a later attribute with
	 * the same key replaces an earlier one. Any exception is logged and the entries added so far
	 * are returned, so the result may be partial but is never null.
	 */
	private HashMap convertGWAttrList2Map(List gwAttribute) {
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
