package com.ibm.bcg.consoleUI.action.faMap;

import com.ibm.bcg.consoleEJB.maps.MapsConstants;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.FAMapMgmtUI;
import com.ibm.bcg.consoleUI.forms.ManageMapsForm;
import com.ibm.bcg.consoleUI.forms.RoutingObjectForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;
import com.ibm.bcg.shared.paging.SortColInfo;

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

/**
 *
 * Action class for Listing the Functional Ack Maps
 *
 */
public class FAMapListAction extends VCBaseAction implements MapsConstants {
	public static final String copyright =
	"Licensed Material - Property of Examplesoft " +
	", 5724-E75, 5724-E87. " +
	"(C) Copyright Examplesoft Ltd. 2001,2003,2004 - All Rights Reserved. " +
	"US Government Users Restricted Rights - Use, duplication or disclosure " +
	"restricted by GSA ADP Schedule Contract with Examplesoft Ltd.";

	
	/**
	* The vcPerform method retrieves a List of FA Maps from the 
	* database. It stores the list in session and forwards to the 
	* View Maps page.
	* 
	* @param  ActionMapping mapping
	* @param  ActionForm form
	* @param  HttpServletRequest request
	* @param  HttpServletResponse response
	* @return  ActionForward
	* @throws  IOException
	* @throws  ServletException
	*/
	@SuppressWarnings("unchecked")
	public ActionForward vcPerform(ActionMapping mapping,
                                                   ActionForm form ,
                                                   HttpServletRequest request,
                                                   HttpServletResponse response,
                                                   ClientInfo clientInfo)
                                                   throws IOException, ServletException {
		ManageMapsForm mapForm = (ManageMapsForm)form;
		//List of maps
		List maps = null;
		// PagingInfo object for paging results
		PagingInfo pages = null;
		// Both flags start false on every request. A search term or a non-empty result turns them
		// on later.
		mapForm.showResults = false;
		mapForm.isNameSearch = false;
		//get session 
		HttpSession session = request.getSession();
		//Get search parameters
		String strName = request.getParameter("searchFileName");
		String strDesc = request.getParameter("searchDescription");
		String isSearch = request.getParameter("isNameSearch");
		//set routingId to null
    mapForm.setRoutingId(null);
		//if coming from the routing search, reset the routing array in form
		if (session.getAttribute("RoutingObjectForm") != null) {
      // A single empty string replaces the routing ids, which clears any selection left by the
      // routing object search.
      RoutingObjectForm roForm = (RoutingObjectForm)session.getAttribute("RoutingObjectForm");
      String [] blank = {""};
      roForm.setRoutingId(blank);
      session.setAttribute("RoutingObjectForm", roForm);
    }
		//if coming from the delete redirect, set it up
		if (request.getAttribute("canDelete") != null &&
				((String)request.getAttribute("canDelete")).equalsIgnoreCase("Yes")){
			// Carries the delete confirmation from FAMapDeleteAction to the page. The values are
			// written back unchanged.
			request.setAttribute("canDelete", "Yes");
			request.setAttribute("mapId", (Integer)request.getAttribute("mapId"));
		}
		
		// Instance of FAMapMgmtUI object	
		FAMapMgmtUI faMapUI = null;

		try {
			//delegate to the backend EJB
			faMapUI = new FAMapMgmtUI();
			// Empty results are stored first. If the lookup below throws, the page shows no list
			// from an earlier search.
			session.setAttribute("mapsResultsList", new Vector());
			session.setAttribute("pagingInfo", new PagingInfo());
			//check to see if a regular search or a search for the Find Map screen
			if (strName != null && !strName.trim().equals("")) {
				// A '*' typed by the user becomes '%'; for example, 'ORD*' becomes 'ORD%'.
				// Blank-only terms are left as they are and do not mark a name search.
				strName = strName.replace('*','%');
				mapForm.isNameSearch = true;
			}
			if (strDesc != null && !strDesc.trim().equals("")) {
				strDesc = strDesc.replace('*','%');
				mapForm.isNameSearch = true;
			}
			if (isSearch != null && isSearch.equalsIgnoreCase("Yes")) {
				mapForm.isNameSearch = true;
			}
			// Default page size when no page is requested
			if (request.getParameter("pageNbr") == null) {
				// The page size resets to 10 only on a fresh listing. When pageNbr is present, the
				// form keeps its current size.
				mapForm.setPageSize("10");
			}
			pages = mapForm.buildPagingInfo();
			//Set sorting column
			SortColInfo sort = new SortColInfo("FAMAPFILENAME", "ASC");
			// The first sort column is always file name ascending, whatever the paging info held.
			pages.sortCols[0] = sort;
			// Null terms are stored as empty strings. getFAMaps still receives the raw terms,
			// which may be null.
			pages.setSearchColValue("mapName", (strName == null) ? ""  : strName);
			pages.setSearchColValue("mapDescription", (strDesc == null) ? ""  : strDesc);
      		//get the results
			ResultsList list = faMapUI.getFAMaps(clientInfo, pages, strName, strDesc);
			//Set paging information
			pages = list.pagingInfo;
			maps = list.results;	       	
			pages = mapForm.updatePagingInfo(pages);
			//set the session with results and paginginfo 
			session.setAttribute("mapsResultsList", maps);
			session.setAttribute("pagingInfo", pages);
			//remove list of routingobjects
			if (session.getAttribute("RoutingObjects") != null) {
				// Routing objects left in session by the association page are dropped here.
				session.removeAttribute("RoutingObjects");
			}
			// showResults stays false when nothing matched or the lookup failed.
			if (pages.totalRowsNbr > 0) mapForm.showResults = true;
		} catch (Exception e) {
			//write exception to log file
			e.printStackTrace();
		}
		// Forward
		return mapping.findForward("success");
	}

}
