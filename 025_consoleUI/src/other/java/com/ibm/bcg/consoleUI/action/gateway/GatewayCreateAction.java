/*
 * Handles the console submit that creates a partner gateway: it validates the form, rejects a
 * gateway name the partner already uses, and fills a GatewayInfo whose attribute list depends on
 * the transport type (provider attributes, FTP scripting, SFTP, WebBox or the generic transport
 * attributes). vcPerform creates the gateway only when its token is valid and no file-size, name,
 * folder or IPv6 check failed. It then either rebuilds the form read-only from the stored data or
 * refills it from the request through setFormValues. The helpers share state through the session:
 * uploadedScriptString, preHandlerList, postHandlerList, proxyList and delegatedClientInfo are
 * read, and savedScriptFile and gatewayAttributes are written. Every path returns to
 * gateway-edit-screen with any collected errors saved on the request.
 */
package com.ibm.bcg.consoleUI.action.gateway;

import com.ibm.bcg.consoleEJB.gateway.GatewayInfo;
import com.ibm.bcg.consoleEJB.gateway.TransportAttrInfo;
import com.ibm.bcg.consoleEJB.gateway.TransportInfo;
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
import com.ibm.bcg.util.IPV6AddressParser;
import com.ibm.misc.BASE64Decoder;
import com.ibm.misc.BASE64Encoder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Date;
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
import org.apache.struts.upload.FormFile;

import sun.io.MalformedInputException;

public final class GatewayCreateAction extends VCBaseAction
{

	public static final String copyright =
		"Licensed Material - Property of IBM , 5724-E75, 5724-E87 , 5724-L68, 5724-L69."
			+ " (C) Copyright IBM Corp. 2001,2007,2008 - All Rights Reserved. US Government "
			+ "Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP "
			+ "Schedule Contract with IBM Corp.";
	/**
	 * Always forwards to gateway-edit-screen. The form's own validation errors return at once;
	 * later errors are collected in actionErrors and saved at the end. The gateway is stored only
	 * when the Struts token is valid, the script size check passed (fileSize), no duplicate name
	 * or WebBox folder was found (boolErrorsFound), and the SFTP/FTP server IP passed IPv6
	 * validation (ipv6ValPassed).
	 */
	@Override
	public ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response,
		ClientInfo clientInfo)
		throws IOException, ServletException
	{

		logger.log(this.getClass(), 4, "vcPerform");

		GatewayUI gatewayUI = new GatewayUI();

		HttpSession session = request.getSession();
		GatewayForm gwForm = (GatewayForm) form;
		GatewayInfo info = new GatewayInfo();
		String proxyName="";

		FormDataValidator validator = new FormDataValidator();
		boolean boolErrorsFound = false;
		ActionErrors actionErrors = new ActionErrors();
		// The fresh ActionErrors above is replaced here by whatever the form's validate returns,
		// so an empty result means the form passed.
		actionErrors = gwForm.validate(mapping, request);
		boolean ipv6ValPassed =true;
		
		// Form-level errors return before any lookup, so no gateway list, transport list or
		// session data is touched.
		if (!actionErrors.empty())
		{
			saveErrors(request, actionErrors);
			return mapping.findForward("gateway-edit-screen");
		}
		// Restarts the error list so the checks below add only their own errors.
		actionErrors = new ActionErrors();	
		Integer partnerId = null;
		// When an administrator works on behalf of a partner, the delegated partner id is used, so
		// both the duplicate check and the stored partnerId belong to that partner, not to the
		// logged-in client.
		if (session.getAttribute("delegatedClientInfo") != null){
			partnerId = ((DelegatedClientInfo) session.getAttribute("delegatedClientInfo")).getPartnerId();
		} else {
			partnerId = clientInfo.getPartnerId();
		}
		
		try 
		{
			// Names are compared after trimming both sides, so "GW1 " and "GW1" count as the same.
			// A duplicate only sets boolErrorsFound; the rest of the request still runs and the
			// create step is skipped later. If the lookup throws, the exception is just logged and
			// the duplicate check is skipped.
			List partnerGateways = gatewayUI.getGateways(clientInfo, partnerId);
			for (int indx = 0; indx < partnerGateways.size(); indx++)
			{
				GatewayInfo tempInfo = (GatewayInfo)partnerGateways.get(indx);
				if (tempInfo.getGatewayName().trim().equals(gwForm.getGatewayName().trim())) 
				{
					actionErrors.add("gateway.error.gatewayName.duplicate", new ActionError("gateway.error.gatewayName.duplicate", gwForm.getGatewayName().trim()));
					boolErrorsFound=true;
				} 
			}
		} catch (Exception exp){
			logger.log(this.getClass(), 4, exp);
		}
		if (!actionErrors.empty())
		{
			saveErrors(request, actionErrors);
		}
		
		// Loads the transport type list into the session before processing; it is loaded again
		// near the end, filtered for delegated sessions.
		ActionLists.getTransportTypeList(clientInfo, session);
		try
		{
			boolean fileSize = true;
			// isTokenValid is the Struts transaction token check. After a successful create,
			// resetToken is called, so a browser resubmit of the same page fails this test and
			// creates nothing.
			if (this.isTokenValid(request))
			{
				
				gwForm.setPartnerId(partnerId.toString());
				DataMapper.object2Object(gwForm, info);
				// A proxy id that is not a number makes the Integer constructor throw, which the
				// general catch reports as common.create.error.general.
				info.setProxyId (new Integer( gwForm.getProxyId()));
				// With provider flag 1 the form's own attribute list is reused and each value is
				// read from the request parameter that has the attribute's name; a missing
				// parameter sets a null value.
				if (gwForm.getProviderFlag() == 1)
				{
					List userTransportAttrs = gwForm.getUserTransportAttrs();
					if (userTransportAttrs != null)
					{
						int size = userTransportAttrs.size();
						for (int i = 0; i < size; i++)
						{
							TransportAttrInfo attrInfo =
								(TransportAttrInfo) userTransportAttrs.get(i);
							String attrValue = request.getParameter(attrInfo.getName());
							attrInfo.setValue(attrValue);
						}
						info.setGatewayAttrList(userTransportAttrs);
					}
				}
				else
				{

					// Other gateways start from the attribute definitions stored for the chosen
					// transport id; a non-numeric transport id throws NumberFormatException into
					// the general catch.
					TransportInfo transportInfo = new TransportInfo();
					transportInfo.setTransportId(Integer.parseInt(gwForm.getTransportId()));

					List gatewayAttrs = gatewayUI.getTransportAttrs(clientInfo, transportInfo);
					if (gatewayAttrs != null)
					{
					    String uniqueFilenameValue = request.getParameter("bcg.transport.uniqueFileName");
					    // These are checkboxes: a present parameter means "YES" and an absent one
					    // "NO", whatever value was sent.
					    uniqueFilenameValue = uniqueFilenameValue == null ? "NO" : "YES";

					    String passiveModeValue = request.getParameter("bcg.transport.passiveMode");
					    passiveModeValue = passiveModeValue == null ? "NO" : "YES";
					    
						int limit = gatewayAttrs.size();
						for (int count = 0; count < limit; count++)
						{
							TransportAttrInfo transportAttrInfo =
								(TransportAttrInfo) gatewayAttrs.get(count);
							logger.log(
								this.getClass(),
								4,
								"Gateway creating attributes and values " + transportAttrInfo.getName() + "&" + uniqueFilenameValue);
							if (transportAttrInfo.getName_NLSKey().equals("bcg.transport.uniqueFileName")) {
								transportAttrInfo.setValue(uniqueFilenameValue);
							} else if (transportAttrInfo.getName_NLSKey().equals("bcg.transport.passiveMode")){
								transportAttrInfo.setValue(passiveModeValue);
							} else if (transportAttrInfo.getName_NLSKey().equals("bcg.gateway.JMSUSERNAME")){
								transportAttrInfo.setValue(gwForm.getJmsUserName());
							}else if (transportAttrInfo.getName_NLSKey().equals("bcg.gateway.JMSPASSWORD")){
							    BASE64Encoder encoder = new BASE64Encoder();	
								// The JMS password is stored Base64-encoded; getBytes() without a
								// charset uses the platform default encoding for the bytes.
								transportAttrInfo.setValue(encoder.encode(gwForm.getJmsPassword().getBytes()));
							}else if (transportAttrInfo.getName_NLSKey().equals("bcg.gateway.JMSREPLYTOQUEUENAME")){
								transportAttrInfo.setValue(gwForm.getJmsReplyToQueueName());
							}
							
						}
						
						 // Finds the display name of the chosen proxy in the session proxyList by
						 // comparing ids as strings, ignoring case. The loop does not stop at a
						 // match, so the last matching entry wins.
						 List proxyList =  (List)session.getAttribute("proxyList");
						
						if(proxyList != null && proxyList.size() >0 )
						{
							for( int indx = 0; indx < proxyList.size(); indx++ )
           					{
            					ProxyConfigInfo proxyConfigInfo = (ProxyConfigInfo)proxyList.get(indx);
            					if( (proxyConfigInfo != null) && (proxyConfigInfo.getProxyConfigId().toString().equalsIgnoreCase(gwForm.getProxyId()) ))
            					{
               						proxyName = proxyConfigInfo.getProxyName();
           					 	}

        					}
						}
						// With no match, proxy id "0" becomes "Use default forward proxy" and any
						// other id "Use no forward proxy"; for example proxyId "-1" with no list
						// gives the second text.
						proxyName = proxyName.length()< 1 ?( (((gwForm.getProxyId()).equalsIgnoreCase("0"))? "Use default forward proxy" : "Use no forward proxy")):proxyName; 
						
						limit = gatewayAttrs.size();
						for (int count = 0; count < limit; count++)
						{
							TransportAttrInfo transportAttrInfo =
								(TransportAttrInfo) gatewayAttrs.get(count);
							logger.log(
								this.getClass(),
								3,
								"Gateway creating attributes and values: " + transportAttrInfo.getName() + "&" + proxyName);
							// The proxyName attribute holds the proxy id for a real proxy, but the
							// display text for the two special ids "0" and "-1". For proxyId "7"
							// it is "7"; for "0" it is "Use default forward proxy".
							if (transportAttrInfo.getName_NLSKey().equals("bcg.fwdproxy.proxyName")) {
								if (!((gwForm.getProxyId()).equalsIgnoreCase("0")) && (!((gwForm.getProxyId()).equalsIgnoreCase("-1"))))
								{
								transportAttrInfo.setValue(gwForm.getProxyId());
								}
								else 
								{
									transportAttrInfo.setValue(proxyName);
								}
							}
							
						}
						
							// The form gets the same TransportAttrInfo objects keyed by NLS key,
							// so both the form and info see later changes to them.
							gwForm.setTransportAttributes(convertGWAttrList2Map(gatewayAttrs));	
							info.setGatewayAttrList(gatewayAttrs);
						
					}
				}
				
				//set handlers-value objects
				Vector tempVec = null;
				int i=0;
				// preserveOrder runs before the session handler lists are read. If either list is
				// absent, the Vector constructor throws and the general catch reports a general
				// create error.
				HandlerSelectionUtil.preserveOrder(request);
				
				List configuredHandlerList = (List) session.getAttribute("preHandlerList");
				tempVec = new Vector(configuredHandlerList);
				info.setPreHandlerList(tempVec);
				
				configuredHandlerList = (List) session.getAttribute("postHandlerList");
				tempVec = new Vector(configuredHandlerList);
				info.setPostHandlerList(tempVec);
				
								
				// FTP scripting needs a script already uploaded into the session as
				// uploadedScriptString; without it a noScriptFile error is saved and fileSize is
				// set false so nothing is created.
				if (gwForm.getTransportTypeKey().equals("FTPScriptingGateway"))
				{
					

					String scriptFileStr =
						(String) session.getAttribute("uploadedScriptString");					
					if (scriptFileStr != null && (!scriptFileStr.equals("")))
					{
						TransportInfo transportInfo = new TransportInfo();
						transportInfo.setTransportId(info.getTransportId());
						List transportAttr = gatewayUI.getTransportAttrs(clientInfo, transportInfo);
						
						List transportAttrInfoList = info.getGatewayAttrList();
						TransportAttrInfo attrInfo = null;
						String attrValue = "";
						int size = transportAttrInfoList.size();
						for (int inx = 0; inx < size; inx++)
						{
							
							attrInfo = (TransportAttrInfo) transportAttrInfoList.get(inx);
							
							// Only the SERVERIP attribute is checked. Its request parameter name
							// is the NLS key with the 14-character prefix "bcg.transport."
							// removed, so the parameter is "SERVERIP"; if it is absent, attrValue
							// stays "" and is validated as such.
							if (attrInfo.getName_NLSKey().equals("bcg.transport.SERVERIP"))
							{
								String attrName = attrInfo.getName_NLSKey().substring(14);
								if (request.getParameter(attrName) != null)
								{	
									attrValue = VCBaseForm.convertISO88591ToUTF8(request.getParameter(attrName));
									
								}
								
								if (attrValue != null) 
								{
									// Validates with the "ipv6" rule. On error the form mode is
									// set to "create" and ipv6ValPassed becomes false; the string
									// form of the flag is put on the request for
									// makeFTPScriptInfoGatewayInfoObj to read.
									String errMsg = validator.validate(attrValue.trim(), "ipv6");
									if(!errMsg.equals("")) 
									{
										logger.log(this.getClass(), 3,"found an error: " + errMsg);
										actionErrors.add("partner.error.ip_invalid", new ActionError("partner.error." + errMsg));
										this.saveErrors(request, actionErrors);
										gwForm.setMode("create");
										ipv6ValPassed = false;
									}
									request.setAttribute("ipv6ValPassed", (ipv6ValPassed+""));
								}
							}
							
						}
						 // Rebuilds info's attribute list from the request and returns false when
						 // the uploaded script exceeds 2048 UTF-8 bytes, which blocks the create.
						 fileSize = makeFTPScriptInfoGatewayInfoObj(info, gwForm, request, transportAttr);	
						}
					else
					{
						

						actionErrors.add(
							"noScriptFile",
							new ActionError("gateway-form.error.noscriptfile"));
						this.saveErrors(request, actionErrors);
						fileSize = false;
					}
					
				} else if (gwForm.getTransportTypeKey().equals("SFTPSender")) {
							//name the connection factory and set the gateway attributes
							Integer sftpPortNumber 		  = new Integer(0);
					        Integer socksProxyPortNumber  = new Integer(0);
					        String sftpHostName			  = gwForm.getSftpHostName();
					        String outputDirectory		  = gwForm.getOutputDirectory();
					        String authType				  = gwForm.getAuthType();
					        String sftpUserName			  = gwForm.getSftpUserName();
					        String sftpPassword			  = gwForm.getSftpPassword();
					        String privateKeyFile		  = gwForm.getPrivateKeyFile();
					        String passPhrase			  = gwForm.getPassPhrase();
					        String socksProxyHostName	  = gwForm.getSocksProxyHostName();
					        String socksProxyUserName	  = gwForm.getSocksProxyUserName();
					        String socksProxyPassword	  = gwForm.getSocksProxyPassword();				        
					    	String eisEncoding			  = gwForm.getEisEncoding();
					    	String enableServerVerification = gwForm.getEnableServerVerification();
							String hostKeyFile			  = gwForm.getHostKeyFile();
							String uniqueFilenameValue	  = request.getParameter("uniqueFileName");
						    uniqueFilenameValue = uniqueFilenameValue == null ? "NO" : "YES";
								        
					        // An empty or null SFTP port leaves port 0 in info and a blank field
					        // on the form; a non-numeric port throws into the general catch. The
					        // SOCKS proxy port also defaults to 0.
					        if (gwForm.getSftpPortNumber() != null && gwForm.getSftpPortNumber().length() > 0 ) {
					            sftpPortNumber = new Integer(gwForm.getSftpPortNumber());
					        } else {
					            gwForm.setSftpPortNumber("");
					        }
					        if (gwForm.getSocksProxyPortNumber() != null && gwForm.getSocksProxyPortNumber().length() > 0) {
					            socksProxyPortNumber = new Integer(gwForm.getSocksProxyPortNumber());
					        }
					        
					        // Only the credentials for the chosen auth type are kept: "basic"
					        // blanks the private key file and passphrase, "privatekey" blanks the
					        // passwords. Any other value keeps both sets.
					        if (authType.equals("basic")) {
					        	privateKeyFile	      = "";
								passPhrase    	      = "";
								gwForm.setPrivateKeyFile(privateKeyFile);
								gwForm.setPassPhrase(passPhrase);
					        } else if (authType.equals("privatekey")) {
					        	gwForm.setPassword("");
					        	info.setPassword("");
					        	sftpPassword = "";
					        }
					      
							info.setSftpHostName(sftpHostName);
							info.setSftpPortNumber(sftpPortNumber);
							info.setOutputDirectory(outputDirectory);
							info.setAuthType(authType);
							info.setSftpUserName(sftpUserName);
							info.setSftpPassword(sftpPassword);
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

					        // The connection factory name is made unique with the current time in
					        // milliseconds; for gateway "GW1" at 1000 ms this gives "GW1-1000-CF"
					        // and the JNDI name "cf/GW1-1000-CF".
					        Date date = new Date();
					        String gatewayName = gwForm.getGatewayName();
					        String cfName = gatewayName + "-"+date.getTime()+"-CF"; 	
					        String cfJNDIName = "cf/" + cfName;		        
					        info.setConnectionFactoryName(cfName);
					      					      					        
							//setting the gateway transport attributes for SFTP
							TransportInfo transportInfo = new TransportInfo();
							transportInfo.setTransportId(Integer.parseInt(gwForm.getTransportId()));
							// Each SFTP field is written into the transport attribute with the
							// matching NLS key. The SOCKS proxy password is stored Base64-encoded
							// from its default-charset bytes, and uniqueFileName is YES or NO by
							// checkbox presence.
							List gatewayAttrList = gatewayUI.getTransportAttrs(clientInfo, transportInfo);
							Iterator iter = gatewayAttrList.iterator();
							
							while (iter.hasNext()) {
							    TransportAttrInfo transportAttrInfo = (TransportAttrInfo)iter.next();
							    if (transportAttrInfo.getName_NLSKey().equals("bcg.destination.connectionFactoryJNDIName")) {
							        transportAttrInfo.setValue(cfJNDIName);
							    } else if (transportAttrInfo.getName_NLSKey().equals("bcg.destination.authType")) {
							        transportAttrInfo.setValue(authType);
							    } else if (transportAttrInfo.getName_NLSKey().equals("bcg.destination.enableServerVerification")) {
							        transportAttrInfo.setValue(enableServerVerification);
							    } else if (transportAttrInfo.getName_NLSKey().equals("bcg.destination.hostKeyFile")) {
							        transportAttrInfo.setValue(hostKeyFile);
							    } else if (transportAttrInfo.getName_NLSKey().equals("bcg.destination.EISEncoding")) {
							        transportAttrInfo.setValue(eisEncoding);
							    } else if (transportAttrInfo.getName_NLSKey().equals("bcg.destination.HostName")) {
							        transportAttrInfo.setValue(sftpHostName);
							    } else if (transportAttrInfo.getName_NLSKey().equals("bcg.destination.PortNumber")) {
							        transportAttrInfo.setValue(sftpPortNumber.toString());
							    } else if (transportAttrInfo.getName_NLSKey().equals("bcg.destination.OutputDirectory")) {
							        transportAttrInfo.setValue(outputDirectory);
							    } else if (transportAttrInfo.getName_NLSKey().equals("bcg.destination.privateKeyFilePath")) {
							        transportAttrInfo.setValue(privateKeyFile);
							    } else if (transportAttrInfo.getName_NLSKey().equals("bcg.destination.passphrase")) {
							        transportAttrInfo.setValue(passPhrase);
							    } else if (transportAttrInfo.getName_NLSKey().equals("bcg.destination.SocksProxyHost")) {
							        transportAttrInfo.setValue(socksProxyHostName);
							    } else if (transportAttrInfo.getName_NLSKey().equals("bcg.destination.SocksProxyPort")) {
							        transportAttrInfo.setValue(socksProxyPortNumber.toString());
							    } else if (transportAttrInfo.getName_NLSKey().equals("bcg.destination.SocksProxyUserName")) {
							        transportAttrInfo.setValue(socksProxyUserName);
							    } else if (transportAttrInfo.getName_NLSKey().equals("bcg.destination.SocksProxyPassword")) {
								    BASE64Encoder encoder = new BASE64Encoder();
									transportAttrInfo.setValue(encoder.encode(socksProxyPassword.getBytes()));
							    }  else if (transportAttrInfo.getName_NLSKey().equals("bcg.transport.uniqueFileName"))
								{
								  transportAttrInfo.setValue(uniqueFilenameValue);
								  }
							}
							
							gwForm.setTransportAttributes(convertGWAttrList2Map(gatewayAttrList));	
							info.setGatewayAttrList(gatewayAttrList);	
							
				} else if (gwForm.getTransportTypeKey().equals("JMS") || gwForm.getTransportTypeKey().equals("Smtp") || gwForm.getTransportTypeKey().equals("FileDirectoryGateway")) {
					
						// default connection timeout for these transports
						info.setConnTimeout(new Integer(0));
									
				} else if (gwForm.getTransportTypeKey().equals("WebBoxGateway")) {
					
					// A WebBox gateway needs a non-blank folder name that no other gateway of this
					// partner uses; selectWebBoxFolder returning a gateway id above 0 means the
					// folder is taken.
					if (gwForm.getFolderName().trim().equals(""))
					{
						actionErrors.add("gateway.error.folderName", new ActionError("gateway.error.folderName.empty"));
						saveErrors(request, actionErrors);
						boolErrorsFound=true;
					} else {
						GatewayInfo tempinfo = gatewayUI.selectWebBoxFolder(clientInfo, partnerId, gwForm.getFolderName());
						if (((tempinfo.getGatewayId() != null) && (tempinfo.getGatewayId().intValue() > 0 )))
						{
						actionErrors.add("gateway.error.folderName", new ActionError("gateway.error.folderName.duplicate"));
						saveErrors(request, actionErrors);
						boolErrorsFound=true;
						}
						
					}
				}
				
				// The single place where the gateway is stored. The returned attribute list is
				// cast to Vector, so createGateway must return a Vector there, and the stored data
				// is copied back onto the form.
				if (fileSize && !boolErrorsFound && ipv6ValPassed) {
					// Actually creating the gateway.
					info = gatewayUI.createGateway(clientInfo, info);
					gwForm.setUserTransportAttrs((Vector) info.getGatewayAttrList());
					DataMapper.object2Object(info, gwForm);
					// Clearing the uploaded script and the token after success stops the same
					// script and submit from creating a second gateway.
					session.removeAttribute("uploadedScriptString");
					resetToken(request);
				}
			}
				
				// For a JMS gateway whose target URL uses iiop or corbaloc,
				// show a server restart warning in the UI.
				if (gwForm.getTransportTypeKey().equals("JMS")) {
					if (gwForm.getTargetURL() != null && !gwForm.getTargetURL().equalsIgnoreCase("")) {
				   	  StringTokenizer jmsTargetURLTokens = new StringTokenizer(gwForm.getTargetURL(),":");
					   String tokenString = "";			   
					   while (jmsTargetURLTokens.hasMoreTokens()) {
					   	tokenString = jmsTargetURLTokens.nextToken();
					   
					   	if (	tokenString.trim().equalsIgnoreCase("iiop") 
								|| tokenString.trim().equalsIgnoreCase("corbaloc")	) {
							actionErrors.add("jndiboundrestartserver", new ActionError("restart.server.jndi.bound"));
							break;
					   	}
					   
					   }			   
				   }
				}

				// This block also runs when the token check failed but no error flag was set, so a
				// repeated submit without errors still shows the form in read-only mode. Any
				// failure sends the request to setFormValues so the page redisplays what the user
				// entered.
				if (fileSize && !boolErrorsFound && ipv6ValPassed) {
					if (gwForm.getTransportTypeKey().equals("SFTPSender")) {
						// An enabled, online SFTP gateway adds the same restart warning used for
						// JMS.
						if (gwForm.getEnabledFlg().equals("true") && !gwForm.getOfflineFlg().equals("true")) {
							actionErrors.add("jndiboundrestartserver", new ActionError("restart.server.jndi.bound"));
						}
					} else if (gwForm.getTransportTypeKey().equals("FTPScriptingGateway")) {
								List globalAttributes = gatewayUI.getGlobalAttributes(clientInfo);	
								// For FTP scripting the form is rebuilt from the stored info and
								// the global attributes, with the user attribute count set to 10
								// to match the ten Option slots.
								makeFTPScriptGatewayFormObj(info, gwForm, session, globalAttributes);
								gwForm.setUserAttributeCount(new Integer(10));
					}					
					if (ipv6ValPassed){
						gwForm.setMode("readonly");
						}
					
					
				} else {
						setFormValues(request, clientInfo, gatewayUI, gwForm, actionErrors);
					}
	
			

			request.setAttribute("ScheduleForm", gwForm);

		if (session.getAttribute("delegatedClientInfo") != null) {
			DelegatedClientInfo delegatedClientInfo = (DelegatedClientInfo) session.getAttribute("delegatedClientInfo");
			
			PartnersUI partnersUI = new PartnersUI();
			PartnerInfo partner = partnersUI.getPartner(clientInfo, delegatedClientInfo.getPartnerId());
			
			logger.log(this.getClass(),4, ">>>>>>>>>>>>>>>>>>>>> partnerRole:  " + partner.getRole());
			int clientVisibility; 
			// The transport types offered to a delegated session are filtered by the partner's
			// role: role 2 maps to visibility 4, role 3 to 2, and any other role to 1.
			switch (partner.getRole()) {
				case 2: clientVisibility = 4; break;
				case 3: clientVisibility = 2; break;
				default: clientVisibility = 1;
			}
			
			ActionLists.getTransportTypeListFiltered(clientInfo, session, clientVisibility);
		}else{
			ActionLists.getTransportTypeList(clientInfo, session);	
		}

		} catch(VCBaseException vcbe) {
			// Known event codes map to their own message keys with the event's argument string;
			// any other code gives receiver.error.save. With no event code, the event's argument
			// string itself is used as the message key.
			Integer eventCd = vcbe.getEvent().getEventCode();
			if (eventCd != null) { 				
				 switch (eventCd.intValue()) {
					case 112002: {
					  
						 actionErrors.add("failedDirCreate", new ActionError("receiver.error.directoryFailed",vcbe.getEvent().argString));
						break;
					  }
					case 112003: {
					  
						 actionErrors.add("directoryExists", new ActionError("receiver.error.directoryExists",vcbe.getEvent().argString));
						 break;
					  }
				case 112040: {
						  
						 actionErrors.add("sftpj2ccreationfailed", new ActionError("gateway-form-script.error.112040",vcbe.getEvent().argString));
						 break;
					  }
					default:{
						actionErrors.add("receiverErrorGeneral", new ActionError("receiver.error.save"));
						break;
					}
					
					
				  }				
			  } else if (vcbe.getEvent() != null && vcbe.getEvent().getArgString() != null) {
						actionErrors.add("WASAdminConfigError", new ActionError(vcbe.getEvent().getArgString())); 
			  } 

		} catch (Exception e)
		{
			actionErrors.add("General", new ActionError("common.create.error.general"));
			logger.log(this.getClass(), 4, e);
		}
		// Set after the try blocks, so the proxy name computed above, or "" if it was never
		// computed, reaches the page on every path, including exceptions.
		gwForm.setProxyName(proxyName);
		this.saveErrors(request, actionErrors);
		return mapping.findForward("gateway-edit-screen");
	}

	/**
	 * Refills the form after a failed create so the page shows what was submitted. Attributes are
	 * keyed by their full NLS key, while request parameters use the name after the 14-character
	 * "bcg.transport." prefix. Global FTP scripting attributes are added to the same map.
	 */
	public void setFormValues(
		HttpServletRequest request,
		ClientInfo clientInfo,
		GatewayUI gatewayUI,
		GatewayForm gwForm,ActionErrors actionErrors)
		throws Exception
	{

		TransportInfo transportInfo = new TransportInfo();
		transportInfo.setTransportId(Integer.parseInt(gwForm.getTransportId()));
		List transportAttr = gatewayUI.getTransportAttrs(clientInfo, transportInfo);
		List globalAttributes = gatewayUI.getGlobalAttributes(clientInfo);

		HashMap hashMap = new HashMap();

		for (int inx = 0; inx < transportAttr.size(); inx++)
		{
			TransportAttrInfo attrInfo = (TransportAttrInfo) transportAttr.get(inx);
			String attrName = attrInfo.getName_NLSKey().substring(14);
			String utfValue = "";
			if (attrName.equals("uniqueFileName"))
			 {
				// uniqueFileName is a checkbox, so it becomes "YES" or "NO" by presence; other
				// attributes keep their stored value when their parameter is absent.
				utfValue = VCBaseForm.convertISO88591ToUTF8(request.getParameter(attrName) == null ? "NO" : "YES");
				attrInfo.setValue(utfValue);
			}else if (request.getParameter(attrName) != null)
			{	
				utfValue = VCBaseForm.convertISO88591ToUTF8(request.getParameter(attrName));				
				attrInfo.setValue(utfValue);
			}

			hashMap.put(attrInfo.getName_NLSKey(), attrInfo);
		}
		
		// take the user attribute count from the request when a new attribute is added
		if (request.getParameter("addNewAttribute") != null && request.getParameter("addNewAttribute").equals("true"))
		{
			gwForm.setUserAttributeCount(new Integer(request.getParameter("attributeCount")));			
		}
		
		for (int inx = 0; inx < globalAttributes.size(); inx++)
		{
			TransportAttrInfo attrInfo = (TransportAttrInfo) globalAttributes.get(inx);
			String attrName = attrInfo.getName_NLSKey();
			if (attrName.startsWith("bcg.gateway.transport.ftpscripting."))
			{
				hashMap.put(attrName, attrInfo);
			}
			
		}

		gwForm.setTransportAttributes(hashMap);
		String scriptFileStr = (String) request.getSession().getAttribute("uploadedScriptString");
		// The 2048 limit here counts default-charset bytes, while makeFTPScriptInfoGatewayInfoObj
		// counts UTF-8 bytes, so for non-ASCII scripts the two checks can disagree.
		if (scriptFileStr != null && scriptFileStr.getBytes().length > 2048){
				actionErrors.add(
							"scriptFileSizeError",
							new ActionError("transport.error.scriptfile"));
			this.saveErrors(request, actionErrors);
		}
	}

	/**
	 * Turns a stored FTP scripting gateway back into form values. The PASSWORD attribute is
	 * Base64-decoded into UTF-8 text, uniqueFileName is normalised to "YES" or "NO", and the
	 * schedule attributes are copied into the form's time fields, with null becoming "".
	 */
	public void makeFTPScriptGatewayFormObj(
		GatewayInfo info,
		GatewayForm gwForm,
		HttpSession session,
		List globalAttributes)
		throws IOException
	{				
			List transportAttrInfoList = info.getGatewayAttrList();
			HashMap hashMap = new HashMap();
			TransportAttrInfo attrInfo = null;
			int size = transportAttrInfoList.size();
			for (int inx = 0; inx < size; inx++)
			{
				attrInfo = (TransportAttrInfo) transportAttrInfoList.get(inx);
				if (attrInfo.getName_NLSKey().equals("bcg.transport.PASSWORD"))
				{
					String attrVal = "";
					if (attrInfo.getValue() != null && !attrInfo.getValue().equals("")){
						
						BASE64Decoder baseDecoder = new BASE64Decoder();
						byte [] bytes = baseDecoder.decodeBuffer(attrInfo.getValue());
						Charset charset = Charset.forName ("UTF-8"); 
						attrVal = charset.decode (ByteBuffer.wrap(bytes)).toString ();
					}
					attrInfo.setValue(attrVal);
				}
					// Any value other than "NO" (ignoring case) counts as "YES"; a null value
					// becomes "NO".
					if (attrInfo.getName_NLSKey().equals("bcg.transport.uniqueFileName")){
						String attrVal = "";
						if (attrInfo.getValue() != null && !attrInfo.getValue().equalsIgnoreCase("NO"))
						{
							attrVal = "YES";
						}
						else
						{
							attrVal = "NO" ;
						}	
					
					
					attrInfo.setValue(attrVal);		
				}				
				
				
				hashMap.put(attrInfo.getName_NLSKey(), attrInfo);
				if (attrInfo.getName_NLSKey().equals("bcg.transport.POLLINTERVAL"))
				{
					gwForm.setTimeInterval(attrInfo.getValue());
				} else if(attrInfo.getName_NLSKey().equals("bcg.transport.DAYOFWEEK"))
				{
					if (attrInfo.getValue() != null)
					{
						gwForm.setDayOfWeek(attrInfo.getValue());
					} else 
					{
						gwForm.setDayOfWeek("");
					}

				} else if(attrInfo.getName_NLSKey().equals("bcg.transport.HOUROPT"))
				{
					if (attrInfo.getValue() != null)
					{
						gwForm.setHourOpt(attrInfo.getValue());
					} else 
						{
					gwForm.setHourOpt("");
					}

				} else if(attrInfo.getName_NLSKey().equals("bcg.transport.MINUTEOPT"))
				{
					if (attrInfo.getValue() != null)
					{
						gwForm.setMinuteOpt(attrInfo.getValue());
					} else
					{
						gwForm.setMinuteOpt("");
					}
				
				} else if(attrInfo.getName_NLSKey().equals("bcg.transport.DAYOFMONTH"))
				{
					if (attrInfo.getValue() != null)
					{
						gwForm.setDayOfMonth(attrInfo.getValue());
					} else 
					{
						gwForm.setDayOfMonth("");
					}

				}
			}

			for (int inx = 0; inx < globalAttributes.size(); inx++)
			{
				attrInfo = (TransportAttrInfo) globalAttributes.get(inx);
				String attrName = attrInfo.getName_NLSKey();
				if (attrName.startsWith("bcg.gateway.transport.ftpscripting."))
				{
					hashMap.put(attrName, attrInfo);
				}
				
			}
			gwForm.setTransportAttributes(hashMap);
			
			// Keeps the stored script attribute in the session as savedScriptFile and publishes
			// the full map as gatewayAttributes, while dropping the uploaded script so it is not
			// reused.
			session.setAttribute("savedScriptFile", hashMap.get("bcg.gateway.transport.ftpscripting.SCRIPT_FILE"));

			session.removeAttribute("uploadedScriptString");
			session.setAttribute("gatewayAttributes", hashMap);

	}

	/**
	 * Rebuilds info's attribute list for an FTP scripting gateway from the request. Global
	 * "bcg.gateway.transport.ftpscripting." attributes are skipped, and attributes whose short
	 * name starts with "Option" are collected separately as user attributes for createInfoObj.
	 * Returns false without changing info when the uploaded script exceeds 2048 UTF-8 bytes;
	 * otherwise returns true.
	 */
	public boolean makeFTPScriptInfoGatewayInfoObj(
		GatewayInfo info,
		GatewayForm gwForm,
		HttpServletRequest request,
		List transportAttr)
		throws Exception
	{
		try
		{
			String attrName = null;
			String value = null;
			List userAttrList = new Vector();
			HashMap userAttrMap = new HashMap(); //user attribute values by attribute name
			TransportAttrInfo attrInfo = null;
			List transportAttrInfoList = new Vector();
			int size = transportAttr.size();			
			for (int inx = 0; inx < size; inx++)
			{
				attrInfo = (TransportAttrInfo) transportAttr.get(inx);
				if (!attrInfo.getName_NLSKey().startsWith("bcg.gateway.transport.ftpscripting."))
				{
					attrName = attrInfo.getName_NLSKey().substring(14);
					if (request.getParameter(attrName) != null)
					{	
						String attrVal = VCBaseForm.convertISO88591ToUTF8(request.getParameter(attrName));
						// A non-empty PASSWORD is stored as Base64 of its UTF-8 bytes;
						// makeFTPScriptGatewayFormObj reverses this for display.
						if (attrName.equals("PASSWORD") && attrVal != null && !"".equals(attrVal))
						{
							Charset charset = Charset.forName ("UTF-8");
							byte[] bytes = attrVal.getBytes(charset);
							BASE64Encoder baseEncoder = new BASE64Encoder();
							attrVal = baseEncoder.encode(bytes);
						}
						
						// An IPv6 server address is stored in the parser's normalised form, but
						// only when vcPerform recorded a passed IPv6 check on the request; the
						// string "false" or a missing attribute leaves the value as entered.
						if (attrName.equals("SERVERIP") && attrVal != null && !"".equals(attrVal))
						{
							IPV6AddressParser ipv6addParser = new IPV6AddressParser();
							if (attrVal!=null && ipv6addParser.isIPV6(attrVal) && (new Boolean((request.getAttribute("ipv6ValPassed") +"").trim())).booleanValue()){
									attrInfo.setValue(ipv6addParser.getNormalizeFormat(attrVal));
									attrVal = attrInfo.getValue();						
								}
						}
						
						
						if (attrName.equals("uniqueFileName"))
						{
							attrVal =  request.getParameter(attrName);
							attrVal =  request.getParameter(attrName) == null ? "NO" : "YES";
						} 
						
						// User Option values are also kept by short name in userAttrMap so
						// createInfoObj can reorder them.
						if (attrName.startsWith("Option"))
						{
							//Option.. is a user attribute so will be saved separately
							attrInfo.setValue(attrVal);
							userAttrList.add(attrInfo);
							userAttrMap.put(attrName,attrVal);
						} else {
							//All non user attributes will be merged back
							attrInfo.setValue(attrVal);
							transportAttrInfoList.add(attrInfo);
						}
					} else 
					{
						//parameter not in the request: take the value from the form or the session
						
						if (attrName.equals("POLLINTERVAL"))
						{
							attrInfo.setValue(gwForm.getTimeInterval());
						} else if(attrName.equals("DAYOFWEEK"))
						{
							attrInfo.setValue(gwForm.getDayOfWeek());
						} else if (attrName.equals("HOUROPT"))
						{
							attrInfo.setValue(gwForm.getHourOpt());
						} else if (attrName.equals("MINUTEOPT"))
						{
							attrInfo.setValue(gwForm.getMinuteOpt());
						} else if(attrName.equals("DAYOFMONTH"))
						{
							attrInfo.setValue(gwForm.getDayOfMonth());
						} else if (attrName.equals("SCRIPT_FILE"))
						{
														
						    String scriptFileStr = (String) request.getSession().getAttribute("uploadedScriptString");
							if (scriptFileStr != null && (!scriptFileStr.equals("")))
							{					          		            
							    if(scriptFileStr.getBytes("UTF-8").length > 2048){
							        return false;
							    }
								
								attrInfo.setValue(scriptFileStr);
							}							
						} 
						if (attrName.equals("uniqueFileName"))
						{
							String attrVal =  request.getParameter(attrName);
							attrInfo.setValue(attrVal == null ? "NO" : "YES");
						}
						// A missing Option parameter is recorded as "" so createInfoObj treats
						// that slot as empty.
						if (!attrName.startsWith("Option")) {
								transportAttrInfoList.add(attrInfo);							
						} else {
								userAttrList.add(attrInfo);
								userAttrMap.put(attrName, "");
						} 
						
						
					}
				}
			}
			createInfoObj(info,userAttrList, userAttrMap, transportAttrInfoList);
		} catch (Exception e)
		{
			throw e;
		}
		return true;
	}
    

	/**
	 * Moves non-empty user option values to the lowest numbered slots: for each slot 1 to 9 that
	 * is empty, the first later non-empty slot is swapped into it. For example Option1 "", Option2
	 * "a", Option3 "b" ends as "a", "b", "". The user attributes are then appended after the
	 * others with their new values, and the fields that FTP scripting does not use are reset to
	 * empty strings, zero or false.
	 */
	private void createInfoObj(GatewayInfo info, List userAttrList, HashMap userAttrMap, List transportAttrInfoList)
	{
		for (int x = 1; x < 10; x++){
			String value1 = (String) userAttrMap.get("Option"+x);
			String value2 = null;
			if (value1 == null || value1.equals("")){
				for (int y = x+1; y <= 10; y++){
					value2 = (String) userAttrMap.get("Option"+y);
					if (value2 != null && (!value2.equals(""))) {
						userAttrMap.put("Option"+x, value2);
						userAttrMap.put("Option"+y, value1);
						// When the swap came from slot 10, no later slot can hold a value, so x is
						// set to 10 to end the outer loop.
						if (y ==10) {
							x=10;
						}
						 break;
					}
				}
			}
		}
		
		int size = userAttrList.size();
		TransportAttrInfo attrInfo = null;
		for (int x = 0; x < size; x++){
			attrInfo = (TransportAttrInfo)userAttrList.get(x);
			// The map key is the NLS key without its 14-character prefix, for example
			// "bcg.transport.Option2" becomes "Option2".
			attrInfo.setValue((String)userAttrMap.get(attrInfo.getName_NLSKey().substring(14))); 
			transportAttrInfoList.add(attrInfo);
		}		
		
		info.setGatewayAttrList(transportAttrInfoList);
		Integer zeroValue = new Integer(0);
		boolean flag = false;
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
	 * Builds a map from NLS key to attribute; a later attribute with the same key replaces an
	 * earlier one. If anything throws, the error is logged and the map built so far is returned.
	 */
	private HashMap convertGWAttrList2Map(List gwAttribute)
	{
		HashMap attributeMap = new HashMap();
		try
		{
			int limit = gwAttribute.size();
			for (int count = 0; count < limit; count++)
			{
				TransportAttrInfo attrInfo = (TransportAttrInfo) gwAttribute.get(count);
				attributeMap.put(attrInfo.getName_NLSKey(), attrInfo);
			}

		} catch (Exception exp)
		{
			logger.log(
				this.getClass(),
				1,
				"Failed to convert attribute list" + exp);
		}
		return attributeMap;
	}

	/**
	 * Reads an uploaded script into a String, first as UTF-8. When that read throws
	 * MalformedInputException, the stream is read again through a fallback reader, and if its
	 * first two characters are the UTF-16 byte order mark (FE FF or FF FE), the stream is read a
	 * third time as UTF-16.
	 */
	private String getScriptfileAsString(FormFile scriptFileObj)
		throws Exception
	{
		StringBuffer buf = new StringBuffer();
		InputStreamReader readerIS = null;
		BufferedReader bufReader = null;		
		int ch;  
		try {
			readerIS =  new InputStreamReader(scriptFileObj.getInputStream(),"UTF-8");
			bufReader = new BufferedReader(readerIS);
			while( (ch= bufReader.read()) > -1 ){
				buf.append((char)ch);
			}
		} catch(MalformedInputException e){
			readerIS =  new InputStreamReader(scriptFileObj.getInputStream(),"8859-1");
			bufReader = new BufferedReader(readerIS);
			boolean changeEncoding = false;
			byte byte1=00;//bytes of first 2 characters
			byte byte2=00;
			int count = 1;
			
			while( (ch= bufReader.read()) > -1 ) {
				//checking whether the charset is UTF-16 
				if(count == 1){
					byte1 = (byte) ch;
					count ++;
				}else if(count == 2){
					byte2 = (byte) ch;
					if((byte1 == (byte) 0xfe && byte2 == (byte)0xff)||(byte1 == (byte) 0xff && byte2 == (byte)0xfe)){
						//UTF-16 detected
						changeEncoding = true;
						break;
					}

				}
				buf.append((char)ch);
			}
			
			if(changeEncoding) {
				// Drops the first character appended while detecting the mark before appending the
				// UTF-16 reread; the Java "UTF-16" decoder consumes the byte order mark itself.
				buf.deleteCharAt(0);//remove the first character
				readerIS =  new InputStreamReader(scriptFileObj.getInputStream(),"UTF-16");
				bufReader = new BufferedReader(readerIS);
				//read the file contents again
				while( (ch= bufReader.read()) > -1 ) {
					buf.append((char)ch);
				}
			}

		}catch(Exception e){
		    throw e;
		}
		finally {		    
		    bufReader.close();
		}
		return buf.toString();
	}

}
