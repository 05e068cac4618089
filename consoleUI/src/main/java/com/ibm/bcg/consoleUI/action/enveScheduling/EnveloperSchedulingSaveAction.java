/*
 * Saves edited enveloper scheduling settings. It takes the info object that the list action left
 * in the session, copies the form values into it and scales the intervals back to milliseconds. It
 * then validates the form fields, and only if all pass does it persist the info and drop it from
 * the session.
 */
package com.ibm.bcg.consoleUI.action.enveScheduling;

import com.ibm.bcg.consoleEJB.enveScheduling.EnveloperSchedulingInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.EnveloperSchedulingUI;
import com.ibm.bcg.consoleUI.forms.EnveloperSchedulingInfoForm;
import com.ibm.bcg.consoleUI.forms.FormDataValidator;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class EnveloperSchedulingSaveAction extends VCBaseAction {

/**
 * This is the main action called from the structs framework
 * to save the modified values for Enveloping config parameters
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
			
			// Depends on the list action having stored this object earlier in the same session.
			EnveloperSchedulingInfo enveloperSchedulingInfo = (EnveloperSchedulingInfo)session.getAttribute("enveloperSchedulingInfo");
			
			enveloperSchedulingUI.convert2Info(schedulerForm, enveloperSchedulingInfo);

                        
			// Turns the seconds copied from the form into milliseconds, for example "30" into
			// "30000"; the checks below read the form, which still holds seconds.
			EnveloperActionUtility.convertToMilliSeconds(enveloperSchedulingInfo);
						
			ActionErrors errors = new ActionErrors();
	
			FormDataValidator validator = new FormDataValidator();
			
			// Required positive integer; 2147483 seconds times 1000 is 2147483000, still below the
			// int limit of 2147483647 used by the millisecond conversion.
			String errMsg = validator.validate(schedulerForm.getBcg_enveloper_edi_maxlockholdtime(), "integer|positive|required|maxValue=2147483");
			if(errMsg != null && !errMsg.equals(""))
			{
				errors.add("enveloperschedulinginfo.error.max_loc_tim_not_positive",
				new ActionError("enveloperschedulinginfo.error.max_loc_tim_not_positive"));
			}
	
			// Same limits and reasoning as the lock hold time check.
			errMsg = validator.validate(schedulerForm.getBcg_enveloper_edi_maxqueueage(), "integer|positive|required|maxValue=2147483");
			if(errMsg != null && !errMsg.equals(""))
			{
				errors.add("enveloperschedulinginfo.error.max_queue_age_not_positive",
				new ActionError("enveloperschedulinginfo.error.max_queue_age_not_positive"));
			}
			
			// The interval is only checked for interval-based scheduling, and unlike the two
			// fields above it is not required.
			if(schedulerForm.isIntervalBased())
			{
				errMsg = validator.validate(schedulerForm.getTimeInterval(), "integer|positive|maxValue=2147483");
				if(errMsg != null && !errMsg.equals(""))
				{
					errors.add("enveloperschedulinginfo.error.inter_not_positive",
					new ActionError("enveloperschedulinginfo.error.inter_not_positive"));
				}
			}
	
	
			// Persist only when every check passed; the session entry is removed so the next list
			// action reloads fresh data.
			if(errors.isEmpty())
			{
				enveloperSchedulingUI.saveEnveloperSchedulingInfo(clientInfo, enveloperSchedulingInfo);
				schedulerForm.setMode("readonly");
				session.removeAttribute("enveloperSchedulingInfo");
			}
			
			// Called even when the list is empty, so the page always receives the current error
			// set.
			this.saveErrors(request, errors);
			request.setAttribute("schedulerForm", schedulerForm);
			
			return mapping.findForward("success");

		}
		catch (Exception e) 
		{

			e.printStackTrace();

			// Any exception, including one from saving, sends the user to "tracer-screen" instead
			// of being rethrown.
			return mapping.findForward("tracer-screen");
		}

	}
}
