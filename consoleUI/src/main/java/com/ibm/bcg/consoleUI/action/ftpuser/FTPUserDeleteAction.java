/*
 * Performs no deletion itself: it ignores the form, request and client details and only sends
 * control on to the FTP users module.
 */
package com.ibm.bcg.consoleUI.action.ftpuser;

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
 * <code>FTPUserDeleteAction </code> inherits from the VCBaseAction class.
 * This class forwards to the FTP users module.
 * 
    <code><br>
*   Source file: FTPUserDeleteAction.java<br>
*</code>
 * @see VCBaseAction
 */
public final class FTPUserDeleteAction extends VCBaseAction
{

    public static final String copyright = "Licensed Materials - Property of Acme "
        + ", 5724-L68, 5724-L69. (C) Copyright Acme Ltd. 2008- All Rights Reserved. "
        + "US Government Users Restricted Rights - Use, duplication or disclosure "
        + "restricted by GSA ADP Schedule Contract with Acme Ltd.";
    
    @Override
    public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo) 
    throws IOException, ServletException
    {
    
		// Resolves the forward named FTPUsers-module from the action mapping; if the configuration
		// defines no such forward, Struts findForward returns null.
		return mapping.findForward("FTPUsers-module");

    }

}
