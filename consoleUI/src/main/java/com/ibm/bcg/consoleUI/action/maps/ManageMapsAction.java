/*
 * Runs the map search behind the manage-maps page. File-name and description search text comes
 * from request parameters; its '*' wildcards are translated, and it goes to MapsUI.findMaps
 * together with paging info built from the form. The returned list and paging info replace those
 * held in the session under mapsResultsList and pagingInfo. The form's showResults and
 * isNameSearch flags tell the page whether to draw results and whether a search was asked for. A
 * RoutingObjectForm found in the session has its routing selection blanked on each run, and
 * failures are rethrown as ServletException.
 */
package com.ibm.bcg.consoleUI.action.maps;

import com.ibm.bcg.consoleEJB.maps.MapsConstants;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.MapsUI;
import com.ibm.bcg.consoleUI.forms.ManageMapsForm;
import com.ibm.bcg.consoleUI.forms.RoutingObjectForm;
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

public class ManageMapsAction extends VCBaseAction implements MapsConstants {
    public static final String copyright = "Licensed Material - Property of IBM 5724-E75,5724-E87,5724-L68,5724-L69 (C) Copyright IBM Corp. 2001,2005,2007 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    public ManageMapsAction() {
        super();
    }

	public ActionForward vcPerform(ActionMapping mapping,
								   ActionForm actionForm,
								   HttpServletRequest request,
								   HttpServletResponse response,
								   ClientInfo clientInfo)
		throws IOException, ServletException {
		logger.log(this.getClass(), 3, 
						   "vcPerform() begin...");

		ManageMapsForm manageMapsForm = (ManageMapsForm)actionForm;
		PagingInfo pagingInfo = null;

		// Both flags are cleared first, so they end up true only if this request sets them further
		// down.
		manageMapsForm.showResults = false;
		manageMapsForm.isNameSearch = false;
		HttpSession session = request.getSession();

		String strName = "";
		String strDesc = "";
		// Either parameter is null when absent; null is passed to findMaps as it is, while the
		// paging search columns get "" instead.
		strName = request.getParameter("searchFileName");
		strDesc = request.getParameter("searchDescription");

		String isSearch = request.getParameter("isNameSearch");

		manageMapsForm.setRoutingId(null);
		
		logger.log(this.getClass(), 4, 
			"strName: " + strName);
		logger.log(this.getClass(), 4, 
			"strDesc: " + strDesc);
			
		try {		
            //clean up old results
			MapsUI mapsUI = new MapsUI();
			List searchResults = new Vector();
			session.setAttribute("mapsResultsList",  searchResults);
			// The session is emptied before the search, so if findMaps throws, the page sees no
			// results rather than the previous ones.
			session.setAttribute("pagingInfo", new PagingInfo());

			// reset the RoutingObjectForm if present
			if (session.getAttribute("RoutingObjectForm") != null) {
				RoutingObjectForm rObjForm =(RoutingObjectForm)session.getAttribute("RoutingObjectForm");
				String[] null_string_array = new String[1];
				null_string_array[0] = "";
				// A one-element array holding "" is stored instead of null, leaving the form with
				// a blank selection.
				rObjForm.setRoutingId(null_string_array);
				session.setAttribute("RoutingObjectForm", rObjForm);
			}

			// '*' wildcards become SQL '%' wildcards
			if ( strName!=null && !strName.equals(""))
			{
				// For example, a name of order* is sent as order%; an empty string is skipped, so
				// it does not count as a search.
				strName = strName.replace((char)42,(char)37); 
				manageMapsForm.isNameSearch = true;
			}
			if ( strDesc!=null && !strDesc.equals(""))
			{
	        strDesc = strDesc.replace((char)42,(char)37); 
	        manageMapsForm.isNameSearch = true;
			}
			// isNameSearch=yes marks a search even when both fields are blank, for example a
			// search submitted with no text.
			if ( isSearch!=null && isSearch.equalsIgnoreCase("yes") )
			manageMapsForm.isNameSearch = true;

	        // Without pageNbr the request is a fresh search, so the page size goes back to 10;
	        // this must stay before buildPagingInfo, which reads the form's paging fields.
	        if (request.getParameter("pageNbr") == null)
	        {
	        	manageMapsForm.setPageSize("10");
	        }

			pagingInfo = manageMapsForm.buildPagingInfo();

			//set the search column value in pagingInfo
			pagingInfo.setSearchColValue("mapName",((strName == null)?"":strName));
			// Null search text is stored as "", so the paging info always holds a string for both
			// columns even when findMaps is given null.
			pagingInfo.setSearchColValue("mapDescription",((strDesc == null)?"":strDesc));

			// The ResultsList returned carries its own paging info, which replaces the one built
			// above.
			ResultsList resultsList = mapsUI.findMaps(clientInfo,pagingInfo,strName,strDesc); 

            // Take the updated paging info from the ResultsList object.
			pagingInfo = resultsList.pagingInfo;
			List  results = resultsList.results;

			// The form is refreshed from the returned paging info, and the object it hands back is
			// what is stored below.
			pagingInfo = manageMapsForm.updatePagingInfo(pagingInfo);

            //fetch the search result into list that can split into pages
			searchResults = results;

			session.setAttribute("mapsResultsList", searchResults);

            //store the new page into the session
			session.setAttribute("pagingInfo", pagingInfo);

			// Results are shown only when the total row count is above zero; an empty search still
			// stores an empty list.
			if (pagingInfo.totalRowsNbr > 0) {
				manageMapsForm.showResults = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Wrapping the failure sends it to the container instead of the manage-maps page, and
			// the session holds the empty values set at the start of the try block.
			throw new ServletException("Map search failed", e);
		}

		return mapping.findForward("manage-maps");
	}
}
