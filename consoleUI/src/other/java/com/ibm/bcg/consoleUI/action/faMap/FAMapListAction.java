/*
 * Runs the search behind the maps list page and stores the resulting page of maps in the session
 * for the view. Search text from the form, with '*' turned into '%', and the isNameSearch request
 * flag decide the filters. Paging info built by the form is sorted by file name, sent with the
 * filters to the maps bean, then updated from the page returned. The session keys mapsResultsList
 * and pagingInfo are reset before the query and replaced after it. Errors are printed and the
 * success forward is still taken.
 */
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

public class FAMapListAction extends VCBaseAction implements MapsConstants {
	public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. " +
		"(C) Copyright Example Corp. 2001,2003,2004 - All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted "+
		"by GSA ADP Schedule Contract with Example Corp.";
	
  @Override
  public ActionForward vcPerform(ActionMapping   mapping,
											                          ActionForm      form,
											                          HttpServletRequest       request,
											                          HttpServletResponse      response,
                                        														ClientInfo								clientInfo)
		 throws IOException,
		        ServletException
 	 {
  	 
  	ManageMapsForm mapForm = (ManageMapsForm) form;
  	PagingInfo pages  = null;
  	// Both flags start false on each request and are only set true below, so values from an
  	// earlier request on the same form do not carry over.
  	mapForm.showResults = false;
  	mapForm.isNameSearch = false;
  	HttpSession session = request.getSession();
  	String strName = mapForm.getSearchFileName();
  	String strDesc = mapForm.getSearchDescription();
  	String isSearch = request.getParameter("isNameSearch");

  	mapForm.setRoutingId(null);
  	// A routing form kept in the session gets a one-element blank routing id, dropping any routing
  	// object chosen before this list was shown.
  	if (session.getAttribute("RoutingObjectForm") != null) {
      RoutingObjectForm roForm = (RoutingObjectForm) session.getAttribute("RoutingObjectForm") ; 
      String[] blank = new String[] {""};
      roForm.setRoutingId(blank);
      session.setAttribute("RoutingObjectForm", roForm);
    }
    
	  if (request.getAttribute("canDelete") != null && ((String)request.getAttribute("canDelete")).equalsIgnoreCase("Yes")) {
	  	request.setAttribute("canDelete", "Yes");
	  	request.setAttribute("mapId", (Integer) request.getAttribute("mapId"));
	  }
	  
  	try {
  		FAMapMgmtUI faMapUI = new FAMapMgmtUI();
  		// Empty defaults go into the session before the query, so if the bean call throws, the
  		// page sees an empty list and fresh paging instead of an older search.
  		session.setAttribute("mapsResultsList", new Vector());
  		session.setAttribute("pagingInfo", new PagingInfo());
  		
  		if (strName != null && !strName.trim().equals("")) {
  			// For example a search name of "inv*" becomes "inv%"; blank or whitespace-only text is
  			// left as it is and does not by itself mark a name search.
  			strName = strName.replace('*', '%');
  			mapForm.isNameSearch = true;
  		}
  			
  		if (strDesc != null && !strDesc.trim().equals("")) {
  			strDesc = strDesc.replace('*', '%');
  			mapForm.isNameSearch = true;
  		}
  		
  		if (isSearch != null && isSearch.equalsIgnoreCase("Yes")) {
  			mapForm.isNameSearch = true;
  		} else if (isSearch != null && isSearch.equalsIgnoreCase("no")) {
  			strName = "";
  			strDesc = "";
  			mapForm.setSearchFileName("");
  			mapForm.setSearchDescription("");
  			mapForm.isNameSearch = true;
  		} 
  		
  		// With no pageNbr parameter this is treated as a fresh list request, so the page size
  		// falls back to 10 before the paging info is built.
  		if (request.getParameter("pageNbr") == null) { 
  			mapForm.setPageSize("10");
  		}
  		pages = mapForm.buildPagingInfo();
  		
  		SortColInfo sort = new SortColInfo("FAMAPFILENAME", "ASC");
  		pages.sortCols[0] = sort;
  		
  		pages.setSearchColValue("mapName", strName == null ? "" : strName);
  		pages.setSearchColValue("mapDescription", strDesc == null ? "" : strDesc);
  		ResultsList FAMapList = faMapUI.getFAMaps(clientInfo, pages, strName, strDesc);
  		
  		pages = FAMapList.pagingInfo;
  		List maps = FAMapList.results;
  		
  		// update paging info and mapsResultList attribute in session
      pages = mapForm.updatePagingInfo(pages);
      session.setAttribute("mapsResultsList", maps);
      session.setAttribute("pagingInfo", pages);
  		if (session.getAttribute("RoutingObjects") != null) {
  			session.removeAttribute("RoutingObjects");
  		}
  		// showResults stays false when the query returns no rows, and also when an exception skips
  		// this line.
  		if (pages.totalRowsNbr > 0) {
  			mapForm.showResults = true;
  		}
  	}  catch (Exception e) {
  		e.printStackTrace();
  	}
	  
  	return mapping.findForward("success");
  }
}
