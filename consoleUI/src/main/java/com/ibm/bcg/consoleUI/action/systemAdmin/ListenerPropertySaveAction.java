/*
 * Forwards every request to the "success" mapping without reading the form, the request parameters
 * or the client info, and without storing anything.
 */
package com.ibm.bcg.consoleUI.action.systemAdmin;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ListenerPropertySaveAction extends VCBaseAction {
  public static final String copyright = "Licensed Materials - Property of IBM"
      + " , 5724-L68, 5724-L69."
      + " (C) Copyright IBM Corp. 2008-"
      + " All Rights Reserved."
      + " US Government Users Restricted Rights - Use, duplication or"
      + " disclosure restricted by GSA ADP Schedule Contract with IBM"
      + " Corp.";

	/**
	 * Constructor for ListenerPropertySaveAction.
	 */
	public ListenerPropertySaveAction() {
		super();
	}
		
	/**
	 * Posted form values are not read or saved here; the only effect is the forward to "success",
	 * which renders from state already held in the request or session.
	 */
	public ActionForward vcPerform(ActionMapping mapping,
			ActionForm form, 
			HttpServletRequest request, 
			HttpServletResponse response,
			ClientInfo clientInfo) throws IOException, ServletException {
				
          return mapping.findForward("success");

	}

}
