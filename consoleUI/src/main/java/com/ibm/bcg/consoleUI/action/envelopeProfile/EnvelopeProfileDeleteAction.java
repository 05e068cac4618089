/*
 * Deletes one envelope profile: reads the id from the form, converts it to an Integer and deletes
 * the profile through EnvelopeProfileMgmtUI with the caller's client info. After a delete it
 * forwards to "success".
 */
package com.ibm.bcg.consoleUI.action.envelopeProfile;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.EnvelopeProfileMgmtUI;
import com.ibm.bcg.consoleUI.forms.EnvelopeProfileForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class EnvelopeProfileDeleteAction
	extends VCBaseAction {

	public static final String
	copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. " 
				+ "(C) Copyright IBM Corp. 2001,2003,2004 - All Rights Reserved. US Government Users Restricted Rights -" 
				+ " Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	public EnvelopeProfileDeleteAction() {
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
			EnvelopeProfileMgmtUI envelopeProfileMgmtUI = new EnvelopeProfileMgmtUI();
			EnvelopeProfileForm envelopeForm = (EnvelopeProfileForm) form;
			// new Integer parses the id as a decimal string; a non-numeric id throws
			// NumberFormatException, which the catch below wraps.
			Integer profileId = new Integer(envelopeForm.envelopeProfileId);
				
			if(envelopeForm.envelopeProfileId!= "")
			{
				// Client info is passed through so the management bean acts on behalf of the
				// current user.
				envelopeProfileMgmtUI.deleteEnvelopeProfile(clientInfo, profileId);
			}
				
		} 
		catch (Exception e) 
		{
			// Failures, including a failed delete, are printed and passed on to the caller
			// instead of forwarding to "success".
			e.printStackTrace();
			throw new ServletException(e);
		}
			
		return mapping.findForward("success");
	}
}
