/*
 * Runs a paged search of maps by file-name and description patterns taken from the request
 * parameters. It stores the result list and paging info in the session and sets showResults when
 * any rows were found. The session entries are reset before the search, so a failed search leaves
 * empty values behind. Exceptions are only printed, and the action always forwards to
 * "transformmap-list".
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
import java.util.List;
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
        "Licensed Material - Property of Northwind Software , 5724-E75, 5724-E87. " +
        "(C) Copyright Northwind Software 2001,2003 - All Rights Reserved. " +
        "US Government Users Restricted Rights - Use, duplication " +
        "or disclosure restricted by GSA ADP Schedule Contract with" +
        " Northwind Software."; 

	@Override
	public ActionForward vcPerform(ActionMapping mapping, ActionForm aform, HttpServletRequest request,
	                               HttpServletResponse response, ClientInfo clientInfo)
		throws IOException, ServletException {
		logger.log(getClass(), 3, "vcPerform() begin...");
		TransformationMapsForm form = (TransformationMapsForm) aform;
		PagingInfo pi = null;
		form.showResults = false;
		// The name-search flag is cleared on every request and set again only when a "name"
		// parameter is present.
		form.setIsNameSearch(false);
		HttpSession session = request.getSession();
		String strName = "";
		String strDesc = "";
		strName = request.getParameter("searchFileName");
		strDesc = request.getParameter("searchDescription");
		logger.log(getClass(), 4, "strName: " + strName);
		logger.log(getClass(), 4, "strDesc: " + strDesc);
		
		// A delete confirmation flagged by TransformMapDeleteAction is carried along; "mapId" must
		// be an Integer attribute, or the cast throws outside the try block.
		if ((request.getAttribute("canDelete") != null) && ((String)request.getAttribute("canDelete")).equalsIgnoreCase("Yes")){
			request.setAttribute("canDelete", "Yes");
			request.setAttribute("mapId", (Integer)request.getAttribute("mapId"));
		}

		try {
			
			ValidInteractMgmtUI transformMapMgmtUI = new ValidInteractMgmtUI();
			// Resetting before the search means an exception leaves an empty result list and fresh
			// paging info rather than the previous results.
			session.setAttribute("transformMapsResultsList", new Vector());
			session.setAttribute("pagingInfo", new PagingInfo());
			// '*' wildcards become '%' for the search
			if(strName != null && !strName.equals(""))
			   strName = strName.replace('*','%');
			// For example, a description pattern "ord*" is searched as "ord%".
			if(strDesc != null && !strDesc.equals(""))
			   strDesc = strDesc.replace('*','%');			

			if (request.getParameter("name") != null) {
				form.setIsNameSearch(true);
			}			
			// The page size is forced to 10 only when no "pageNbr" parameter arrives, so a request
			// that carries one keeps the form's current size.
			if (request.getParameter("pageNbr") == null) {
				form.setPageSize("10");
			}
			pi = form.buildPagingInfo();			
			// Null parameters are stored as empty strings in the paging info, but the raw values,
			// possibly null, are what findTransformMaps receives.
			pi.setSearchColValue("mapName", strName==null?"":strName);
			pi.setSearchColValue("mapDescription", strDesc==null?"":strDesc);

			ResultsList rl =
				transformMapMgmtUI.findTransformMaps(
					clientInfo,
					pi,
					strName,
					strDesc);
			// The paging info returned with the results replaces the one built from the form
			// before updatePagingInfo adjusts it.
			pi = rl.pagingInfo;
			List rVect = rl.results;

			pi = form.updatePagingInfo(pi);
			session.setAttribute("transformMapsResultsList", rVect); 
			session.setAttribute("pagingInfo", pi);
			// Results are shown only when the total row count is positive; zero rows leave
			// showResults false as set at the top.
			if (pi.totalRowsNbr > 0) {
			  form.showResults = true;
			}
	
		} catch (Exception ex) {
			// The failure is only printed. The page still forwards normally and shows whatever the
			// session held, at least the empty values set before the search.
			ex.printStackTrace();
		}	  	
	
				
		return mapping.findForward("transformmap-list");
	}

}
