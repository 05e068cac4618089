/*
 * Opens the IP restriction page by loading the stored patterns through SystemAdminUI and keeping
 * them in the session as "ipRestrictorList", which the change and save actions later replace. A
 * null result is stored as an empty Vector. The form's mode comes from the "edit" parameter, or
 * "readonly" when it is absent. Any failure during loading is rethrown as a ServletException.
 */
package com.ibm.bcg.consoleUI.action.systemAdmin;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.SystemAdminUI;
import com.ibm.bcg.consoleUI.forms.IPRestrictorForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class IPRestrictorInitAction extends VCBaseAction {
  public static final String copyright = "Licensed Materials - Property of IBM"
      + " , 5724-L68, 5724-L69."
      + " (C) Copyright IBM Corp. 2008-"
      + " All Rights Reserved."
      + " US Government Users Restricted Rights - Use, duplication or"
      + " disclosure restricted by GSA ADP Schedule Contract with IBM"
      + " Corp.";

	/**
	 * Constructor for IPRestrictorInitAction.
	 */
	public IPRestrictorInitAction() {
		super();
	}
		
	public ActionForward vcPerform(ActionMapping mapping,
			ActionForm form, 
			HttpServletRequest request, 
			HttpServletResponse response,
			ClientInfo clientInfo) throws IOException, ServletException {
				
			new ActionErrors();
			HttpSession session = request.getSession();
			IPRestrictorForm ipForm = (IPRestrictorForm)form;
			SystemAdminUI systemAdminUI = new SystemAdminUI();

			// Any exception is passed on as a ServletException, so the page does not
			// forward to "success" with a previous or missing list.
			try{
			    List ipPatternList = systemAdminUI.getRestrictIPPatternList(clientInfo);
				ipPatternList = (ipPatternList != null )? ipPatternList: new Vector();
				// The "edit" value is used exactly as posted; only its absence falls back to
				// "readonly".
				String mode = ((request.getParameter("edit") != null ) ? request.getParameter("edit") : "readonly");
																											
				ipForm.setMode(mode);           
				session.setAttribute("ipRestrictorList", ipPatternList);
				
			} catch(Exception exp) {
				throw new ServletException(exp);
			} 
				
			return mapping.findForward("success");

	}

}
