/*
 * Loads a partner's stored FTP configuration for display only. It clears the form, sets it to
 * read-only mode and drops any FTP configuration left in the session by an earlier request. It
 * then resolves the partner id from the client info, request and session, and fetches that
 * partner's configuration. When a configuration exists, it is copied onto the form and stored in
 * the session under "ftpConfigInfo", the attribute the other FTP configuration actions also read
 * and write. Every path, including failure, forwards to the same "ftp-config" view.
 */
package com.ibm.bcg.consoleUI.action.ftpConfig;

import com.ibm.bcg.consoleEJB.contact.ContactConstants;
import com.ibm.bcg.consoleEJB.partner.FtpConfigInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.action.partners.PartnerActionUtility;
import com.ibm.bcg.consoleUI.beans.PartnersUI;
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

public final class FtpConfigAction extends VCBaseAction implements ContactConstants 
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
        PartnersUI partnersUI = new PartnersUI();
        PartnerActionUtility partnerActionUtility = new PartnerActionUtility();
        Integer partnerId = null;
        Logger logMgr = LoggerFactory.getLoggerInstance();
        logMgr.log(getClass(), 3,
                "vcPerform() begin...");
        FtpConfigInfo info = null;
         
        try
        {
          //Clean the whole form.
          ftpForm.reset();

          //Initialize the mode parameter to be readble only.
          ftpForm.setMode("readonly");
          //We do not want to keep the previous old stuff.
          //We shall always get the FTP configuration.
          session.removeAttribute("ftpConfigInfo");
          // The partner id must be resolved before the fetch. If the lookup or the fetch throws,
          // the copy and the session store are skipped, so the view gets the reset, read-only form
          // and no session entry.
          partnerId = partnerActionUtility.getPartnerId(clientInfo,request,session);
          logMgr.log(this.getClass(), 4,
              ">>>>>>>>> PartnerId:  " + partnerId);
          info = partnersUI.getPartnerFtpConfig(clientInfo, partnerId);
          // A null result means the partner has no FTP configuration. The form then stays empty
          // and read-only, and nothing is put into the session.
          if (info != null)
          {
            info.toString();
            // The fetched info is the source and the form is the target, so the form shows the
            // stored values.
            DataMapper.object2Object(info, ftpForm);

            //For saving information.
            logMgr.log(this.getClass(), 4,
              ">>>>>>>>>putting the ftpConfigInfo into the session:  " + info);
            session.setAttribute("ftpConfigInfo",info);
          }
        }
        catch (Exception e)
        {
          // Failures are only logged, not saved as action errors. The user therefore sees the same
          // page as when no configuration exists.
          logMgr.log(this.getClass(), 3,
              "vcPerform() failed to load the FTP configuration: " + e);
        }
        return mapping.findForward("ftp-config");
    }
}
