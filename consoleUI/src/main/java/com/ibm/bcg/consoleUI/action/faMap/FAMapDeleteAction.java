package com.ibm.bcg.consoleUI.action.faMap;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.FAMapMgmtUI;
import com.ibm.bcg.consoleUI.forms.ManageMapsForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 *
 * Delete Functional Ack Map Action Class
 */
public class FAMapDeleteAction extends VCBaseAction {
	
	/**
	 * Failures, including a non-numeric id or a short result list, are printed and rethrown as a
	 * ServletException rather than forwarding to success.
	 */
	public static final String copyright =
	"Licensed Material - Property of Examplesoft " +
	", 5724-E75, 5724-E87. " +
	"(C) Copyright Examplesoft Ltd. 2001,2003,2004 - All Rights Reserved. " +
	"US Government Users Restricted Rights - Use, duplication or disclosure " +
	"restricted by GSA ADP Schedule Contract with Examplesoft Ltd.";

	/*
	 * The vcPerform method delete's the Map from the 
	 * database. Redirects to Manage Maps page. 
	 * 
	 * @param ActionMapping mapping
	 * @param ActionForm form
	 * @param HttpServletRequest request
	 * @param HttpServletResponse response
	 * @return ActionForward
	 */
	@SuppressWarnings("unchecked")
	public ActionForward vcPerform(ActionMapping mapping,
                                                   ActionForm form ,
                                                   HttpServletRequest request,
                                                   HttpServletResponse response,
                                                   ClientInfo clientInfo)
                                                   throws IOException, ServletException {
		List connections = null;
		
		try {
			
			FAMapMgmtUI faMapMgmtUI = new FAMapMgmtUI();
			ManageMapsForm mapForm = (ManageMapsForm)form;
			Integer mapId = new Integer(mapForm.getId());
            // Element 0 holds connected components and element 1 holds routing objects, as
            // FAMapWhereUsedAction reads them. The map is deleted when both are empty. It is also
            // deleted when the request carries canDelete=Yes, the confirmation sent back after an
            // earlier attempt found references.
            connections = faMapMgmtUI.findRelatedComponents(clientInfo, mapId);
            //check to see if there are any related components. 
            if(((List)connections.get(0)).size() < 1 && (((List)connections.get(1)).size() < 1) ||
               "Yes".equalsIgnoreCase(request.getParameter("canDelete"))) 
			    faMapMgmtUI.deleteFAMap(clientInfo, mapId);
            else {
            	//if there are, forward with with ids to display
            	request.setAttribute("canDelete", "Yes");
            	// canDelete and mapId tell the page to ask for confirmation. FAMapListAction
            	// passes both through.
            	request.setAttribute("mapId", mapId);
            }
		} catch (Exception e) {
			//write exception to log file
			e.printStackTrace();
			throw new ServletException(e);
		}

		// Forward
		return mapping.findForward("success");
	}
}
