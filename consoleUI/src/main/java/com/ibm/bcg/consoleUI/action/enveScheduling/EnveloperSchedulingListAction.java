/*
 * Loads the enveloper scheduling settings through EnveloperSchedulingUI, turns the three interval
 * attributes from milliseconds into seconds with EnveloperActionUtility, and keeps that info
 * object in the session for the save action. It then copies the info into the form and puts the
 * form on the request.
 */
package com.ibm.bcg.consoleUI.action.enveScheduling;

import com.ibm.bcg.consoleEJB.enveScheduling.EnveloperSchedulingInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.EnveloperSchedulingUI;
import com.ibm.bcg.consoleUI.forms.EnveloperSchedulingInfoForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class EnveloperSchedulingListAction extends VCBaseAction {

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
			HttpSession session = request.getSession();
			EnveloperSchedulingUI enveloperSchedulingUI = new EnveloperSchedulingUI();
			EnveloperSchedulingInfoForm schedulerForm = (EnveloperSchedulingInfoForm)form;
			
			EnveloperSchedulingInfo enveloperSchedulingInfo = enveloperSchedulingUI.getEnveloperSchedulingInfo(clientInfo);
			
			// Runs before the session store and the form copy, so both see seconds; for example a
			// stored "30000" becomes "30".
			EnveloperActionUtility.convertToSeconds(enveloperSchedulingInfo);
			// The save action reads this key back and converts the same object to milliseconds
			// before saving.
			session.setAttribute("enveloperSchedulingInfo", enveloperSchedulingInfo);

			// The form is filled from the already converted info, so its fields hold seconds.
			enveloperSchedulingUI.convert2Form(enveloperSchedulingInfo, schedulerForm);
			
			request.setAttribute("schedulerForm", schedulerForm);
			

		}
		catch (Exception e) 
		{

			e.printStackTrace();
			throw new ServletException(e);

		}

		// Any failure is printed and rethrown; otherwise the page forwards to "success".
		return mapping.findForward("success");
	}
}
