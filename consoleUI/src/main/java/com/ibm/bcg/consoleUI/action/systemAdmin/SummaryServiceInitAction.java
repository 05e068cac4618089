/*
 * Builds the service summary page: it fetches summary information for the current client through a
 * new SystemAdminUI, clears the form, then maps the fetched object onto it and forwards to
 * "success". Any failure along the way is printed and rethrown as a ServletException, so the
 * success forward is returned only when both the fetch and the mapping complete.
 */
package com.ibm.bcg.consoleUI.action.systemAdmin;

import com.ibm.bcg.consoleEJB.systemAdmin.SummaryServiceInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.SystemAdminUI;
import com.ibm.bcg.consoleUI.forms.SummaryServiceForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Implementation of <strong>Action </strong> that will collect the information on the <b>Service </b> summary
 */

public final class SummaryServiceInitAction  extends VCBaseAction {
    

  public static final String copyright =
     "Licensed Material - Property of IBM , 5724-E75, 5724-E87. " +
     "(C) Copyright IBM Corp. 2001,2003,2004 - All Rights Reserved. " +
     "US Government Users Restricted Rights - Use, duplication or disclosure restricted " +
     "by GSA ADP Schedule Contract with IBM Corp.";


    
    public ActionForward vcPerform(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response, 
                                 ClientInfo clientInfo)
        throws IOException, ServletException {
    
      try {
  	     request.getSession(); 

         SummaryServiceForm summaryServiceForm = (SummaryServiceForm)form;
         SystemAdminUI systemAdminUI = new SystemAdminUI();
         SummaryServiceInfo summaryServiceInfo = null;
      
         summaryServiceInfo = systemAdminUI.getSummaryServiceInfo(clientInfo);      	
   		 // Reset runs before the mapping, so the mapped values are the last ones written to the
   		 // form; in the reverse order the reset would clear them again.
   		 summaryServiceForm.reset();
   		 DataMapper.object2Object(summaryServiceInfo, form);
     } catch (Exception e) {
  	   e.printStackTrace();
  	   // Wrapping the failure in ServletException hands it to the servlet container's error
  	   // handling, instead of forwarding to a page whose form was never filled.
  	   throw new ServletException(e);
	 } 
        // Forward control to this specified success path
      return (mapping.findForward("success"));
 	}
 }
