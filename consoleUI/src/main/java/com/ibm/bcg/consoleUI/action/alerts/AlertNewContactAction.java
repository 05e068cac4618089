/*
 * Sends the user straight to the alert-contact-create page without reading the form, the request
 * or the session.
 */
package com.ibm.bcg.consoleUI.action.alerts;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Forwards to the page for creating an alert contact.
 */
public final class AlertNewContactAction extends VCBaseAction
{

	public static final String copyright =
		"Licensed Material - Property of Acme Systems , 5724-E75, 5724-E87. " +
		"(C) Copyright Acme Systems 2001,2003 - All Rights Reserved. " +
		"US Government Users Restricted Rights - " +
		"Use, duplication or disclosure restricted by GSA ADP " +
		"Schedule Contract with Acme Systems.";

	/**
	 * Construct action.
	 */
	public AlertNewContactAction()
	{
	}

	/**
	 * Every call returns the same forward, so the page reached depends only on how
	 * alert-contact-create is mapped in the Struts configuration.
	 */
	@Override
	public ActionForward vcPerform(ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response,
			ClientInfo clientInfo)
			throws IOException, ServletException
	{

		return mapping.findForward("alert-contact-create");
	}
}
