package com.ibm.bcg.consoleUI.action.validInteract;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.action.routingObject.RoutingObjectActionUtility;
import com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI;
import com.ibm.bcg.consoleUI.beans.ValidInteractMgmtUI;
import com.ibm.bcg.consoleUI.forms.ValidInteractSearchForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts action that enables the valid interaction selected on the search form. It then reruns the
 * search so the list kept in the session shows the change.
 */
public final class ValidInteractEnableAction extends VCBaseAction {

	public static final String copyright = "Licensed Material - Property of IBM "
		+ ", 5724-E75, 5724-E87."
		+ " (C) Copyright IBM Corp. 2001,2003 - All Rights Reserved."
		+ " US Government Users Restricted Rights - Use, duplication or"
		+ " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    
	Logger logger = LoggerFactory.getLoggerInstance();
    
    @Override
    public ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response,
		ClientInfo clientInfo) throws IOException, ServletException
	{

		// Default ActionForward for successful execution of this action or if
		// errors occur during the execution of this action.
		String forward = "valid-interact-mgmt";

		logger.log(this.getClass(), 4, "vcPerform() begin....");
		// This might be used to tell the JSP to display some messages for the
		// user.
		ActionErrors errors = new ActionErrors();

		try
		{
			HttpSession session = request.getSession();
			RoutingObjectActionUtility uiActionHelper = new RoutingObjectActionUtility();
			RoutingObjectMgmtUI uiBean = new RoutingObjectMgmtUI();
			ValidInteractMgmtUI viObj = new ValidInteractMgmtUI();
			ValidInteractSearchForm viForm = (ValidInteractSearchForm) form;

			// An empty id skips everything. The page is redisplayed unchanged and no errors are
			// saved.
			if (!viForm.getValidObjInteractId().equals(""))
			{
				// get the ID of the VO that we're going to enable
				Integer validObjectInteractId =
					new Integer(viForm.getValidObjInteractId());

				//enable the selected VO
				viObj.enableValidObjectInteract(
					clientInfo,
					validObjectInteractId);

				// ensure the requested interaction has been enabled
				if (viObj
					.findValidObjectInteract(
						clientInfo,
						validObjectInteractId)
					.getActiveStatusCd()
					== 0)
				{
					// Success is checked by reading the interaction back. An active status code of
					// 0 is treated as not enabled and queues an error, but the list is still
					// refreshed.
					errors.add(
						"errorEnablingInteraction",
						new ActionError("validinteract.enable.error"));
				}
				// Perform a valid interaction search to refresh the page info
				session.removeAttribute("pagingInfo");
				// Both attributes are removed before searching. If the search throws, the session
				// then holds no list rather than the one from before the change.
				session.removeAttribute("ValidInteractResultsList");
				PagingInfo pagingInfo = viForm.buildPagingInfo();

				ResultsList list =
					viObj.searchValidInteractions(clientInfo, pagingInfo);

				// The search's own paging info replaces the one built from the form before the
				// form adjusts it.
				pagingInfo = list.pagingInfo;
				List results = list.results;

				//Update paging info 
				pagingInfo = viForm.updatePagingInfo(pagingInfo);

				session.setAttribute("ValidInteractResultsList", results); //store the list in the session

				session.setAttribute("pagingInfo", pagingInfo); //store the paging info in session
				
				

				//  Report any errors we have discovered back to the original form
				saveErrors(request, errors);
			}
		} catch (Throwable e)
		{
			// Any failure is printed and reported here, including a non-numeric id or an error
			// from the management bean. An enable error is saved for the page.
			e.printStackTrace();
			errors.add(
				"errorEnablingInteraction",
				new ActionError("validinteract.enable.error"));
			saveErrors(request, errors);
		}

		// This is always the same forward, whether enabling succeeded, failed or was skipped.
		return mapping.findForward(forward);

	}

}
