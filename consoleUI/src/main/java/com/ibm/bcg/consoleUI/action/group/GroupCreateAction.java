package com.ibm.bcg.consoleUI.action.group;

import com.ibm.bcg.consoleUI.forms.GroupForm;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 *	The <code>GroupCreateAction</code> clears the GroupForm, switches it to read-write mode
 *	and forwards to the group edit screen so that a new Group can be entered.
 */
public final class GroupCreateAction extends Action {
	public static final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. (C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Struts 1.2's controller calls execute; this action is written to perform.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		return perform(mapping, form, request, response);
	}

    public ActionForward perform(ActionMapping mapping, ActionForm form, HttpServletRequest request,
					HttpServletResponse response)
					throws IOException, ServletException {

		try {
			GroupForm groupForm = (GroupForm) form;

            groupForm.reset();
            request.setAttribute("createAction", "true");
			groupForm.setMode("readwrite");
		} catch (Exception e){
			e.printStackTrace();
		}
		return mapping.findForward("group-edit");
		
    }

}
