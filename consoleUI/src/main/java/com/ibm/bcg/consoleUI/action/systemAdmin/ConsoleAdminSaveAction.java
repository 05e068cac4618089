/*
 * Saves the console admin edit page. It takes the container authentication object that an earlier
 * request left in the session under "containerAuthInfo", copies the submitted form onto it, and
 * passes it to ContainerAuthConfigUI for the update. After that call returns, it sets the form to
 * read-only, removes the session entry and logs an event. It then forwards to "update-password" or
 * "success". Any exception is printed and rethrown as a ServletException, so neither forward is
 * reached when a step fails.
 */
package com.ibm.bcg.consoleUI.action.systemAdmin;

import com.ibm.bcg.consoleEJB.systemAdmin.ContainerAuthConfigInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ContainerAuthConfigUI;
import com.ibm.bcg.consoleUI.forms.ConsoleAdminForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.event.EventInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The following piece of code will occur only  when any change is made in the Edit
 * Console Admin User properties page and when the update button is clicked.
 *
 */

public class ConsoleAdminSaveAction extends VCBaseAction
{
	/**
	 * Runs one save per submit and depends on the session entry having been stored by a previous
	 * page load.
	 */
	@Override
	public ActionForward vcPerform(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response,
			ClientInfo clientInfo) throws IOException, ServletException
	{
		try
		{
			HttpSession session = request.getSession();
			ContainerAuthConfigUI containerAuthConfigUI = new ContainerAuthConfigUI();
			ConsoleAdminForm consoleInfoForm = (ConsoleAdminForm) form;
			ContainerAuthConfigInfo containerAuthConfigInfo =
				(ContainerAuthConfigInfo) session.getAttribute("containerAuthInfo");
		
			// The form is the source and the session object the target, which is the reverse of
			// the direction used when the page is loaded.
			DataMapper.object2Object(form, containerAuthConfigInfo);
		
			// The returned object replaces only the local reference and is not written back to the
			// session.
			containerAuthConfigInfo = containerAuthConfigUI.updateContainerAuthAdminProps(
									clientInfo, containerAuthConfigInfo);
		
			consoleInfoForm.setMode("readonly");
			// The entry is removed only after the update returns, so if the update throws, the
			// object stays in the session for another submit.
			session.removeAttribute("containerAuthInfo");
			EventInfo eventInfo = new EventInfo();
			eventInfo.eventCode = new Integer(777);
			eventInfo.generatedBy = this.getClass().getName();
			eventInfo.argString = "Container Authentication attributes modified";
			logger.log(this.getClass(), 3, eventInfo);

			// The check ignores letter case, so "TRUE" also sets "updateMandatory" and selects
			// "update-password". Any other value falls through to "success".
			if (consoleInfoForm.getUpdateHubadminPassword().equalsIgnoreCase("true")) {
				session.setAttribute("updateMandatory", "true");				
				return mapping.findForward("update-password");
			}		
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new ServletException(e);
		}
		// Reached after a save that needs no password update.
		return mapping.findForward("success");
	}

}
