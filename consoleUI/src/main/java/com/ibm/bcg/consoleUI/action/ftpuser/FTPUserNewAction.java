package com.ibm.bcg.consoleUI.action.ftpuser;

import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * <code>FTPUserNewAction </code> inherits from the VCBaseAction class.
 * This class loads the option lists used by the ftp user page into the
 * session and forwards to the FTP users module.
 * 
    <code><br>
*   Source file: FTPUserNewAction.java<br>
*</code>
 * @see VCBaseAction
 */
public final class FTPUserNewAction extends VCBaseAction
{
    public static final String copyright = "Licensed Materials - Property of Acme "
        + ", 5724-L68, 5724-L69. (C) Copyright Acme Ltd. 2008- All Rights Reserved. "
        + "US Government Users Restricted Rights - Use, duplication or disclosure "
        + "restricted by GSA ADP Schedule Contract with Acme Ltd.";

    @Override
    public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo) throws IOException,ServletException {
		String forwardTarget = "FTPUsers-module";
		HttpSession session = request.getSession(); 
		// The three option lists are loaded into the session before forwarding, so the user page
		// reached through "FTPUsers-module" can fill its drop-downs.
		ActionLists.getDownLoadUploadCapacityOptions(clientInfo, session);
		ActionLists.getMaxIdleTimeOptions(clientInfo, session);
		ActionLists.getMaxLoginNoOptions(clientInfo, session);
    	return mapping.findForward(forwardTarget);
    }
}
