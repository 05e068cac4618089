/*
 * Starts the creation of a new FTP configuration. The form is cleared and put into "create" mode,
 * and an empty FtpConfigInfo replaces any earlier one in the session under "ftpConfigInfo". No
 * partner lookup or back-end call happens here; the create action does that when the form is
 * submitted.
 */
package com.ibm.bcg.consoleUI.action.ftpConfig;

import com.ibm.bcg.consoleEJB.partner.FtpConfigInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.forms.FtpConfigForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class FtpConfigNewAction extends VCBaseAction
{
    public static final String copyright =
      "Licensed Material - Property of IBM" +
      " , 5724-E75, 5724-E87. " +
	  "(C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. " +
      "US Government Users Restricted Rights - Use, duplication or " +
      "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    @Override
	public ActionForward vcPerform(ActionMapping mapping, ActionForm form,
                                   HttpServletRequest request,
                                   HttpServletResponse response,
                                   ClientInfo clientInfo)
        throws IOException, ServletException
    {
        HttpSession session = request.getSession();
        FtpConfigForm ftpForm = (FtpConfigForm) form;
        Logger logMgr = LoggerFactory.getLoggerInstance();
        logMgr.log(getClass(), 3,
                "vcPerform() begin...");

        try
        {
          //Clean the whole form.
          ftpForm.reset();

          //Initialize the mode parameter to say that it is the creation.
          ftpForm.setMode("create");
         
          // Storing an empty object keeps a session entry present while the user fills in a new
          // configuration, instead of leaving the attribute absent. The create action removes it
          // again before it calls the back end.
          FtpConfigInfo info = new FtpConfigInfo();

          session.setAttribute("ftpConfigInfo", info);
        }
        catch(Exception e)
        {

        }
        // This is the same view the other FTP configuration actions use. The form's mode is what
        // tells these requests apart.
        return mapping.findForward("ftp-config");
    }

}
