/*
 * Handles the console request that creates a receiver: it reads the submitted form, request
 * parameters and handler lists kept in the session, builds a ReceiverInfo, checks it, creates the
 * receiver through a service and maps the result back onto the form for read-only display.
 * vcPerform drives the flow and branches on the transport type key, with SFTP, FTP scripting, JMS
 * and POP3 each getting their own attribute handling before the shared duplicate-name check and
 * create call. The FTP scripting helpers work as a pair: makeFTPScriptInfoReceiverInfoObj turns
 * request values into the stored attribute list, Base64-encoding the password, and
 * makeFTPScriptReceiverFormObj turns the created receiver's attributes back into form and session
 * values, decoding it. Session attributes link the steps: the uploaded script string is read while
 * building and removed after a successful create.
 */
package com.ibm.bcg.consoleUI.action.receiver;

import com.ibm.bcg.consoleEJB.destType.DestinationTypeInfo;
import com.ibm.bcg.consoleEJB.receiver.ReceiverConstants;
import com.ibm.bcg.consoleEJB.receiver.ReceiverInfo;
import com.ibm.bcg.consoleEJB.receiver.ReceiverMgmtService;
import com.ibm.bcg.consoleEJB.receiver.TransportAttrInfo;
import com.ibm.bcg.consoleEJB.receiver.TransportInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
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
import com.ibm.misc.BASE64Decoder;
import com.ibm.misc.BASE64Encoder;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Date;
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
 * Struts action whose entry point here is vcPerform; implementing ReceiverConstants puts that
 * interface's constants in scope without qualification.
 */
public final class ReceiverCreateAction extends VCBaseAction implements
    ReceiverConstants {

  public final static String copyright = 
    "Licensed Material - Property of IBM , 5724-E75, 5724-E87 , 5724-L68, 5724-L69. (C) Copyright IBM Corp. 2001,2007,2008 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
  /**
   * <pre>
   * This action creates a Receiver
   * </pre>
   */
  public ActionForward vcPerform(ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response,
      ClientInfo clientInfo) throws IOException, ServletException {
    // Success and failure both forward to this same mapping; the form's mode, readonly after a
    // create and create after an error, tells the page what to show.
    final String successForward = "receiver-edit";
    ReceiverUI receiverUI = new ReceiverUI();
    HttpSession session = request.getSession();
    ReceiverForm rcvForm = (ReceiverForm) form;
    
    // Filled first by copying the form with DataMapper and then overwritten field by field per
    // transport type; after a successful create it is replaced by the object the service returns.
    ReceiverInfo info = new ReceiverInfo();
    // Container for holding any errors.
    ActionErrors errors = new ActionErrors();
    GlobalAttributeActionUtility globalAttributeUtility = new GlobalAttributeActionUtility();
    FormDataValidator validator = new FormDataValidator();
    // Stays true unless an IPv6 check on a POP3 target URL or an FTP scripting SERVERIP value
    // fails; a false value blocks the create call while still letting the duplicate-name check
    // run.
    boolean ipv6ValPassed=true;
    //convert timeout seconds to milliseconds
    rcvForm.setTimeOut(GlobalAttributeActionUtility.convert2MilliSeconds(rcvForm.getTimeOut()));
      try {
          Logger logger = LoggerFactory.getLoggerInstance();
          logger.log(getClass(),4, "---| ReceiverCreateAction |---");

          logger.log(getClass(),4, "vcPerform() begin.....");
          // Multi-valued fileExtList parameters are joined into one string with a semicolon after
          // every entry, each value converted from ISO-8859-1 to UTF-8 first; e.g. txt and xml
          // give "txt;xml;". The form's fileExtList view of that string is then stored on the
          // request for redisplay.
          if (request.getParameterValues("fileExtList") != null) {
              String[] fileExtList = request.getParameterValues("fileExtList");
              String strExt = VCBaseForm.convertISO88591ToUTF8(fileExtList[0]) + ";";
              for (int i=1; i < fileExtList.length; i++) {
                  strExt += VCBaseForm.convertISO88591ToUTF8(fileExtList[i]) + ";";
              }
              rcvForm.setFileExt(strExt);
              if (rcvForm.getFileExt() != null) {
                  request.setAttribute("fileExtList", rcvForm.fileExtList(rcvForm.getFileExt()));
              }
          }
            
        // Runs before the form is copied into info, so whatever it sets on the form is included in
        // that copy.
        globalAttributeUtility.convertSyncAttributes(rcvForm);
        // *********************************************************************
        // Copy data to ReceiverInfo
        // *********************************************************************
        DataMapper.object2Object(rcvForm,info);
        // ***********************************************************************
        // Get UserDefinedAttributes
        // ***********************************************************************
        if ( rcvForm.getProviderFlag() == 1) {
            List userTransportAttrs = rcvForm.getUserTransportAttrs();
            if (userTransportAttrs != null) {
                for (int i = 0;i < userTransportAttrs.size();i++) {
                  TransportAttrInfo attrInfo =(TransportAttrInfo)userTransportAttrs.get(i);
                  String attrValue = request.getParameter(attrInfo.getName());
                  attrInfo.setValue(attrValue);
                }    
                info.setReceiverAttrList(userTransportAttrs);
              }
        }
        // *********************************************************************
        // Get Handler List Info from Session
        // *********************************************************************
        logger.log(getClass(),4, "session pre handler list:"+((List)session.getAttribute("preHandlerList")).size());
        logger.log(getClass(),4, "session synccheck handler list:"+((List)session.getAttribute("syncHandlerList")).size());
        logger.log(getClass(),4, "session post handler list:"+((List)session.getAttribute("postHandlerList")).size());
        List configuredHandlerList = null;
        Vector tempVec = null;
        // *********************************************************************
        // Preserve the handler order
        // *********************************************************************
        HandlerSelectionUtil.preserveOrder(request);
		configuredHandlerList = (List) session.getAttribute("preHandlerList");
		tempVec = new Vector(configuredHandlerList);
		info.setPreHandlerList(tempVec);
		configuredHandlerList = (List) session.getAttribute("syncHandlerList");
		tempVec = new Vector(configuredHandlerList);
		info.setSyncHandlerList(tempVec);
		configuredHandlerList = (List) session.getAttribute("postHandlerList");
		tempVec = new Vector(configuredHandlerList);
		info.setPostHandlerList(tempVec);

        // Set false when the FTP scripting script is missing or over the size limit; a false value
        // skips both the duplicate check and the create call.
        boolean fileSize = true;
        // SFTP receivers take their settings from typed form fields and also fill the matching
        // transport attributes from the same values.
        if (rcvForm.getTransportTypeKey().equals("SFTPReceiver")) 
        {
        	String receiverName = rcvForm.getReceiverName();
            String sftpHostName = rcvForm.getSftpHostName();
            int sftpPortNumber = 0;
            String remoteEventDir = rcvForm.getRemoteEventDir();
            String authType = rcvForm.getAuthType();
            String privateKeyFile = rcvForm.getPrivateKeyFile();
            String passPhrase = rcvForm.getPassPhrase();
            int maxConnections = 0;
            int minConnections = 0;            
            int sftpServerPollPeriod = 0;
            int pollFrequency = 0;
            int pollQuantity = 0;
            int retryInterval = 0;
            int numOfRetries = 0;
            String socksProxyHostName = rcvForm.getSocksProxyHostName();
            int socksProxyPortNumber = 0;
            String socksProxyUserName = rcvForm.getSocksProxyUserName();
            String socksProxyPassword = rcvForm.getSocksProxyPassword(); 
            String eisEncoding = rcvForm.getEisEncoding();
            String enableServerVerification = rcvForm.getEnableServerVerification(); 
            String hostKeyFile  = rcvForm.getHostKeyFile();
                        
            // Each numeric field stays 0 when blank or null; a non-numeric value makes
            // Integer.parseInt throw NumberFormatException, which the generic catch turns into a
            // general save error and a reset form.
            if(rcvForm.getSftpPortNumber() != null && rcvForm.getSftpPortNumber().length() > 0)
            {
            	sftpPortNumber = Integer.parseInt(rcvForm.getSftpPortNumber());
            }
            if(rcvForm.getMaxConnections() != null && rcvForm.getMaxConnections().length() > 0)
            {
            	maxConnections = Integer.parseInt(rcvForm.getMaxConnections());
            }
            if(rcvForm.getMinConnections() != null && rcvForm.getMinConnections().length() > 0)
            {
            	minConnections = Integer.parseInt(rcvForm.getMinConnections());
            }
            if(rcvForm.getPollPeriod() != null && rcvForm.getPollPeriod().length() > 0)
            {
            	sftpServerPollPeriod = Integer.parseInt(rcvForm.getPollPeriod());
            }
            if(rcvForm.getPollFrequency() != null && rcvForm.getPollFrequency().length() > 0)
            {
            	pollFrequency = Integer.parseInt(rcvForm.getPollFrequency());
            }
            if(rcvForm.getPollQuantity() != null && rcvForm.getPollQuantity().length() > 0)
            {
            	pollQuantity = Integer.parseInt(rcvForm.getPollQuantity());
            }
            if(rcvForm.getRetryInterval() != null && rcvForm.getRetryInterval().length() > 0)
            {
            	retryInterval = Integer.parseInt(rcvForm.getRetryInterval());
            }
            if(rcvForm.getRetryLimit() != null && rcvForm.getRetryLimit().length() > 0)
            {
            	numOfRetries = Integer.parseInt(rcvForm.getRetryLimit());
            }
            if(rcvForm.getSocksProxyPortNumber() != null && rcvForm.getSocksProxyPortNumber().length() > 0)
            {
            	socksProxyPortNumber = Integer.parseInt(rcvForm.getSocksProxyPortNumber());
            }
            // Only the credentials of the chosen authentication type are kept: privatekey clears
            // the password on both form and info, basic blanks the passphrase and key file so they
            // are stored empty. Any other value leaves all three as entered, and a null authType
            // makes equals throw.
            if(authType.equals("privatekey"))
            {
                rcvForm.setPassword("");
                info.setPassword("");
            }
            else if(authType.equals("basic"))
            {
                passPhrase = "";
                privateKeyFile = "";
            }
            info.setReceiverName(receiverName); 
      		// SFTP does no IPv6 check here, so the flag is forced true and published on the
      		// request as the string "true".
      		ipv6ValPassed=true;
     		request.setAttribute("ipv6ValPassed", ipv6ValPassed+"");

            info.setSftpHostName(sftpHostName);
            info.setSftpPortNumber(sftpPortNumber);
            info.setRemoteEventDir(remoteEventDir);
            info.setAuthType(authType);
            info.setPrivateKeyFile(privateKeyFile);
            info.setPassPhrase(passPhrase);
            info.setSftpPollInterval(sftpServerPollPeriod);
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
                        
            // Fetches the attribute definitions for this receiver's transport id, then the loop
            // below fills each one by matching its NLS key; attributes with no matching key keep
            // the value the fetch returned.
            TransportInfo transportInfo = new TransportInfo();
            transportInfo.setTransportId(info.getTransportId());
            List transportAttr = receiverUI.getTransportAttrs(clientInfo, transportInfo);

            TransportAttrInfo attrInfo = null;
            Iterator iter = transportAttr.iterator();
            Date date = new Date();
            // set the local dirs / activation spec / mdb module uri now
            String activationSpecName = receiverName + "-" + date.getTime() + "-AS";
            String localEventDir = activationSpecName;
            String localArchiveDir = activationSpecName;
            String mdbModuleURI = "SFTP-MDB-" + activationSpecName;
            
            info.setActivationSpecName(activationSpecName);
            info.setLocalArchiveDirectory(localArchiveDir);
            info.setLocalEventDir(localEventDir);
            info.setMdbModuleURI(mdbModuleURI);

            // Numeric settings go into attributes as the raw form strings, not the parsed ints, so
            // a blank field gives an empty attribute value while the info field holds 0.
            while(iter.hasNext()) {
                attrInfo = (TransportAttrInfo)iter.next();
                if(attrInfo.getName_NLSKey().equals("bcg.transport.activationSpecJNDIName"))
                    attrInfo.setValue(activationSpecName);
                else if(attrInfo.getName_NLSKey().equals("bcg.transport.authType"))
                    attrInfo.setValue(authType);
                else if(attrInfo.getName_NLSKey().equals("bcg.transport.enableServerVerification"))
                    attrInfo.setValue(enableServerVerification);
                else if(attrInfo.getName_NLSKey().equals("bcg.transport.hostKeyFile"))
                    attrInfo.setValue(hostKeyFile);
                else if(attrInfo.getName_NLSKey().equals("bcg.transport.EISEncoding"))
                    attrInfo.setValue(eisEncoding);
                else if(attrInfo.getName_NLSKey().equals("bcg.transport.EventDirectory"))
                    attrInfo.setValue(remoteEventDir);
                else if(attrInfo.getName_NLSKey().equals("bcg.transport.FTPPollFrequency"))
                    attrInfo.setValue(rcvForm.getPollFrequency());
                else if(attrInfo.getName_NLSKey().equals("bcg.transport.HostName"))
                    attrInfo.setValue(sftpHostName);
                else if(attrInfo.getName_NLSKey().equals("bcg.transport.LocalArchiveDirectory"))
                    attrInfo.setValue(localArchiveDir);
                else if(attrInfo.getName_NLSKey().equals("bcg.transport.LocalEventDirectory"))
                    attrInfo.setValue(localEventDir);
                else if(attrInfo.getName_NLSKey().equals("bcg.transport.MaximumConnections"))
                    attrInfo.setValue(rcvForm.getMaxConnections());
                else if(attrInfo.getName_NLSKey().equals("bcg.transport.MDBApplicationName"))
                    attrInfo.setValue(mdbModuleURI);
                else if(attrInfo.getName_NLSKey().equals("bcg.transport.MinimumConnections"))
                    attrInfo.setValue(rcvForm.getMinConnections());
                else if(attrInfo.getName_NLSKey().equals("bcg.transport.passphrase"))
                    attrInfo.setValue(passPhrase);
                else if(attrInfo.getName_NLSKey().equals("bcg.transport.PollQuantity"))
                    attrInfo.setValue(rcvForm.getPollQuantity());
                else if(attrInfo.getName_NLSKey().equals("bcg.transport.PortNumber"))
                    attrInfo.setValue(rcvForm.getSftpPortNumber());
                else if(attrInfo.getName_NLSKey().equals("bcg.transport.privateKeyFilePath"))
                    attrInfo.setValue(privateKeyFile);
                else if(attrInfo.getName_NLSKey().equals("bcg.transport.RetryInterval"))
                    attrInfo.setValue(rcvForm.getRetryInterval());
                else if(attrInfo.getName_NLSKey().equals("bcg.transport.RetryLimit"))
                    attrInfo.setValue(rcvForm.getRetryLimit());
                else if(attrInfo.getName_NLSKey().equals("bcg.transport.SFTPServerPollPeriod"))
                    attrInfo.setValue(rcvForm.getPollPeriod());
                else if(attrInfo.getName_NLSKey().equals("bcg.transport.SocksProxyHost"))
                    attrInfo.setValue(socksProxyHostName);
                else if(attrInfo.getName_NLSKey().equals("bcg.transport.SocksProxyPassword"))
                    attrInfo.setValue(socksProxyPassword);
                else if(attrInfo.getName_NLSKey().equals("bcg.transport.SocksProxyPort"))
                    attrInfo.setValue(rcvForm.getSocksProxyPortNumber());
                else if(attrInfo.getName_NLSKey().equals("bcg.transport.SocksProxyUserName"))
                    attrInfo.setValue(rcvForm.getSocksProxyUserName());
            }
            // The filled SFTP attributes are appended after whatever info's attribute list already
            // holds.
            info.getReceiverAttrList().addAll(transportAttr);
        }

        //
        // FTP transport type requires Script file verification
        //
        if(rcvForm.getTransportTypeKey().equals("FTPScriptingReceiver")) 
        {
            // The uploaded script text comes from the session; a null or empty value means nothing
            // was uploaded and takes the error branch below.
            String scriptFileStr = (String) session.getAttribute("uploadedRcvrScriptString");
            if(scriptFileStr != null && (!scriptFileStr.equals("")))
            {
            	TransportInfo transportInfo = new TransportInfo();
                transportInfo.setTransportId(info.getTransportId());
                List transportAttr = receiverUI.getTransportAttrs(clientInfo, transportInfo);
            	
                String attrVal="";
                TransportAttrInfo attrInfo = null;
                List transportAttrInfoList = transportAttr;
                int size = transportAttrInfoList.size();
                for(int inx=0; inx < size; inx++) {
                    attrInfo = (TransportAttrInfo)transportAttrInfoList.get(inx);
                    // Only the SERVERIP attribute is validated here. substring(14) removes the
                    // leading bcg.transport. to give the request parameter name SERVERIP; if that
                    // parameter is absent the empty string is validated.
                    if (attrInfo.getName_NLSKey().equals("bcg.transport.SERVERIP")) {
                        String attrName = attrInfo.getName_NLSKey().substring(14);
                        if(request.getParameter(attrName)!=null){
                          attrVal=VCBaseForm.convertISO88591ToUTF8(request.getParameter(attrName));
                        }
                        // A non-empty message means the value failed the ipv6 check; the message
                        // is appended to partner.error. to form the error key, and the mode stays
                        // create so the user can correct it.
                        String errMsg = validator.validate(attrVal.trim(), "ipv6");
                		if (!errMsg.equals("")) {
                			logger.log(getClass(),3,"found an error: " + errMsg);
                			errors.add("partner.error.ip_invalid",
                                       new ActionError("partner.error."
                                                       + errMsg));
                			saveErrors(request, errors);
                			rcvForm.setMode("create");
                			ipv6ValPassed=false;
                		} 
                		// Must be set before makeFTPScriptInfoReceiverInfoObj runs, because that
                		// method reads this request attribute to decide whether to normalize the
                		// SERVERIP address.
                		request.setAttribute("ipv6ValPassed", ipv6ValPassed+"");
                    }
                }
            	// Returns false when the uploaded script exceeds 2048 UTF-8 bytes, which then
            	// blocks the create.
            	fileSize = makeFTPScriptInfoReceiverInfoObj(info, rcvForm, request, transportAttr);
            }
            else
            {
                // put an error on the screen, no script was uploaded
                errors.add("noScriptFile", new ActionError("receiver-module-screen.noscriptfile"));
                saveErrors(request, errors);
                fileSize = false;
            }        	        	       
        }
        else if(rcvForm.getTransportTypeKey().startsWith("JMS"))
        {

        	// JMS types are matched by prefix, so any key starting with JMS takes this branch.
        	TransportInfo transportInfo = new TransportInfo();
            transportInfo.setTransportId(info.getTransportId());
            List transportAttr = receiverUI.getTransportAttrs(clientInfo, transportInfo);
            
        	TransportAttrInfo attrInfo = null;
            String attrVal="";
            Iterator iter = transportAttr.iterator();
            while(iter.hasNext()) {
                attrInfo = (TransportAttrInfo)iter.next();

                if(attrInfo.getName_NLSKey().equals("bcg.receiver.JMSUSERNAME"))
                	attrInfo.setValue(rcvForm.getJmsUserName());
                else if(attrInfo.getName_NLSKey().equals("bcg.receiver.JMSPASSWORD"))
                {
                	// The JMS password is stored Base64-encoded from its bytes in the platform
                	// default charset; a null password makes getBytes throw and ends in the
                	// generic catch.
                	BASE64Encoder encoder = new BASE64Encoder();
        			attrInfo.setValue(encoder.encode(rcvForm.getJmsPassword().getBytes()));
                }
            }
            info.getReceiverAttrList().addAll(transportAttr);
            if(rcvForm.getTargetURL() != null && !rcvForm.getTargetURL().equalsIgnoreCase("")){
				//-------------------------------------------------
				// If an iiop/corbaloc JNDI URL is used, tell the user to restart the server
				//-------------------------------------------------
		    	StringTokenizer jmsTargetURLTokens = new StringTokenizer(rcvForm.getTargetURL(), ":");
				String tokenString = "";
				while (jmsTargetURLTokens.hasMoreTokens()) {
					tokenString = jmsTargetURLTokens.nextToken();
             		if (tokenString.trim().equalsIgnoreCase("iiop") || tokenString.trim().equalsIgnoreCase("corbaloc")){
             			errors.add("jndiboundrestartserver", new ActionError("restart.server.jndi.bound"));
						break;
					}		    		
				}
        	}

        } else {
            // Other transport types give poll and file-unchanged intervals as decimal seconds;
            // they are scaled to whole milliseconds, e.g. 2.5 gives 2500 and 0.0004 truncates to
            // 0. Blank, zero or negative values skip the setter, and non-numeric text throws
            // NumberFormatException into the generic catch.
            if (rcvForm.getPollInt().trim().equals("") == false) {
              if (Float.valueOf(rcvForm.getPollInt().trim()).floatValue() > 0) {
                int pollInt = new Double(Double.valueOf(rcvForm
                    .getPollInt().trim()).doubleValue() * 1000.0).intValue(); //milliseconds
                info.setPollInt(pollInt);
              }
            }
            if (rcvForm.getFileUnchangedInt().trim().equals("") == false) {
              if (Float.valueOf(rcvForm.getFileUnchangedInt().trim())
                  .floatValue() > 0) {
                int fileUnchangedInt = new Double(Double.valueOf(
                        rcvForm.getFileUnchangedInt().trim()).doubleValue()
                        * 1000.0).intValue(); //milliseconds
                info.setFileUnchangedInt(fileUnchangedInt);
              }
            }
        }

      // Ipv6 support
        if(rcvForm.getTransportTypeKey().equals("POP3")){
        // POP3 target URLs go through the same ipv6 validator; on failure the flag blocks
        // creation. On success an IPv6 address is rewritten to the parser's normalized form in
        // both info and form, while any other address is left as entered.
        String targetURL = rcvForm.getTargetURL();
        String errMsg = validator.validate(targetURL.trim(), "ipv6");
		if (!errMsg.equals("")) {
			logger.log(getClass(),3,"found an error: " + errMsg);
			errors.add("partner.error.ip_invalid",
                       new ActionError("partner.error."
                                       + errMsg));
			saveErrors(request, errors);
			rcvForm.setMode("create");
			ipv6ValPassed=false;
		} else {
			  IPV6AddressParser ipv6addParser = new IPV6AddressParser();
			  if(targetURL != null && ipv6addParser.isIPV6(targetURL)){
				  info.setTargetURL(ipv6addParser.getNormalizeFormat(targetURL));
				  rcvForm.setTargetURL(info.getTargetURL());
			  }
		}
	  }
        // Set only by the duplicate-name check; together with fileSize it decides whether the FTP
        // scripting form is rebuilt for redisplay.
        boolean boolErrorsFound=false;
        //
        // 1. Check if the receiver name already exists.
        // 2. Create the receiver (simple hub mode SFTP receivers go
        //    through ReceiverMgmtService).
        // 
      if(fileSize){
	      // Check if Receiver Name exist.
	      try{
	        // Names are compared after trimming and case-sensitively, and each matching receiver
	        // adds the same duplicate error. If listing the receivers fails, the exception is only
	        // logged and creation goes ahead without the check.
	        List partnerGateways = receiverUI.getReceivers(clientInfo);
	        for (int indx = 0; indx < partnerGateways.size(); indx++) {
	          ReceiverInfo tempInfo = (ReceiverInfo) partnerGateways.get(indx);
	          if (tempInfo.getReceiverName().trim().equals(rcvForm.getReceiverName().trim())) {
	            errors.add("receiver.error.duplicate", new ActionError("receiver.error.duplicate", rcvForm.getReceiverName().trim()));
	            boolErrorsFound=true;
	            saveErrors(request, errors);
	          }
	        }
	      }catch(Exception exp){
	    	  logger.log(getClass(),4, exp);
	      }
	    	        
	        // Only the simple hub mode with an SFTP receiver uses ReceiverMgmtService; every other
	        // combination goes through ReceiverUI. Either way the returned object replaces info,
	        // so the values mapped back to the form are the ones the service produced.
	        if (!boolErrorsFound && ipv6ValPassed) {
	          String hubmode = ConsoleProperties.getInstance().getProp("bcg.hub.mode");
	          if(hubmode.equals("simple")&&rcvForm.getTransportTypeKey().equals("SFTPReceiver"))
	          {
	            ReceiverMgmtService rcvrService = new ReceiverMgmtService();      
	            info = rcvrService.createReceiver(clientInfo, info);       
	          } else {
	        	  info = receiverUI.createReceiver(clientInfo, info);
	          }
	          
	          // SyncReceiverGroup Reset
	          logger.log(getClass(),4, "transportId:" +rcvForm.getTransportId());

	          receiverUI.getSyncReceiverByTransportType(clientInfo, Integer.valueOf(rcvForm.getTransportId()));

	          // Sync attributes are copied onto the form from the global attributes only when the
	          // created receiver has a sync receiver.
	          if(info.getSyncRcvr()!=null){
	              globalAttributeUtility.setSyncAttributes(receiverUI.getGlobalAttributes(clientInfo), rcvForm);
	          }

	          // infoobject to formobject
	          DataMapper.object2Object(info, rcvForm);
	          // Poll interval truncation is only applied to FileDirectory receivers
	          if (info.getPollInt()>0) {
	            // Converts milliseconds back to seconds, e.g. 2500 gives "2.5". FileDirectory
	            // drops a trailing ".0", so 12000 gives "12".
	            String value = ""+info.getPollInt()/1000.0;  // millisec/1000
	            if (rcvForm.getTransportTypeKey().equals("FileDirectory")
	                && value.endsWith(".0")) {
	              rcvForm.setPollInt(value.substring(0,value.length() - 2));
	            } else {
	              rcvForm.setPollInt(value);
	            }
	          }
	          if (info.getFileUnchangedInt()>0) {
	            String value = ""+info.getFileUnchangedInt()/1000.0; //millisec/1000
	            // A trailing ".0" is dropped for every transport type, e.g. 12000 gives "12".
	            if (value.endsWith(".0")) {
	              rcvForm.setFileUnchangedInt(value.substring(0,value.length() - 2));
	            } else {
	              rcvForm.setFileUnchangedInt(value);
	            }
	          }
	          // The form's user attributes now hold the created receiver's full attribute list.
	          rcvForm.setUserTransportAttrs(info.getReceiverAttrList());

	          // look up the dest type name
	          if(rcvForm.getDestTypeId()!=null && !"0".equals(rcvForm.getDestTypeId()) && !"".equals(rcvForm.getDestTypeId())){
	            // Runs only for a set, non-zero destination type id. The session's
	            // destinationTypes Vector must be present; each entry whose id equals the form id
	            // sets the name, so with duplicate ids the last match wins. A non-numeric id
	            // throws NumberFormatException.
	            Vector v = (Vector)session.getAttribute("destinationTypes");
	            Enumeration e = v.elements();
	            while(e.hasMoreElements()) {
	              DestinationTypeInfo dti = (DestinationTypeInfo)e.nextElement();
	              if(dti.getDestinationTypeId().equals(new Integer(rcvForm.getDestTypeId()))){
	                rcvForm.setDestTypeName(dti.getDestinationTypeName());
	              }
	            }
	          }
	          // A successful create switches the page to read-only display; the error paths set
	          // create instead.
	          rcvForm.setMode("readonly");
	         // FTP scripting receiver: copy the attributes into the form
	          if(rcvForm.getTransportTypeKey().equals("FTPScriptingReceiver")) {
	          	// FTP scripting settings live in the attribute list rather than in plain form
	          	// fields, so they are unpacked back onto the form and session, with the password
	          	// decoded.
	          	List globalAttributes = receiverUI.getGlobalAttributes(clientInfo);
	          	makeFTPScriptReceiverFormObj(info, rcvForm, session, globalAttributes);
	            // The count of 10 matches the Option1 to Option10 slots that createInfoObj
	            // compacts.
	            rcvForm.setUserAttributeCount(new Integer(10));
	          }
	          // Cleared after each successful create, so a later create needs a new upload.
	          session.removeAttribute("uploadedRcvrScriptString");	          
	        }        
      }
      
      
      // if error and if mode was create put it back to the jsp
      if ( (!fileSize) || (boolErrorsFound) ) {
        // Only FTP scripting needs its attributes rebuilt from the request for redisplay; an IPv6
        // failure alone does not reach this, because it sets neither condition.
        if (rcvForm.getTransportTypeKey().equals("FTPScriptingReceiver")) {
          setFormValues(request, clientInfo, receiverUI, rcvForm, errors);
        }
      } 

      // convert timeouts from milliseconds back to seconds
      rcvForm.setTimeOut(GlobalAttributeActionUtility.convert2Seconds(rcvForm.getTimeOut()));
      rcvForm.setMaxSyncTimeout(GlobalAttributeActionUtility.convert2Seconds(rcvForm.getMaxSyncTimeout()));
      // The same form object is also exposed under ScheduleForm for the page.
      request.setAttribute("ScheduleForm", rcvForm);
      
    } catch (VCBaseException vcbe) {
        logger.log(getClass(),4, 
            "VCBaseException caught with EventCode: " +
            vcbe.getEvent().getEventCode());
        // Each listed event code maps to its own message key, some carrying the event's argument
        // string; unlisted codes get the general save error, and a null code adds none. The form
        // returns to create mode, and on this path only the timeout is converted back to seconds.
        Integer eventCd = vcbe.getEvent().getEventCode();
        if (eventCd != null) {
          switch (eventCd.intValue()) {
          case 103206:
           errors.add("directoryExists", 
               new ActionError("receiver.error.duplicate"));
            break;
          case 112007:
          	errors.add("receiverExists", 
          	    new ActionError(
          	        "receiver.error.receiverExists",
          	        vcbe.getEvent().argString));
          	break;
          case 112002:
            errors.add("failedDirCreate", 
                new ActionError(
                    "receiver.error.directoryFailed",
                    vcbe.getEvent().argString));
            break;              
		  case 112003:
          	errors.add("directoryExists", 
          	    new ActionError(
          	        "receiver.error.directoryExists",
					vcbe.getEvent().argString));              
          	break;
			  case 112031:
					errors.add("sftpactivationspeccreationfailed",
								new ActionError("receiver-edit-screen.error.sftp.112031"));
					break;
			  case 112034:
					errors.add("sftpmdbinstallationfailed", 
               			new ActionError("receiver-edit-screen.error.sftp.112034")); 
					break;
			  case 112036:
					errors.add("sftplocaleventdircreationfailed", 
                  		new ActionError("receiver-edit-screen.error.sftp.112036"));
					break;
			  case 112038:
					errors.add("sftplocalarchivedircreationfailed", 
                  		new ActionError("receiver-edit-screen.error.sftp.112038"));
					break;
          default:
            errors.add("receiverErrorGeneral", 
                new ActionError("receiver.error.save"));
            break;
          }
        }
        rcvForm.setMode("create");
        rcvForm.setTimeOut(GlobalAttributeActionUtility.convert2Seconds(rcvForm.getTimeOut()));
	} catch (Exception e) {
      // Any other failure clears the whole form, not just the mode, and shows the general error.
      errors.add("receiverErrorGeneral", new ActionError("receiver.error.save"));
      // reset() runs before the mode is set, so the create mode survives the reset.
      rcvForm.reset();
      rcvForm.setMode("create");
      logger.log(getClass(),4, e);  
    }
	// Saving once more here lets errors added without an immediate save, such as the JMS restart
	// notice or the exception messages, reach the page.
	saveErrors(request, errors);
    return (mapping.findForward(successForward));
  }

  /**
   * Rebuilds the FTP scripting form after a failed create: transport attributes for the form's
   * transport id take request values where a parameter exists, are keyed by NLS key, are joined by
   * global ftpscripting attributes and are set on the form. A non-numeric transport id or
   * attributeCount throws to the caller's generic catch. A session script over 2048 bytes in the
   * default charset adds a size error.
   */
  public void setFormValues(HttpServletRequest request, ClientInfo clientInfo,
      ReceiverUI receiverUI, ReceiverForm rcvForm, ActionErrors errors)
      throws Exception {
    TransportInfo transportInfo = new TransportInfo();
    transportInfo.setTransportId(Integer.parseInt(rcvForm.getTransportId()));
    List transportAttr = receiverUI.getTransportAttrs(clientInfo, transportInfo);

    List globalAttributes = receiverUI.getGlobalAttributes(clientInfo);


    TransportAttrInfo attrInfo = null;
    String attrName = null;
    HashMap hashMap = new HashMap();
    for (int inx = 0; inx < transportAttr.size(); inx++) {
      attrInfo = (TransportAttrInfo) transportAttr.get(inx);
      // substring(14) drops the first 14 characters of the key, e.g. bcg.transport.SERVERIP
      // becomes SERVERIP, the request parameter name.
      attrName = attrInfo.getName_NLSKey().substring(14);
      if (request.getParameter(attrName) != null) {
      	  String utfValue = VCBaseForm.convertISO88591ToUTF8(request.getParameter(attrName));
       	  attrInfo.setValue(utfValue);
      }
      hashMap.put(attrInfo.getName_NLSKey(),attrInfo);
    }
    
    // add a user defined property attribute
    if (request.getParameter("addNewAttribute")!= null &&
        request.getParameter("addNewAttribute").equals("true")) {
      // attributeCount gives the new number of user attribute rows when the page asked to add one.
      rcvForm.setUserAttributeCount(new Integer(request.getParameter("attributeCount")));
    }
    
    // and any global attributes that start with the saved key
    for(int inx=0; inx < globalAttributes.size(); inx++) {
        attrInfo = (TransportAttrInfo) globalAttributes.get(inx);
        attrName = attrInfo.getName_NLSKey();
        // Global keys under bcg.target.transport.ftpscripting. go into the same map, so a global
        // key replaces any transport attribute with the same key.
        if(attrName.startsWith("bcg.target.transport.ftpscripting.")) {
            hashMap.put(attrName,attrInfo);
        }
    }
    rcvForm.setTransportAttributes(hashMap);
    
    // check the size of the uploaded script
    String scriptFileStr = (String) request.getSession().getAttribute("uploadedRcvrScriptString");
    // The limit is counted in bytes, so multi-byte characters count more than once; this check
    // uses the default charset, while makeFTPScriptInfoReceiverInfoObj measures UTF-8.
    if (scriptFileStr != null && scriptFileStr.getBytes().length > 2048) {
      errors.add("scriptFileSizeError", new ActionError("transport.error.scriptfile"));
      saveErrors(request, errors);
    }
  }

  /**
   * Unpacks a created FTP scripting receiver onto the form and session: each attribute goes into a
   * map by NLS key, the stored Base64 password is decoded back to UTF-8 text, and schedule
   * attributes fill their form fields with null turned into an empty string, except POLLINTERVAL,
   * which is copied as is. Global ftpscripting attributes then join the map, which is set on the
   * form and stored in the session as receiverAttributes beside the saved script attribute, and
   * the upload is cleared.
   */
  public void makeFTPScriptReceiverFormObj(ReceiverInfo info, ReceiverForm rcvForm,HttpSession session, List globalAttributes) throws java.io.IOException {
	List transportAttrInfoList = info.getReceiverAttrList();
    TransportAttrInfo attrInfo = null;
	HashMap hashMap = new HashMap();
    int size = transportAttrInfoList.size();
    for(int inx=0; inx < size; inx++) {
        attrInfo = (TransportAttrInfo)transportAttrInfoList.get(inx);

		if(attrInfo.getName_NLSKey().equals("bcg.transport.PASSWORD"))
		{
			String attrVal="";
			// Reverses the encoding done in makeFTPScriptInfoReceiverInfoObj: decoded bytes are
			// read as UTF-8, so the original password text comes back; a null or empty stored
			// value gives an empty value.
			if(attrInfo.getValue() != null && !attrInfo.getValue().equals(""))
			{
				BASE64Decoder baseDecoder = new BASE64Decoder();
				byte[] bytes = baseDecoder.decodeBuffer(attrInfo.getValue());

		        Charset charset = Charset.forName("UTF-8");
		        attrVal = charset.decode(ByteBuffer.wrap(bytes)).toString();        
			}
			attrInfo.setValue(attrVal);
		}
  		
        hashMap.put(attrInfo.getName_NLSKey(), attrInfo);
        if(attrInfo.getName_NLSKey().equals("bcg.transport.POLLINTERVAL")) {
            rcvForm.setTimeInterval(attrInfo.getValue());
        } else if(attrInfo.getName_NLSKey().equals("bcg.transport.DAYOFWEEK")) {
            if(attrInfo.getValue() != null)
            	rcvForm.setDayOfWeek(attrInfo.getValue());
            else                
                rcvForm.setDayOfWeek("");
        } else if(attrInfo.getName_NLSKey().equals("bcg.transport.HOUROPT")) {
            if(attrInfo.getValue() != null)
            	rcvForm.setHourOpt(attrInfo.getValue());
            else
                rcvForm.setHourOpt("");
         } else if(attrInfo.getName_NLSKey().equals("bcg.transport.MINUTEOPT")) {
                if(attrInfo.getValue() != null)
                	rcvForm.setMinuteOpt(attrInfo.getValue());
                else
                    rcvForm.setMinuteOpt("");
         } else if(attrInfo.getName_NLSKey().equals("bcg.transport.DAYOFMONTH")) {
                if(attrInfo.getValue() != null)
                	rcvForm.setDayOfMonth(attrInfo.getValue());
                else
                    rcvForm.setDayOfMonth("");
         }
    }
    // and any global attributes that start with the saved key
    for(int inx=0; inx < globalAttributes.size(); inx++) {
        attrInfo = (TransportAttrInfo)globalAttributes.get(inx);
        String attrName = attrInfo.getName_NLSKey();
        if(attrName.startsWith("bcg.target.transport.ftpscripting.")) {
            hashMap.put(attrName,attrInfo);
        }
    }

    rcvForm.setTransportAttributes(hashMap);
	// Looked up by the receiver-scoped key; if no attribute has that key, the value is null, and
	// per the servlet API setting null removes the session attribute.
	session.setAttribute("savedRcvrScriptFile", hashMap.get("bcg.receiver.transport.ftpscripting.SCRIPT_FILE"));
    session.removeAttribute("uploadedRcvrScriptString");
    session.setAttribute("receiverAttributes", hashMap); 
  }
  
  /**
   * Builds the FTP scripting attribute list from request and form values and hands it to
   * createInfoObj. Returns true once info is filled, and false, leaving info's attributes
   * unchanged, when the uploaded script is over 2048 UTF-8 bytes. Attributes with the global
   * ftpscripting prefix are left out of both lists.
   */
  public boolean makeFTPScriptInfoReceiverInfoObj(ReceiverInfo info, ReceiverForm rcvForm, HttpServletRequest request, List transportAttr) throws Exception {

    try {
        String attrVal=null;
        String attrName = null;
        String str = null;
        List userAttrList = new Vector();
		HashMap userAttrMap = new HashMap();


        TransportAttrInfo attrInfo = null;
        List transportAttrInfoList = new Vector();

        int size = transportAttr.size();
        for(int inx=0; inx < size; inx++) {
            // copy the request value (or form value) into each transport attribute
            attrInfo = (TransportAttrInfo)transportAttr.get(inx);
            // substring(14) on keys such as bcg.transport.PASSWORD gives the request parameter
            // name PASSWORD; attributes with a parameter take its value, the others fall to the
            // form-based branch below.
            if(!attrInfo.getName_NLSKey().startsWith("bcg.target.transport.ftpscripting.")) {
                attrName = attrInfo.getName_NLSKey().substring(14);
                if(request.getParameter(attrName) != null) {
                     attrVal = VCBaseForm.convertISO88591ToUTF8(request.getParameter(attrName));
                    
                    // Passwords are stored as Base64 of their UTF-8 bytes, the form that
                    // makeFTPScriptReceiverFormObj decodes; an empty password stays empty.
                    if (attrName.equals("PASSWORD")) { 
                    	if(attrVal != null && (!"".equals(attrVal))){
                    		Charset charset = Charset.forName("UTF-8");
                    		byte[] bytes = attrVal.getBytes(charset);

                    		BASE64Encoder baseEncoder = new BASE64Encoder();
                    		attrVal = baseEncoder.encode(bytes);
        				} 
                    }
                    if (attrName.equals("SERVERIP")){
                    	if(attrVal != null && (!"".equals(attrVal))){
                		 IPV6AddressParser ipv6addParser = new IPV6AddressParser();
      				   // Normalization happens only when vcPerform published ipv6ValPassed as
      				   // true; if the attribute was never set, the string "null" parses to false
      				   // and the address is kept as entered.
      				   if(attrVal != null && ipv6addParser.isIPV6(attrVal) && new Boolean((request.getAttribute("ipv6ValPassed")+"").trim())){
      					   attrInfo.setValue(ipv6addParser.getNormalizeFormat(attrVal));
      					   attrVal = attrInfo.getValue();
      				   }
                    	}
                    }
                    // A blank thread count becomes "0".
                    if (attrName.equals("ThreadNBR") && (attrVal == null || "".equals(attrVal))){
                    	attrVal = "0";
                   }
                    				   

                    // Names starting with Option are user attributes: they go to the user list and
                    // their values to userAttrMap for compaction; all others go straight to the
                    // transport list.
                    if(attrName.startsWith("Option")) {
                        attrInfo.setValue(attrVal);
                        userAttrList.add(attrInfo);
                        userAttrMap.put(attrName, attrVal);
                    } else {
                        attrInfo.setValue(attrVal);
                        transportAttrInfoList.add(attrInfo);
                    }
              } else {
            	  // Without a request parameter, schedule values come from the form: a blank poll
            	  // interval becomes "0" and the others are copied as is. SCRIPT_FILE takes the
            	  // uploaded script when present and returns false early when it exceeds 2048
            	  // UTF-8 bytes; with no upload it keeps its fetched value.
            	  if (attrName.equals("POLLINTERVAL")) {
                    if(rcvForm.getTimeInterval().equals(""))
                        attrInfo.setValue("0");
                    else
                        attrInfo.setValue(rcvForm.getTimeInterval());
                	} else if(attrName.equals("DAYOFWEEK")) {
                    attrInfo.setValue(rcvForm.getDayOfWeek());
                	} else if(attrName.equals("HOUROPT")) {
                        attrInfo.setValue(rcvForm.getHourOpt());
                	} else if(attrName.equals("MINUTEOPT")) {
                        attrInfo.setValue(rcvForm.getMinuteOpt());
                	} else if(attrName.equals("DAYOFMONTH")) {
                        attrInfo.setValue(rcvForm.getDayOfMonth());
                    } else if(attrName.equals("SCRIPT_FILE")) {
                        String scriptFileStr = (String) request.getSession().getAttribute("uploadedRcvrScriptString");
                        if(scriptFileStr != null && !scriptFileStr.equals("")) {
                            if (scriptFileStr.getBytes("UTF-8").length > 2048) {
                                return false;
                            } else {
                                attrInfo.setValue(scriptFileStr);
                            }
                        }
                    }

                    // Option attributes without a parameter get an empty value in the map, so
                    // createInfoObj treats their slot as empty.
                    if(!attrName.startsWith("Option")) {
                        transportAttrInfoList.add(attrInfo);
                    } else {
                        userAttrList.add(attrInfo);
                        userAttrMap.put(attrName, "");
                    }
              }
            }
        }

        createInfoObj(info, userAttrList, userAttrMap, transportAttrInfoList);
        return true;
    } catch(Exception e) {
        // Rethrows unchanged, so failures reach vcPerform's catch blocks.
        throw e;
    }
  }
  
  /**
   * Moves filled Option values into the lowest-numbered slots, assigns them back to the Option
   * attributes by name, appends those to the transport list and makes it info's attribute list. It
   * then blanks or zeroes info's plain scheduling, connection, JMS and file fields, so the FTP
   * scripting settings are held only in the attribute list.
   */
  private void createInfoObj(ReceiverInfo info, List userAttrList, HashMap userAttrMap, List transportAttrInfoList)
  {
	// move filled Option values ahead of empty ones
	String value1 = null, value2 = null;
	// For each empty slot x, the first filled slot y after it swaps in; e.g. Option1 empty,
	// Option2 a, Option3 empty, Option4 b becomes a, b, then two empty slots. Setting x to 10 when
	// y is 10 ends the loop, because every slot between x and 10 was already found empty.
	for(int x = 1; x < 10; x++)
	{
		value1 = (String)userAttrMap.get("Option" + x);
		if((value1 == null) || (value1.equals("")))
		{
			for(int y = x + 1; y <= 10; y++)
			{
				value2 = (String)userAttrMap.get("Option" + y);
				if((value2 != null) && (!value2.equals("")))
				{
					userAttrMap.put("Option" + x, value2);
					userAttrMap.put("Option" + y, value1);
					if(y == 10)
						x = 10;
					break;
				}
			}
		}
	}
	int size = userAttrList.size();
    String nlskeyattr;
    String value;
    TransportAttrInfo attrInfo = null;
	// Each Option attribute receives the compacted value for its own slot name; a slot with no
	// value gives null.
	for(int x = 0; x < size; x++)
    {
		attrInfo = (TransportAttrInfo)userAttrList.get(x);
		nlskeyattr = attrInfo.getName_NLSKey().substring(14);
		value = (String)userAttrMap.get(nlskeyattr);
    	attrInfo.setValue(value);
    	transportAttrInfoList.add(attrInfo);
    }
	info.setReceiverAttrList(transportAttrInfoList);
	info.setThreadNbr(null);
	info.setTimeOut(0);
	info.setFileUnchangedInt(0);
	info.setPollInt(0);
	info.setDayOfWeek("");
	info.setHourOpt("");
	info.setMinuteOpt("");
	info.setDayOfMonth("");
    info.setTargetURL("");
    info.setUserName("");
    info.setPassword("");
    info.setJmsQueueName("");
    info.setJmsFactoryName("");
    info.setJmsProviderUrlPkg("");
	info.setJmsJndiFactoryName("");
    info.setPortNbr(0);
    info.setTimeOut(0);
    info.setFileExt("");
    info.setDayOfMonthFrequency(0);
	info.setDayOfWeekFrequency(0);
  }
}
