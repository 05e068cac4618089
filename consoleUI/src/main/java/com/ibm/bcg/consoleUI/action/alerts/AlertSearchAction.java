/*
 * Runs an alert-definition search and puts one page of results in the session for the alerts page.
 * The form supplies the paging request, AlertDefUI returns the matching definitions with their
 * paging, and the form's paging is then synced with that result. Results and paging are stored
 * under "alertResultsList" and "pagingInfo", and control always forwards to "alerts-module".
 */
package com.ibm.bcg.consoleUI.action.alerts;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.AlertDefUI;
import com.ibm.bcg.consoleUI.forms.AlertSearchForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class AlertSearchAction extends VCBaseAction {

  	public static final String copyright
		= "Licensed Material - Property of Example Vendor. All Rights Reserved.";

  	@Override
  	public ActionForward vcPerform(
  	        ActionMapping mapping,
  	        ActionForm form,
  	        HttpServletRequest request,
  	        HttpServletResponse response,
  	        ClientInfo clientInfo) throws IOException, ServletException
	  {
		AlertSearchForm alSearchForm = (AlertSearchForm)form;
        HttpSession session = request.getSession();
		Logger logger = LoggerFactory.getLoggerInstance();
		logger.log(this.getClass(), 4, "vcPerform() begin......");

		AlertDefUI alertUI = null;

		try{
			  alertUI = new AlertDefUI();
			  List results = null;
			  ResultsList list = null;

              // The old results and paging are cleared before the lookup, so a failed search
              // leaves no stale page in the session; the catch only prints the trace and the
              // method still forwards.
              session.removeAttribute("alertResultsList");
              session.removeAttribute("pagingInfo");
			   // Obtain the PagingInfo object from the form
			  PagingInfo pagingInfo = alSearchForm.buildPagingInfo();

		    // Retrieve the list of alert definitions
			  list = alertUI.getAlerts(clientInfo, pagingInfo);
			  // From here on the code uses the paging info that came back with the results, not
			  // the one built from the form.
			  pagingInfo  = list.pagingInfo ;
			  results = list.results;
			  // With an empty result page, showCriteria is set to "show"; when rows are found the
			  // form value is left as it was.
			  if(results.size()==0){
			  alSearchForm.setShowCriteria("show");
			  }
			// Synch pagingInfo object with the front end form
			  pagingInfo = alSearchForm.updatePagingInfo(pagingInfo);
			// Add a session attribute
			logger.log(this.getClass(), 4, "putting the alerResultsList in the session......" );
			session.setAttribute( "alertResultsList", results);
			session.setAttribute( "pagingInfo", pagingInfo);
			// The "alertSubscribers" list that AlertUnSubscribeAction edits is dropped too, but
			// only after a successful search, because an exception above skips this line.
			session.removeAttribute( "alertSubscribers");
		}   catch (Exception e){
			e.printStackTrace();
		}

		return ( mapping.findForward("alerts-module") );
    }
}
