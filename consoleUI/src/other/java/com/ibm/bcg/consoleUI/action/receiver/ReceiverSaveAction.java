/*
 * Saves edits to an existing receiver from a Struts request: the submitted ReceiverForm is copied
 * into a ReceiverInfo, handler lists come from the session, and transport-specific settings are
 * filled according to the form's transport type key (SFTP, FTP scripting, JMS, POP3, or the
 * remaining types with poll intervals). Host or IP values for SFTP, FTP scripting and POP3 are
 * validated, and a failed check, or a false result from the FTP script helper, skips the save and
 * refills the form in read-write mode with errors. After a save, the stored info is mapped back
 * into the form, intervals are shown in seconds again, partner and destination type names are
 * filled, and the form becomes read-only. Timeouts stay in milliseconds while the request is
 * processed and return to seconds on the success path and in the VCBaseException handler. The
 * method ends by saving the collected errors and forwarding to "receiver-edit".
 */
package com.ibm.bcg.consoleUI.action.receiver;

import com.ibm.bcg.consoleEJB.destType.DestinationTypeInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleEJB.receiver.ReceiverConstants;
import com.ibm.bcg.consoleEJB.receiver.ReceiverInfo;
import com.ibm.bcg.consoleEJB.receiver.ReceiverMgmtService;
import com.ibm.bcg.consoleEJB.receiver.TransportAttrInfo;
import com.ibm.bcg.consoleEJB.receiver.TransportInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.PartnersUI;
import com.ibm.bcg.consoleUI.beans.ReceiverUI;
import com.ibm.bcg.consoleUI.forms.FormDataValidator;
import com.ibm.bcg.consoleUI.forms.ReceiverForm;
import com.ibm.bcg.consoleUI.forms.VCBaseForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ConsoleProperties;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.handlerSelection.HandlerSelectionUtil;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.IPV6AddressParser;
import com.ibm.misc.BASE64Encoder;

import java.io.IOException;
import java.util.Enumeration;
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
 * Save Receiver
 */
public final class ReceiverSaveAction extends VCBaseAction implements ReceiverConstants {

	public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87 , 5724-L68, 5724-L69. (C) Copyright Example Corp. 2001,2007 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";


    public ReceiverSaveAction() {
    }


    /* (non-Javadoc)
     * @see com.ibm.bcg.consoleUI.action.VCBaseAction#vcPerform(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse, com.ibm.bcg.shared.ClientInfo)
     */
    @Override
    public ActionForward vcPerform (
            ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response,
            ClientInfo clientInfo)
            throws IOException, ServletException {
        ReceiverUI receiverUI = new ReceiverUI();
        PartnersUI partnersUI = new PartnersUI();
        HttpSession session = request.getSession();
        ReceiverForm rcvForm = (ReceiverForm) form;
        ReceiverInfo info = new ReceiverInfo();
		ActionErrors errors= new ActionErrors();
		// This instance is used only for its helper methods: building FTP script data, rebuilding
		// the FTP script form after a save, and refilling the form when validation fails.
		ReceiverCreateAction receiverCreate = new ReceiverCreateAction();
		FormDataValidator validator = new FormDataValidator();
		// Cleared by any failed host or IP validation in the SFTP, FTP scripting or POP3 branches;
		// together with fileSize it decides whether the receiver is saved at all.
		boolean ipv6ValPassed = true;
		
		
        try {
        	
        	// The timeouts are turned into milliseconds before the form is copied into info, so
        	// the stored values are in milliseconds. They are turned back into seconds at the end
        	// of the try block or in the VCBaseException handler, so these steps must stay paired.
        	rcvForm.setTimeOut( GlobalAttributeActionUtility.convert2MilliSeconds( rcvForm.getTimeOut() ) );
        	rcvForm.setMaxSyncTimeout( GlobalAttributeActionUtility.convert2MilliSeconds( rcvForm.getMaxSyncTimeout() ) );
        	       	
			Logger logger = LoggerFactory.getLoggerInstance();
			logger.log(getClass(), 4, "---| ReceiverSaveAction |---");
			logger.log(getClass(), 4, "vcPerform() begin.....");

			String strExt = "";
			// Each selected extension is converted and followed by ";", so the values "txt" and
			// "xml" become "txt;xml;"; with no parameter the extension field is set to an empty
			// string instead of keeping its old value.
			if(request.getParameterValues("fileExtList") != null){
				String[] fileExtList = request.getParameterValues("fileExtList");
				strExt = VCBaseForm.convertISO88591ToUTF8(fileExtList[0]) + ";";
				for(int i=1; i< fileExtList.length; i++){
					strExt += VCBaseForm.convertISO88591ToUTF8(fileExtList[i]) + ";";
				}
				rcvForm.setFileExt(strExt);
  				if(rcvForm.getFileExt() != null)  {
      				// The request attribute holds the list form of the joined string, so the page
      				// can show the selected extensions again.
      				request.setAttribute("fileExtList", (rcvForm.fileExtList(rcvForm.getFileExt())));
				}	
			}else{
				rcvForm.setFileExt("");
			}

            // Copies matching form fields into info; the transport branches below then overwrite
            // or add specific fields, so they must run after this mapping.
            DataMapper.object2Object(rcvForm, info);



     		// With provider flag 1, each user transport attribute takes the request parameter
     		// named after the attribute; a missing parameter sets the value to null.
     		if(rcvForm.getProviderFlag()==1){
     				List userTransportAttrs = rcvForm.getUserTransportAttrs();
					if(userTransportAttrs != null)
					{
						for(int i=0; i < userTransportAttrs.size(); i++){
							TransportAttrInfo attrInfo = (TransportAttrInfo) userTransportAttrs.get(i);
							String attrValue = request.getParameter(attrInfo.getName());
							attrInfo.setValue(attrValue);
						}
						info.setReceiverAttrList(userTransportAttrs);
					}
     		}

			
			//Saving receiver handlers from session to info.
            Vector tempVec = new Vector();
            
			// Runs before the three session handler lists are read, so the copies below take
			// whatever state the lists have after this call.
			HandlerSelectionUtil.preserveOrder(request);
			
			// Each session list is copied into a new Vector for info; if any of the three
			// attributes is absent, the Vector constructor throws and the general exception
			// handler takes over.
			List configuredHandlerList = ( List ) session.getAttribute("preHandlerList");
            tempVec = new Vector (configuredHandlerList);
            info.setPreHandlerList( tempVec );

             configuredHandlerList = ( List ) session.getAttribute("syncHandlerList");
             tempVec = new Vector (configuredHandlerList);
             info.setSyncHandlerList(tempVec);


			  configuredHandlerList = ( List ) session.getAttribute("postHandlerList");
			  tempVec = new Vector (configuredHandlerList);
			  info.setPostHandlerList(tempVec);
			  
				
			// Stays true except in the FTP scripting branch, where the helper's result can block
			// the save.
			boolean fileSize = true;
				
				
		// The transport type key is compared with equals, so a null key throws and ends in the
		// general exception handler.
		if(rcvForm.getTransportTypeKey().equals("SFTPReceiver")) {

			String sftpHostName = rcvForm.getSftpHostName();
			int sftpPortNumber=0;
			String remoteEventDir = rcvForm.getRemoteEventDir();
			String authType = rcvForm.getAuthType();
			String privateKeyFile = rcvForm.getPrivateKeyFile();
			String passPhrase = rcvForm.getPassPhrase();
			int sftpPollInterval=0;
			int pollFrequency=0;
			int maxConnections=0;
			int minConnections=0;
			int pollQuantity=0;
			int retryInterval=0;
			int numOfRetries=0;
			String socksProxyHostName = rcvForm.getSocksProxyHostName();
			int socksProxyPortNumber=0;
			String socksProxyUserName = rcvForm.getSocksProxyUserName();
			String socksProxyPassword = rcvForm.getSocksProxyPassword();
			String eisEncoding = rcvForm.getEisEncoding();		
			String enableServerVerification = rcvForm.getEnableServerVerification();
			String hostKeyFile = rcvForm.getHostKeyFile();
			
			// Numeric fields left empty or null stay 0; text that is not a whole number makes
			// parseInt throw, which the general handler catches by resetting the form.
			if(rcvForm.getSftpPortNumber() != null && rcvForm.getSftpPortNumber().length()>0)
				sftpPortNumber = Integer.parseInt(rcvForm.getSftpPortNumber());
			
			if(rcvForm.getMaxConnections() != null && rcvForm.getMaxConnections().length()>0)
				maxConnections = Integer.parseInt(rcvForm.getMaxConnections());
				
			if(rcvForm.getMinConnections() != null && rcvForm.getMinConnections().length()>0)
				minConnections = Integer.parseInt(rcvForm.getMinConnections());
				
			if(rcvForm.getPollPeriod() != null && rcvForm.getPollPeriod().length()>0)
				sftpPollInterval = Integer.parseInt(rcvForm.getPollPeriod());

			if( rcvForm.getPollFrequency()!=null && rcvForm.getPollFrequency().length()>0)
				pollFrequency = Integer.parseInt( rcvForm.getPollFrequency());

			if( rcvForm.getPollQuantity()!=null && rcvForm.getPollQuantity().length()>0)
				pollQuantity = Integer.parseInt( rcvForm.getPollQuantity());
				
			if( rcvForm.getRetryInterval()!=null && rcvForm.getRetryInterval().length()>0)
				retryInterval = Integer.parseInt( rcvForm.getRetryInterval());
			
			if( rcvForm.getRetryLimit()!=null && rcvForm.getRetryLimit().length()>0)
				numOfRetries = Integer.parseInt( rcvForm.getRetryLimit());
			
			if(rcvForm.getSocksProxyPortNumber() != null && rcvForm.getSocksProxyPortNumber().length()>0)
				socksProxyPortNumber = Integer.parseInt( rcvForm.getSocksProxyPortNumber());
			
			
			
			// Private key authentication drops the password on both form and info; basic
			// authentication drops the passphrase and key file, and those cleared values then flow
			// into info and the attribute list below.
			if(authType.equals("privatekey")){
				rcvForm.setPassword("");
				info.setPassword("");
			}
			
			else if(authType.equals("basic")){
				
				passPhrase="";
				privateKeyFile="";
			}

			
			// The validator returns an empty string when the value passes; otherwise its result is
			// appended to "partner.error." as the message key, and the method carries on so the
			// page still gets all its data.
			String errMsg = validator.validate(sftpHostName.trim() ,"ipv6");
			if (!errMsg.equals("")) {			
			logger.log(getClass(), 3, "found an error: "+errMsg);
			errors.add("partner.error.ip_invalid", new ActionError("partner.error."+errMsg));
				// Report the errors found.
				saveErrors(request, errors);
	
				// Report back to the appropriate page to report this error.
				rcvForm.setMode( "readwrite" );
					
				ipv6ValPassed = false;
				
			}else{
							   
				IPV6AddressParser ipv6addParser=new IPV6AddressParser();
				// An IPv6 host is stored in its normalized form on both info and form, so the page
				// shows the same value that is saved.
				if(sftpHostName != null && ipv6addParser.isIPV6(sftpHostName)){
					info.setSftpHostName(ipv6addParser.getNormalizeFormat(sftpHostName));
					rcvForm.setSftpHostName(info.getSftpHostName());
				}
			}

			// Set as a string ("true" or "false") so the page can read the result of the check.
			request.setAttribute("ipv6ValPassed", ipv6ValPassed+"");


			// These explicit setters replace whatever the earlier form mapping put into info for
			// the SFTP fields, using the parsed ints and the auth-adjusted key values.
			info.setSftpPortNumber(sftpPortNumber);
			info.setRemoteEventDir(remoteEventDir);
			info.setAuthType(authType);
			info.setPrivateKeyFile(privateKeyFile);
			info.setPassPhrase(passPhrase);
			info.setSftpPollInterval(sftpPollInterval);
    		info.setPollFrequency(pollFrequency);
			info.setMaxConnections(maxConnections);
			info.setMinConnections(minConnections);
			info.setPollQuantity(pollQuantity);
			info.setRetryInterval(retryInterval);
			info.setRetryLimit(numOfRetries);
			info.setSocksProxyHostName(socksProxyHostName);
			info.setSocksProxyPortNumber(socksProxyPortNumber);
			info.setSocksProxyUserName(socksProxyUserName);
			info.setSocksProxyPassword(socksProxyPassword);
			info.setEisEncoding(eisEncoding);
			info.setEnableServerVerification(enableServerVerification);
			info.setHostKeyFile(hostKeyFile);
			
			
			// Works on the stored receiver's attribute list, matched by NLS key: most entries take
			// new values from the form, while the activation spec name, local archive and event
			// directories and MDB application name flow the other way, from the stored attributes
			// into info.
			List transportAttr = receiverUI.getReceiver(clientInfo, info.getReceiverId()).getReceiverAttrList();
			TransportAttrInfo attrInfo = null;
			
			Iterator iter = transportAttr.iterator();
			while(iter.hasNext()){
				attrInfo = (TransportAttrInfo) iter.next();
				
				if(attrInfo.getName_NLSKey().equals("bcg.transport.activationSpecJNDIName")){
					info.setActivationSpecName(attrInfo.getValue());
				}
				else if(attrInfo.getName_NLSKey().equals("bcg.transport.authType")){
					attrInfo.setValue(authType);
				}

                else if(attrInfo.getName_NLSKey().equals("bcg.transport.enableServerVerification")){
                    attrInfo.setValue(enableServerVerification);
                }
                
            	else if(attrInfo.getName_NLSKey().equals("bcg.transport.hostKeyFile")){
                    attrInfo.setValue(hostKeyFile);
                }
				
				else if(attrInfo.getName_NLSKey().equals("bcg.transport.EISEncoding")){
					attrInfo.setValue(eisEncoding);
				}
				else if(attrInfo.getName_NLSKey().equals("bcg.transport.EventDirectory")){
					attrInfo.setValue(remoteEventDir);
				}
				else if(attrInfo.getName_NLSKey().equals("bcg.transport.FTPPollFrequency")){
					// Numeric attributes take the raw form strings, not the parsed ints, so an
					// empty field is stored as entered rather than as 0.
					attrInfo.setValue(rcvForm.getPollFrequency());
				}
				else if(attrInfo.getName_NLSKey().equals("bcg.transport.HostName")){
					attrInfo.setValue(sftpHostName);
				}
				
				else if(attrInfo.getName_NLSKey().equals("bcg.transport.LocalArchiveDirectory")){
					info.setLocalArchiveDirectory(attrInfo.getValue());
				}	
				else if(attrInfo.getName_NLSKey().equals("bcg.transport.LocalEventDirectory")){
					info.setLocalEventDir(attrInfo.getValue());
				}
				
				else if(attrInfo.getName_NLSKey().equals("bcg.transport.MaximumConnections")){
					attrInfo.setValue(rcvForm.getMaxConnections());
				}
				else if(attrInfo.getName_NLSKey().equals("bcg.transport.MDBApplicationName")){
					info.setMdbModuleURI(attrInfo.getValue());
				}

				else if(attrInfo.getName_NLSKey().equals("bcg.transport.MinimumConnections")){
					attrInfo.setValue(rcvForm.getMinConnections());
				}
				else if(attrInfo.getName_NLSKey().equals("bcg.transport.passphrase")){
					attrInfo.setValue(passPhrase);
				}
				else if(attrInfo.getName_NLSKey().equals("bcg.transport.PollQuantity")){
					attrInfo.setValue(rcvForm.getPollQuantity());
				}
				else if(attrInfo.getName_NLSKey().equals("bcg.transport.PortNumber")){
					attrInfo.setValue(rcvForm.getSftpPortNumber());
				}
				else if(attrInfo.getName_NLSKey().equals("bcg.transport.privateKeyFilePath")){
					attrInfo.setValue(privateKeyFile);
				}
				else if(attrInfo.getName_NLSKey().equals("bcg.transport.RetryInterval")){
					attrInfo.setValue(rcvForm.getRetryInterval());
				}
				else if(attrInfo.getName_NLSKey().equals("bcg.transport.RetryLimit")){
					attrInfo.setValue(rcvForm.getRetryLimit());
				}		
				else if(attrInfo.getName_NLSKey().equals("bcg.transport.SFTPServerPollPeriod")){
					attrInfo.setValue(rcvForm.getPollPeriod());
				}
				else if(attrInfo.getName_NLSKey().equals("bcg.transport.SocksProxyHost")){
					attrInfo.setValue(socksProxyHostName);
				}
				else if(attrInfo.getName_NLSKey().equals("bcg.transport.SocksProxyPassword")){
					attrInfo.setValue(socksProxyPassword);
				}
				else if(attrInfo.getName_NLSKey().equals("bcg.transport.SocksProxyPort")){
					attrInfo.setValue(rcvForm.getSocksProxyPortNumber());
				}
				else if(attrInfo.getName_NLSKey().equals("bcg.transport.SocksProxyUserName")){
					attrInfo.setValue(rcvForm.getSocksProxyUserName());
				}
				
			}		
			// The edited list becomes the receiver's attribute list, replacing any list set from
			// provider attributes above.
			info.setReceiverAttrList(transportAttr);
			  
  				
			 	
			}// end if - SFTPReceiver	
				
			
			else if(rcvForm.getTransportTypeKey().equals("FTPScriptingReceiver")){
     			// Attributes come from the session map "receiverAttributes"; its values are copied
     			// into a list, and their order is not defined by HashMap.
     			List transportAttr = new Vector();
     			HashMap hashMap = (HashMap)session.getAttribute("receiverAttributes");
     			transportAttr.addAll(hashMap.values()) ;			
     			
					
     			List transportAttrInfoList = transportAttr;
     			TransportAttrInfo attrInfo = null;		
     			String attrValue = "";
     			String attrName = "";
     			int size = transportAttr.size();

     	        for (int inx = 0; inx < size; inx++) {
     			attrInfo = (TransportAttrInfo) transportAttrInfoList.get(inx);
     			// Only the SERVERIP attribute is validated; substring(14) removes the
     			// "bcg.transport." prefix, so the request parameter read is "SERVERIP".
     			if( attrInfo.getName_NLSKey().equals("bcg.transport.SERVERIP")){
     				attrName = (attrInfo.getName_NLSKey()).substring(14);
     			
     				if (request.getParameter(attrName) != null) 
     					attrValue = VCBaseForm.convertISO88591ToUTF8(request.getParameter(attrName));
     			
     				if(attrValue != null){		
     					String errMsg = validator.validate(attrValue.trim(), "ipv6");				
     					if (!errMsg.equals("")) {			
     				    logger.log(getClass(), 3, "found an error: "+errMsg);
     					errors.add("partner.error.ip_invalid", new ActionError("partner.error."+errMsg));
                      	// Report the errors found.
     					saveErrors(request, errors);	
     					// Report back to the appropriate page to report this error.
     					rcvForm.setMode( "readwrite" );
          				ipv6ValPassed = false;
     				}
     				// Only written when a SERVERIP attribute is present, and it reflects the flag
     				// after that attribute's check.
     				request.setAttribute("ipv6ValPassed", ipv6ValPassed+"");
     				}
     			}
     			}
     	     		  	  	 
     	       // The helper fills info for the script receiver; a false result keeps the receiver
     	       // from being saved and sends the form back through setFormValues.
     	       fileSize = receiverCreate.makeFTPScriptInfoReceiverInfoObj(info, rcvForm, request, transportAttr);
     	  
     	 	 		  


			}


			else if (rcvForm.getTransportTypeKey().startsWith("JMS") ) {
				
				// Starts from the stored receiver's attributes and, if there are none, from the
				// transport's own attribute list looked up by transport id.
				List transportAttr = receiverUI.getReceiver(clientInfo, info.getReceiverId()).getReceiverAttrList();
			
				if(transportAttr == null || transportAttr.size() < 1){	
					
					TransportInfo transInfo = new TransportInfo();
					
					transInfo.setTransportId(info.getTransportId());
										
					transportAttr = receiverUI.getTransportAttrs(clientInfo, transInfo);
					
				}
				

				TransportAttrInfo attrInfo = null;
				String attrValue = "";
				Iterator iter = transportAttr.iterator();
				while(iter.hasNext()){
					attrInfo = (TransportAttrInfo) iter.next();
						
					if(attrInfo.getName_NLSKey().equals("bcg.receiver.JMSUSERNAME")){
						attrInfo.setValue(rcvForm.getJmsUserName());
					}
					else if(attrInfo.getName_NLSKey().equals("bcg.receiver.JMSPASSWORD")){
						BASE64Encoder encoder = new BASE64Encoder();
						// The password is stored as Base64 of its bytes in the platform default
						// charset; a null form password throws here and ends in the general
						// handler.
						attrInfo.setValue(encoder.encode(rcvForm.getJmsPassword().getBytes()));
					}
				}
				
				info.setReceiverAttrList(transportAttr);
				
				if(rcvForm.getTargetURL() != null && !rcvForm.getTargetURL().equalsIgnoreCase("") ){
					
					// The URL is split on ":" and each part is trimmed; for
					// "corbaloc:iiop:host:port" the first part already matches, so one restart
					// notice is added and the loop stops.
					StringTokenizer jmsTargetURLTokens = new StringTokenizer(rcvForm.getTargetURL(), ":");
					
					String tokenString = "";
					
					while(jmsTargetURLTokens.hasMoreTokens()){
						
						tokenString = (String)jmsTargetURLTokens.nextToken();
						
						if(tokenString.trim().equalsIgnoreCase("iiop") || 
								tokenString.trim().equalsIgnoreCase("corbaloc")){
							
							// This notice is only shown with the result: it does not clear
							// ipv6ValPassed, so the save still goes ahead.
							errors.add("jndiboundrestartserver", new ActionError("restart.server.jndi.bound"));
							break;
						}
					}										
				}				
			}
			else{
 				
				// Convert the user's interval values into milliseconds.
     			if( !rcvForm.getPollInt().trim().equals("") && Float.valueOf(rcvForm.getPollInt().trim()).floatValue() > 0.0f ) {
     				int pollInt = new Double(Double.valueOf(rcvForm.getPollInt().trim()).doubleValue()*1000).intValue();
     				info.setPollInt(pollInt);
     			}
     			// Same seconds-to-milliseconds conversion as the poll interval, so "2" becomes
     			// 2000.
     			if( !rcvForm.getFileUnchangedInt().trim().equals("") && Float.valueOf(rcvForm.getFileUnchangedInt().trim()).floatValue() > 0.0f){
     				int fileUnchangedInt = new Double(Double.valueOf(rcvForm.getFileUnchangedInt().trim()).doubleValue()*1000).intValue();
     				info.setFileUnchangedInt(fileUnchangedInt);
     			}
			}

             // POP3 is not one of the keys above, so it has also passed through the interval
             // branch before its target URL is checked here.
             if(rcvForm.getTransportTypeKey().equals("POP3")) {					 
				
				String targetURL = rcvForm.getTargetURL();				
				
				String errMsg = validator.validate(targetURL.trim() ,"ipv6");
				if (!errMsg.equals("")) {			
				logger.log(getClass(), 3, "found an error: "+errMsg);
				errors.add("partner.error.ip_invalid", new ActionError("partner.error."+errMsg));
					// Report the errors found.
					saveErrors(request, errors);
		
					// Report back to the appropriate page to report this error.
					rcvForm.setMode( "readwrite" );
						
					ipv6ValPassed = false;
					
				}else{
								   
					// An IPv6 target is normalized and written to both info and form, matching the
					// SFTP host handling.
					IPV6AddressParser ipv6addParser=new IPV6AddressParser();
					
					if(targetURL != null && ipv6addParser.isIPV6(targetURL)){
						
						targetURL = ipv6addParser.getNormalizeFormat(targetURL);
						info.setTargetURL(targetURL);
						rcvForm.setTargetURL(info.getTargetURL());
					}
				}
			}
			  
			// Saving needs both the FTP script helper result and every host check to pass;
			// otherwise only the form is refilled with errors.
			if(fileSize && ipv6ValPassed) {
				
				String hubmode = ConsoleProperties.getInstance().getProp("bcg.hub.mode");
				
				// In simple hub mode an SFTP receiver is updated directly through the management
				// service with the flag set to true; every other case goes through receiverUI.
				if(hubmode.equals("simple") && rcvForm.getTransportTypeKey().equals("SFTPReceiver")){
					ReceiverMgmtService rcvrService = new ReceiverMgmtService();
					info = rcvrService.updateReceiver(clientInfo, info, true);
				}else
					info = receiverUI.setReceiver(clientInfo, info);
					
					// Only the setReceiver call belongs to the else; this mapping runs after
					// either save path and copies the returned info, including millisecond
					// intervals, back into the form.
					DataMapper.object2Object(info,rcvForm);
					if ( info.getPollInt() > 0 ) {
						// Milliseconds are shown as seconds again, so 1500 becomes "1.5". For
						// FileDirectory a trailing ".0" is dropped, so 12000 becomes "12".
						String value = ( info.getPollInt() / 1000.0 ) + "";
						if (rcvForm.getTransportTypeKey().equals("FileDirectory") && value.endsWith(".0")) {
							rcvForm.setPollInt(value.substring(0, value.length() - 2));
						} else {
							rcvForm.setPollInt(value);
						}
					}
					// Unlike the poll interval, a trailing ".0" is dropped for every transport
					// type, so 3000 becomes "3" while 2500 stays "2.5".
					if( info.getFileUnchangedInt() > 0 ){
						String value = ( info.getFileUnchangedInt() / 1000.0 ) + "";
						if (value.endsWith(".0")) {
							rcvForm.setFileUnchangedInt(value.substring(0, value.length() - 2));
						} else{
							rcvForm.setFileUnchangedInt(value);
						}
					}
					
					
					// The form's user attributes are replaced with the list returned by the save.
					rcvForm.setUserTransportAttrs( info.getReceiverAttrList() );
					
					receiverUI.getSyncReceiverByTransportType(clientInfo, Integer.valueOf(rcvForm.getTransportId()));                
					// A partner id of 0 or less means no partner, and the name is cleared rather
					// than looked up.
					if(rcvForm.getPartnerId() > 0) {
						PartnerInfo partnerInfo =partnersUI.getPartner(clientInfo, new Integer(rcvForm.getPartnerId()));
						rcvForm.setPartnerName(partnerInfo.getPartnerName());
					}
					else {
						rcvForm.setPartnerName("");
					}
					
					// The destination type id is a string; "0", empty or null skip the lookup.
					// Otherwise the session "destinationTypes" vector is scanned, and the last
					// entry with an equal Integer id gives the name.
					if(rcvForm.getDestTypeId()!=null && !"0".equals(rcvForm.getDestTypeId()) && !"".equals(rcvForm.getDestTypeId())){
						Vector v = (Vector)session.getAttribute("destinationTypes");
						Enumeration e = v.elements();
						while(e.hasMoreElements()){
							DestinationTypeInfo dti = (DestinationTypeInfo)e.nextElement();
							if(dti.getDestinationTypeId().equals(new Integer(rcvForm.getDestTypeId()))){
								rcvForm.setDestTypeName(dti.getDestinationTypeName());
							}
						}
					}
					
					// Clears the Struts transaction token once the save has gone through.
					resetToken(request);
					
					rcvForm.setMode( "readonly" );
					if(rcvForm.getTransportTypeKey().equals("FTPScriptingReceiver")){
		     		     	     	// get global overrides
		     		 List globalAttributes = receiverUI.getGlobalAttributes(clientInfo);
		     		 receiverCreate.makeFTPScriptReceiverFormObj(info, rcvForm, session, globalAttributes );
	     		}
	     		
	     		// The uploaded script text is removed from the session only after a successful
	     		// save; on a failed check it stays for the next attempt.
	     		session.removeAttribute("uploadedRcvrScriptString");
	
			}
			else{			
				// If there's a validation problem, first set the values for the form, adding in the selected data.
				receiverCreate.setFormValues(request, clientInfo, receiverUI, rcvForm, errors);
			}	
	     	// Undoes the millisecond conversion made at the start of the try block on both the
	     	// saved and the unsaved path.
	     	rcvForm.setTimeOut( GlobalAttributeActionUtility.convert2Seconds( rcvForm.getTimeOut() ) );
	    	rcvForm.setMaxSyncTimeout( GlobalAttributeActionUtility.convert2Seconds( rcvForm.getMaxSyncTimeout() ) );       			
			
			// The form is also published under "ScheduleForm" for the page that follows.
			request.setAttribute(
						"ScheduleForm",
						rcvForm);   			
				
			} catch (VCBaseException vcbe) {
				// When the event or its code is missing, the log shows null instead of throwing.
				logger.log(getClass(), 4, "VCBaseException caught with EventCode: " + (vcbe.getEvent() != null ? vcbe.getEvent().getEventCode() : null));
				if (vcbe.getEvent() == null || vcbe.getEvent().getEventCode() == null) {
					// We don't have the information we need
					// to determine the error.  Treat it as general and return.
					errors.add("receiverErrorGeneral", new ActionError("receiver.error.save"));
				} else {
					Integer eventCd = vcbe.getEvent().getEventCode();
					if (eventCd != null) {
						// Known event codes map to specific message keys, and any other code gets
						// the generic save message. With no event code, the generic message is added above.
						switch (eventCd.intValue()){
							case 112002:
								errors.add("failedDirCreate", new ActionError("receiver.error.directoryFailed", vcbe.getEvent().argString));
								break;
							case 112003:
								errors.add("directoryExists", new ActionError("receiver.error.directoryExists", vcbe.getEvent().argString));
								break;
							case 112007:
								errors.add("receiverExists", new ActionError("receiver.error.receiverExists", vcbe.getEvent().argString));
								break;
							case 112032:
								errors.add("sftpactivationspecupdationfailed", new ActionError("receiver-edit-screen.error.sftp.112032"));
								break;
							case 112035:
								errors.add("sftpmdbuninstallationfailed", new ActionError("receiver-edit-screen.error.sftp.112035"));
								break;
							default:
								errors.add("receiverErrorGeneral", new ActionError("receiver.error.save"));
								break;
						}
					} 
				}
				// Converts timeouts back to seconds because the try block ended before its own
				// conversion.
				rcvForm.setTimeOut( GlobalAttributeActionUtility.convert2Seconds( rcvForm.getTimeOut() ) );
				rcvForm.setMaxSyncTimeout( GlobalAttributeActionUtility.convert2Seconds( rcvForm.getMaxSyncTimeout() ) );
				// Set mode so we can try again, but on an error
				rcvForm.setMode( "readwrite" );
			} catch (Exception e) {
				// The general message goes into errors as well, because the saveErrors call after
				// the handlers stores errors, which replaces the set saved here.
				ActionErrors errorsGeneral = new ActionErrors();
				errorsGeneral.add("General", new ActionError("common.create.error.general"));
				errors.add("General", new ActionError("common.create.error.general"));
				saveErrors(request, errorsGeneral);
				// This handler does not convert the timeouts back; it resets the form and reopens
				// it for editing.
				rcvForm.reset();
				rcvForm.setMode( "readwrite" );
				e.printStackTrace();
			}
		
		// Report the errors found.
		saveErrors(request, errors);
		

		// Saved, rejected and failed requests all return to the same edit page, where the mode
		// decides whether the form is editable.
		return (mapping.findForward("receiver-edit"));
    }
}
