/*
 * Shows the envelope profile list: clears the form, fetches profiles through EnvelopeProfileMgmtUI
 * and stores the list in the session under "envelopeProfilesList", then forwards to "success".
 */
package com.ibm.bcg.consoleUI.action.envelopeProfile;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.EnvelopeProfileMgmtUI;
import com.ibm.bcg.consoleUI.forms.EnvelopeProfileForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class EnvelopeProfileListAction
	extends VCBaseAction {

	public static final String
	copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. " 
				+ "(C) Copyright IBM Corp. 2001,2003,2004 - All Rights Reserved. US Government Users Restricted Rights -" 
				+ " Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	public EnvelopeProfileListAction() {
	}

	public ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response,
		ClientInfo clientInfo)
		throws IOException, ServletException {
		try 
		{
			HttpSession session = request.getSession();
			EnvelopeProfileMgmtUI envelopeProfileMgmtUI = new EnvelopeProfileMgmtUI();
			EnvelopeProfileForm envelopeForm = (EnvelopeProfileForm) form;
				
			// The form is cleared on every list request, so no earlier edit state carries over
			// into the next edit.
			envelopeForm.reset();
			List profileList = envelopeProfileMgmtUI.findEnvelopeProfiles(clientInfo, null);
			// Stored in the session rather than the request, so the list stays available across
			// later requests.
			session.setAttribute("envelopeProfilesList", profileList);
				
		} 
		catch (Exception e) 
		{
			// If the fetch fails, the session keeps any earlier "envelopeProfilesList" value, and
			// the page still forwards to "success".
			e.printStackTrace();
		}
			
		return mapping.findForward("success");
	}
}
