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
 * Where Used Functional Ack Map Action Class
 */
public class FAMapWhereUsedAction extends VCBaseAction {
	
	public static final String copyright =
	"Licensed Material - Property of Examplesoft " +
	", 5724-E75, 5724-E87. " +
	"(C) Copyright Examplesoft Ltd. 2001,2003,2004 - All Rights Reserved. " +
	"US Government Users Restricted Rights - Use, duplication or disclosure " +
	"restricted by GSA ADP Schedule Contract with Examplesoft Ltd.";

	/*
	 * The vcPerform method retrieves Where Used info about the map,
     * puts it into the request and forwards to the Connected Maps or Routing
     * Objects page. 
	 * 
	 * @param ActionMapping mapping
	 * @param ActionForm form
	 * @param HttpServletRequest request
	 * @param HttpServletResponse response
	 * @return ActionForward
	 */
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
      // Index 0 holds connected components and index 1 holds routing objects. The page reads them
      // under these two request attribute names. A result with fewer than two elements throws
      // here.
      connections = faMapMgmtUI.findRelatedComponents(clientInfo, new Integer(mapForm.getId()));
      request.setAttribute("connections", (List) connections.get(0));
      request.setAttribute("routingObjects", (List) connections.get(1));      
			// Read-only mode is set only after a successful lookup. On failure, neither list
			// reaches the request and the mode is unchanged.
			mapForm.setMode("readonly");
		} catch (Exception e) {
			//write exception to log file
			e.printStackTrace();
		}

		// Forward
		return mapping.findForward("success");
	}

}
