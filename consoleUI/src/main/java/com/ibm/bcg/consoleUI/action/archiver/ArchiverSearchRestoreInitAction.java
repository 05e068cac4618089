package com.ibm.bcg.consoleUI.action.archiver;

import com.ibm.bcg.consoleEJB.archiver.ArchiverInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ArchiverUI;
import com.ibm.bcg.consoleUI.forms.ArchiverRestoreForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;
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

/**
 * Same list loading as ArchiverSearchRestoreAction, but the criteria are always cleared, with no
 * mode check.
 */
public class ArchiverSearchRestoreInitAction extends VCBaseAction

{
	public static final String copyright =
		"Licensed Material - Property of Acme , 5724-L68, 5724-L69.  "
			+ "(C) Copyright Acme Inc. 2008 - All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or "
			+ "disclosure restricted by GSA ADP Schedule Contract with Acme Inc.";

	


	/**
	 * Populate the lists used by the restore search criteria, clear the
	 * search criteria and show them.
	 *
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @param clientInfo
	 * @exception IOException
	 * @exception ServletException
	 * @return A struts action forward object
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
		Logger logger = LoggerFactory.getLoggerInstance();
		ArchiverRestoreForm archiverForm = (ArchiverRestoreForm) form;
		String forwardVal = "archiver-search-restore";
		ArchiverUI archiver = new ArchiverUI();
		ArchiverInfo archInfo = null;
		ResultsList results = null;
		List messages = null;
			 
		try{
				HttpSession httpSession = request.getSession();
				ActionLists.getPartnerList(clientInfo, httpSession);
				ActionLists.getPackages(clientInfo, httpSession);	
				logger.log(
					 this.getClass(),
					 4,
					"archiverForm.getPackageId()" +archiverForm.getPackageId());	
				 // The protocol and process lists are built again once the ids are cleared below.
				 ActionLists.getProtocols(clientInfo, httpSession, archiverForm.getPackageId());		
				logger.log(
					 this.getClass(),
					 4,
					"archiverForm.getProtocol()" +archiverForm.getProtocolID());	
				ActionLists.getProcesses(clientInfo, httpSession,	archiverForm.getProtocolID());			
				
				ActionLists.getPageSizeList(clientInfo, httpSession);
				
				//show the search criteria initially
				archiverForm.setShowCriteria("show");
				
				// reset() is called after these assignments, so anything it sets replaces these
				// values.
				archiverForm.setFromPartnerId("-1");
				archiverForm.setPackageId("-1");
				archiverForm.setProtocolID("-1");
				archiverForm.setProcessID("-1");
				archiverForm.setStartDate("");
				archiverForm.setEndDate("");
				ActionLists.getProtocols(clientInfo, httpSession, archiverForm.getPackageId());
				ActionLists.getProcesses(clientInfo, httpSession, archiverForm.getProtocolID());
				
				
				
//					 clear out the searchArchive form
				 							  
				  archiverForm.reset();
				  
				  
										
		}catch(Exception e){
			logger.log(
				this.getClass(),
				1,
				"An Exception occurred in ArchiverSearchRestoreAction: " + e);
			//if an exception occurs then just re-set to our welcome flow    
			forwardVal = "archiver-search-restore";
			e.printStackTrace();
		}
		
		return mapping.findForward(forwardVal);
	}

}
