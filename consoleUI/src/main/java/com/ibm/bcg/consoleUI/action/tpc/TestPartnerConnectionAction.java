/*
 * Drives the partner connection test page for three request actions read from the "action"
 * parameter: "Test", "Clear" and a localized ping-status label. Each request loads the partner
 * list. Outside the ping protocol it also loads a gateway list chosen by role and copies the
 * selected gateway's target URL into the form. For HTTP or HTTPS targets, a "Test" opens a
 * connection that uses the form's protocol as its request method and writes the code, message,
 * length and local time back to the form. Under "PINGEBMS", a "Test" instead passes a ping request
 * between two partners to B2bProcessViewerUI, and the ping status is read back as a localized
 * message. Any exception becomes an ActionError, the results are cleared, and the same page is
 * returned.
 */
package com.ibm.bcg.consoleUI.action.tpc;

import com.ibm.bcg.consoleEJB.b2bProcessViewer.B2bProcessDocumentInfo;
import com.ibm.bcg.consoleEJB.gateway.GatewayInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.B2bProcessViewerUI;
import com.ibm.bcg.consoleUI.beans.GatewayUI;
import com.ibm.bcg.consoleUI.forms.TestPartnerConnectionForm;
import com.ibm.bcg.consoleUI.locale.LocaleUtils;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.icu.text.DateFormat;
import com.ibm.icu.util.TimeZone;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.transaction.TransactionRolledbackException;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.MessageResources;

/**
 * Implementation of <strong>Action </strong> that inquires if a connection to a specified system is available
 */

public final class TestPartnerConnectionAction  extends VCBaseAction {

    public static final String copyright =
     "Licensed Material - Property of IBM , 5724-E75, 5724-E87. " +
     "(C) Copyright IBM Corp. 2001,2007 - All Rights Reserved. " +
     "US Government Users Restricted Rights - Use, duplication or disclosure restricted " +
     "by GSA ADP Schedule Contract with IBM Corp.";
    
    public ActionForward vcPerform(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response, 
                                 ClientInfo clientInfo)
        throws IOException, ServletException {
		    HttpSession session = request.getSession();
	        MessageResources resources = LocaleUtils.getMessageResources("org.apache.struts.action.MESSAGE");
			Logger logger  = LoggerFactory.getLoggerInstance();
	    logger.log(getClass(), 4, "---| TestPartnerConnection Action |---");
	    logger.log(getClass(), 4, "vcPerform() begin.....");
        ActionErrors errors = new ActionErrors();
	    TestPartnerConnectionForm testPartnerConnectionForm = (TestPartnerConnectionForm) form;
	    String t_url  = null;
   
	  try {
        // A missing "action" parameter becomes an empty string so the later equals checks cannot
        // fail on null; an empty action only refreshes the lists and any ping status.
        String action = request.getParameter("action"); 
	  	if(action== null){
			action = "";	
		}
	    GatewayUI  gatewayUI = new GatewayUI();
	    GatewayInfo gwyInfo = null;
	    B2bProcessViewerUI b2bProcessViewerUI = new B2bProcessViewerUI();
	    B2bProcessDocumentInfo info = null;
	    
	    ActionLists.getPartnerList(clientInfo,session);
	    
	    logger.log(getClass(), 4, "testPartnerConnectionForm.getFromPartner()= >>"+testPartnerConnectionForm.getFromPartner()+"<<");
	    logger.log(getClass(), 4, "testPartnerConnectionForm.getToPartner()= >>"+testPartnerConnectionForm.getToPartner()+"<<");
	    	    
	    // Choosing a to-partner clears the results of the previous test before anything new is
	    // computed.
	    if(testPartnerConnectionForm.getToPartner() != null && testPartnerConnectionForm.getToPartner().length() > 0) { 
	        testPartnerConnectionForm.resetResults();
	    }
	    if(!"PINGEBMS".equals(testPartnerConnectionForm.getHttpProtocol())) {
	        // Hub users get the gateways of their own partner. Other roles pass the chosen
	        // to-partner's id, or null when none is chosen. A non-numeric to-partner makes new
	        // Integer throw, which lands in the error handler below.
	        if( clientInfo.getRole().equals( "Hub User" ) ){
		       ActionLists.getFromGatewayList(clientInfo,session, clientInfo.getPartnerId());
		    }
		    else {
		        if(testPartnerConnectionForm.getToPartner() != null && testPartnerConnectionForm.getToPartner().length() > 0) { 
		           ActionLists.getFromGatewayList(clientInfo,session, new Integer(testPartnerConnectionForm.getToPartner()));
		        }
		        else {
		           ActionLists.getFromGatewayList(clientInfo,session,null);
		        }
		    }
   
 	        logger.log(getClass(), 4, "testPartnerConnectionForm.getFromGateway()= >>"+testPartnerConnectionForm.getFromGateway()+"<<");
        
	        // A selected gateway overwrites any URL already in the form with that gateway's target
	        // URL, so the test below runs against the gateway's address.
	        if(testPartnerConnectionForm.getFromGateway() != null && testPartnerConnectionForm.getFromGateway().length() > 0) {
	           gwyInfo = gatewayUI.getGateway(clientInfo, new Integer(testPartnerConnectionForm.getFromGateway()));
		       testPartnerConnectionForm.setUrl(gwyInfo.getTargetURL());
   		    }
   	    }	

	    if( action.equals("Test")) { 
	       if(!testPartnerConnectionForm.getHttpProtocol().equals("PINGEBMS")) {
	           // A null URL makes toLowerCase throw, and that is reported through the error
	           // handler. URLs starting with the schemes listed below are rejected with "Protocol
	           // Not Supported".
	           t_url = testPartnerConnectionForm.getUrl();
 	           String t_url_lc = t_url.toLowerCase();
 	           if( t_url_lc.startsWith("http://") || 
	               t_url_lc.startsWith("https://") ) {
                   ; // web protocols are tested below
 	           }
	           else if( t_url_lc.startsWith("ftp://") || 
	             t_url_lc.startsWith("telnet://") ||
	             t_url_lc.startsWith("mailto://") ||
	             t_url_lc.startsWith("gopher://") ||
	             t_url_lc.startsWith("file://") ) {
	   	   
	   	             throw new Exception("Protocol Not Supported");
	           }
 	       }
	       else {
	          // Both partners must be selected, or an error is added under "errorpartnerselection"
	          // and no ping is sent. The to-partner is checked first, so when both are missing
	          // only the to-partner error appears.
	          if (testPartnerConnectionForm.getToPartner() != null && !testPartnerConnectionForm.getToPartner().equals("")) {
	             if (testPartnerConnectionForm.getFromPartner() != null && !testPartnerConnectionForm.getFromPartner().equals("")) {
	                 // The request is built as action "Ping" with type 1, status 0 and destination
	                 // "Production", and the info returned by setPingRequestStatus replaces the
	                 // local one.
	                 info = new B2bProcessDocumentInfo();
	                 info.setFromPartnerId(new Integer(testPartnerConnectionForm.getFromPartner()));
		             info.setToPartnerId(new Integer(testPartnerConnectionForm.getToPartner()));
		             info.setActionName("Ping");
		             info.setActionTypeId(new Integer(1));
		             info.setStatusCode(new Integer(0));
		             info.setDestinationType("Production");
		             try {
		                 info = b2bProcessViewerUI.setPingRequestStatus(clientInfo, info);
		             } catch(TransactionRolledbackException e) {
		                 throw e;
		             }
		          } else {
		              errors.add("errorpartnerselection", new ActionError("testpartnerconnection.error.frompartner"));
		          }
 		      } else {
		          errors.add("errorpartnerselection", new ActionError("testpartnerconnection.error.topartner"));
            }
          } 
	    }
	 
	      // t_url is set only by a "Test" on a non-ping protocol, so this block runs only for
	      // those requests.
	      if(t_url != null && t_url.length()> 0) {
             logger.log( getClass(), 4, "t_url= >>" + t_url + "<<");
    
 	         URL url = new URL( t_url );
  
	         HttpURLConnection con = null;
	   	     // HTTPS URLs open an HttpsURLConnection and plain ones an HttpURLConnection; both are
	   	     // then handled through the common HttpURLConnection type.
	   	     if(t_url.toLowerCase().startsWith("https://")) {
		         con = (HttpsURLConnection)url.openConnection();
            }    	 
 	        else {
		       con = (HttpURLConnection)url.openConnection();
 	        }
            try {
            // The form's protocol value becomes the HTTP method, for example GET or POST. A method
            // that HttpURLConnection rejects throws ProtocolException, which is reported below.
            con.setRequestMethod( testPartnerConnectionForm.getHttpProtocol() );
            con.setRequestProperty("BCGCONSOLEURL", "TRUE");
            con.setDoOutput( true );
            con.setDoInput( true ); 
            // getResponseCode sends the request and reads the status line, so connection and
            // unknown-host failures surface here.
            testPartnerConnectionForm.setResponseCode
               ( String.valueOf( con.getResponseCode() ) );
            testPartnerConnectionForm.setResponseMessage( con.getResponseMessage() );
            // A length of -1 means none was reported and is shown as "unknown"; a length of 512 is
            // shown as "512 bytes".
            testPartnerConnectionForm.setContentLength
              ( (con.getContentLength() == -1) ? "unknown" : (con.getContentLength()+" bytes") );
            // The time of the test is formatted in the client's locale and time zone, not the
            // server's.
            DateFormat format = DateFormat.getTimeInstance( DateFormat.MEDIUM, clientInfo.getFormatLocale() );
            format.setTimeZone( TimeZone.getTimeZone(clientInfo.getTimeZone()) );
            testPartnerConnectionForm.setTime( format.format( new Date() ) );
            } finally {
            // disconnect runs in finally so the connection is released even when reading the
            // response throws.
            con.disconnect();
            }
	      }
   
	      // Clear reloads the gateway list with a null partner for non-hub users, then resets the
	      // form. Hub users keep the list loaded above.
	      if(action.equals("Clear")){
		    logger.log(getClass(), 4, "Resetting form");
		    if( !clientInfo.getRole().equals( "Hub User" ) ){   
  		       ActionLists.getFromGatewayList(clientInfo,session,null);
            }
		    testPartnerConnectionForm.reset();
	     }
	
	     // The action is compared with this label as rendered for the client's locale, so the
	     // match depends on the client's language.
	     String actionPingStatus = resources.getMessage(clientInfo.getLocale(), "testpartnerconnection.label.pingStatus", null);
	     // Status is fetched for any ping-protocol request or a status request, but only when both
	     // partners are selected; otherwise the form is left as it is.
	     if(testPartnerConnectionForm.getHttpProtocol().equals("PINGEBMS") || action.equals(actionPingStatus)) {  
	        if (testPartnerConnectionForm.getToPartner() != null && !testPartnerConnectionForm.getToPartner().equals("") 
	            && testPartnerConnectionForm.getFromPartner() != null && !testPartnerConnectionForm.getFromPartner().equals("")) {
	            info = b2bProcessViewerUI.getPongResponseStatus(clientInfo, new Integer(testPartnerConnectionForm.getFromPartner()),
		                                           new Integer(testPartnerConnectionForm.getToPartner()), "Ping" );
		        if (info != null) {
		            String message;
		            // For action type 1, status 0, 1 and 6 map to the initiated, sent and timeout
		            // messages. For any other type, 0 maps to in process and 1 to success. Every
		            // other status maps to the fail message; for example, type 1 with status 6
		            // shows the timeout text.
		            if(info.getActionTypeId().intValue() == 1) {
		               if(info.getStatusCode().intValue() == 0 ) {
		                  message = resources.getMessage(clientInfo.getLocale(), "testpartnerconnection.info.ping.status_initiated",null);
		               } else if(info.getStatusCode().intValue() == 1 ) {
		                  message = resources.getMessage(clientInfo.getLocale(), "testpartnerconnection.info.ping.status_send",null);
		               } else if(info.getStatusCode().intValue() == 6 ) {
		                  message = resources.getMessage(clientInfo.getLocale(), "testpartnerconnection.info.ping.status_timeout",null);
		               } else {
		                  message = resources.getMessage(clientInfo.getLocale(), "testpartnerconnection.info.ping.status_fail",null);
		               }
		            } else {
		               if( info.getStatusCode().intValue() == 0 ) {
		                   message = resources.getMessage(clientInfo.getLocale(), "testpartnerconnection.info.ping.status_inprocess",null);
		               } else if(info.getStatusCode().intValue() == 1 ) {
		                   message = resources.getMessage(clientInfo.getLocale(), "testpartnerconnection.info.ping.status_success",null);
		               } else {
		                   message = resources.getMessage(clientInfo.getLocale(), "testpartnerconnection.info.ping.status_fail",null);
		               } 
		            }
		            testPartnerConnectionForm.setResponseMessage(message);
		            // The request timestamp is shown through toString, not through the
		            // locale-formatted time used for an HTTP test.
		            testPartnerConnectionForm.setTime(info.getStatusRequestTimeStamp().toString());
		            // Setting the protocol back to "PINGEBMS" keeps the form in ping mode for the
		            // next submission.
		            testPartnerConnectionForm.setHttpProtocol("PINGEBMS");
		        }
		     }
		  }
	   } catch (Exception e) {
	       e.printStackTrace();
	       String errorPrefix = ":";
	       // An unknown host gets the "Unknown Host:" prefix and every other exception uses ":".
	       // The prefix goes with the protocol and the exception message into
	       // "testpartnerconnection.error.http".
	       if(e instanceof UnknownHostException) {
		       errorPrefix = "Unknown Host:";
 	       }
	       errors.add("testPartnerConnectionError", 
		      new ActionError("testpartnerconnection.error.http",  
		      testPartnerConnectionForm.getHttpProtocol(), 
 		      errorPrefix, e.getMessage()));
  	       // Clearing the results after a failure keeps values from an earlier test from appearing
  	       // beside the error.
  	       testPartnerConnectionForm.resetResults();
 	   }
 
	   // Errors are saved on every path, as an empty set when nothing failed, and the same module
	   // page is returned whether or not the test succeeded.
	   saveErrors(request,errors);
	   return (mapping.findForward("testpartnerconnection-module"));
	  }
}
