/*
 * Runs a paged search of transform maps by file name and description. vcPerform resets the session
 * results, turns the form's criteria into search values and builds PagingInfo from the form. It
 * then calls findTransformMaps and stores the returned rows and paging info in the session,
 * setting showResults only when rows were found.
 */
package com.ibm.bcg.consoleUI.action.transformationMap;

import com.ibm.bcg.consoleEJB.maps.MapsConstants;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ValidInteractMgmtUI;
import com.ibm.bcg.consoleUI.forms.TransformationMapsForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class TransformMapListAction extends VCBaseAction implements MapsConstants {

	public static final String copyright =
		"Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	public ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm aform,
		HttpServletRequest request,
		HttpServletResponse response,
		ClientInfo clientInfo)
		throws IOException, ServletException 
	{

		logger.log(this.getClass(), 3, "vcPerform() begin...");

		TransformationMapsForm form = (TransformationMapsForm) aform;
		PagingInfo pages = null;
		form.showResults = false;
		form.setIsNameSearch(false);
		HttpSession session = request.getSession();

		String strName = form.getSearchFileName();
		String strDesc = form.getSearchDescription();		

		logger.log( this.getClass() , 4 , "strName: " + strName );
		logger.log( this.getClass() , 4 , "strDesc: " + strDesc );
// A canDelete flag of "Yes" from an earlier action is written back with its mapId so the list page
// still sees it.
if(request.getAttribute("canDelete") != null){
				if(((String)request.getAttribute("canDelete")).equalsIgnoreCase("Yes")){
					request.setAttribute("canDelete","Yes");
					request.setAttribute("mapId",(Integer)request.getAttribute("mapId"));			 

		}
}
		try {
			ValidInteractMgmtUI uiBean = new ValidInteractMgmtUI();

			// The session is cleared first, so an exception during the search leaves an empty list
			// instead of earlier results.
			session.setAttribute("transformMapsResultsList", new Vector());
			session.setAttribute("pagingInfo", new PagingInfo());
			
			// turn user '*' wildcards into '%' for the search
			if(strName != null && !strName.equals("")){
				// For example, ord* becomes ord%.
				strName = strName.replace('*','%');
			}
			if(strDesc != null && !strDesc.equals("")){ 
				strDesc  = strDesc.replace('*','%');
			}
			
			// Any name parameter, even an empty one, marks the request as a name search.
			if ( request.getParameter( "name" ) != null ) {
				form.setIsNameSearch(true);
			}
			
			if(request.getParameter( "isNameSearch" ) != null){
				// isNameSearch=no clears both criteria in the form and the local values, so the
				// search runs with empty strings.
				if(request.getParameter( "isNameSearch" ).equalsIgnoreCase("no")){
					strName = "";
					strDesc = "";
					form.setSearchFileName("");
					form.setSearchDescription("");
					form.setIsNameSearch(true);
				}
			}
			
			// Without a page number the request starts a new search, and the page size is reset to
			// 10.
			if ( request.getParameter( "pageNbr" ) == null ) {
				form.setPageSize( "10" );
			}

			pages = form.buildPagingInfo();

			pages.setSearchColValue("mapName",   strName == null ? "" : strName );
			pages.setSearchColValue("mapDescription",   strDesc == null ? "" : strDesc );			

			// The paging info returned with the results replaces the one sent, and is then passed
			// through form.updatePagingInfo before being stored.
			ResultsList list = uiBean.findTransformMaps(clientInfo, pages , strName , strDesc);
			pages = list.pagingInfo;
			java.util.List maps = list.results;
			pages = form.updatePagingInfo(pages);
			session.setAttribute("transformMapsResultsList", maps);
			session.setAttribute("pagingInfo", pages);

			if (pages.totalRowsNbr > 0)
				form.showResults = true;

		} catch (Exception e) {
			// Errors are only printed; the forward still happens, with the empty session values
			// set above.
			e.printStackTrace();

		}
		return mapping.findForward("transformmap-list");
	}
}
