/*
 * Runs a search for restored documents. Unless the request mode is "fromCertificates", it clears
 * the previous results and paging from the session. It then resolves the package, protocol and
 * process dropdown IDs into names, codes and versions through
 * RoutingObjectMgmtUI.findRoutingObjectRefChain, validates the form, and queries
 * ArchiverUI.selectRestoredDocuments with the date range and the form's paging. The results and
 * paging are stored in the session and "archiver-restore-list" is shown; an empty result, failed
 * validation or exception goes to "archiver-search-restore" instead. In "fromCertificates" mode
 * nothing changes, and the list page renders from whatever the session already holds.
 */
package com.ibm.bcg.consoleUI.action.archiver;

import com.ibm.bcg.consoleEJB.archiver.ArchiverRestoreInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectRefInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ArchiverUI;
import com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI;
import com.ibm.bcg.consoleUI.forms.ArchiverRestoreForm;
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

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ArchiverRestoreListAction extends VCBaseAction{

	public static final String copyright = 
		"Licensed Material - Property of Example Vendor , 5724-L68, 5724-L69."
  + "  (C) Copyright Example Vendor Ltd. 2008 - All Rights Reserved. US "
  + "Government Users Restricted Rights - Use, duplication or "
  + "disclosure restricted by GSA ADP Schedule Contract with "
  + "Example Vendor Ltd.";
	
	public ActionForward vcPerform(ActionMapping mapping, ActionForm form, 
			HttpServletRequest request, HttpServletResponse response, 
			ClientInfo clientInfo) throws IOException, ServletException  {
		final Logger logger = LoggerFactory.getLoggerInstance();
		ArchiverRestoreForm archiverForm = (ArchiverRestoreForm)form;
		String forward="archiver-restore-list";
		ArchiverUI archiverUI = new ArchiverUI();
		ArchiverRestoreInfo info=null;
		List restoredDocsList=null;
		HttpSession session = request.getSession();   
		try {
			// Leaving the session untouched in this mode lets the list page be shown again with
			// the results and paging from the previous search.
			if(request.getParameter("mode")!=null && request.getParameter("mode").equals("fromCertificates")){
				//do not do anything
			}else{
				
				session.removeAttribute("restoredDocsList");
				session.removeAttribute("pagingInfo");
				
				RoutingObjectMgmtUI roMgmtUI=new RoutingObjectMgmtUI();
				RoutingObjectRefInfo roRefInfo=null;
				
				/*if from partner Id is selected from dropdown replace blank text box accordingly */
				if(archiverForm.getFromPartnerId()!=null && archiverForm.getFromPartnerId().equals("-1"))
					archiverForm.setFromPartnerName("");
				
				/*if package Id is selected from dropdown, replace blank text box accordingly*/
				if(archiverForm.getPackageId()!=null && !archiverForm.getPackageId().equals("-1")){
					roRefInfo=roMgmtUI.findRoutingObjectRefChain(clientInfo, new Integer(archiverForm.getPackageId()));
					archiverForm.setPackageName(roRefInfo.getRoutingObjName());
					archiverForm.setPackageVersion(roRefInfo.getRoutingObjVer());
				}else{
					archiverForm.setPackageName("");
					archiverForm.setPackageVersion("");
				}
				
				/*if protocol Id is selected from dropdown, replace blank text box accordingly*/
				if(archiverForm.getProtocolID()!=null && !archiverForm.getProtocolID().equals("-1")){
					roRefInfo=roMgmtUI.findRoutingObjectRefChain(clientInfo, new Integer(archiverForm.getProtocolID()));
					archiverForm.setProtocolName(roRefInfo.getRoutingObjName());
					archiverForm.setProtocolVersion(roRefInfo.getRoutingObjVer());
				}else{
					archiverForm.setProtocolName("");
					archiverForm.setProtocolVersion("");	
				}
				
				/*if process Id is selected from dropdown, replace blank text box accordingly*/
				if(archiverForm.getProcessID()!=null && !archiverForm.getProcessID().equals("-1")) {
					// The process ID resolves to the routing object's code, whereas the package
					// and protocol IDs resolve to its name.
					roRefInfo=roMgmtUI.findRoutingObjectRefChain(clientInfo, new Integer(archiverForm.getProcessID()));
					archiverForm.setProcessCd(roRefInfo.getRoutingObjCd());
					archiverForm.setProcessVersion(roRefInfo.getRoutingObjVer());
				}else{
					archiverForm.setProcessCd("");
					archiverForm.setProcessVersion("");
				}
				
				logger.log(getClass(), 4,"ArchiverRestoreListAction: archiverForm.getPackageName( )" +
						archiverForm.getPackageName());
				logger.log(getClass(), 4,"ArchiverRestoreListAction: archiverForm.getPackageVersion()" +
						archiverForm.getPackageVersion());
				logger.log(getClass(), 4,"ArchiverRestoreListAction: archiverForm.getProtocolName()" +
						archiverForm.getProtocolName());
				logger.log(getClass(), 4,"ArchiverRestoreListAction: archiverForm.getProtocolVersion()" +
						archiverForm.getProtocolVersion());
				logger.log(getClass(), 4,"ArchiverRestoreListAction: archiverForm.getProcessCd()" +
						archiverForm.getProcessCd());
				logger.log(getClass(), 4,"ArchiverRestoreListAction: archiverForm.getProcessVersion()" +
						archiverForm.getProcessVersion());
				
				ActionErrors errors=null;
				ResultsList list=null;
				
				/*validated query page inputs*/
			    errors=archiverForm.validate(mapping, request);
				
				saveErrors(request, errors);
				logger.log(getClass(), 4,"errors in ArchiverRestoreListAction: " +errors + "empty"+ errors.isEmpty());
				// Only a non-null, empty error set runs the search. Otherwise the search page
				// redisplays with the saved messages.
				if(errors!=null && errors.isEmpty()){
					PagingInfo pagingInfo ;
					
					pagingInfo = archiverForm.buildPagingInfo();	
					// Only the start and end dates go into the query object. The partner, package,
					// protocol and process values resolved above are not copied into it.
					ArchiverRestoreInfo restoreInfo=new ArchiverRestoreInfo();
					restoreInfo.setStartDate(archiverForm.getStartDate());
					restoreInfo.setEndDate(archiverForm.getEndDate());
				
					/*search for restored docs between two dates and with specified crtierias*/
					list = archiverUI.selectRestoredDocuments(clientInfo, restoreInfo , pagingInfo);
				
				    pagingInfo = list.pagingInfo;
				    restoredDocsList = list.results;
					
				    // Example: zero rows sets showCriteria to "showMessage" and sends the user to
				    // the search page. The empty list and its paging are still stored in the
				    // session below.
				    if(restoredDocsList==null || list.results.size() == 0){     
				    	archiverForm.setShowCriteria("showMessage"); //show no doc restored message in search page 
				   
				    	forward="archiver-search-restore";
				    }
				    pagingInfo=archiverForm.updatePagingInfo(pagingInfo);
				    session.setAttribute("restoredDocsList", restoredDocsList);
					session.setAttribute("pagingInfo", pagingInfo);
				}else
					forward="archiver-search-restore";
			
			}
		} catch (Exception e) {
			// Any failure, including a bad ID parse or a failed lookup, shows the search page, and
			// the session entries removed above stay removed.
			logger.log(getClass(), 1,"An Exception occurred in ArchiverRestoreListAction: " + e);
			forward = "archiver-search-restore";
			e.printStackTrace();
		}
		
		return mapping.findForward(forward);
	}
}
