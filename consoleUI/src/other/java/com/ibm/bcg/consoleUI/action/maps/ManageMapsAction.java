/*
 * Searches maps by file name and description and pages the results. It first resets the session's
 * "mapsResultsList" and "pagingInfo", then turns '*' into '%' in the criteria and calls
 * MapsUI.findMaps. The returned list and paging state are stored in the session for the
 * "manage-maps" page. The isNameSearch request parameter either forces search mode ("yes") or
 * clears the criteria ("no"). Failures are rethrown as ServletException.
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

	public static final String copyright = "Licensed Material - Property of Example Corp 5724-E75,5724-E87,5724-L68,5724-L69 "
		+ "(C) Copyright Example Corp. 2001,2005,2007 - All Rights Reserved"
		+ ". US Government Users Restricted Rights - Use, duplication or "
		+ "disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	@Override
	public ActionForward vcPerform(ActionMapping mapping, ActionForm actionForm,
				       HttpServletRequest request,
				       HttpServletResponse response,
				       ClientInfo clientInfo)
	    throws IOException, ServletException {
	
	logger.log(this.getClass(), 3, "vcPerform() begin...");
	ManageMapsForm theForm = (ManageMapsForm) actionForm;
	
	List theList = null;
	PagingInfo pagingInfo = null;
	
	theForm.showResults = false;
	theForm.isNameSearch = false;
	HttpSession session  = request.getSession();

	//Grab the name and description for search
	String strName = (String)theForm.getSearchFileName();
	String strDesc = (String)theForm.getSearchDescription();
	String isSearch = (String)request.getParameter("isNameSearch");
	//Clear the routingId stored in the form
	theForm.setRoutingId(null);

    	logger.log(getClass(), 4, "strName: " + strName);
	logger.log(getClass(), 4, "strDesc: " + strDesc);
    	
    	//-- look up the list of Maps for this hub community --//
    	try {
		MapsUI mapsUI = new MapsUI();
		// Clear any previous work maps paging info
		session.setAttribute("mapsResultsList", new Vector());
		session.setAttribute("pagingInfo", new PagingInfo());
		if (session.getAttribute("RoutingObjectForm") != null) {
		    // A RoutingObjectForm left in the session has its routing ids reset to a single empty
		    // string.
		    RoutingObjectForm reset = (RoutingObjectForm)session.getAttribute("RoutingObjectForm");
		    String[] temporary = {""};
		    reset.setRoutingId(temporary);
		    session.setAttribute("RoutingObjectForm", reset);
		}
		
		if (strName != null) {
		    if (!strName.equals("")) {
			strName = strName.replace('*', '%');  // Replace wildcards for lookup
			// Any non-empty criterion marks the form as a name search.
			theForm.isNameSearch = true;
		    } 
		}
				
		if (strDesc != null) {
		    if (!strDesc.equals("")) {
			strDesc = strDesc.replace('*', '%');
			theForm.isNameSearch = true;
		    } 
		}
		
		// "yes" forces search mode even with empty criteria. "no" clears both criteria in the form
		// and in the locals but still sets the flag. Any other value leaves the flag as the
		// criteria set it.
		if (isSearch != null && isSearch.equalsIgnoreCase("yes")) {
		    theForm.isNameSearch = true;
		} else if (isSearch != null && isSearch.equalsIgnoreCase("no")) {
		    strName = "";
		    strDesc = "";
		    theForm.setSearchFileName("");
		    theForm.setSearchDescription("");
		    theForm.isNameSearch = true;
		}
		// A request without pageNbr starts a fresh listing at page size 10, while paging requests
		// keep the form's size.
		if (request.getParameter("pageNbr") == null) {
		    theForm.setPageSize("10");
		}
		pagingInfo = theForm.buildPagingInfo();
		// Null criteria become empty strings in the paging info, but findMaps receives the raw
		// values, which may still be null.
		pagingInfo.setSearchColValue("mapName", strName == null ? "" : strName);
		pagingInfo.setSearchColValue("mapDescription", strDesc == null ? "" : strDesc);
		
		ResultsList resultsList = mapsUI.findMaps(clientInfo, pagingInfo, strName, strDesc);
		// The paging info returned by findMaps replaces the one sent, and updatePagingInfo then
		// merges it back into the form.
		pagingInfo = resultsList.pagingInfo;
		theList = resultsList.results;
		
		pagingInfo = theForm.updatePagingInfo(pagingInfo);
		session.setAttribute("mapsResultsList", theList);
		session.setAttribute("pagingInfo", pagingInfo);
		// Results are shown only when the total row count is above zero.
		if (pagingInfo.totalRowsNbr > 0)
		    theForm.showResults = true;
		
    	} catch(Exception e) {
	        // The exception is printed and passed on, so an empty list is not shown as the result.
	        e.printStackTrace();
	        throw new ServletException("Map search failed", e);
	}
		
    	return mapping.findForward("manage-maps");
  	}
}
