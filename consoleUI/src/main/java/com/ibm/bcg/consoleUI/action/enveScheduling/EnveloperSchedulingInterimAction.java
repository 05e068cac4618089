/*
 * Puts the submitted scheduling form back on the request under "schedulerForm" and forwards to
 * "success", without loading, converting or saving any scheduling data, so what is shown is
 * exactly what was posted.
 */
package com.ibm.bcg.consoleUI.action.enveScheduling;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.forms.EnveloperSchedulingInfoForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class EnveloperSchedulingInterimAction extends VCBaseAction {

	public static final String
		copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. " 
					+ "(C) Copyright IBM Corp. 2001,2004 - All Rights Reserved. US Government Users Restricted Rights -" 
					+ " Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
/**
 * This is the main action called from the structs framework
 * to display the Enveloper scheduled Enveloping config parameters
 */
	protected ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response,
		ClientInfo clientInfo)
		throws IOException, ServletException {
		
		try 
		{
			// If the form is not an EnveloperSchedulingInfoForm, the cast throws, the exception is
			// printed, and the request gets no "schedulerForm" attribute.
			EnveloperSchedulingInfoForm schedulerForm = (EnveloperSchedulingInfoForm)form;

			// "schedulerForm" is the same request key the list and save actions use for this form.
			request.setAttribute("schedulerForm", schedulerForm);
			

		}
		catch (Exception e) 
		{

			e.printStackTrace();

		}

		// Reached whether or not the cast succeeded.
		return mapping.findForward("success");
	}
}
