/*
 * Prepares the receiver edit page as a Struts action. vcPerform reads the receiverId request
 * parameter and loads that receiver. It copies the receiver's fields and transport attributes into
 * the ReceiverForm and turns millisecond intervals into second strings for display. It resolves
 * the partner, destination type and transport type names, using Vectors that must already be in
 * the session. It stores the configured handler lists and the transport key in the session, then
 * forwards to "receiver-edit", or to "receiver-list-action" on any exception.
 */
package com.ibm.bcg.consoleUI.action.receiver;

import com.ibm.bcg.consoleEJB.destType.DestinationTypeInfo;
import com.ibm.bcg.consoleEJB.handler.HandlerType;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleEJB.receiver.ReceiverConstants;
import com.ibm.bcg.consoleEJB.receiver.ReceiverInfo;
import com.ibm.bcg.consoleEJB.receiver.TransportAttrInfo;
import com.ibm.bcg.consoleEJB.receiver.TransportInfo;
import com.ibm.bcg.consoleEJB.transportType.TransportTypeInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.PartnersUI;
import com.ibm.bcg.consoleUI.beans.ReceiverUI;
import com.ibm.bcg.consoleUI.forms.ReceiverForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.misc.BASE64Decoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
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
 *
 * This class is responsible for displaying receiver edit page.
 */

public final class ReceiverEditAction extends VCBaseAction 
implements ReceiverConstants

{

 /**
  * Fills the form in a fixed order: reset, bulk copy plus attribute copies, interval formatting,
  * name lookups, handler lists, then schedule flags and timeout conversion. Later steps read form
  * properties that earlier steps set, such as the transport key, partner id and receiver id.
  */
 public ActionForward vcPerform(
                 ActionMapping mapping,
                 ActionForm form,
                 HttpServletRequest request,
                 HttpServletResponse response,
                 ClientInfo clientInfo)
                 throws IOException, ServletException

   {


    // Extract attributes we will need
    ReceiverUI receiverUI = new ReceiverUI();
    PartnersUI partnersUI = new PartnersUI();
    // Used only to build the FTP scripting receiver view further down, so this action shares that
    // form-building logic with the create action.
    ReceiverCreateAction receiverCreate = new ReceiverCreateAction();
    // Placeholder only; it is replaced by the receiver loaded from receiverUI before any of its
    // values are read.
    ReceiverInfo info = new ReceiverInfo();

    // The session supplies the destination-type and transport-type lists and receives the handler
    // lists and the transport type key.
    HttpSession session = request.getSession();
    
    ReceiverForm rcvForm = (ReceiverForm) form;
    GlobalAttributeActionUtility globalAttributeUtility = new GlobalAttributeActionUtility();

    try {

      Logger logger = LoggerFactory.getLoggerInstance();
      logger.log(this.getClass(), 4,
            "---| ReceiverEditAction |---");
      logger.log(this.getClass(), 4,
            "vcPerform() begin.....");
     
      
      // Clears what the form instance already holds, so properties that this receiver leaves unset
      // do not show values from an earlier request.
      rcvForm.reset();
      
      // Extract the receiverId from the parameters
      if( ( request.getParameter( "receiverId" ) == null ) ||
            ( request.getParameter( "receiverId" ).equals( "" ) ) )
      {
          // Thrown for an absent or empty parameter. A non-numeric value fails in the Integer
          // constructor below. Both end in the catch block, which returns to the receiver list.
          throw new Exception( "No receiverId provided" );
      }


      // Cast to Integer now
      Integer receiverId =
            new Integer( request.getParameter( "receiverId" ) );


      // Retrieve the Receiver to edit.
     
      info =
          receiverUI.getReceiver( clientInfo,
                                  receiverId );
       // JMS transports store their user name and Base64-encoded password in the receiver
       // attribute list, so they are copied out separately.
       if(info.getTransportTypeKey().startsWith("JMS"))
      {
    	   setJMSRcvValues(clientInfo,info.getReceiverAttrList(),rcvForm);
      }
       // Runs for every transport type before the bulk copy. Only attributes whose keys match are
       // applied.
       setSFTPRcvValues(clientInfo,info.getReceiverAttrList(),rcvForm);
    // Copies the ReceiverInfo properties onto the form, including the transport key, partner id
    // and receiver id that later steps read from the form.
    DataMapper.object2Object(info, rcvForm);
      // For SFTP transports the attribute values are applied again after the bulk copy, so they
      // are written last.
      if(info.getTransportTypeKey().startsWith("SFTP")) {
    	  setSFTPRcvValues(clientInfo,info.getReceiverAttrList(),rcvForm);
      }
      // trim the decimal value from pollInterval 
      if(info.getPollInt() > 0 )
        {
        // Converts milliseconds to seconds as a double string, for example 5000 becomes "5.0" and
        // 1500 becomes "1.5". Zero or negative values skip this and keep whatever the bulk copy
        // set.
        String value = (info.getPollInt()/1000.0)+"";
        
        // Only the FileDirectory transport drops the ".0", so 5000 shows as "5" there but stays
        // "5.0" for other transports. 1500 keeps "1.5" everywhere.
        if(rcvForm.getTransportTypeKey().equals("FileDirectory") && value.endsWith(".0"))
        {
    	  rcvForm.setPollInt(value.substring(0,value.length() - 2));
        }
        else{
    	  rcvForm.setPollInt(value);
          }
        
      }
      if(info.getFileUnchangedInt() > 0 )
      {
      // Same milliseconds-to-seconds conversion as the poll interval.
      String value = (info.getFileUnchangedInt()/1000.0)+"";
      
      // Unlike the poll interval, the ".0" is trimmed for every transport: 30000 becomes "30",
      // while 2500 stays "2.5".
      if(value.endsWith(".0"))
      {
    	  rcvForm.setFileUnchangedInt(value.substring(0,value.length() - 2));
      }
      else{
    	  rcvForm.setFileUnchangedInt(value);
      }
    }


      // Set screen to readonly mode.
      rcvForm.setMode( "readonly" );
     
      // Reset tokens.
      saveToken( request );
     
     // Only synchronous receivers, those with a non-null sync flag, get the sync limits and the
     // global sync attributes.
     if(info.getSyncRcvr() != null)
     {
    	    
        rcvForm.setMaxSyncSimConn(""+info.getMaxSyncSimConn());
        // Stored as the raw number here. It is converted with convert2Seconds near the end of
        // vcPerform.
        rcvForm.setMaxSyncTimeout(""+info.getMaxSyncTimeout());
        List rcvGlobalAttrs = receiverUI.getGlobalAttributes(clientInfo);
        // The global receiver attributes supply the sync settings the utility writes into the
        // form.
        globalAttributeUtility.setSyncAttributes(rcvGlobalAttrs,rcvForm);
        
     }

     // Need to get the name of the partner that this receiver belongs to.
     if (rcvForm.getPartnerId() > 0)
     {

        // A partner id of zero or less means no partner, and the name is blanked instead of looked
        // up.
        PartnerInfo partnerInfo =
              partnersUI.getPartner(clientInfo,
                                    new Integer(rcvForm.getPartnerId()));
        rcvForm.setPartnerName(partnerInfo.getPartnerName());

     }
     else
     {
        rcvForm.setPartnerName( "" );
     }
     if ( rcvForm.getDestTypeId() != null &&
          !rcvForm.getDestTypeId().equals("0") &&
            !rcvForm.getDestTypeId().equals("")){
     
    		 // Needed only when a destination type id other than "0" or empty is set. The loop
    		 // does not stop at the first match, so the last entry with that id sets the name. If
    		 // nothing matches, the name keeps its earlier value.
    		 Vector v = (Vector)session.getAttribute("destinationTypes");
    	     Enumeration e = v.elements();
    	     DestinationTypeInfo dti;
    	     
    	     while(e.hasMoreElements()){
    	       dti = (DestinationTypeInfo)e.nextElement();
    	       if (dti.getDestinationTypeId().equals(new Integer(rcvForm.getDestTypeId()))) {
    	    	   rcvForm.setDestTypeName(dti.getDestinationTypeName());
    	       }
    	     }
    	     
     }
     
    
     
     if (rcvForm.getFileExt() != null){
         // Gives the page, through a request attribute, the list the form derives from its file
         // extension string.
         request.setAttribute( "fileExtList" , rcvForm.fileExtList(rcvForm.getFileExt()));
     }
     
     // Stays empty when no transport type matches, which leaves no configuration points and all
     // three handler lists empty.
     List configPointsVector = new Vector();
          
     // Get a vector containing all the configuration points for
     // the selected transport type.
     Vector v = (Vector)session.getAttribute("rcvTransportTypes");
     TransportInfo transportInfo = new TransportInfo();

     // Create an enumeration of the Vector.
     Enumeration e = v.elements();
     TransportTypeInfo tti;
     while(e.hasMoreElements()){
           tti = (TransportTypeInfo)e.nextElement();
           
           // Matches the receiver's transport id. The matching type's name and key replace those
           // from the bulk copy.
           if (tti.getTransportTypeId().equals(new Integer(rcvForm.getTransportId()))) {
               configPointsVector = tti.getConfigurationPoints();
               rcvForm.setTransportTypeName(tti.getTransportTypeName());
               rcvForm.setTransportTypeKey(tti.getTransportTypeKey());
               tti.getProviderFlag();
              
               // If the transport type is the FTP scripting receiver,
               // handle it now.

               if (rcvForm.getTransportTypeKey().equals("FTPScriptingReceiver"))
               {
                   //if transport is FTP the default properties should be used
                   List globalAttributes = receiverUI.getGlobalAttributes(clientInfo);
                   // FTP scripting receivers are built with the create action's helper, using
                   // global attributes as defaults. The number of user attributes is then fixed at
                   // 10.
                   receiverCreate.makeFTPScriptReceiverFormObj(info,rcvForm, session, globalAttributes);
                   rcvForm.setUserAttributeCount(new Integer(10));
               }
               
               rcvForm.setProviderFlag(tti.getProviderFlag());

               // The mode was set to "readonly" above, so this check passes. Provider transports,
               // flag 1, then reload the receiver to show its attribute list as user transport
               // attributes.
               if(rcvForm.getMode()!="create") {
                 if(tti.getProviderFlag() == 1) {
              	     transportInfo.setTransportId(tti.getTransportTypeId());
              	     ReceiverInfo rcvInfo = receiverUI.getReceiver(clientInfo,
                                                                 receiverId);
              	     rcvForm.setUserTransportAttrs(rcvInfo.getReceiverAttrList());
                 }
               }
      }
    }

      // ***************************************************************
      // Get all the configured handler names for this receiver and
      // place them in the session.
      // ***************************************************************
      Vector configPointsString = new Vector();
      
      // Each configuration point is a HandlerType. Only its handler type string is kept, and those
      // strings drive the prefix matching below.
      for(int cfgPt=0; cfgPt<configPointsVector.size(); cfgPt++)
      {
        HandlerType ht;
        ht = (HandlerType)configPointsVector.get(cfgPt);
        configPointsString.add(ht.getHandlerType());
      }
      
      rcvForm.setConfigPointsVector(configPointsString);
      
      List configuredPreHandlersVector=null;
      List configuredPostHandlersVector=null;
      List configuredSyncHandlersVector=null;
      
      // Each point is sorted by prefix into pre-process, sync-check or sync-response handlers. If
      // two points share a prefix, only the last one's handlers are kept.
      for(int i=0; i<rcvForm.getConfigPointsVector().size(); i++){
          String pt  = (String)rcvForm.getConfigPointsVector().get(i);

          if (pt.startsWith("RECEIVER.PREPROCESS."))
          {
              configuredPreHandlersVector = receiverUI.getConfiguredHandlers(clientInfo,
                                                   new Integer(rcvForm.getReceiverId()),
                                                   pt);
          }

          if (pt.startsWith("RECEIVER.SYNCCHECK."))
          {
              configuredSyncHandlersVector = receiverUI.getConfiguredHandlers(clientInfo,
                                                   new Integer(rcvForm.getReceiverId()),
                                                   pt);
          }

          if (pt.startsWith("RECEIVER.SYNCRESPONSEPROCESS."))
          {
              configuredPostHandlersVector = receiverUI.getConfiguredHandlers(clientInfo,
                                                   new Integer(rcvForm.getReceiverId()),
                                                   pt);
          }
      }
      
      // load handlers into session
      if (configuredPreHandlersVector != null) {
          
          // Each list is removed and then set again as a new ArrayList. When a point type was
          // absent, an empty list is stored, so the page always finds all three attributes.
          session.removeAttribute("preHandlerList");
          
          session.setAttribute("preHandlerList", new ArrayList(configuredPreHandlersVector));
          
      } else {
          
          session.removeAttribute("preHandlerList");
          
          session.setAttribute("preHandlerList", new ArrayList());
      }

      if (configuredSyncHandlersVector != null) {
          
          session.removeAttribute("syncHandlerList");
          
          session.setAttribute("syncHandlerList", new ArrayList(configuredSyncHandlersVector));
          
      } else {
          
          session.removeAttribute("syncHandlerList");
          
          session.setAttribute("syncHandlerList", new ArrayList());
      }

      if (configuredPostHandlersVector != null) {
          
          session.removeAttribute("postHandlerList");
          
          session.setAttribute("postHandlerList", new ArrayList(configuredPostHandlersVector));
          
      } else {
          
          session.removeAttribute("postHandlerList");
          
          session.setAttribute("postHandlerList", new ArrayList());
      }

      // Exposes the key resolved from the transport type list, not the one copied from the
      // receiver.
      session.setAttribute( "transportType", rcvForm.getTransportTypeKey() );
      
      // Any calendar field set switches the receiver from interval to calendar scheduling. A day
      // of month marks it custom; otherwise a day of week marks it weekly. For example, dayOfWeek
      // "MON" with an empty dayOfMonth gives calendar, weekly, and not daily.
      boolean schedularFlag = true;
     
     // This is to handle the scheduling stuff
     if(!rcvForm.getDayOfWeek().equals("")||!rcvForm.getDayOfMonth().equals("")
                                           ||!rcvForm.getHourOpt().equals("")
                                           ||!rcvForm.getMinuteOpt().equals("")) {
                rcvForm.setCalendarBased(schedularFlag);
                rcvForm.setIntervalBased(!schedularFlag);
     }
     if(!rcvForm.getDayOfMonth().equals("")) {
            rcvForm.setCustom(schedularFlag);
            rcvForm.setDaily(!schedularFlag);
     }
     if(!rcvForm.getDayOfWeek().equals("")&&!rcvForm.isCustom()) {
            rcvForm.setWeekly(schedularFlag);
            rcvForm.setDaily(!schedularFlag);
     }
     // Both timeouts are shown converted with convert2Seconds. This includes the sync timeout
     // stored as a raw number earlier.
     rcvForm.setTimeOut(GlobalAttributeActionUtility.convert2Seconds(rcvForm.getTimeOut()));
     rcvForm.setMaxSyncTimeout(GlobalAttributeActionUtility.convert2Seconds(rcvForm.getMaxSyncTimeout()));
     // The same form object is also placed under "ScheduleForm" for the scheduling part of the
     // page.
     request.setAttribute("ScheduleForm", rcvForm);
    }
    catch (Exception e) {
     // Every failure in the steps above, including missing session lists or lookup errors, ends
     // here and returns the user to the receiver list.
     e.printStackTrace();
     return(mapping.findForward("receiver-list-action"));
    }
    return(mapping.findForward("receiver-edit"));
 }

 /**
  * Walks the attribute list once. Each attribute's NLS key is tested against an else-if chain, so
  * it matches at most one branch, and keys not listed are ignored. A non-null, non-empty value is
  * copied to the matching form property; otherwise that property is set to "". If a key appears
  * more than once, the later attribute wins.
  */
 private void setSFTPRcvValues(ClientInfo clientInfo,List receiverAttrList,ReceiverForm form) throws IOException {
	  new ReceiverUI();
 	  TransportAttrInfo attrInfo = null;
 	  String attrName = null;

 			for (int inx = 0; inx < receiverAttrList.size(); inx++)
 	        {
 				attrInfo = (TransportAttrInfo)receiverAttrList.get(inx);
 				
 	        	if(attrInfo.getName_NLSKey().equals("bcg.transport.activationSpecJNDIName"))
 	        	{
 	        		if ( attrInfo.getValue() != null &&
 						 !attrInfo.getValue().equals(""))
 	        		{
 	        		} 	        	
 	        	}else
 	        		if(attrInfo.getName_NLSKey().equals("bcg.transport.authType"))
 		        	{
 	        			if ( attrInfo.getValue() != null &&
 							 !attrInfo.getValue().equals(""))
 		        		{
 		        			// Empty or null values clear the form property, so a stale value from
 		        			// the bulk copy is not shown.
 		        			form.setAuthType(attrInfo.getValue());
 		        		}else
 		        			form.setAuthType("");
 		        	}else
 		        	if(attrInfo.getName_NLSKey().equals("bcg.transport.enableServerVerification"))
 		        	{
 		        		if ( attrInfo.getValue() != null &&
 							 !attrInfo.getValue().equals(""))
 		        		{
 		        			form.setEnableServerVerification(attrInfo.getValue());
 		        		}else
 		        			form.setEnableServerVerification("");
 		        	}else
 		        	if(attrInfo.getName_NLSKey().equals("bcg.transport.hostKeyFile"))
 		        	{
 		        		if ( attrInfo.getValue() != null &&
 							 !attrInfo.getValue().equals(""))
 		        		{
 		        			
 		        			// The host key file path is copied as stored; this method does not
 		        			// read the file.
 		        			form.setHostKeyFile(attrInfo.getValue());	        			 		        			
 		        		}else
 		        			form.setHostKeyFile("");		        			 		        		
 		        	}else
 		        	if(attrInfo.getName_NLSKey().equals("bcg.transport.EISEncoding"))
 		        	{
 		        		if ( attrInfo.getValue() != null &&
 							 !attrInfo.getValue().equals(""))
 		        		{
 		        			form.setEisEncoding(attrInfo.getValue());
 		        		}else
 		        			form.setEisEncoding("");
 		        	}else
 		        	if(attrInfo.getName_NLSKey().equals("bcg.transport.EventDirectory"))
 		        	{
 		        		if ( attrInfo.getValue() != null &&
 							 !attrInfo.getValue().equals(""))
 		        		{
 		        			form.setRemoteEventDir(attrInfo.getValue());
 		        		}else
 		        			form.setRemoteEventDir("");
 		        	}else
 		        	if(attrInfo.getName_NLSKey().equals("bcg.transport.FTPPollFrequency"))
 		        	{
 		        		if ( attrInfo.getValue() != null &&
 							 !attrInfo.getValue().equals(""))
 		        		{
 		        			form.setPollFrequency(attrInfo.getValue());
 		        		}else
 		        			form.setPollFrequency("");
 		        	}else
 		        	if(attrInfo.getName_NLSKey().equals("bcg.transport.HostName"))
 		        	{
 		        		if ( attrInfo.getValue() != null &&
 							 !attrInfo.getValue().equals(""))
 		        		{
 		        			// SFTP host and port have their own form properties, separate from the
 		        			// generic receiver fields.
 		        			form.setSftpHostName(attrInfo.getValue());
 		        		}else
 		        			form.setSftpHostName("");
 		        	}else
 		        	if(attrInfo.getName_NLSKey().equals("bcg.transport.LocalArchiveDirectory"))
 		        	{
 		        		if ( attrInfo.getValue() != null &&
 							 !attrInfo.getValue().equals(""))
 		        		{
 		        		}	        			 		  		        		
 		        	}else
 		        	if(attrInfo.getName_NLSKey().equals("bcg.transport.LocalEventDirectory"))
 		        	{
 		        		if ( attrInfo.getValue() != null &&
 							 !attrInfo.getValue().equals(""))
 		        		{
 		        		}	        			 		  		        		
 		        	}else
 		        	if(attrInfo.getName_NLSKey().equals("bcg.transport.MaximumConnections"))
 		        	{
 		        		if ( attrInfo.getValue() != null &&
 							 !attrInfo.getValue().equals(""))
 		        		{
 		        			form.setMaxConnections(attrInfo.getValue());
 		        		}else
 		        			form.setMaxConnections("");
 		        	}else
 		        	if(attrInfo.getName_NLSKey().equals("bcg.transport.MDBApplicationName"))
 		        	{
 		        		if ( attrInfo.getValue() != null &&
 							 !attrInfo.getValue().equals(""))
 		        		{
 		        						        		  		        		
 		        		}
 		        	}else
 		        	if(attrInfo.getName_NLSKey().equals("bcg.transport.MinimumConnections"))
 		        	{
 		        		if ( attrInfo.getValue() != null &&
 							 !attrInfo.getValue().equals(""))
 		        		{		        			
 		        			// Logs the minimum connections value before setting it; it is the only
 		        			// branch that logs.
 		        			logger.log(this.getClass().getName(),4,
										  "Minimum conn.: "+attrInfo.getValue());
 		        			form.setMinConnections(attrInfo.getValue());
 		        		}else
 		        			form.setMinConnections("");
 		        	}else
 		        	if(attrInfo.getName_NLSKey().equals("bcg.transport.passphrase"))
 		        	{
 		        		if ( attrInfo.getValue() != null &&
 							 !attrInfo.getValue().equals(""))
 		        		{		        			
 		        			// Copied as stored, unlike the JMS password, which is Base64-decoded.
 		        			form.setPassPhrase(attrInfo.getValue());
 		        		}else
 		        			form.setPassPhrase("");
 		        	}else
 		        	if(attrInfo.getName_NLSKey().equals("bcg.transport.PollQuantity"))
 		        	{
 		        		if ( attrInfo.getValue() != null &&
 							 !attrInfo.getValue().equals(""))
 		        		{
 		        			form.setPollQuantity(attrInfo.getValue());
 		        		}else
 		        			form.setPollQuantity("");
 		        	}else
 		        	if(attrInfo.getName_NLSKey().equals("bcg.transport.PortNumber"))
 		        	{
 		        		if ( attrInfo.getValue() != null &&
 							 !attrInfo.getValue().equals(""))
 		        		{
 		        			form.setSftpPortNumber(attrInfo.getValue());
 		        		}else
 		        			form.setSftpPortNumber("");
 		        	}else
 		        	if(attrInfo.getName_NLSKey().equals("bcg.transport.privateKeyFilePath"))
 		        	{
 		        		if ( attrInfo.getValue() != null &&
 							 !attrInfo.getValue().equals(""))
 		        		{
 		        			form.setPrivateKeyFile(attrInfo.getValue());
 		        		}else
 		        			form.setPrivateKeyFile("");
 		        	}else
 		        	if(attrInfo.getName_NLSKey().equals("bcg.transport.RetryInterval"))
 		        	{
 		        		if ( attrInfo.getValue() != null &&
 							 !attrInfo.getValue().equals(""))
 		        		{
 		        			form.setRetryInterval(attrInfo.getValue());
 		        		}else
 		        			form.setRetryInterval("");
 		        	}else
 		        	if(attrInfo.getName_NLSKey().equals("bcg.transport.RetryLimit"))
 		        	{
 		        		if ( attrInfo.getValue() != null &&
 							 !attrInfo.getValue().equals(""))
 		        		{
 		        			form.setRetryLimit(attrInfo.getValue());
 		        		}else
 		        			form.setRetryLimit("");
 		        	}else
 		        	if(attrInfo.getName_NLSKey().equals("bcg.transport.SFTPServerPollPeriod"))
 		        	{
 		        		if ( attrInfo.getValue() != null &&
 							 !attrInfo.getValue().equals(""))
 		        		{
 		        			// The server poll period is kept as a string in pollPeriod, apart from
 		        			// the formatted pollInt.
 		        			form.setPollPeriod(attrInfo.getValue());
 		        		}else
 		        			form.setPollPeriod("");
 		        	}else
 		        	if(attrInfo.getName_NLSKey().equals("bcg.transport.SocksProxyHost"))
 		        	{
 		        		if ( attrInfo.getValue() != null &&
 							 !attrInfo.getValue().equals(""))
 		        		{
 		        			form.setSocksProxyHostName(attrInfo.getValue());
 		        		}else
 		        			form.setSocksProxyHostName("");
 		        	}else
 		        	if(attrInfo.getName_NLSKey().equals("bcg.transport.SocksProxyPassword"))
 		        	{
 		        		if ( attrInfo.getValue() != null &&
 							 !attrInfo.getValue().equals(""))
 		        		{
 		        			// SOCKS proxy host, port, user name and password are copied
 		        			// independently. A missing attribute leaves that property as the bulk
 		        			// copy set it.
 		        			form.setSocksProxyPassword(attrInfo.getValue());
 		        		}else
 		        			form.setSocksProxyPassword("");
 		        	}else
 		        	if(attrInfo.getName_NLSKey().equals("bcg.transport.SocksProxyPort"))
 		        	{
 		        		if ( attrInfo.getValue() != null &&
 							 !attrInfo.getValue().equals(""))
 		        		{
 		        			form.setSocksProxyPortNumber(attrInfo.getValue());
 		        		}else
 		        			form.setSocksProxyPortNumber("");
 		        	}else
 		        	if(attrInfo.getName_NLSKey().equals("bcg.transport.SocksProxyUserName"))
 		        	{
 		        		if ( attrInfo.getValue() != null &&
 							 !attrInfo.getValue().equals(""))
 		        		{
 		        			form.setSocksProxyUserName(attrInfo.getValue());
 		        		}else
 		        			form.setSocksProxyUserName("");
 		        	}
 			} //end for
 			
 			
 }


 /**
  * Scans the attribute list for the JMS user name and password keys using two separate checks
  * rather than an else-if chain. Either property is set to "" when its value is null or empty.
  * Keys not listed leave the form unchanged.
  */
 public void setJMSRcvValues(ClientInfo clientInfo,List transportAttr,ReceiverForm form)throws IOException{
	 new ReceiverUI();
	  TransportAttrInfo attrInfo = null;
	  String attrName = null;
		for (int inx = 0; inx < transportAttr.size(); inx++)
        {
			 attrInfo =
	            (TransportAttrInfo)transportAttr.get(inx);
	        	if(attrInfo.getName_NLSKey().equals("bcg.receiver.JMSUSERNAME"))
	        	{
	        		if ( attrInfo.getValue() != null &&
	        		     !attrInfo.getValue().equals(""))
	        		{
	        			
	        			form.setJmsUserName(attrInfo.getValue());
	        		} else {
	        			
	        			form.setJmsUserName("");
	        		}
	        		
	        	}
	        if(attrInfo.getName_NLSKey().equals("bcg.receiver.JMSPASSWORD"))
	        	{
	        		// The password is stored Base64-encoded. decodeBuffer may throw IOException,
	        		// which leaves this method and ends in vcPerform's catch block, sending the
	        		// user to the list.
	        		BASE64Decoder decoder = new BASE64Decoder();
	        		if ( attrInfo.getValue() != null &&
   		        		     !attrInfo.getValue().equals(""))
	        		{
	        			// The decoded bytes become a String using the platform default charset.
	        			form.setJmsPassword(new String(decoder.decodeBuffer(attrInfo.getValue())));
	        		} else {
	        			
	        			form.setJmsPassword("");
	        		}

	        	}
	
		}
 }
}
