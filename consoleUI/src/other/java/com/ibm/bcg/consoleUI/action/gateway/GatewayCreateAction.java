/*
 * Handles the create-gateway submission. It validates the form and rejects a name already used by
 * the partner's gateways. It then builds a GatewayInfo from the form, request parameters and
 * session data, and creates it through GatewayUI only when no blocking error was found. Transport
 * attributes are filled per transport type: typed-in user attributes, the chosen transport's
 * attributes with JMS and proxy values, FTP scripting attributes built by
 * makeFTPScriptInfoGatewayInfoObj and createInfoObj, or SFTP connection attributes. After a
 * create, scripting gateways are mapped back by makeFTPScriptGatewayFormObj; otherwise
 * setFormValues refills the form from the request. Both returns forward to gateway-edit-screen
 * with errors saved on the request.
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

/**
 * <br>Description
 * <p>
 * Create a Gateway
 * <p>
 *
 */
public final class GatewayCreateAction extends VCBaseAction {

   public final static String copyright =
      "Licensed Material - Property of ExampleCo "                                                 +
      ", 5724-E75, 5724-E87 "                                                                      +
      ", 5724-L68, 5724-L69. "                                                                     +
      "(C) Copyright ExampleCo Corp. 2001,2007,2008 - All Rights Reserved. " +
      "US Government Users Restricted Rights - "                                                   +
      "Use, duplication or disclosure restricted by GSA ADP "                                      +
      "Schedule Contract with ExampleCo Corp.";

   /**
    * Create Gateway
    *
    */
   public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request,
   HttpServletResponse response, ClientInfo clientInfo)
   throws IOException, ServletException
   {
      logger.log(this.getClass(), 4, "vcPerform");
      GatewayUI gatewayUI = new GatewayUI();
      HttpSession session = request.getSession();
      GatewayForm gwForm = (GatewayForm)form;
      GatewayInfo info = new GatewayInfo();
      String proxyName = "";

      // Used only to check the FTP scripting server IP against the "ipv6" rule further down.
      FormDataValidator validator = new FormDataValidator();
	  //to break the flow if duplicate gw name found.
      boolean boolErrorsFound = false;
      // Stays true unless the FTP scripting SERVERIP value fails validation; together with
      // boolErrorsFound and fileSize it decides whether the gateway is created.
      boolean ipv6ValPassed = true;
      //get the forms validation errors
      ActionErrors actionErrors = new ActionErrors();
      // Form-level validation errors stop the action before any lookup or save, and the form goes
      // back to the edit screen.
      actionErrors = gwForm.validate(mapping, request);
      if (!actionErrors.empty())
      {
         saveErrors(request, actionErrors);
         return mapping.findForward("gateway-edit-screen");
      }

      //to store error message of the gateway form
      actionErrors=new ActionErrors();

	  // The partner whose gateways are checked for name clashes and who owns the new gateway is
	  // the delegated partner from the session when one is set, otherwise the signed-in client's
	  // partner.
	  Integer partnerId = null;
 	  if( session.getAttribute("delegatedClientInfo") != null )
   	    partnerId = ((DelegatedClientInfo)session.getAttribute("delegatedClientInfo")).getPartnerId();
  	  else
        partnerId = clientInfo.getPartnerId();


	//Check for the gateway name duplicates
	try {
		// Names are compared after trimming and case-sensitively, so "Out " matches "Out" but
		// "out" does not. Each match adds an error and sets boolErrorsFound, which later blocks
		// the create.
		List partnerGateways = gatewayUI.getGateways(clientInfo, partnerId);
		for (int indx = 0; indx < partnerGateways.size(); indx++)
		{
			GatewayInfo tempInfo = (GatewayInfo)partnerGateways.get(indx);
			if (tempInfo.getGatewayName().trim().equals(gwForm.getGatewayName().trim())) {
			  actionErrors.add("gateway.error.gatewayName.duplicate", new ActionError("gateway.error.gatewayName.duplicate",gwForm.getGatewayName().trim()));
			  boolErrorsFound = true;
			}
		}


	}catch ( Exception exp)
	{
		// A failed lookup is only logged, so the duplicate check is skipped and creation can still
		// go ahead.
		logger.log(this.getClass(), 4, exp);
	}
	if (!actionErrors.empty())
       {

         // Duplicate errors are saved now, but the action goes on building the gateway so the form
         // is still refilled. The same actionErrors object is saved again at the end.
         saveErrors(request, actionErrors);

       }

//end of duplicate check

      //get transport name list
      ActionLists.getTransportTypeList(clientInfo, session);
      try {
		boolean fileSize = true;
			// When the submit token does not match, mapping and creation are skipped, but the
			// later checks still run on the form as submitted. The token is reset only after a
			// successful create.
			if (isTokenValid(request)) {
            //map the form values to info object
            gwForm.setPartnerId(partnerId.toString());
            // Copies matching form properties into info. The proxy id is then set as an Integer,
            // so a non-numeric id throws NumberFormatException and ends in the general error
            // catch.
            DataMapper.object2Object(gwForm, info);
			info.setProxyId(new Integer((gwForm.getProxyId())));

            // Provider flag 1 means the user typed the attribute list. Each attribute's value is
            // read from the request parameter named after the attribute, and a missing parameter
            // sets it to null.
            if (gwForm.getProviderFlag() == 1)//user defined transport attributes
            {
				List userTransportAttrs = (List)gwForm.getUserTransportAttrs();
				if (userTransportAttrs != null)
				{
				int size = userTransportAttrs.size();
					for (int i = 0; i < size; i ++)
					{
						TransportAttrInfo attrInfo = (TransportAttrInfo)userTransportAttrs.get(i);
						String attrValue = request.getParameter(attrInfo.getName());

						attrInfo.setValue(attrValue);
					}
					info.setGatewayAttrList(userTransportAttrs);
					}
				}
             else { //attributes of the selected transport
				 //set transport values
            TransportInfo transportInfo = new TransportInfo();
            // For any other flag, the chosen transport's attribute definitions are loaded and
            // filled in two passes: the first sets the unique-file-name and JMS values, the second
            // the forward proxy name.
            transportInfo.setTransportId(Integer.parseInt(gwForm.getTransportId()));

             List gatewayAttrs = gatewayUI.getTransportAttrs(clientInfo, transportInfo);
            if (gatewayAttrs != null)
            {
				// An unchecked checkbox sends no parameter, so presence alone decides: any
				// submitted value becomes YES and absence becomes NO.
				String uniqueFilenameValue = (String)request.getParameter("bcg.transport.uniqueFileName");
                uniqueFilenameValue = (uniqueFilenameValue == null) ? "NO" : "YES";
                int limit = gatewayAttrs.size();
 		        for (int count = 0; count < limit; count++) {
                TransportAttrInfo transportAttrInfo =  (TransportAttrInfo)gatewayAttrs.get(count);
 		        logger.log(this.getClass(), 4, "Gateway creating attributes and values "+transportAttrInfo.getName()+ "&" + uniqueFilenameValue);
            if (transportAttrInfo.getName_NLSKey().equals("bcg.transport.uniqueFileName"))
            {
				transportAttrInfo.setValue(uniqueFilenameValue);
            }
            else if (transportAttrInfo.getName_NLSKey().equals("bcg.gateway.JMSUSERNAME"))
            {
				transportAttrInfo.setValue(gwForm.getJmsUserName());
			}
			else if (transportAttrInfo.getName_NLSKey().equals("bcg.gateway.JMSPASSWORD"))
			{
				BASE64Encoder encoder = new BASE64Encoder();
				// The JMS password is stored Base64 encoded from the platform-default bytes of the
				// form value.
				transportAttrInfo.setValue(encoder.encode(gwForm.getJmsPassword().getBytes()));
			}
			else if (transportAttrInfo.getName_NLSKey().equals("bcg.gateway.JMSREPLYTOQUEUENAME"))
			{
				transportAttrInfo.setValue(gwForm.getJmsReplyToQueueName());
			}
			}

			    // The session proxy list, when present, supplies the name of the proxy whose id
			    // matches the form's proxy id, compared case-insensitively as text; a later match
			    // overwrites an earlier one.
			    List proxyList = (List)session.getAttribute("proxyList");

                    if ((proxyList != null) && (proxyList.size() > 0))
                    {
                    for(int indx=0; indx<proxyList.size();indx++)
               		{
                    ProxyConfigInfo proxyConfigInfo = (ProxyConfigInfo)proxyList.get(indx);
                    if ((proxyConfigInfo != null)&& (((proxyConfigInfo.getProxyConfigId()).toString()).equalsIgnoreCase(gwForm.getProxyId())))
			        {
                      proxyName = proxyConfigInfo.getProxyName();
                 	}
                 	}
                 	}

                    // With no match the name falls back to a fixed label: proxy id "0" gives "Use
                    // default forward proxy", and any other id, such as "-1", gives "Use no
                    // forward proxy".
                    proxyName = (proxyName.length() < 1) ? ((gwForm.getProxyId().equalsIgnoreCase("0")) ? "Use default forward proxy" : "Use no forward proxy") : proxyName;
                   int limit1 = gatewayAttrs.size();
 		        for (int count = 0; count < limit1; count++) {
                TransportAttrInfo transportAttrInfo =  (TransportAttrInfo)gatewayAttrs.get(count);
 		        logger.log(this.getClass(), 3, "Gateway creating attributes and values: "+transportAttrInfo.getName()+ "&" + proxyName);
                  if (transportAttrInfo.getName_NLSKey().equals("bcg.fwdproxy.proxyName"))
                   {
                     // A real proxy id (neither 0 nor -1) is stored in the proxyName attribute as
                     // the id itself; only the two special ids store the label text.
                     if(!gwForm.getProxyId().equalsIgnoreCase("0") && !gwForm.getProxyId().equalsIgnoreCase("-1"))
                     {
                        transportAttrInfo.setValue(gwForm.getProxyId());
             	     }else transportAttrInfo.setValue(proxyName);
                    }//end if
                    }

              // store form back to DB
              gwForm.setTransportAttributes(convertGWAttrList2Map(gatewayAttrs));
              // The form keeps the same attribute objects keyed by NLS key, so the edit screen can
              // redisplay the values just set.
              info.setGatewayAttrList(gatewayAttrs);

		}

		} // end of transport attribute handling
				Vector tempVec = null;
		        int i=0;

			   // The handler lists are read from the session after preserveOrder runs on the
			   // request. Both attributes must be present, because new Vector(null) throws and
			   // ends in the general error.
			   HandlerSelectionUtil.preserveOrder(request);
			   List configuredHandlerList = (List)session.getAttribute("preHandlerList");
               tempVec = new Vector(configuredHandlerList);
               info.setPreHandlerList(tempVec);

				configuredHandlerList = (List)session.getAttribute("postHandlerList");
 				tempVec = new Vector(configuredHandlerList);
				info.setPostHandlerList(tempVec);

            // Run Script for FTP
            if (gwForm.getTransportTypeKey().equals("FTPScriptingGateway"))
            {
              // The scripting path needs a script already uploaded into the session as
              // uploadedScriptString. Without one it records noScriptFile and sets fileSize false,
              // which blocks the create.
              String scriptFileStr = (String) session.getAttribute("uploadedScriptString");

              if ((scriptFileStr != null) && (!scriptFileStr.equals("")))
              {
                 TransportInfo transportInfo = new TransportInfo();
                 transportInfo.setTransportId(info.getTransportId());
                 // This fresh definition list feeds makeFTPScriptInfoGatewayInfoObj; the loop
                 // below only scans info's current attribute list to find SERVERIP.
                 List transportAttr = gatewayUI.getTransportAttrs(clientInfo, transportInfo);
                 List transportAttrInfoList = info.getGatewayAttrList();
                 TransportAttrInfo attrInfo = null;
                 String attrValue = "";
 		       int size1 = transportAttrInfoList.size();

 		       for (int inx = 0; inx < size1; inx++)
 		        {
 		            attrInfo = (TransportAttrInfo)transportAttrInfoList.get(inx);
 		            // Only SERVERIP is checked. Its request parameter, converted from ISO-8859-1
 		            // to UTF-8, goes through the "ipv6" rule. A non-empty message records an
 		            // error, returns the form to create mode and clears ipv6ValPassed.
 		            if (attrInfo.getName_NLSKey().equals("bcg.transport.SERVERIP"))
 		            {
 		                // substring(14) drops the "bcg.transport." prefix, e.g.
 		                // "bcg.transport.SERVERIP" gives the parameter name "SERVERIP".
 		                String attrName = attrInfo.getName_NLSKey().substring(14);
 		                if (request.getParameter(attrName) != null)
 		                  attrValue = VCBaseForm.convertISO88591ToUTF8(request.getParameter(attrName));
 						if (attrValue != null)
 						{
							String errMsg = validator.validate(attrValue.trim(), "ipv6");
							if (!errMsg.equals(""))
 							{
								 logger.log(this.getClass(), 3, "found an error: "+errMsg);
								 actionErrors.add("partner.error.ip_invalid", new ActionError("partner.error."+errMsg));
      						  	 saveErrors(request, actionErrors);
								 gwForm.setMode("create");
								 ipv6ValPassed = false;
							}
 							// The outcome is left on the request as text, so
 							// makeFTPScriptInfoGatewayInfoObj can decide whether to normalize the
 							// address.
 							request.setAttribute("ipv6ValPassed", ""+ipv6ValPassed);
 						}
 					}
 				}

 				// Builds the scripting attribute list into info. False means the uploaded script
 				// is over 2048 bytes, and the gateway is then not created.
 				fileSize = makeFTPScriptInfoGatewayInfoObj(info, gwForm, request, transportAttr);
               }
              else
              {
                actionErrors.add("noScriptFile", new ActionError("gateway-form.error.noscriptfile"));
           	     saveErrors(request, actionErrors);
           	     fileSize = false;
              }

            }
            else if (gwForm.getTransportTypeKey().equals("SFTPSender"))
            {
               // Both ports default to 0 when their field is empty, and an empty SFTP port field
               // is written back as empty text. A non-numeric port throws NumberFormatException
               // into the general error catch.
               Integer sftpPortNumber = new Integer(0);
               Integer socksProxyPortNumber = new Integer(0);
               String sftpHostName = (String)gwForm.getSftpHostName();
               String outputDirectory = (String)gwForm.getOutputDirectory();
               String authType = (String)gwForm.getAuthType();
               String sftpUserName = (String)gwForm.getSftpUserName();
               String sftpPassword = (String)gwForm.getSftpPassword();
               String privateKeyFile = (String)gwForm.getPrivateKeyFile();
               String passPhrase = (String)gwForm.getPassPhrase();
               String socksProxyHostName = (String)gwForm.getSocksProxyHostName();
               String socksProxyUserName = (String)gwForm.getSocksProxyUserName();
               String socksProxyPassword = (String)gwForm.getSocksProxyPassword();
               String eisEncoding = (String)gwForm.getEisEncoding();
               String enableServerVerification = (String)gwForm.getEnableServerVerification();
               String hostKeyFile = (String)gwForm.getHostKeyFile();
               if((gwForm.getSftpPortNumber() != null) && (gwForm.getSftpPortNumber().length() > 0)){
                  sftpPortNumber = new Integer(gwForm.getSftpPortNumber());
               }else{
                  gwForm.setSftpPortNumber("");
               }

               if((gwForm.getSocksProxyPortNumber() != null) && (gwForm.getSocksProxyPortNumber().length() > 0)){
                  socksProxyPortNumber = new Integer(gwForm.getSocksProxyPortNumber());
               }

               // Only the fields for the chosen auth type survive: basic clears the key file and
               // pass phrase, and privatekey clears the password on the form and on info.
               if(authType.equals("basic")){
                  privateKeyFile = "";
                  passPhrase = "";
                  gwForm.setPrivateKeyFile(privateKeyFile);
                  gwForm.setPassPhrase(passPhrase);
               }else if(authType.equals("privatekey")){
                  sftpPassword = "";
                  gwForm.setPassword("");
                  info.setPassword("");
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

               Date date = new Date();
               String gatewayName = gwForm.getGatewayName();
               // The connection factory name is made distinct per create with the current time in
               // milliseconds, e.g. gateway "Out" at time 1000 gives "Out-1000-CF" and JNDI name
               // "cf/Out-1000-CF".
               String cfName = gatewayName+"-"+date.getTime()+"-CF";
               String cfJNDIName = "cf/" + cfName; // Connection factory JNDI name; cf/<gatewayname>-time-CF

               info.setConnectionFactoryName(cfName);

               // attributes to store the connection factory name
               TransportInfo transportInfo = new TransportInfo();
               transportInfo.setTransportId(Integer.parseInt(gwForm.getTransportId()));
               // A fresh copy of the transport's attribute definitions is filled from the SFTP
               // values by NLS key. The SOCKS proxy password is Base64 encoded like the JMS
               // password; the other values are stored as typed.
               List gatewayAttrList = gatewayUI.getTransportAttrs(clientInfo, transportInfo);
               TransportAttrInfo transportAttrInfo = null;
               Iterator iter = gatewayAttrList.iterator();
               while(iter.hasNext()){
                  transportAttrInfo = (TransportAttrInfo) iter.next();
                  if (transportAttrInfo.getName_NLSKey().equals("bcg.destination.connectionFactoryJNDIName"))
                  {
                     transportAttrInfo.setValue(cfJNDIName);
                  }else if (transportAttrInfo.getName_NLSKey().equals("bcg.destination.authType"))
                  {
                     transportAttrInfo.setValue(authType);
                  }else if (transportAttrInfo.getName_NLSKey().equals("bcg.destination.enableServerVerification"))
                  {
                     transportAttrInfo.setValue(enableServerVerification);
                  }else if (transportAttrInfo.getName_NLSKey().equals("bcg.destination.hostKeyFile"))
                  {
                     transportAttrInfo.setValue(hostKeyFile);
                  }else if (transportAttrInfo.getName_NLSKey().equals("bcg.destination.EISEncoding"))
                  {
                     transportAttrInfo.setValue(eisEncoding);
                  }else if (transportAttrInfo.getName_NLSKey().equals("bcg.destination.HostName"))
                  {
                     transportAttrInfo.setValue(sftpHostName);
                  }else if (transportAttrInfo.getName_NLSKey().equals("bcg.destination.PortNumber"))
                  {
                     transportAttrInfo.setValue(sftpPortNumber.toString());
                  }else if (transportAttrInfo.getName_NLSKey().equals("bcg.destination.OutputDirectory"))
                  {
                     transportAttrInfo.setValue(outputDirectory);
                  }else if (transportAttrInfo.getName_NLSKey().equals("bcg.destination.privateKeyFilePath"))
                  {
                     transportAttrInfo.setValue(privateKeyFile);
                  }else if (transportAttrInfo.getName_NLSKey().equals("bcg.destination.passphrase"))
                  {
                     transportAttrInfo.setValue(passPhrase);
                  }else if (transportAttrInfo.getName_NLSKey().equals("bcg.destination.SocksProxyHost"))
                  {
                     transportAttrInfo.setValue(socksProxyHostName);
                  }else if (transportAttrInfo.getName_NLSKey().equals("bcg.destination.SocksProxyPort"))
                  {
                     transportAttrInfo.setValue(socksProxyPortNumber.toString());
                  }else if (transportAttrInfo.getName_NLSKey().equals("bcg.destination.SocksProxyUserName"))
                  {
                     transportAttrInfo.setValue(socksProxyUserName);
                  }else if (transportAttrInfo.getName_NLSKey().equals("bcg.destination.SocksProxyPassword"))
                  {
                     BASE64Encoder encoder = new BASE64Encoder();
                     transportAttrInfo.setValue(encoder.encode(socksProxyPassword.getBytes()));
                  }
               }

               gwForm.setTransportAttributes(convertGWAttrList2Map(gatewayAttrList));
               info.setGatewayAttrList(gatewayAttrList);
            }
            else if (gwForm.getTransportTypeKey().equals("JMS") || gwForm.getTransportTypeKey().equals("Smtp") || gwForm.getTransportTypeKey().equals("FileDirectoryGateway"))
            {
            	// Connection timeout is fixed at 0 for these gateway types.
                info.setConnTimeout(new Integer(0));
            }

            // Creation needs all three checks to pass. The returned info replaces the local one so
            // the form shows what was stored, and the uploaded script and the token are cleared
            // only here.
            if (fileSize && ! boolErrorsFound && ipv6ValPassed)
            {
				  info = gatewayUI.createGateway(clientInfo, info);
                  // The created attributes go back on the form; the cast requires the returned
                  // list to be a Vector.
                  gwForm.setUserTransportAttrs((Vector)info.getGatewayAttrList());
                  DataMapper.object2Object(info,gwForm);
                  session.removeAttribute("uploadedScriptString");

                  // reset
                  resetToken(request);
             }
            }

		// The JMS target URL is split on colons, and an iiop or corbaloc part adds a restart
		// notice, e.g. "corbaloc:iiop:host:2809" stops at its first token. This runs whether or
		// not the create happened.
		if (gwForm.getTransportTypeKey().equals("JMS") && (gwForm.getTargetURL() != null && !gwForm.getTargetURL().equalsIgnoreCase("") ) )
		{

			StringTokenizer jmsTargetURLTokens = new  StringTokenizer(gwForm.getTargetURL(),":");
			String	tokenString = "";

			while(jmsTargetURLTokens.hasMoreTokens())
			{

				tokenString = jmsTargetURLTokens.nextToken();
				if (tokenString.trim().equalsIgnoreCase("iiop") || tokenString.trim().equalsIgnoreCase("corbaloc"))
				{
					 actionErrors.add("jndiboundrestartserver", new ActionError("restart.server.jndi.bound"));
					break;
				}
			}
		}
     // The same three checks pick the outcome view: a read-only view with any notices, or a refill
     // of the attribute map from the request through setFormValues.
     if (fileSize && ! boolErrorsFound && ipv6ValPassed)
     {
        // An enabled SFTP gateway whose offline flag is not "true" also gets the restart notice.
        if (gwForm.getTransportTypeKey().equals("SFTPSender") && gwForm.getEnabledFlg().equals("true") && !gwForm.getOfflineFlg().equals("true"))
        {
           actionErrors.add("jndiboundrestartserver", new ActionError("restart.server.jndi.bound"));
        }

        if (gwForm.getTransportTypeKey().equals("FTPScriptingGateway"))
        {
            List globalAttributes = gatewayUI.getGlobalAttributes(clientInfo);
            makeFTPScriptGatewayFormObj(info, gwForm, session, globalAttributes);
            // The scripting form is rebuilt from the created info and the global ftpscripting
            // attributes. The user attribute count is set to 10, matching the Option1 to Option10
            // slots handled in createInfoObj.
            gwForm.setUserAttributeCount(new Integer(10));

        }
        // check for ip v6 fail or pass.
        if (ipv6ValPassed)
        	gwForm.setMode("readonly");
      }

     else
     {
    	setFormValues(request, clientInfo, gatewayUI, gwForm, actionErrors);
     }

         // set the comboboxes with appropriate values
         request.setAttribute("ScheduleForm", gwForm);
         ActionLists.getTransportTypeList(clientInfo, session);
         }
         catch (VCBaseException vcbe)
         {

           // Event codes 112002, 112003 and 112040 each map to their own message carrying the
           // event argument. Any other code gets the generic receiver save error, and a null code
           // adds nothing.
           Integer eventCd = vcbe.getEvent().getEventCode();
         if (eventCd != null)
         {
             switch (eventCd.intValue()) {
      case 112002:
        actionErrors.add("failedDirCreate",  new ActionError("receiver.error.directoryFailed", vcbe.getEvent().argString));
        break;
      case 112003:
        actionErrors.add("directoryExists",  new ActionError("receiver.error.directoryExists", vcbe.getEvent().argString));
        break;
      case 112040:
        actionErrors.add("sftpj2ccreationfailed", new ActionError("gateway-form-script.error.112040", vcbe.getEvent().argString));
        break;
      default:
        actionErrors.add("receiverErrorGeneral",  new ActionError("receiver.error.save"));
        break;
             }
         }
         }
         catch (Exception e)
         {
            // Any other failure, such as number parsing or a missing session list, adds the
            // general create error and is logged.
            actionErrors.add("General", new ActionError("common.create.error.general"));
            logger.log(this.getClass(), 4, e);
         }
         // The proxy name worked out above is set even after an error, so the edit screen can
         // still show it.
         gwForm.setProxyName(proxyName);

        saveErrors(request, actionErrors);
        return mapping.findForward("gateway-edit-screen");
   }

   /**
    * Refills the form after a blocked create. Each transport attribute takes its converted request
    * parameter when one was sent and otherwise keeps its loaded value. uniqueFileName becomes YES
    * or NO by presence, and global ftpscripting attributes are added; all go into one map keyed by
    * NLS key.
    */
   public void setFormValues(HttpServletRequest request, ClientInfo clientInfo, GatewayUI gatewayUI, GatewayForm gwForm, ActionErrors actionErrors) throws Exception
   {
   // bcg.transport.uniqueFileName attribute has to be set as this is a checkbox and is not part of the form dropdown
   //so, request.getParameter returns null if nothing is specified. So it is picked explicitly from the request
   //and set into the info objects
           // 1. try to get the request values and set the valid out of it in a collection
           TransportInfo transportInfo = new TransportInfo();
           transportInfo.setTransportId(Integer.parseInt(gwForm.getTransportId()));
           List transportAttr = gatewayUI.getTransportAttrs(clientInfo, transportInfo);
           List globalAttributes = gatewayUI.getGlobalAttributes(clientInfo);

           String attrName;
           TransportAttrInfo attrInfo;
           HashMap hashMap = new HashMap();
           String utfValue = "";
           int size = transportAttr.size();

       for (int inx = 0; inx < size; inx++)
       {
         attrInfo = (TransportAttrInfo)transportAttr.get(inx);
         attrName = attrInfo.getName_NLSKey().substring(14);
         utfValue = "";

         if (attrName.equals("uniqueFileName"))
         {
           // The YES or NO text is passed through the same charset conversion as the other values
           // before it is stored.
           utfValue = request.getParameter(attrName) == null ? "NO" : "YES";
           utfValue =  VCBaseForm.convertISO88591ToUTF8(utfValue);
           attrInfo.setValue(utfValue);
         }

         else if (request.getParameter(attrName) != null)
         {
         utfValue = VCBaseForm.convertISO88591ToUTF8(request.getParameter(attrName));
         attrInfo.setValue(utfValue);
         }

        hashMap.put(attrInfo.getName_NLSKey(), attrInfo);
       }

    // When the page asked for another user attribute, the count comes from attributeCount; a
    // non-numeric count throws to the caller.
    if ( (request.getParameter("addNewAttribute") != null) && ( request.getParameter("addNewAttribute").equals("true")) )
               gwForm.setUserAttributeCount(new Integer(request.getParameter("attributeCount")));

           // Get all global attributes for the FTP Gateway
           int size2 = globalAttributes.size();
           for (int inx = 0; inx < size2; inx++)
           {
         attrInfo = (TransportAttrInfo)globalAttributes.get(inx);
         attrName = attrInfo.getName_NLSKey();

         if (attrName.startsWith("bcg.gateway.transport.ftpscripting."))
         {
           hashMap.put(attrName, attrInfo);
         }
           }

       gwForm.setTransportAttributes(hashMap);
       String scriptFileStr = (String) request.getSession().getAttribute("uploadedScriptString");

       // A script over 2048 bytes, counted in the platform default charset, gets a size error
       // here.
       if ((scriptFileStr != null) && (scriptFileStr.getBytes().length > 2048))
       {
         actionErrors.add("scriptFileSizeError", new ActionError("transport.error.scriptfile"));
         saveErrors(request, actionErrors);
       }

   }

   /**
    * This will set the form with given gateway info.
    * It will combine all the transport attribute and
    * global transport attribute.
    *
    */
   public void makeFTPScriptGatewayFormObj(GatewayInfo info, GatewayForm gwForm, HttpSession session, List globalAttributes)
   throws IOException
   {
      // Turns stored attributes back into form values. The password is Base64 decoded as UTF-8,
      // with null or empty giving empty text. The unique-file-name flag becomes YES or NO, and the
      // schedule attributes are copied to their form fields, with null becoming empty text.
      List transportAttrInfoList = info.getGatewayAttrList();

      HashMap hashMap = new HashMap();
      TransportAttrInfo attrInfo = null;
      int size1 = transportAttrInfoList.size();
      for (int inx = 0; inx < size1; inx++)
      {
         attrInfo = (TransportAttrInfo) transportAttrInfoList.get(inx);

         if (attrInfo.getName_NLSKey().equals("bcg.transport.PASSWORD"))
         {
          String attrVal = "";
          if ((attrInfo.getValue() != null) && (!attrInfo.getValue().equals("")))
			{
				BASE64Decoder baseDecoder = new BASE64Decoder();
				byte [] bytes =	baseDecoder.decodeBuffer(attrInfo.getValue());

			    Charset charset = Charset.forName ("UTF-8");
			    attrVal = charset.decode (ByteBuffer.wrap(bytes)).toString();
             }

             attrInfo.setValue(attrVal);
         }


         if (attrInfo.getName_NLSKey().equals("bcg.transport.uniqueFileName"))
         {
          String attrVal = "";
           // Any value other than NO counts as checked.
             if ((attrInfo.getValue() != null) && !(attrInfo.getValue().equalsIgnoreCase("NO")) )

             {
                attrVal = "YES";
             }
             else
                attrVal = "NO";

      attrInfo.setValue(attrVal);
         }

         // The map holds the same attribute object, so the value changes made above show in the
         // map.
         hashMap.put(attrInfo.getName_NLSKey(), attrInfo);


         if (attrInfo.getName_NLSKey().equals("bcg.transport.POLLINTERVAL"))
         {
            gwForm.setTimeInterval(attrInfo.getValue());
         }
         else if (attrInfo.getName_NLSKey().equals("bcg.transport.DAYOFWEEK"))
         {
            if (attrInfo.getValue() != null)
               gwForm.setDayOfWeek(attrInfo.getValue());
            else
               gwForm.setDayOfWeek("");

         }
         else if (attrInfo.getName_NLSKey().equals("bcg.transport.HOUROPT"))
         {
            if (attrInfo.getValue() != null)
               gwForm.setHourOpt(attrInfo.getValue());
            else
               gwForm.setHourOpt("");
         }
         else if (attrInfo.getName_NLSKey().equals("bcg.transport.MINUTEOPT"))
         {
            if (attrInfo.getValue() != null)
               gwForm.setMinuteOpt(attrInfo.getValue());
            else
               gwForm.setMinuteOpt("");
         }
         else if (attrInfo.getName_NLSKey().equals("bcg.transport.DAYOFMONTH"))
         {
            if (attrInfo.getValue() != null)
               gwForm.setDayOfMonth(attrInfo.getValue());
            else
               gwForm.setDayOfMonth("");
         }



      }

      // Get all global attributes for the FTP Gateway
      int size2 = globalAttributes.size();

      for (int inx = 0; inx < size2; inx++)
      {
         attrInfo = (TransportAttrInfo)globalAttributes.get(inx);
         String attrName = attrInfo.getName_NLSKey();

         if (attrName.startsWith("bcg.gateway.transport.ftpscripting."))
         {
            hashMap.put(attrName, attrInfo);
         }
      }


      // Global ftpscripting attributes are added after the gateway's own, so a global attribute
      // with the same NLS key replaces the gateway's entry.
      gwForm.setTransportAttributes(hashMap);

      // Save the script file
      session.setAttribute("savedScriptFile", hashMap.get("bcg.gateway.transport.ftpscripting.SCRIPT_FILE"));
      // The map is shared through the session as well. savedScriptFile gets the SCRIPT_FILE entry,
      // which is null if that key is absent, and the uploaded script is dropped.
      session.removeAttribute("uploadedScriptString");
      // Save the attributes in the session.
      session.setAttribute("gatewayAttributes", hashMap);
   }

   /**
    * This will create Gateway/transport attribute info
    * object from FTPScripting form object.
    */
   public boolean makeFTPScriptInfoGatewayInfoObj(GatewayInfo info, GatewayForm gwForm, HttpServletRequest request, List transportAttr) throws Exception
   {

      // Splits the transport's attributes into plain ones and user "Option" ones, skipping keys
      // with the ftpscripting global prefix. An attribute with a request parameter takes that
      // converted value. One without takes its value from the schedule form fields, the uploaded
      // script or the checkbox state.
      try
      {
         String attrName = null;
         String attrVal = null;
         String tmpStr = null;

         List userAttrList = new Vector();
         HashMap userAttrMap = new HashMap();

         TransportAttrInfo attrInfo = null;
         List transportAttrInfoList = new Vector();

         int size = transportAttr.size();
         for (int inx = 0; inx < size; inx++)
         {
            attrInfo = (TransportAttrInfo)transportAttr.get(inx);
            if (!attrInfo.getName_NLSKey().startsWith("bcg.gateway.transport.ftpscripting."))
            {
        attrName = attrInfo.getName_NLSKey().substring(14); // Remove "bcg.transport."
               if (request.getParameter(attrName) != null)
               {
                  attrVal = VCBaseForm.convertISO88591ToUTF8(request.getParameter(attrName));
                  // encode Password
                  if(attrName.equals("PASSWORD") && attrVal != null && !"".equals(attrVal)){
                     // A non-empty PASSWORD is replaced by the Base64 of its UTF-8 bytes, the form
                     // that makeFTPScriptGatewayFormObj decodes.
                     Charset charset = Charset.forName ("UTF-8");
                     byte[] bytes = attrVal.getBytes(charset);
                     BASE64Encoder baseEncoder = new BASE64Encoder();
                     attrVal = baseEncoder.encode(bytes);
                  }
                  //validate and normalize ip v6 address.
                  if(attrName.equals("SERVERIP") && attrVal != null && !"".equals(attrVal))
				  {
					  IPV6AddressParser ipv6addParser = new IPV6AddressParser();
					  // The address is replaced by its normalized form only when it parses as IPv6
					  // and the earlier check left "true" on the request. A missing request
					  // attribute reads as "null" and so counts as false.
					  if (attrVal != null && ipv6addParser.isIPV6(attrVal) && (new Boolean(((request.getAttribute("ipv6ValPassed") + "").trim())).booleanValue()))
						{
							attrInfo.setValue(ipv6addParser.getNormalizeFormat(attrVal));
							attrVal = attrInfo.getValue();
						}
				  }
                  if (attrName.equals("uniqueFileName"))
                  {
                     // This branch runs only when the parameter was sent, so uniqueFileName always
                     // ends as YES here.
                     attrVal = request.getParameter(attrName);
                     attrVal = request.getParameter(attrName) == null ? "NO" : "YES";
                  }

      // Option values are also put in userAttrMap by parameter name, e.g. "Option3", so
      // createInfoObj can reorder them.
      if (attrName.startsWith("Option"))
      {
                      attrInfo.setValue(attrVal);
                     userAttrList.add(attrInfo);
         userAttrMap.put(attrName, attrVal);
               }
               else
               {
                     attrInfo.setValue(attrVal);
                     transportAttrInfoList.add(attrInfo);
               }
               }
               else
               {
                     if (attrName.equals("POLLINTERVAL"))
                     {
                        attrInfo.setValue(gwForm.getTimeInterval());
                     }
         else if (attrName.equals("DAYOFWEEK"))
                  {
                     attrInfo.setValue(gwForm.getDayOfWeek());
                  }
                  else if (attrName.equals("HOUROPT"))
                  {
                     attrInfo.setValue(gwForm.getHourOpt());
                  }
                  else if (attrName.equals("MINUTEOPT"))
                  {
                        attrInfo.setValue(gwForm.getMinuteOpt());
                  }
                  else if (attrName.equals("DAYOFMONTH"))
                  {
                     attrInfo.setValue(gwForm.getDayOfMonth());
                  }
                  else if (attrName.equals("SCRIPT_FILE"))
                  {
                     // Check the size of script file
         String scriptFileStr = null;
          // The script size is counted in UTF-8 bytes. Above 2048 the method returns false at once
          // and leaves info's attribute list untouched; an empty or missing script leaves the
          // attribute value as it was.
          scriptFileStr = (String) request.getSession().getAttribute("uploadedScriptString");
          if((scriptFileStr != null) && (!scriptFileStr.equals(""))) {
                       int scriptFileSize = scriptFileStr.getBytes("UTF-8").length;

       if (scriptFileSize > 2048)
       {
       			return false;
       }else{
          attrInfo.setValue(scriptFileStr);
       }
         }
                     }
                  if (attrName.equals("uniqueFileName"))
                  {
                    String attrVal2 = request.getParameter(attrName);
                    attrInfo.setValue(attrVal2 == null ? "NO" : "YES");
                  }


                  if (!attrName.startsWith("Option"))
                     transportAttrInfoList.add(attrInfo);
                  else
                  {
                     userAttrList.add(attrInfo);
                  // An Option attribute with no parameter enters the map as empty text, so
                  // createInfoObj treats it as a free slot.
                  userAttrMap.put(attrName, "");
                  }
               }
            }
         }
         createInfoObj(info, userAttrList, userAttrMap, transportAttrInfoList);
         return true;
      }
      catch (Exception e)
      {
         // Any failure is rethrown unchanged to vcPerform, where it becomes an error message.
         throw e;
      }
   }

   /**
    * Compacts Option values toward the low numbers: for each empty slot x from 1 to 9, the first
    * non-empty slot after it, up to 10, is swapped in. E.g. Option1 "", Option2 "", Option3 "a"
    * ends with Option1 "a" and Option3 "". Taking a value from slot 10 means every slot after x
    * was empty, so the outer loop stops.
    */
   private void createInfoObj(GatewayInfo info, List userAttrList, HashMap userAttrMap, List transportAttrInfoList)
   {
      //Be sure the Option attribute set is starting from 1. If not then sort
      // the same attribute set. Start from 1 to 10.
      for(int x = 1; x < 10; x++)
      {
         String value1 = (String)userAttrMap.get("Option" + x);
         String value2 = null;
         if (value1 == null || value1.equals(""))
         {
            for(int y = x + 1; y <= 10; y++)
            {
               value2 = (String)userAttrMap.get("Option" + y);
               if(value2 != null && !value2.equals(""))
               {
                  userAttrMap.put("Option" + x, value2);
                  userAttrMap.put("Option" + y, value1);
                  if(y == 10)
                     x=10;
                  break;
               }
            }
         }
      }

      // create info objects here.
      int size = userAttrList.size();
      TransportAttrInfo attrInfo = null;
      for (int x = 0; x < size; x++)
      {
         attrInfo = (TransportAttrInfo)userAttrList.get(x);
         // Each user attribute then takes the reordered value for its own Option name, so values
         // move while the attribute objects keep their positions, appended after the plain
         // attributes.
         attrInfo.setValue((String)userAttrMap.get((attrInfo.getName_NLSKey()).substring(14)));
         transportAttrInfoList.add(attrInfo);
      }

      info.setGatewayAttrList(transportAttrInfoList);

      // clear the settings that are not used by this gateway type
      Integer zeroValue = new Integer(0);
      // Fields belonging to other gateway types are reset to 0, empty text or false, so a
      // scripting gateway carries none of them.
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
      // These are for JMS gw.
      info.setJmsQueueName("");
      info.setJmsFactoryName("");
      info.setJndiFactoryName("");
      info.setProviderUrlPkgs("");
      info.setJmsMessageClass("");
      info.setJmsMessageType("");
   }

   /*
    * Utility functions.
    */

   /**
    * Convert list to map for gateway attributes, keyed by the NLS key.
    * This simplifies the form submission functionality.
    */
   private HashMap convertGWAttrList2Map(List gwAttribute)
   {
      // Later attributes with the same NLS key replace earlier ones. A failure while converting,
      // such as a null list, is logged and whatever was mapped so far is returned.
      HashMap attributeMap = new HashMap();

      try
      {
         int limit = gwAttribute.size();
         for (int count = 0; count < limit; count++)
         {
         TransportAttrInfo attrInfo =  (TransportAttrInfo)gwAttribute.get(count);
         attributeMap.put(attrInfo.getName_NLSKey(), attrInfo);
         }
      }
      catch (Exception exp)
      {
         logger.log(this.getClass(),1,"Failed to convert attribute list"+exp);
      }
      return attributeMap;
   }

   /**
    * Reads the uploaded file as UTF-8 one character at a time. On a MalformedInputException it
    * rereads the file from the start as single-byte text.
    */
   private String getScriptfileAsString(FormFile scriptFileObj) throws Exception
   {
      StringBuffer buf = new StringBuffer();
   InputStreamReader readerIS = null;
   BufferedReader bufReader=null;
   int ch;
   try
   {
              readerIS = new InputStreamReader(scriptFileObj.getInputStream(),"UTF-8");
         bufReader = new BufferedReader(readerIS);
          while((ch = bufReader.read()) > -1)
            {
        buf.append((char) ch);
         }
   }
   catch(MalformedInputException e)
   {
   	readerIS = new InputStreamReader(scriptFileObj.getInputStream(),"8859-1");
   	bufReader = new BufferedReader(readerIS);
   	int count=1;
   	byte byte1 = (byte)0;
   	byte byte2 = (byte)0;
   	boolean changeEncoding=false;

   	// a UTF-16 byte order mark switches the encoding
   	while((ch = bufReader.read()) > -1)
   	{
      // When the first character and a following one form a UTF-16 byte order mark pair (bytes -2
      // and -1, in either order), reading stops and the file is read again as UTF-16.
      if(count==1) {
        byte1=(byte)ch;
        count++;
      } else if(count==2) {
        byte2=(byte)ch;
        if(byte1==-2 && byte2==-1 || byte1==-1 && byte2==-2) {
          changeEncoding=true;
          break;
        }
      }
   		buf.append((char) ch);
   	}
   	if(changeEncoding) {
   	    // deleteCharAt(0) removes only the first buffered character; the UTF-16 text is then
   	    // appended after whatever buf still holds.
   	    buf.deleteCharAt(0);
   		readerIS = new InputStreamReader(scriptFileObj.getInputStream(),"UTF-16");
   		bufReader = new BufferedReader(readerIS);
            while((ch = bufReader.read()) > -1)
            {
          buf.append((char) ch);
            }
   	}
   }
   catch(Exception e)
   {
    	throw e;
   }
   finally
   {
   		bufReader.close();
   }
     return buf.toString();
   }
}
